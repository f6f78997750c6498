/*
 * Provides the "Cascade Windows" action, which is enabled only while the context lookup holds a
 * ViewRainSessionTopComponent. When run, it asks that component to cascade its windows.
 * ManualControlAction supplies the lookup result and passes the context object to performAction.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;

public final class CascadeWindowsAction extends ManualControlAction<ViewRainSessionTopComponent>
{

  /**
   * Every constructor overwrites this, so getAction returns the most recently created instance,
   * including context-aware copies.
   */
  private static CascadeWindowsAction _instance = null;

  public CascadeWindowsAction()
  {
    this(Utilities.actionsGlobalContext());
  }

  public CascadeWindowsAction(Lookup lookup)
  {
    super(lookup);
    putValue(Action.NAME, "Cascade Windows");
    putValue(Action.SMALL_ICON, new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/cascade.png")));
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
    // An empty result disables the action. Otherwise the action is enabled only if at least one
    // actual instance is present.
    if (_result.allItems().isEmpty())
    {
      setEnabled(false);
    }
    else
    {
      // determine if enabled based on whether an item is in the collection.
      setEnabled(!_result.allInstances().isEmpty());
    }

  }

  @Override
  public void performAction(ViewRainSessionTopComponent topComponent)
  {
   topComponent.cascadeWindows();
  }

  public Action createContextAwareInstance(Lookup lookup)
  {
    return new CascadeWindowsAction(lookup);
  }
}
