/*
 * Singleton action that sets the shared WorkstationManager's mouse mode to Translate, and serves a
 * custom cursor built from its own icon through the ICursorAction methods.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@SuppressWarnings( "serial" )
public class TranslateTinAction extends AbstractAction implements ICursorAction {

    /**
     * Created lazily by the synchronized getInstance; the constructor is private.
     */
    private static TranslateTinAction TranslateTinInstance = null;

    private TranslateTinAction( ) {
        super( "Translate TIN" );
        putValue( SHORT_DESCRIPTION, "Set Left Mouse Button to translate triangulated data" );
        final ImageIcon icon = new ImageIcon( getClass( ).getResource( "/hec/metvue/nb/resources/icons/Translate.gif" ) );
        putValue( SMALL_ICON, icon );
        putValue( javax.swing.Action.LARGE_ICON_KEY, icon );
    }

    public static synchronized TranslateTinAction getInstance( ) {
        if ( TranslateTinInstance == null ) {
            TranslateTinInstance = new TranslateTinAction( );
        }
        return TranslateTinInstance;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        WorkstationManager.getWorkstationManager( ).setMouseMode( MouseModeChoice.Translate );
    }

    @Override
    public Point getIconHotspot( ) {
        ImageIcon icon = (ImageIcon) this.getValue( Action.SMALL_ICON );
        Dimension best = Toolkit.getDefaultToolkit( ).getBestCursorSize( icon.getIconWidth( ), icon.getIconHeight( ) );
        // Scales a fixed point on the icon to the platform's best cursor size, multiplying before
        // the integer divide. For example, a 16x16 icon with a 32x32 best size gives 7*32/16 = 14,
        // so the hotspot is (14, 14).
        int x = 7 * best.width / icon.getIconWidth( );
        int y = 7 * best.height / icon.getIconHeight( );
        return new Point( x, y );
    }

    /**
     * Cache shared across calls: the cursor is built on the first getIconCursor call and reused
     * afterwards.
     */
    private static Cursor _cursor = null;

    @Override
    public Cursor getIconCursor( ) {
        if ( null == _cursor ) {
            ImageIcon icon = (ImageIcon) this.getValue( Action.SMALL_ICON );
            Toolkit t = Toolkit.getDefaultToolkit( );
            // The cursor takes the action's name as its own name.
            _cursor = t.createCustomCursor( icon.getImage( ), this.getIconHotspot( ), (String) this.getValue( AbstractAction.NAME ) );
        }
        return _cursor;
    }
}
