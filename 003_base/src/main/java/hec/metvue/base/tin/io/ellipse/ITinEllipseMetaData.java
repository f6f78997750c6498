/*
 * Extends the TIN metadata contract with the shape of a set of ellipses: a centerpoint held both
 * in storage units and as a latitude/longitude point, a major-axis rotation readable as an azimuth
 * or as a CC value, x and y scales, an axis ratio, and per-ellipse arrays of point counts, tags,
 * areas, radii and values.
 */
package hec.metvue.base.tin.io.ellipse;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINMetaData;

public interface ITinEllipseMetaData extends ITINMetaData {
    IXYPoint getCenterpointInStorageUnits();

    void setCenterpointInStorageUnits(IXYPoint centerpoint);

    ILatLonPoint getCenterpointInLL();

    void setCenterpointInLL(ILatLonPoint centerpoint);

    double getMajorAxisRotationAzimuth();

    void setMajorAxisRotationAzimuth(double azimuth);

    double getMajorAxisRotationCC();

    void setMajorAxisRotationCC(double rotation);

    double getXScale();

    void setXScale(double xScale);

    double getYScale();

    void setYScale(double yScale);

    double getAxisRatio();

    void setAxisRatio(double axisRatio);

    int getEllipseCount();

    int[] getPointsPerEllipse();

    void setPointsPerEllipse(int[] pointsPerEllipse) throws Exception;

    Object[] getEllipseTags();

    void setEllipseTags(Object[] tags) throws Exception;

    double[] getEllipseArea();

    void setEllipseArea(double[] areas) throws Exception;

    /**
     * Only getters exist for true areas and true radii, so callers can set areas and radii through
     * this interface but not these.
     */
    double[] getEllipseTrueArea();

    double[] getEllipseRadii();

    void setEllipseRadii(double[] radii) throws Exception;

    double[] getEllipseTrueRadii();

    double[] getEllipseValues();

    void setEllipseValues(double[] values) throws Exception;
}
