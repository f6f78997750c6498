package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.primitives.LatLonBox;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.openide.windows.WindowManager;

/**
 * Singleton action that moves the map forward to the next extent stored in the map panel's window
 * ring buffer.
 */
@SuppressWarnings( "serial" )
public class ZoomActionNext extends MapPanelActionBase {

    private static ZoomActionNext NextZoomActionInstance = null;

    private ZoomActionNext( ) {
        super( "Next map extents" );
        putValue( SHORT_DESCRIPTION, "Set map extents to next setting" );
        final ImageIcon icon = new ImageIcon( getClass( ).getResource( "/hec/metvue/nb/resources/icons/ZoomOutNext.png" ) );
        putValue( SMALL_ICON, icon );
        putValue( javax.swing.Action.LARGE_ICON_KEY, icon );
        // Stays disabled until checkEnabledState finds a map frame with a later extent.
        setEnabled( false ); // initial default state is Disabled
        // Registration waits until the UI is ready, and the manager holds only a weak reference to
        // this action.
        WindowManager.getDefault( ).invokeWhenUIReady( new Runnable( ) {
            @Override
            public void run( ) {
                WorkstationManager.getWorkstationManager( ).addWeakPropertyChangeListener( ZoomActionNext.this );
            }
        } );
    }

    public static synchronized ZoomActionNext getInstance( ) {
        if ( NextZoomActionInstance == null ) {
            NextZoomActionInstance = new ZoomActionNext( );
        }
        return NextZoomActionInstance;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        if ( null != _mapFrame ) {
            // rollforward may return null when there is nothing to move to, in which case the zoom
            // is skipped.
            Map.Entry entry = _mapFrame.getMapPanel( ).getWindowRingBuffer( ).rollforward( );
            if ( null != entry ) {
                // The entry's key holds the LatLonBox to zoom to.
                _mapFrame.getMapPanel( ).processZoomCommand( (LatLonBox) entry.getKey( ), true, false );
            }
        }
    }

    @Override
    public void checkEnabledState( ) {
        super.checkEnabledState( );
        // Can only narrow the base class's result, and the ring buffer is checked only on the
        // event dispatch thread.
        if ( isEnabled( ) && SwingUtilities.isEventDispatchThread( ) ) {
            if ( null == _mapFrame || !_mapFrame.getMapPanel( ).getWindowRingBuffer( ).canRollforward( ) ) {
                setEnabled( false );
            }
        }
    }
}
