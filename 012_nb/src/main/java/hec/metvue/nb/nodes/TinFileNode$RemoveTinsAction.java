package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.RefreshTinAction;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Action that handles the removal of TINs from a data source.
 */
class TinFileNode$RemoveTinsAction extends AbstractAction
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
   * Starts with one entry: this settings object and one TIN. It may be disabled at once.
   */
  public TinFileNode$RemoveTinsAction( TinFileNode tinFileNode, ICommonWorkspaceSettings settings, Object tinToRemove, String tinSelection)
  {
    super( "Remove TIN " + tinSelection );
    this.tinFileNode = tinFileNode;

    Set<Object> tins = new HashSet<Object>();

    tins.add( tinToRemove );

    _tinsToRemove.put( settings, tins );
    updateEnabledState( settings );
  }

  /**
   * Starts with an empty map; addTinEntry fills it and sets the name, so it stays "Remove TINs"
   * until then.
   */
  public TinFileNode$RemoveTinsAction( TinFileNode tinFileNode )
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
    // Several TINs can be gathered for the same settings; the set drops duplicates.
    Set<Object> tins = _tinsToRemove.get( settings );

    if ( tins == null )
    {
      tins = new HashSet<Object>();
      _tinsToRemove.put( settings, tins );
    }

    tins.add( tinToRemove );

    int tinCount = 0;
    int sessionCount = 0;

    // The label counts every settings entry. For example, two settings holding 3 and 1 TINs give
    // "Remove 4 TINs from the 2 sessions/maps".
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

    // Only the newest settings are checked. updateEnabledState can only disable, so once disabled
    // the action stays disabled.
    updateEnabledState( settings );

    // Check to see if action still enabled
    //
    if ( !isEnabled() )
    {
      String val = ( String ) getValue( AbstractAction.NAME );
      putValue( AbstractAction.NAME, val + " (Disabled. Conflicts with dynamic selection" );
    }

  }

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

      // With no active read settings, the TINs are removed straight from the provider manager.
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

          List<Object> resultantObjects = rSettings.getResultantDataObjects();

          // Copy only the ones that aren't part of the remove set
          //
          for ( Object tinFileObject : resultantObjects )
          {
            if ( !entry.getValue().contains( tinFileObject ) )
            {
              updatedTinDataObjects.add( tinFileObject );
            }
          }

          // If change, update the read settings and set change
          //
          if ( updatedTinDataObjects.size() != resultantObjects.size() )
          {
            rSettings.setResultantDataObjects( updatedTinDataObjects, true );
            changed = true;
          }
        }
      }

      // Force refresh on change
      //

      if ( changed )
      {
        // Each changed settings object is refreshed on its own; the refresh action is called with
        // a null event.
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

    // Only exactly one active provider is checked; none or several leave the state as it is.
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
