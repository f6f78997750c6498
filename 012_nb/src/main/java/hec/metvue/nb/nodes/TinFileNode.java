/*
 * Shows one TIN data object as a leaf node in the explorer tree. When the object can render
 * itself, the node gets a timespan-check tooltip and icon; otherwise it shows the object's plain
 * text. While the node is selected, getPropertySets reads the TIN header and fills the property
 * sheet once per selection, and propertyChange tracks the selection through the explorer manager.
 * getActions offers removal: for a selection of several TIN nodes, one static RemoveTinsAction
 * collects every selected node's object so a single menu entry removes them all. That action then
 * edits the active read-settings providers and triggers a refresh.
 */
package hec.metvue.nb.nodes;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.properties.StringValueProperty;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.IRenderProvider;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;

public class TinFileNode extends AbstractNode implements PropertyChangeListener
{

    /**
     * The workspace settings that own this TIN; they supply the display time zone and the provider
     * manager used for header reads and removal.
     */
    private final ICommonWorkspaceSettings settings;
    /**
     * Passed, together with context, to the IRenderProvider calls for the label, the tooltip and
     * the lap/gap check.
     */
    private final Object tinObject;
    /**
     * The TIN data object itself. It is read for the header and used as the removal key, and it
     * describes itself when it implements IRenderProvider.
     */
    private final Object file;
    private final Object context;
    /**
     * Guards getPropertySets against re-entry while the header is read and the sheet is filled.
     */
    boolean loading = false;
    /**
     * True while this node is in the tree's current selection.
     */
    boolean selected = false;
    /**
     * True once the sheet has been filled for the current selection, even if the read failed;
     * cleared on deselection.
     */
    boolean propertySetsLoaded = false;
    /**
     * When non-null and false, getHtmlDisplayName draws the label in red; null leaves the default
     * color.
     */
    Boolean active = null;
    Boolean hidden = null;
    
    /**
     * Shared by all TIN nodes and cleared on every selection change, so the action that gathers a
     * multi-selection starts empty for each new selection.
     */
    private static RemoveTinsAction removeTinsAction = null;
    
    public TinFileNode(ICommonWorkspaceSettings settings, Object tio, Object file, Object context)
    {
        super(Children.LEAF);
        this.settings = settings;
        this.tinObject = tio;
        this.file = file;
        this.context = context;
        String s = file.toString();
        // Example: a record whose LapOrGap is hasGap gets the gap warning line before the
        // provider's tooltip. Because hasTimespanMetadata stays true, it falls through to the
        // ellipse.png icon, as hasLap does.
        if (file instanceof IRenderProvider)
        {
            IRenderProvider iFile = (IRenderProvider)file;
            boolean hasTimespanMetadata = true;
            setDisplayName(iFile.getDisplayName(tio, context, settings.getTimeZoneForDisplay()));
            IRenderProvider.LapOrGap lapOrGap = iFile.getLapOrGapIndicator(tio, context);
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append("<html>");
            if (lapOrGap == IRenderProvider.LapOrGap.hasLap)
            {
                sb.append("<b>Warning: The timespan of the previous path overlaps this record.</b><br>");
            }
            else if (lapOrGap == IRenderProvider.LapOrGap.hasGap)
            {
                sb.append("<b>Warning: There is a time gap between the previous record and this one.</b><br>");
            }
            else if (lapOrGap == IRenderProvider.LapOrGap.hasTimespanError)
            {
                sb.append("<b>Error: The timespan defined in the DSS header does not match the timespan defined for the path.</b><br>");
                hasTimespanMetadata = true;
            }
            else if (lapOrGap == IRenderProvider.LapOrGap.noTimespanMetadata)
            {
                sb.append("<b>Warning: Path not found.</b><br>");
                hasTimespanMetadata = false;
            }
            sb.append(iFile.getTooltip(tio, context, settings.getTimeZoneForDisplay()));
            sb.append("</html>");
            setShortDescription(sb.toString());

            // Icon choice: none gives ellipse2, hasTimespanError gives the bold exclamation mark,
            // noTimespanMetadata (hasTimespanMetadata false) gives the question mark, and any
            // other value gives ellipse.
            if (lapOrGap == IRenderProvider.LapOrGap.none)
            {
                setIconBaseWithExtension("hec/metvue/nb/resources/icons/ellipse2.png");
            }
            else if (lapOrGap == IRenderProvider.LapOrGap.hasTimespanError)
            {
                setIconBaseWithExtension("hec/metvue/nb/resources/icons/exclamation_bold.png");
            }
            else if (!hasTimespanMetadata)
            {
                setIconBaseWithExtension("hec/metvue/nb/resources/icons/questionMark.png");

            }
            else
            {
                setIconBaseWithExtension("hec/metvue/nb/resources/icons/ellipse.png");
            }
            

        }
        else
        {
            // Objects that cannot describe themselves use toString for both the label and the
            // tooltip.
            setShortDescription(file.toString());
            setDisplayName(file.toString());
            setIconBaseWithExtension("hec/metvue/nb/resources/icons/newFile.png");
        }
        // Weakly wrapped so the explorer manager does not keep this node reachable.
        WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this, null));
    }
    
    @Override
    public String getHtmlDisplayName()
    {
        StringBuilder sb = new StringBuilder();

        if (active != null && !active)
        {
            sb.append("<font color=\"#").append(Integer.toHexString(Color.red.getRGB() & 0xffffff)).append("\">");
        }
        sb.append(getDisplayName());

        return sb.toString();
    }

    /**
     * Fills the sheet once per selection. It reads the TIN header with the read constraint of the
     * active read-settings provider, makes sure a default Properties set exists, adds an entries
     * row, and lets SettingsSheetBuilder add the TIN properties. Any exception is swallowed and
     * the sets already present are returned. The finally marks the sheet as loaded, so a failure
     * is not retried until the node is deselected.
     */
    @Override
    public PropertySet[] getPropertySets()
    {
        if (!loading && selected && (!propertySetsLoaded))
        {
            try
            {
                loading = true;

                ITINMetaData tinMetaData = null;

                tinMetaData = TinFileIO.readTINHeader(null, file, (ITINProvider)null, false, settings.getTinProviderManager().getReadConstraintForActiveReadSettingsProvider(), null);

                Sheet sheet = getSheet();

                Sheet.Set propSet = sheet.get(Sheet.PROPERTIES);
                if (propSet == null)
                {
                    propSet = Sheet.createPropertiesSet();
                    sheet.put(propSet);
                }
                propSet.put(new StringValueProperty(Integer.toString(-1), "Unmodified entries:", "Entries", ""));

                SettingsSheetBuilder.populateTinFilePropertySet(settings, tinMetaData, sheet);
            }
            catch (Exception ex)
            {

            }
            finally
            {
                propertySetsLoaded = true;
                loading = false;
            }
            return super.getPropertySets();

        }
        else
        {
            return super.getPropertySets();
        }
    }

    //code for property sheet
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Drops the shared remove action so the next popup starts a new collection for the new
        // selection.
        if (evt.getPropertyName().equals("selectedNodes"))
        {
            removeTinsAction = null;
            selected = false;
            if (evt.getNewValue() instanceof Node[])
            {
                Node[] nodes = (Node[])evt.getNewValue();
                for (Node n : nodes)
                {
                    if (n == this)
                    {
                        selected = true;
                        break;
                    }
                }
            }

            // Leaving the selection removes the TIN property sets and clears the loaded flag, so
            // the next selection reads the header again.
            if (!selected)
            {
                if (evt.getOldValue() instanceof Node[])
                {
                    Node[] nodes = (Node[])evt.getOldValue();
                    for (Node n : nodes)
                    {
                        if (n == this)
                        {
                            selected = false;
                            SettingsSheetBuilder.removeTinFilePropertySets(getSheet());
                            propertySetsLoaded = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the menu from the tree's whole selection, not from this node alone.
     */
    @Override
    public Action[] getActions(boolean agg)
    {
        Node[] nodes = WorkstationTreeViewTopComponent.getDefault().getExplorerManager().getSelectedNodes();
        boolean onlyTins = true;
        for (int i = 0; i < nodes.length; i++)
        {
            if (!(nodes[i] instanceof TinFileNode))
            {
                onlyTins = false;
                break;
            }
        }

        // Example: with three TIN nodes selected, each node's call adds its own object to the same
        // shared action. That action then reads "Remove 3 TINs" and is returned as the only entry.
        if (nodes.length > 1 && onlyTins)
        {
            if (removeTinsAction == null)
            {
                removeTinsAction = new RemoveTinsAction(this);
            }
            removeTinsAction.addTinEntry(settings, file);
            return new Action[]{removeTinsAction};
        }
        else
        {
            // For a single selection, removal is offered when there is no active read-settings
            // provider, or exactly one that is not DYNAMIC. With one DYNAMIC provider, or with two
            // or more providers, no actions are returned.
            List<ITINProviderReadSettings> readProviders = settings.getTinProviderManager().getActiveReadSettingsProviders();
           
            if (readProviders.isEmpty())
            {
                return new Action[] {new RemoveTinsAction(this, settings, file, this.getDisplayName())};
            }
            else if (readProviders.size() == 1 && readProviders.get(0).getSelectionType() != TINSELECTIONTYPE.DYNAMIC)
            {
                return new Action[] {new RemoveTinsAction(this, settings, file, this.getDisplayName())};
            }
            else
            {
                return new Action[]{};
            }
        }
    }

    /**
     * Action that handles the removal of TINs from a data source.
     */
    static class RemoveTinsAction extends AbstractAction
    {

      /**
       * Internal map of commonworkspacesettings to a set of TIN objects
       * that should be removed
       */
      private final Map<ICommonWorkspaceSettings, Set<Object>> _tinsToRemove =
        new HashMap< ICommonWorkspaceSettings, Set<Object> >();

      /**
       * Related tin node
       */
      final TinFileNode tinFileNode;
      /**
       * Builds the single-TIN form: one settings entry holding one object, labeled with the node's
       * display name, and disabled if those settings use dynamic, time-filtered selection.
       */
      public RemoveTinsAction( TinFileNode tinFileNode, ICommonWorkspaceSettings settings, Object tinToRemove, String tinSelection)
      {
        super( "Remove TIN " + tinSelection );
        this.tinFileNode = tinFileNode;

        Set<Object> tins = new HashSet<Object>();

        tins.add( tinToRemove );

        _tinsToRemove.put( settings, tins );
        updateEnabledState( settings );
      }

      /**
       * Builds the empty multi-selection form; its entries come from addTinEntry.
       */
      public RemoveTinsAction( TinFileNode tinFileNode )
      {
        super( "Remove TINs" );
        this.tinFileNode = tinFileNode;
      }

      /**
       * Add a tin to the tins to remove map for the specified CommonRainWorkspaceSettings
       * @param settings - the settings
       * @param tinToRemove The tin to remove
       */
      public void addTinEntry( ICommonWorkspaceSettings settings, Object tinToRemove )
      {
        // Objects are grouped per settings. The set ignores an object added twice, so that object
        // is counted once.
        Set<Object> tins = _tinsToRemove.get( settings );

        if ( tins == null )
        {
          tins = new HashSet<Object>();
          _tinsToRemove.put( settings, tins );
        }

        tins.add( tinToRemove );

        // Relabels from the whole map each time. For example, 2 objects under one settings and 1
        // under another give "Remove 3 TINs from the 2 sessions/maps"; a single settings gives
        // "Remove N TINs".
        int tinCount = 0;
        int sessionCount = 0;

        for ( Entry<ICommonWorkspaceSettings, Set<Object>> entry : _tinsToRemove.entrySet() )
        {
          sessionCount++;
          tinCount += entry.getValue().size();
        }

        if ( sessionCount > 1 )  {
          putValue( AbstractAction.NAME, "Remove " +  tinCount + " TINs from the " +  sessionCount + " sessions/maps" );
        }
        else
        {
          putValue( AbstractAction.NAME, "Remove " +  tinCount + " TINs" );
        }

        // This call can only disable. Once any added settings triggers it, the action stays
        // disabled for this collection and the label gets the conflict note.
        updateEnabledState( settings );

        // Check to see if action still enabled
        //
        if ( !isEnabled() )
        {
          String val = ( String ) getValue( AbstractAction.NAME );
          putValue( AbstractAction.NAME, val + " (Disabled. Conflicts with dynamic selection" );
        }

      }

      /**
       * Works per settings. With no active read-settings providers, the objects are removed from
       * the provider manager directly. Otherwise each provider's resultant objects are filtered
       * against the remove set and written back only when something was dropped. A
       * RefreshTinAction runs for each settings that changed.
       */
      @Override
      public void actionPerformed( ActionEvent ae )
      {
        for ( Entry<ICommonWorkspaceSettings, Set<Object>> entry : _tinsToRemove.entrySet() )
        {
          boolean changed = false;

          ICommonWorkspaceSettings settings = entry.getKey();

          // Get correspondingly the settings
          List<ITINProviderReadSettings> readSettings =
            settings.getTinProviderManager().getActiveReadSettingsProviders();

          if ( readSettings.isEmpty() )
          {
            List<Object> updatedTinDataObjects = new ArrayList<Object>( entry.getValue() );
            settings.getTinProviderManager().removeTinFileObjects( updatedTinDataObjects );
            changed = true;
          }
          else
          {
            for ( ITINProviderReadSettings rSettings : readSettings )
            {
              // Update the resultant objects, removing the ones in the remove set
              List<Object> updatedTinDataObjects = new ArrayList<Object>();

              List<? extends Object> resultantObjects = rSettings.getResultantDataObjects();

              // Copy only the ones that aren't part of the remove set
              //
              for ( Object tinFileObject : resultantObjects )
              {
                // Matching uses the set's contains, so objects are compared by equals and
                // hashCode.
                if ( !entry.getValue().contains( tinFileObject ) )
                {
                  updatedTinDataObjects.add( tinFileObject );
                }
              }

              // If change, update the read settings and set change
              //
              if ( updatedTinDataObjects.size() != resultantObjects.size() )
              {
                // The size difference is the change test: 5 resultant objects with 2 of them in
                // the remove set leave 3, so the shortened list is stored.
                rSettings.setResultantDataObjects( updatedTinDataObjects, true );
                changed = true;
              }
            }
          }

          // Force refresh on change
          //

          if ( changed )
          {
            // Invoked directly with a null event, once per changed settings.
            RefreshTinAction refreshAction = new RefreshTinAction( settings );
            refreshAction.actionPerformed( null );
          }
        }
      }

      /**
       * Set enabled state correspondingly
       */
      private void updateEnabledState( ICommonWorkspaceSettings settings )
      {
        // Disable when the single active read settings use dynamic selection with time filtering
        List<ITINProviderReadSettings> readSettings =
          settings.getTinProviderManager().getActiveReadSettingsProviders();

        // Disables only when there is exactly one active provider and it uses DYNAMIC selection
        // with time filtering; it never re-enables the action.
        if ( readSettings.size() == 1 )
        {
          ITINProviderReadSettings pReadSettings = readSettings.get( 0 );

          if ( ( pReadSettings.getSelectionType() == TINSELECTIONTYPE.DYNAMIC ) &&
               ( pReadSettings.isEnableTimeFiltering() ) )
          {
            setEnabled( false );
          }
        }
      }
    }
}
