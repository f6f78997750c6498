/*
 * Exposes the show-sparse-search-grids flag of the TIN grid display settings as a Boolean entry in
 * a property sheet. getValue reads it from the settings' layer control. setValue writes it through
 * the layer control object that CommonNodes associates with the same settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class ShowSparseSearchGridsProperty extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "ShowSparseSearchGrids";
    public static final String PROPERTYDISPLAY = "Show Sparse Search Grids";
    public static final String PROPERTYDESCRIPTION = "If checked, the sparse search grids are shown.";
    private final ICommonWorkspaceSettings settings;

    public ShowSparseSearchGridsProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Read afresh on each call, so the sheet reflects the grid display settings as they are
        // now.
        return settings.getLayerControl().getTinGridDisplaySettings().isShowSparseSearchGrids();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinGridDisplaySettings().setShowSparseSearchGrids(value);
    }
}
