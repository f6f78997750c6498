/*
 * Adds time-varying ellipse values to the ellipse metadata: a two-dimensional value array set
 * together with its time interval offsets, and a check whether another such object can be reused.
 */
package hec.metvue.base.tin.io.ellipse;

import hec.metvue.util.interfaces.IDiscreteMetaDataProvider;

public interface ITinEllipseMetaDataDiscrete extends ITinEllipseMetaData, IDiscreteMetaDataProvider {
    long[] getTimeIntervalOffsets();

    double[][] getEllipseValuesDiscrete();

    void setEllipseValuesDiscrete(long[] timeIntervalOffsets, double[][] values) throws Exception;

    boolean isReusable(ITinEllipseMetaDataDiscrete other);
}
