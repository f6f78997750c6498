/*
 * Keeps the storms produced by the HMR52 storm analysis as this read setting's data objects, and
 * supplies the action that creates them. The action's actionPerformed asks StormGenerator for
 * options. createStorm then runs the analysis and stores the one resulting grid through
 * setResultantDataObjects, which replaces the shared storms list and marks the settings modified.
 * The getters hand out copies of that list, and the date query returns the same list for any date.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Read settings of the HMR52 provider: the storms its read action made, held as the grids the storm
 * analysis computed.
 */
public class StormAnalysisReadSettings extends BaseTinReadSettings
{
    /**
     * Shared by every action of this class and passed to the generator both when asking for
     * options and when running the analysis.
     */
    private static final Logger LOG = Logger.getLogger(StormAnalysisReadSettings.class.getName());

    /**
     * Holds the current storms; createStorm puts exactly one grid here, and outside code only ever
     * receives copies.
     */
    private final List<Object> storms = new ArrayList<>();
    /**
     * Both strings start empty and their setters turn null into an empty string, so their getters
     * never return null.
     */
    private String searchLocation = "";
    private String selectionMask = "";

    public StormAnalysisReadSettings(Preferences node, String name)
    {
        super(node, name);
    }

    /**
     * The action behind "New HMR52 storm...": the storm analysis dialog, then the storm computed for
     * the map.
     */
    @Override
    public Action getReadAction(ICommonWorkspaceSettings settings, IMapPanel mapPanel)
    {
        return new NewStormAction(this, settings, mapPanel);
    }

    @Override
    public List<? extends Object> getResultantDataObjects()
    {
        // Copying keeps callers from changing the stored storms through the returned list.
        return new ArrayList<>(storms);
    }

    @Override
    public boolean setResultantDataObjects(List<? extends Object> objects, boolean force)
    {
        // Replaces the list when forced or when the contents differ element by element. For
        // example, with storms [A], passing [A] unforced returns false and leaves the modified
        // flag alone, while force=true replaces it and marks the settings modified.
        if (force || !storms.equals(objects))
        {
            storms.clear();
            storms.addAll(objects);
            setModified(true);
            return true;
        }
        return false;
    }

    @Override
    public String getSearchLocation()
    {
        return searchLocation;
    }

    @Override
    public void setSearchLocation(String location)
    {
        searchLocation = (location == null) ? "" : location;
    }

    @Override
    public String getSelectionMask()
    {
        return selectionMask;
    }

    @Override
    public void setSelectionMask(String mask)
    {
        selectionMask = (mask == null) ? "" : mask;
    }

    /**
     * The storms do not depend on the date.
     */
    @Override
    public List<? extends Object> updateSelectedTinObjectListForDate(Date beginDate)
    {
        // Returns a fresh copy on each call, whatever beginDate is.
        return getResultantDataObjects();
    }

    /**
     * Asks for the storm's settings, computes the storm and hands it to the owning read settings.
     */
    public static class NewStormAction extends AbstractAction
    {
        private final StormAnalysisReadSettings owner;
        private final ICommonWorkspaceSettings settings;
        private final IMapPanel mapPanel;

        NewStormAction(StormAnalysisReadSettings owner, ICommonWorkspaceSettings settings, IMapPanel mapPanel)
        {
            super("New HMR52 storm...");
            this.owner = owner;
            this.settings = settings;
            this.mapPanel = mapPanel;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Used as parent of the option dialog and of error messages; a map panel that is not a
            // Component gives null.
            Component parent = mapPanel instanceof Component ? (Component) mapPanel : null;
            try
            {
                StormGenerator generator = new StormGenerator(mapPanel);
                // Without workspace settings the JVM's default time zone is used for display.
                StormAnalysisConfig config = generator.createStormAnalysisOptions(parent, LOG, false,
                        settings == null ? TimeZone.getDefault() : settings.getTimeZoneForDisplay());
                // A null config ends the action with no analysis run and the data objects
                // unchanged.
                if (config != null)
                {
                    createStorm(generator, config, parent);
                }
            }
            catch (Exception ex)
            {
                // Any exception from the options dialog, the analysis or storing the storm is
                // shown to the user here instead of propagating.
                JOptionPane.showMessageDialog(parent, "The storm analysis failed: " + ex.getMessage(), "HMR52 Storm", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Computes the storm of the accepted settings; it becomes the read settings' data object.
         * @return false when the analysis gave no storm (a cancelled search)
         */
        public boolean createStorm(StormGenerator generator, StormAnalysisConfig config, Component parent) throws Exception
        {
            EllipticalGrid storm = generator.runAnalysis(parent, config, LOG);
            if (storm == null)
            {
                return false;
            }
            // force=true makes a new storm always replace the list and mark the settings modified,
            // even when it equals the current one.
            owner.setResultantDataObjects(Collections.singletonList(storm), true);
            // Set only after a storm was stored, so this key on the action tells that the read
            // produced a result.
            putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "OK");
            return true;
        }
    }
}
