package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.gui.dialogs.helpers.ObjectOrderingDialog;
import hec.metvue.gui.prefs.workspace.OrderedLayer;
import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ILayerObject;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;

import org.openide.windows.WindowManager;

/**
 * java property editor for {@link LayerOrderingProperty}. Layer ordering and enabling is edited through a modal
 * ordering dialog.
 */
class LayerOrderingEditor extends PropertyEditorSupport {
    /**
     * One dialog is built per editor and reused, so each opening of the custom editor refills it
     * from the current layer control rather than creating a new window.
     */
    ObjectOrderingDialog orderingDialog;
    final LayerOrderingProperty owner;

    /**
     * Constructs the PropertyEditorSupport for LayerOrderingProperty objects. Creates a custom modal dialog for
     * displaying and editing the layer ordering data.
     */
    public LayerOrderingEditor(
            LayerOrderingProperty owner) {
        // The list passed here is only a placeholder; getCustomEditor replaces it with the live
        // layers before the dialog is shown.
        orderingDialog = new ObjectOrderingDialog(
                null, true, "Layer Ordering and Enabling", new ArrayList<>(), true);
        this.owner = owner;

        // Four labels, one for each reorder button of the dialog, worded in terms of plotting
        // order.
        orderingDialog.setButtonLabels(new String[]{
                "Plot First",
                "Plot Earlier",
                "Plot Later",
                "Plot Last"
        });
    }

    @Override
    public String getAsText() {
        // getValue applies any accepted edit as a side effect, so showing the text also commits
        // the dialog result; the text itself is always empty.
        return (String) getValue();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // setValue ignores its argument, so text typed into the property sheet has no effect.
        setValue(text);
    }

    /* (non-Javadoc)
     * <p>
     * When the dialog was closed with exit option 0, the edited layer ordering is stored in the layer control.
     * The exit option is then reset and an empty string is returned as the text of the property.
     */
    @Override
    public Object getValue() {
        // The edit is committed only here, when the property sheet reads the value back after the
        // dialog closes.
        int exitOption = orderingDialog.getExitOption();

        if (exitOption == 0) {
            List ordered = orderingDialog.getOrderedObjects();
            List<ILayerObject> objects = new ArrayList<>();
            for (Object obj : ordered) {
                // Entries that are not OrderedLayer are dropped rather than failing the cast.
                if (obj instanceof OrderedLayer) {
                    objects.add((OrderedLayer) obj);
                }
            }
            CommonNodes.getAssociatedLayerControlObject(LayerOrderingProperty.getSettings(owner))
                    .setLayers(objects);
        }
        // Reset so that a later read without a new accepted dialog does not store the same
        // ordering again.
        orderingDialog.setExitOption(-1);
        return "";
    }

    @Override
    public void setValue(Object obj) {
    }

    @Override
    public Component getCustomEditor() {
        List layers = LayerOrderingProperty.getSettings(owner).getLayerControl().getLayers();

        ArrayList<IOrderingSupport> displayedLayers = new ArrayList<>();
        for (Object obj : layers) {
            // Every entry in the layer control is assumed to be an ILayerObject; any other type
            // throws ClassCastException here.
            ILayerObject ilayer = (ILayerObject) obj;
            // Copies are shown, so cancelling the dialog leaves the live layers untouched until
            // getValue stores an accepted result.
            displayedLayers.add(new OrderedLayer(ilayer.getLayer(), ilayer.isActive()));
        }
        orderingDialog.setOrderedObjects(displayedLayers);

        // Cleared before showing so a result from an earlier session is not taken as this
        // session's exit option.
        orderingDialog.setExitOption(-1);
        orderingDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        return orderingDialog;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
