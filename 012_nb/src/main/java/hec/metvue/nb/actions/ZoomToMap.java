/*
 * Action that asks the workspace settings to zoom the map to a list of geo data items by firing a
 * zoom-to-map event with that list.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

@SuppressWarnings( "serial" )
public class ZoomToMap extends AbstractAction {

    final ICommonWorkspaceSettings _commonSettings;
    private final List<IGeoData> _maps = new ArrayList<>( );

    /**
     * Enabled only if the given item reports itself active when the action is built.
     */
    public ZoomToMap( ICommonWorkspaceSettings settings, String terrain, IGeoData gd ) {
        super( terrain );
        _maps.add( gd );
        _commonSettings = settings;
        this.setEnabled( gd.isActive( ) );
    }

    /**
     * The list is still empty here, so the action starts disabled until addMap is called.
     */
    public ZoomToMap( ICommonWorkspaceSettings settings ) {
        super( "Zoom to Selected Map(s)" );
        _commonSettings = settings;
        this.setEnabled( !_maps.isEmpty( ) );
    }

    public void addMap( IGeoData gd ) {
        _maps.add( gd );
        this.setEnabled( true );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        // Passes its own list, so maps added before the click are included.
        _commonSettings.fireZoomToMapEvent( _maps, false );
    }
}
