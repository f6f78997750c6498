/*
 * Translates named property-change events into calls on the map panel. Each known name selects one
 * panel method, and a few cases pass the event's old or new value through a cast. Zoom events go
 * to the processZoomCommand overload that matches the new value's type. Names that match no case
 * are treated as layer-control events, but only when they come from workspace settings whose layer
 * control is the very object the panel's settings hold. Matching is exact and case-sensitive, so a
 * differently cased name falls through to the default branch.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.BuildFlags;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapPanelPropertyListener implements PropertyChangeListener {
    final MapPanel panel;

    MapPanelPropertyListener(MapPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A switch on a String throws NullPointerException for a null name, so an event without a
        // name never reaches the default branch.
        switch(evt.getPropertyName()) {
        case "scaledefinitionchanged":
            // Each case calls one panel method and then breaks, so exactly one handler runs per
            // event.
            panel.processScaleDefinitionChanged();
            break;
        case "palettedefinitionchanged":
            panel.processPaletteDefinitionChanged();
            break;
        case "attributedefinitionchanged":
            panel.processAttributeDefinitionChanged();
            break;
        case "scalenamechanged":
            panel.processScaleNameChanged();
            break;
        case "palettenamechanged":
            panel.processPaletteNameChanged();
            break;
        case "attributenamechanged":
            panel.processAttributeNameChanged();
            break;
        case "bordersandlayerschanged":
            panel.processBordersAndLayersChanged();
            break;
        case "basinaveragebordersandlayerschanged":
            panel.processBasinAverageBordersAandLayersChanged();
            break;
        case "zipfileunziplocationchanged":
            panel.processZipFileUnzipLocationChanged();
            break;
        case "mapprojectioncoordinateconverterchanged":
            // The old value is cast to ICoordinateConversion and handed on; an event carrying
            // another type throws ClassCastException here.
            panel.processMapProjectionCoordinateConverterChanged((ICoordinateConversion)evt.getOldValue());
            break;
        case "layersettingschanged":
            // The old value, cast to String, is what the panel receives here, whereas the default
            // branch passes the property name to the same method.
            panel.processLayerControlChanged((String)evt.getOldValue());
            break;
        case "mapwindowbackgroundcolorchanged":
            panel.processMapWindowBackgroundColorChanged();
            break;
        case "tinprovidersettingschanged":
            panel.processTinFileSelectionSettingsCacheChanged();
            break;
        case "tingridchanged":
            panel.processTinGridChanged();
            break;
        case "annotationlayerchanged":
            panel.processAnnotationLayerChanged();
            break;
        case "mapfilesearchlocationchanged":
            panel.processMapFileSearchLocationChanged();
            break;
        case "basinaveragemapfilesearchlocationchanged":
            panel.processBasinAverageMapFileSearchLocationChanged();
            break;
        // The new value may be LatLonBox, IGeoData or a List. The second argument is true and
        // the third is false.
        case "zoomtomap":
            if (evt.getNewValue() instanceof LatLonBox) {
                panel.processZoomCommand((LatLonBox)evt.getNewValue(), true, false);
            } else if (evt.getNewValue() instanceof IGeoData) {
                panel.processZoomCommand((IGeoData)evt.getNewValue(), true, false);
            } else if (evt.getNewValue() instanceof java.util.List) {
                panel.processZoomCommand((java.util.List)evt.getNewValue(), true, false);
            } else {
                // A value of any other type is dropped; only with the debug build flag on is one
                // line written to standard error.
                if (BuildFlags.DEBUGBUILD()) {
                    System.err.println("In MapPanel. Got ZOOMTOMAP event with an unrecognized object type");
                }
            }
            break;
        // Same type dispatch as zoomtomap, except that the third argument is true.
        case "zoomtomapinclude":
            if (evt.getNewValue() instanceof LatLonBox) {
                panel.processZoomCommand((LatLonBox)evt.getNewValue(), true, true);
            } else if (evt.getNewValue() instanceof IGeoData) {
                panel.processZoomCommand((IGeoData)evt.getNewValue(), true, true);
            } else if (evt.getNewValue() instanceof java.util.List) {
                panel.processZoomCommand((java.util.List)evt.getNewValue(), true, true);
            } else {
                if (BuildFlags.DEBUGBUILD()) {
                    System.err.println("In MapPanel. Got ZOOMTOMAP event with an unrecognized object type");
                }
            }
            break;
        case "mappanelinactiveflagchanged":
            // The new value is unboxed from Boolean, so a null value throws NullPointerException
            // here.
            panel.processMapPanelInactiveFlagChanged((Boolean)evt.getNewValue());
            break;
        case "mappanelvisibilityflagchanged":
            panel.processMapPanelVisibilityFlagChanged();
            break;
        case "mappanellocationchanged":
            panel.processMapPanelLocationChanged();
            break;
        case "EditStackChanged":
            // EditStackChanged is the only mixed-case name in the switch, so it must arrive with
            // exactly this casing.
            panel.processMapPanelTinDataChanged();
            break;
        case "unitsystemchanged":
            panel.processUnitSystemChanged();
            break;
        case "timezonefordisplaychanged":
            // A change of display time zone is handled by asking the panel for its frame title
            // with both flags true.
            panel.getFrameTitle(true, true);
            break;
        default:
            // a layer switched or restyled in the layer control the map shows, from the level that holds it
            if (isLayerEvent(evt.getPropertyName()) && evt.getSource() instanceof ICommonWorkspaceSettings
                    && ((ICommonWorkspaceSettings) evt.getSource()).getLayerControl() == panel.getMapPanelSettings().getLayerControl()) {
                // The property name itself is passed on. Because the layer controls are compared
                // with ==, an equal but separate layer control is ignored.
                panel.processLayerControlChanged(evt.getPropertyName());
            }
            break;
        }
    }

    /** @return whether the name is one of the layer control's change events (DRAW*CHANGED) */
    static boolean isLayerEvent(String propertyName) {
        // Null gives false. For example, DrawGridChanged matches, and so does DrawChanged, while
        // drawGridChanged does not, because startsWith is case-sensitive.
        return propertyName != null && propertyName.startsWith("Draw") && propertyName.endsWith("Changed");
    }
}
