package hec.metvue.util.interfaces;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.ZoomMapScale;

import java.util.List;

/**
 * Interface providing access to the important properties of a map display such as the bounding
 * extents and selected polygon.
 */
public interface IMapPanel {
    /**
     * The grid that is currently displayed; it can change after setTinGrid.
     */
    ITINGrid getTinGrid();

    /**
     * mainProvider marks whether these objects replace the primary grid source of the panel.
     */
    void setTinGrid(List<Object> geoObjects, boolean mainProvider);

    TinEditor getTinEditor();
    IMapPanelSettings getMapPanelSettings();

    String getMapPanelName();
    String getSessionName();

    ZoomMapScale getMapScale();

    ICoordinateConversion getCoordinateConverter();

    /**
     * Current visible extent in lat-lon degrees; getCurrentXYBounds gives the same view in the
     * projected coordinates of getCoordinateConverter.
     */
    LatLonBox getCurrentLLBounds();
    BoundingBox getCurrentXYBounds();

    /**
     * Polygon drawn by the user, in lat-lon degrees.
     */
    List<ILatLonPoint> getUserDefinedPolygon();
}
