package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Wraps a TIN provider's read action so grid requests are held off while it runs, and the provider
 * is made active only when the read reports success.
 */
public class TinProviderReadProxyAction extends AbstractAction {

    private final ICommonWorkspaceSettings _settings;
    private final Action _childAction;
    private final String _providerName;

    public TinProviderReadProxyAction( ICommonWorkspaceSettings settings, Action cA, String providerKey ) {
        super( (String) cA.getValue( Action.NAME ), (Icon) cA.getValue( Action.SMALL_ICON ) );
        _settings = settings;
        _childAction = cA;
        _providerName = providerKey;
    }

    @Override
    public void actionPerformed( ActionEvent ae ) {
        ITINProviderManager tpm = _settings.getTinProviderManager( );
        try {
            tpm.setIgnoreGridRequests( true ); // ignore grid requests while the child action reads
            // need to prevent any running ITinGridGetters
            tpm.stopTinGridGetter( false );
            // next fire off the read action
            _childAction.putValue( ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "CANCEL" );
            _childAction.actionPerformed( ae );
            // check for succesfullness
            if ( "OK".equals( _childAction.getValue( ITINProviderReadSettings.ReadActionReturnValuePropertyKey ) ) ) {
                // if succesfull then activate the provider and reset the TinGrid
                // Order matters: grid requests stay ignored while the provider switch is announced,
                // so its listeners (the map) start no read of their own, and are re-enabled before
                // the grid rebuild, otherwise the getTinGrid call below would be ignored.
                tpm.setActiveReadProvider( _providerName );
                _settings.fireTinProviderSettingsChangedEvent( );
                tpm.setIgnoreGridRequests( false );
                // Clearing the grid first forces getTinGrid to build a new one from the newly
                // active provider.
                tpm.setTinGrid( null );
                tpm.getTinGrid( );
                // also need to reset the hyetograph time overrides
                if ( _settings instanceof IMapPanelSettings ) {
                    IMapPanelSettings is = (IMapPanelSettings) _settings;
                    is.getHyetographSurfaceToolSettings( ).setImageStartTimeOverride_volatile( null );
                    is.getHyetographSurfaceToolSettings( ).setImageEndTimeOverride_volatile( null );
                }
            }
        } catch ( Exception ex ) {
            // errors from the read are ignored
        } finally {
            // Runs on every path, including a cancelled or throwing read, so grid requests are
            // never left blocked.
            tpm.setIgnoreGridRequests( false ); // we are done
        }

    }
}
