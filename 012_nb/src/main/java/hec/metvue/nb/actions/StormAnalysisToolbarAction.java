/*
 * Puts the storm analysis providers' controls on the map toolbar through a NetBeans toolbar
 * presenter; invoking the action itself does nothing. The toolbar is one shared panel built from
 * the providers registered with TinProviderRegistry, adding each non-null control a provider
 * returns. Once the UI is ready, the panel listens to the workstation manager. Each time a map
 * frame gains the focus, it passes that frame's map panel to every provider.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.IStormAnalysisProvider;
import hec.metvue.util.util.TinProviderRegistry;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.openide.util.actions.Presenter;
import org.openide.windows.WindowManager;

/**
 * Exists only to place the storm analysis providers' controls on the map toolbar; invoking it does
 * nothing.
 */
public class StormAnalysisToolbarAction extends AbstractAction implements Presenter.Toolbar
{
    public void actionPerformed(ActionEvent e) {
    }

    public Component getToolbarPresenter() {
        // Every toolbar placement receives the same StormToolbar instance.
        return StormToolbar.getInstance();
    }

    /**
     * Each storm analysis provider's toolbar control; the providers are handed the map that gains
     * the focus.
     */
    static class StormToolbar extends JPanel implements PropertyChangeListener
    {
        private static StormToolbar _instance = null;

        private StormToolbar() {
            // A leading flow layout with no gaps packs the controls side by side, and the
            // non-opaque panel lets the toolbar background show through.
            super(new FlowLayout(FlowLayout.LEADING, 0, 0));
            setOpaque(false);
            for (IStormAnalysisProvider provider : TinProviderRegistry.getStormAnalysisProviders()) {
                Component control = provider.getComponentForToolbar();
                if (control != null) {
                    add(control);
                }
            }
            // Listening starts only once the window system is ready; focus changes before then are
            // not passed on.
            WindowManager.getDefault().invokeWhenUIReady(() -> WorkstationManager.AddWeakPropertyChangeListener(this));
        }

        /**
         * Synchronized so that concurrent first calls build only one panel and query the providers
         * once.
         */
        static synchronized StormToolbar getInstance() {
            if (_instance == null) {
                _instance = new StormToolbar();
            }
            return _instance;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // the gained-focus event carries the frame in its old value
            if ("mappanelgainedfocus".equals(evt.getPropertyName()) && evt.getOldValue() instanceof MapInternalFrame) {
                // Providers are fetched from the registry again on each event rather than taken
                // from the set used to build the controls.
                for (IStormAnalysisProvider provider : TinProviderRegistry.getStormAnalysisProviders()) {
                    provider.setMapPanelReference(((MapInternalFrame) evt.getOldValue()).getMapPanel());
                }
            }
        }
    }
}
