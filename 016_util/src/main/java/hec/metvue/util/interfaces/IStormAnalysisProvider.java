package hec.metvue.util.interfaces;

import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;

import java.awt.Component;
import java.util.List;

/**
 * A TIN provider that derives storm analysis grids from a parent grid and adds its own toolbar
 * control.
 */
public interface IStormAnalysisProvider extends ITINProvider
{
    /**
     * Returns true if this provider can support the given parent object.
     * @param parent The tinGrid to be tested.
     * @return True if this provider can support it.
     */
    boolean canSupport(ITINGrid parent);

    /**
     * Returns true if this provider can support the given parent object.
     * @param parentMeatData The tinMetaData to be tested.
     * @return True if this provider can support it.
     */
    boolean canSupport(ITINMetaData parentMeatData);

    /**
     * Control placed on the map toolbar; it may be null when the provider has none.
     */
    Component getComponentForToolbar();

    /**
     * Must be set before the provider uses the map panel's grid or the user-drawn polygon.
     */
    void setMapPanelReference(IMapPanel mapPanelReference);

    /**
     * Called before time series are written. When isPreviewRun is true the run is a preview and
     * nothing should be persisted.
     */
    void preSaveTimeSeries(TinEditor tinTree, List<IHyetographContainer> tsFromPolygonMaps, boolean isPreviewRun);
}
