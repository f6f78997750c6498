/*
 * Builds one shared row of four mutually exclusive toggle buttons (zoom in, zoom out, pan, define
 * polygon), each driven by a singleton action. It keeps their selection and bevel borders in step
 * with the workstation manager's current mouse mode. getInstance creates the panel once;
 * initialize must then attach it to a manager, which registers it as a property listener and syncs
 * the buttons. A "mousemodechanged" event re-syncs both selection and borders. The StateChanged
 * methods only redraw borders, and the ActionPerformed methods keep a used button selected. All
 * border logic reads the manager, so it depends on initialize having run.
 */
package hec.metvue.nb.ui;

import hec.metvue.nb.actions.DefinePolygonAction;
import hec.metvue.nb.actions.PanAction;
import hec.metvue.nb.actions.ZoomInAction;
import hec.metvue.nb.actions.ZoomOutAction;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;

public class MouseModeButtonBar extends javax.swing.JPanel implements PropertyChangeListener
{

    /**
     * Shared action instances assigned by field initializers, which run before the constructor
     * body, so they already exist when initComponents binds each button to its action.
     */
    ZoomInAction _zoomInAction = ZoomInAction.getInstance();
    ZoomOutAction _zoomOutAction = ZoomOutAction.getInstance();
    PanAction _panAction = PanAction.getInstance();
    DefinePolygonAction _definePolygonAction = DefinePolygonAction.getInstance();
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static MouseModeButtonBar _mouseModeButtonBar = null;
    /**
     * Static and set only by initialize, so every caller shares one manager; syncToggleStates and
     * updateBorders read it, so they need it to be set first.
     */
    private static IWorkstationManager _workstationManager = null;

    /**
     * Private so that instances come only through getInstance.
     */
    private MouseModeButtonBar()
    {
        initComponents();
    }

    /**
     * returns the singleton object for this class.
     *
     * @return MouseModeButtonBar - singleton for this class.
     */

    public static synchronized MouseModeButtonBar getInstance()
    {
        // The synchronized method makes this check-then-create step atomic, so callers on several
        // threads still get a single instance.
        if (_mouseModeButtonBar == null)
        {
            _mouseModeButtonBar = new MouseModeButtonBar();
        }
        return _mouseModeButtonBar;
    }

    /**
     * Initializes and configures the new mose mode button bar.
     * 
     * @param workstationManager   MetVue workstation manager.
     */
    public void initialize(IWorkstationManager workstationManager)
    {
        MouseModeButtonBar.getInstance();
        // Re-initializing with the same manager returns early, so this panel is never registered
        // twice with one manager.
        if (_workstationManager == workstationManager)
        {
            return;
        }

        // When switching managers, the panel detaches from the old one first so it no longer
        // receives that manager's mode events.
        if (_workstationManager != null)
        {
            _workstationManager.removeWeakPropertyChangeListener(this);
        }

        _workstationManager = workstationManager;

        // listeners for when Mouse Mode the mouse mode changes
        _workstationManager.addWeakPropertyChangeListener(this);

        // Pulls the new manager's current mode right away, since no event arrives until the mode
        // next changes.
        syncToggleStates();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Events arriving before initialize are ignored because there is no manager to read the
        // mode from.
        if (_workstationManager != null)
        {
            if(evt.getPropertyName().equals("mousemodechanged"))
            {
              syncToggleStates();
            }
        }
    }

    /**
     * Each button's selection comes from comparing its mode with the manager's current mouse mode,
     * and borders are then redrawn from that same mode, so the screen matches the manager even if
     * the change did not come from a click here.
     */
    private void syncToggleStates()
    {
        // Get current workstation mouse mode, and reflect that on the screen.
        jToggleButtonZoomInMode.setSelected(_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.ZoomIn);
        jToggleButtonZoomOutMode.setSelected(_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.ZoomOut);
        jToggleButtonPanMode.setSelected(_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.Pan);
        jToggleButtonDefinePolygonPanMode.setSelected(_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.DefinePolygon);

        updateBorders();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {

        // The button group makes the four toggles mutually exclusive: selecting one deselects
        // whichever was selected before.
        buttonGroupForZoom = new javax.swing.ButtonGroup();

        jToggleButtonZoomInMode = new javax.swing.JToggleButton();
        jToggleButtonZoomOutMode = new javax.swing.JToggleButton();
        jToggleButtonPanMode = new javax.swing.JToggleButton();
        jToggleButtonDefinePolygonPanMode = new javax.swing.JToggleButton();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        // Setting the action first lets it supply the button's icon and text. setHideActionText
        // then leaves only the icon visible. The raised bevel is the initial look until
        // updateBorders replaces it.
        jToggleButtonZoomInMode.setAction(_zoomInAction);
        buttonGroupForZoom.add(jToggleButtonZoomInMode);
        jToggleButtonZoomInMode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // With no filled content area and no focus ring, the bevel border is what shows which mode
        // is active.
        jToggleButtonZoomInMode.setContentAreaFilled(false);
        jToggleButtonZoomInMode.setFocusPainted(false);
        jToggleButtonZoomInMode.setHideActionText(true);
        jToggleButtonZoomInMode.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButtonZoomInMode.setName(""); // NOI18N
        // The change listener leads to a border redraw on model changes, and the action listener
        // keeps the button selected after use.
        jToggleButtonZoomInMode.addChangeListener(new hec.metvue.nb.ui.ZoomInChangeListener(this));
        jToggleButtonZoomInMode.addActionListener(new hec.metvue.nb.ui.ZoomInActionListener(this));
        add(jToggleButtonZoomInMode);

        // Configured the same way as the zoom-in button, bound to the zoom-out action.
        jToggleButtonZoomOutMode.setAction(_zoomOutAction);
        buttonGroupForZoom.add(jToggleButtonZoomOutMode);
        jToggleButtonZoomOutMode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jToggleButtonZoomOutMode.setContentAreaFilled(false);
        jToggleButtonZoomOutMode.setFocusPainted(false);
        jToggleButtonZoomOutMode.setHideActionText(true);
        jToggleButtonZoomOutMode.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButtonZoomOutMode.setName(""); // NOI18N
        jToggleButtonZoomOutMode.addChangeListener(new hec.metvue.nb.ui.ZoomOutChangeListener(this));
        jToggleButtonZoomOutMode.addActionListener(new hec.metvue.nb.ui.ZoomOutActionListener(this));
        add(jToggleButtonZoomOutMode);

        // Configured the same way, bound to the pan action.
        jToggleButtonPanMode.setAction(_panAction);
        buttonGroupForZoom.add(jToggleButtonPanMode);
        jToggleButtonPanMode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jToggleButtonPanMode.setContentAreaFilled(false);
        jToggleButtonPanMode.setFocusPainted(false);
        jToggleButtonPanMode.setHideActionText(true);
        jToggleButtonPanMode.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButtonPanMode.setName(""); // NOI18N
        jToggleButtonPanMode.addChangeListener(new hec.metvue.nb.ui.PanChangeListener(this));
        jToggleButtonPanMode.addActionListener(new hec.metvue.nb.ui.PanActionListener(this));
        add(jToggleButtonPanMode);

        // Configured the same way, bound to the define-polygon action.
        jToggleButtonDefinePolygonPanMode.setAction(_definePolygonAction);
        buttonGroupForZoom.add(jToggleButtonDefinePolygonPanMode);
        jToggleButtonDefinePolygonPanMode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jToggleButtonDefinePolygonPanMode.setContentAreaFilled(false);
        jToggleButtonDefinePolygonPanMode.setFocusPainted(false);
        jToggleButtonDefinePolygonPanMode.setHideActionText(true);
        jToggleButtonDefinePolygonPanMode.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButtonDefinePolygonPanMode.setName(""); // NOI18N
        jToggleButtonDefinePolygonPanMode.addChangeListener(new hec.metvue.nb.ui.DefinePolygonChangeListener(this));
        jToggleButtonDefinePolygonPanMode.addActionListener(new hec.metvue.nb.ui.DefinePolygonActionListener(this));
        add(jToggleButtonDefinePolygonPanMode);
    }// </editor-fold>//GEN-END:initComponents
    /**
     * method called whenever the button value may have changed, either by
     * pressing the button or by keboard equivalent: The BevelBorders are
     * set to represent the current mouse mode.
     *
     * @param	evt		the event from the change
     */
    static void zoomInStateChanged(MouseModeButtonBar bar, ChangeEvent evt)
    {
        // Static entry point that simply forwards to the instance method of the given bar.
        bar.zoomInStateChanged(evt);
    }

    void zoomInStateChanged(ChangeEvent evt)
    {
        // Model changes such as press, rollover or selection trigger a redraw, but the borders
        // follow the manager's mode, not this button's own state.
        updateBorders();
    }

    void zoomOutStateChanged(ChangeEvent evt)
    {
        updateBorders();
    }

    void panStateChanged(ChangeEvent evt)
    {
        updateBorders();
    }

    /**
     * method called when the button is used; keeps the button selected.
     */

    void zoomInActionPerformed(ActionEvent evt)
    {
        // Ensures the used button ends up selected; the check skips a redundant setSelected call
        // when it already is.
        if (!jToggleButtonZoomInMode.isSelected())
        {
            jToggleButtonZoomInMode.setSelected(true);
        }
    }

    void zoomOutActionPerformed(ActionEvent evt)
    {
        // Same rule as zoomInActionPerformed, for the zoom-out button.
        if (!jToggleButtonZoomOutMode.isSelected())
        {
            jToggleButtonZoomOutMode.setSelected(true);
        }

    }

    void panActionPerformed(ActionEvent evt)
    {
        // Same rule as zoomInActionPerformed, for the pan button.
        if (!jToggleButtonPanMode.isSelected())
        {
            jToggleButtonPanMode.setSelected(true);
        }
    }

    void definePolygonStateChanged(ChangeEvent evt)
    {
        updateBorders();
    }

    void definePolygonActionPerformed(ActionEvent evt)
    {
        // Same rule as zoomInActionPerformed, for the define-polygon button.
        if (!jToggleButtonDefinePolygonPanMode.isSelected())
        {
            jToggleButtonDefinePolygonPanMode.setSelected(true);
        }
    }

    private void updateBorders()
    {
        // Only the button for the manager's current mode gets a lowered bevel, and the rest stay
        // raised; for example, mode Pan lowers just the pan button. A clicked button stays raised
        // until the manager reports its mode.
        BevelBorder border = new BevelBorder(((_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.ZoomIn) ? BevelBorder.LOWERED : BevelBorder.RAISED));
        jToggleButtonZoomInMode.setBorder(border);

        BevelBorder border1 = new BevelBorder(((_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.ZoomOut) ? BevelBorder.LOWERED : BevelBorder.RAISED));
        jToggleButtonZoomOutMode.setBorder(border1);

        BevelBorder border2 = new BevelBorder(((_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.Pan) ? BevelBorder.LOWERED : BevelBorder.RAISED));
        jToggleButtonPanMode.setBorder(border2);

        BevelBorder border3 = new BevelBorder(((_workstationManager.getMouseMode() == IWorkstationManager.MouseModeChoice.DefinePolygon) ? BevelBorder.LOWERED : BevelBorder.RAISED));
        jToggleButtonDefinePolygonPanMode.setBorder(border3);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupForZoom;
    /**
     * Public so other code can reach the buttons directly; all four are created in initComponents.
     */
    public javax.swing.JToggleButton jToggleButtonDefinePolygonPanMode;
    public javax.swing.JToggleButton jToggleButtonPanMode;
    public javax.swing.JToggleButton jToggleButtonZoomInMode;
    public javax.swing.JToggleButton jToggleButtonZoomOutMode;
    // End of variables declaration//GEN-END:variables
}
