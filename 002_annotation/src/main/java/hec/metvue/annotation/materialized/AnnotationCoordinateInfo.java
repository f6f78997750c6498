package hec.metvue.annotation.materialized;

import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;

import java.awt.Rectangle;

/**
 * Stores information necessary for translating between ILatLonPoint
 * coordinates, map screen pixel coordinates, panel rectangle pixel
 * coordinates, and map lat/lon-based x/y coordinates.
 */
public class AnnotationCoordinateInfo implements IAnnotationCoordinateInfo {

    /**
     * Its width and height are divisors in percentage math, so a zero size yields infinite or NaN
     * values.
     */
    private final Rectangle panelRect;
    private final MapScale mapScale;
    /**
     * Read and written to XML by the customizers as the "scale" attribute.
     */
    private final double unitlessMapScale;
    private final ICoordinateConversion coordConverter;

    /**
     * Constructor.
     *
     * @param panelRect The rectangle describing the current panel size.
     * @param mapScale The current MapScale object.
     * @param unitlessMapScale The unitless map scale value.
     * @param coordConverter The ICoordinateConversion object used to convert
     * between lat/lon coordinates and x/y coordinates in the projection
     * system being used.
     */
    public AnnotationCoordinateInfo(Rectangle panelRect, MapScale mapScale,
            double unitlessMapScale, ICoordinateConversion coordConverter) {
        this.panelRect = panelRect;
        this.mapScale = mapScale;
        this.unitlessMapScale = unitlessMapScale;
        this.coordConverter = coordConverter;
    }

    /**
     * Gets the rectangle describing the current panel size.
     *
     * @return A Rectangle object.
     */
    public Rectangle getPanelRect() {
        // The stored rectangle itself is returned; callers share it with this holder.
        return panelRect;
    }

    /**
     * Gets the current MapScale object.
     *
     * @return A MapScale object.
     */
    public MapScale getMapScale() {
        return mapScale;
    }

    /**
     * Gets the unitless map scale value.
     *
     * @return The unitless map scale value.
     */
    public double getUnitlessMapScale() {
        return unitlessMapScale;
    }

    /**
     * Gets the ICoordinateConversion object being used to convert between
     * lat/lon coordinates and x/y coordinates in the projection system being
     * used by the panel.
     *
     * @return An ICoordinateConversion object.
     */
    public ICoordinateConversion getCoordConverter() {
        return coordConverter;
    }

}
