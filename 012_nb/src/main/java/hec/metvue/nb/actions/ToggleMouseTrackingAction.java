/*
 * Provides one shared toolbar toggle that shows and edits a workstation manager's mouse tracking
 * flag. getInstance builds the single instance, which owns one JToggleButton driven by this
 * action. initialize then attaches the instance as a weak listener to a given IWorkstationManager
 * and copies that manager's flag onto the button. Clicks push the button state into the manager,
 * and "mousetrackingchanged" events pull the manager state back onto the button, so either side
 * can change first. Until initialize has run, both handlers do nothing.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MouseTrackingStatusLine;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;

import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;

@SuppressWarnings( "serial" )
public class ToggleMouseTrackingAction extends AbstractAction implements Presenter.Toolbar, PropertyChangeListener {

    /**
     * The single instance, created lazily by the synchronized getInstance; the constructor is
     * private.
     */
    private static ToggleMouseTrackingAction _toggleMouseTrackingAction = null;

    /** The IWorkstationManager whose mouse tracking setting this action reflects; set through initialize. */
    private static IWorkstationManager _workstationManager = null;
    /**
     * The one button that each toolbar panel shows. Its border is set lowered when it is selected
     * and raised otherwise, and is redrawn after each state change.
     */
    JToggleButton _button;

    public static synchronized ToggleMouseTrackingAction getInstance( ) {
        if ( null == _toggleMouseTrackingAction ) {
            _toggleMouseTrackingAction = new ToggleMouseTrackingAction( );
        }
        return _toggleMouseTrackingAction;
    }

    private ToggleMouseTrackingAction( ) {
        super( "Enable MouseTracking" );
        _button = new JToggleButton( this );
        putValue( SHORT_DESCRIPTION, "Enables Mouse tracking info such as Lat/Lon etc. to be output to the status bar." );
        final ImageIcon icon = new ImageIcon( getClass( ).getResource( "/hec/metvue/nb/resources/icons/TrackMouse.gif" ) );
        putValue( SMALL_ICON, icon );
        putValue( javax.swing.Action.LARGE_ICON_KEY, icon );
    }

    // switches the listener over to the given IWorkstationManager, if it is a new one
    public void initialize( IWorkstationManager iWorkstationManager ) {
        ToggleMouseTrackingAction.getInstance( );
        // Given the same manager again, it returns early so the listener is not registered twice.
        if ( this._workstationManager == iWorkstationManager ) {
            return;
        }
        // It detaches from the previous manager before switching, so that manager's events no
        // longer reach this button.
        if ( this._workstationManager != null ) {
            this._workstationManager.removeWeakPropertyChangeListener( this );
        }
        this._workstationManager = iWorkstationManager;
        this._workstationManager.addWeakPropertyChangeListener( this );
        this._button.setSelected( ToggleMouseTrackingAction._workstationManager.isEnableMouseTracking( ) );
        BevelBorder bb = new BevelBorder( ( ( this._button.isSelected( ) ) ? BevelBorder.LOWERED : BevelBorder.RAISED ) );
        this._button.setBorder( bb );
    }

    @Override
    public void actionPerformed( final ActionEvent e ) {
        // The button must be a JToggleButton.
        if ( _workstationManager != null ) {
            if ( e.getSource( ) instanceof JToggleButton ) {
                // It writes the button's new selection into the manager only when the two differ,
                // then redraws the border to match.
                if ( _workstationManager.isEnableMouseTracking( ) != this._button.isSelected( ) ) {
                    _workstationManager.setEnableMouseTracking( _button.isSelected( ) );
                    BevelBorder bb = new BevelBorder( ( ( this._button.isSelected( ) ) ? BevelBorder.LOWERED : BevelBorder.RAISED ) );
                    this._button.setBorder( bb );
                }
                // With tracking off, an empty map is printed to the status line so earlier
                // readouts are blanked.
                if ( !_workstationManager.isEnableMouseTracking( ) ) {
                    MouseTrackingStatusLine pi = Lookup.getDefault( ).lookup( MouseTrackingStatusLine.class );
                    pi.printElements( new HashMap<>( ) ); // prints blank out all elements
                }
            }
        }
    }

    @Override
    public Component getToolbarPresenter( ) {
        // Each call wraps the same button in a new zero-margin panel. Swing moves a component to
        // the newest container it is added to, so only the latest panel shows the button.
        JPanel panel = new JPanel( );
        this._button.setHideActionText( true );
        this._button.setMargin( new Insets( 0, 0, 0, 0 ) );
        BevelBorder bb = new BevelBorder( ( ( this._button.isSelected( ) ) ? BevelBorder.LOWERED : BevelBorder.RAISED ) );
        this._button.setBorder( bb );
        panel.add( this._button );
        panel.revalidate( );
        return panel;
    }

    /**
     * Keeps the button in step with the WorkstationManager's mouse tracking setting.
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if ( null != _workstationManager ) {
            // Other property names are ignored. For this one the button takes the manager's
            // current flag and matching border.
            if ( evt.getPropertyName( ).equals( "mousetrackingchanged" ) ) {
                this._button.setSelected( _workstationManager.isEnableMouseTracking( ) );
                BevelBorder bb = new BevelBorder( ( ( this._button.isSelected( ) ) ? BevelBorder.LOWERED : BevelBorder.RAISED ) );
                this._button.setBorder( bb );
            }
        }
    }
}
