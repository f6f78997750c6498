package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Singleton action that switches the left mouse button into TIN scaling mode and provides a
 * matching custom cursor.
 */
public class ScaleTinAction extends AbstractAction implements ICursorAction
{
    private static ScaleTinAction ScaleTinInstance = null;

    private static Cursor _cursor = null;

    private ScaleTinAction()
    {
        super("Scale TIN");
        this.putValue(Action.SHORT_DESCRIPTION, "Set Left Mouse Button to scale triangulated data");
        ImageIcon icon = new ImageIcon(getClass().getResource(
                "/hec/metvue/nb/resources/icons/Scale.gif"));
        this.putValue(Action.SMALL_ICON, icon);
        this.putValue(Action.LARGE_ICON_KEY, icon);
    
    
    }
    
    synchronized public static ScaleTinAction getInstance()
    {
        if(ScaleTinInstance == null)
        {
            ScaleTinInstance = new ScaleTinAction();
        }
        
        return ScaleTinInstance;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A null manager means no workspace is set up yet, so the click does nothing.
        if (WorkstationManager.getWorkstationManager() != null)
        {
            WorkstationManager.getWorkstationManager().setMouseMode(IWorkstationManager.MouseModeChoice.Scale);
        }
    }

    //***********************
    //Method to create custom cursor based on action icon
    @Override
    public Point getIconHotspot()
    {
        ImageIcon icon = (ImageIcon)this.getValue(javax.swing.Action.SMALL_ICON);
        // The platform may change the cursor size, so the hotspot is scaled to match. For a 16x16
        // icon and a 32x32 best size, the point (7,7) becomes (14,14).
        Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(icon.getIconWidth(), icon.getIconHeight());
        
        return new Point((7*d.width)/icon.getIconWidth(), (7*d.height)/icon.getIconHeight());
    }
    
    @Override
    public Cursor getIconCursor()
    {
        // The cursor is built once and cached statically for every later request.
        if (_cursor == null)
        {
            ImageIcon icon = (ImageIcon)this.getValue(javax.swing.Action.SMALL_ICON);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            _cursor = toolkit.createCustomCursor(icon.getImage(), this.getIconHotspot(), (String) this.getValue(Action.NAME));
        }
        return _cursor;
        
    }
}
