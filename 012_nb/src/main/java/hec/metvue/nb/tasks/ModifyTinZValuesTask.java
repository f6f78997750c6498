package hec.metvue.nb.tasks;

import hec.data.Units;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.edit.TinEditor;

/**
 * Adds a constant to every Z value of the map panel's TIN, or multiplies them by it, as an edit on
 * the map's TIN editor (as the map's adjust-values command does). A constant given in other units
 * than the TIN's is converted to the TIN's units first; a map without a TIN reports an error.
 */
class ModifyTinZValuesTask implements Runnable {
    final ServerImpl owner;
    final MapPanel mapPanel;
    final double value;
    final String units;
    final boolean multiply;

    ModifyTinZValuesTask(ServerImpl owner, MapPanel mapPanel, double value, String units, boolean multiply) {
        this.owner = owner;
        this.mapPanel = mapPanel;
        this.value = value;
        this.units = units;
        this.multiply = multiply;
    }

    public void run() {
        TinEditor tinEditor = mapPanel.getTinEditor();
        // A map without a TIN reports the error and returns before any edit, so no result is
        // reported.
        if (tinEditor.getTinGrid() == null) {
            ServerImpl.notifyError(owner, new IllegalStateException("The map panel " + mapPanel.getMapPanelName() + " shows no TIN"));
            return;
        }
        if (multiply) {
            // The factor is applied as given. The request's units take part only in the addition
            // below.
            tinEditor.scaleTinZValues(value);
        } else {
            String tinUnits = tinEditor.getTinGrid().getGridZUnits();
            // The constant is converted only when both the request's units and the TIN's units are
            // known and non-empty. Otherwise it is added as given.
            boolean convert = units != null && !units.isEmpty() && tinUnits != null && !tinUnits.isEmpty();
            tinEditor.addConstantZValueToTin(convert ? Units.convertUnits(value, units, tinUnits) : value);
        }
        // After an edit, the basin polygons and the map are invalidated so averages and drawing
        // are redone from the new Z values.
        mapPanel.invalidateBasinPolygons();
        mapPanel.invalidateMap();
        mapPanel.repaint();
        ServerImpl.notifyResult(owner, true);
    }
}
