/*
 * Context-sensitive action that tiles the windows of a ViewRainSessionTopComponent found in its
 * lookup; the no-argument form uses the global action context. It is enabled only while that
 * lookup yields at least one such component. Each construction, including context-aware copies,
 * replaces the instance that getAction returns.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;

public final class TileWindowsAction extends ManualControlAction<ViewRainSessionTopComponent>
{
    private static TileWindowsAction _instance = null;
    
    public TileWindowsAction()
    {
        this(Utilities.actionsGlobalContext());
    }

    public TileWindowsAction(Lookup context)
    {
        super(context);
        putValue(NAME, "Tile Windows");
        putValue(SMALL_ICON, new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/tile.png")));
        
        // Overwritten on every construction, so getAction returns the most recently built
        // instance, or null before any exists.
        _instance = this;
    }

    public static ManualControlAction getAction()
    {
        return _instance;
    }
    
    @Override
    public Class<ViewRainSessionTopComponent> contextClass()
    {
        return ViewRainSessionTopComponent.class;
    }

    @Override
    public void resultChanged(LookupEvent ev)
    {
        // An empty item list disables the action directly; otherwise it is enabled only when at
        // least one instance is available.
        if (_result.allItems().isEmpty())
        {
            setEnabled(false);
        }
        else
        {
            setEnabled(!_result.allInstances().isEmpty());
        }
    }

    @Override
    public void performAction(ViewRainSessionTopComponent component)
    {
        component.tileWindows();
    }

    @Override
    public Action createContextAwareInstance(Lookup context)
    {
        return new TileWindowsAction(context);
    }
}
