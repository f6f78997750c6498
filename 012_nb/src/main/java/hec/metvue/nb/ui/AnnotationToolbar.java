/*
 * Provides a single shared panel with two toggle buttons that choose absolute or relative
 * annotation editing, or neither. A press clears the other toggle, stores the choice in the
 * WorkstationManager, redraws the bevel borders and installs or removes an AnnotationEditHandler
 * as the mouse adapter of the tracked map frame. propertyChange follows which map frame has focus
 * and drops the selection when another mouse adapter replaces the annotation handler. It also
 * moves the weak settings listener between workspace settings objects. Static helpers give the
 * package's listener classes access to the private handlers and the tracked frame.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.ActivatePaletteWindow;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;

import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

public class AnnotationToolbar extends JPanel implements PropertyChangeListener {

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static AnnotationToolbar _AnnotationToolbar = null;
    /**
     * Map frame whose panel receives the edit handler; null until the first focus event.
     */
    private MapInternalFrame _mapFrame = null;
    /**
     * One listener instance is kept so that the exact object added to a frame can be removed from
     * it later.
     */
    private final AnnotationToolbarFrameListener _myInternalFrameListener = new AnnotationToolbarFrameListener(this);

        public JToggleButton jToggleButtonAbsolute;
        public JToggleButton jToggleButtonRelative;


    private AnnotationToolbar() {
        createToggleButtons();
        // Resources are looked up through the class loader from the default Lookup so that icons
        // packaged in other modules can be found.
        ClassLoader classLoader = Lookup.getDefault().lookup(ClassLoader.class);

        URL iconUrl = classLoader.getResource("hec/metvue/annotation/resources/absoluteAnnotation.png");
        // A missing icon falls back to a text label, so the button is never blank.
        if (iconUrl!=null) {
            jToggleButtonAbsolute.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(iconUrl)));
        } else {
            jToggleButtonAbsolute.setText("Absolute");
        }
        iconUrl = classLoader.getResource("hec/metvue/annotation/resources/relativeAnnotation.png");
        if (iconUrl!=null) {
            jToggleButtonRelative.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(iconUrl)));
        } else {
            jToggleButtonRelative.setText("Relative");
        }

        // Registration waits until the window system reports its UI is ready.
        WindowManager.getDefault().invokeWhenUIReady(new AnnotationToolbarRegistrar(this));
    }

    /**
     * Synchronized so that concurrent first calls still create only one panel.
     */
    public static synchronized AnnotationToolbar getInstance() {
        if (_AnnotationToolbar==null)
            _AnnotationToolbar = new AnnotationToolbar();
        return _AnnotationToolbar;

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "mappanelgainedfocus":
                // A repeated focus event for the frame already tracked is ignored.
                if (_mapFrame != evt.getOldValue()) {
                    if (_mapFrame != null) {
                        _mapFrame.removeInternalFrameListener(_myInternalFrameListener);
                        _mapFrame.getMapPanel().removePropertyChangeListener(this);
                        // An annotation handler left on the old frame is removed so that map stops
                        // annotation editing once focus moves away.
                        if (_mapFrame.getMapPanel().getMapPanelMouseAdapter() instanceof AnnotationEditHandler)
                            _mapFrame.getMapPanel().setMapPanelMouseAdapter(null);
                        _mapFrame = null;
                    }
                    _mapFrame = (MapInternalFrame)evt.getOldValue();
                    _mapFrame.addInternalFrameListener(_myInternalFrameListener);
//TODO:  Add PropertyChangeListener just for MapPanelMouseAdapter and nothing else?
                    _mapFrame.getMapPanel().addPropertyChangeListener(this);
                    // Re-applies the current toggle state to the new frame, installing the handler
                    // there if a toggle is selected.
                    applyAnnotationLayerChoice();
                }
                break;
            case "MapPanelMouseAdapterChanged":
                // Another tool replaced the mouse adapter, so the toggles are cleared. Example:
                // with Absolute selected, installing another adapter deselects Absolute and stores
                // the choice None, and the foreign adapter stays because it is no
                // AnnotationEditHandler.
                if (!(evt.getNewValue() instanceof AnnotationEditHandler)) {
                    if (jToggleButtonAbsolute.isSelected()) {
                        jToggleButtonAbsolute.setSelected(false);
                    } else if (jToggleButtonRelative.isSelected()) {
                        jToggleButtonRelative.setSelected(false);
                    }
                    applyAnnotationLayerChoice();
                }
                break;
            case "workstationmanagerchanged":
                // Moves this listener from the old workspace settings object to the new one so
                // that only the current settings notify the toolbar.
                if ((evt.getOldValue() != null) && (evt.getOldValue() instanceof ICommonWorkspaceSettings)) {
                    ((ICommonWorkspaceSettings) evt.getOldValue()).removeWeakPropertyChangeListener(this);
                }
                if ((evt.getNewValue() != null) && (evt.getNewValue() instanceof ICommonWorkspaceSettings)) {
                    ((ICommonWorkspaceSettings) evt.getNewValue()).addWeakPropertyChangeListener(this);
                }
                break;

        }
    }

    /**
     * Absolute is tested first, so it would win if both toggles were ever selected.
     */
    private void applyAnnotationLayerChoice() {
        if (jToggleButtonAbsolute.isSelected()) {
            WorkstationManager.getWorkstationManager().setAnnotationLayerChoice(IWorkstationManager.AnnotationLayerChoice.Absolute);
        } else if (jToggleButtonRelative.isSelected()) {
            WorkstationManager.getWorkstationManager().setAnnotationLayerChoice(IWorkstationManager.AnnotationLayerChoice.Relative);
        } else {
            WorkstationManager.getWorkstationManager().setAnnotationLayerChoice(IWorkstationManager.AnnotationLayerChoice.None);
        }
        updateButtonBorders();

        if (_mapFrame != null) {
            // Add/remove the edit handler!
            if (jToggleButtonAbsolute.isSelected() || jToggleButtonRelative.isSelected()) {
                // An existing annotation handler is kept rather than replaced with a new one.
                if (!(_mapFrame.getMapPanel().getMapPanelMouseAdapter() instanceof AnnotationEditHandler))
                    _mapFrame.getMapPanel().setMapPanelMouseAdapter(new AnnotationEditHandler());
            } else if (!(jToggleButtonAbsolute.isSelected()) && !(jToggleButtonRelative.isSelected()) &&
                    (_mapFrame.getMapPanel().getMapPanelMouseAdapter()) instanceof AnnotationEditHandler)  {
                _mapFrame.getMapPanel().setMapPanelMouseAdapter(null);
            }
        }
        revalidate();
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);

    }

    /**
     * Both buttons are flat and cannot take focus, with raised bevels that updateButtonBorders
     * lowers when a button is selected.
     */
    private void createToggleButtons() {
        jToggleButtonAbsolute=new JToggleButton();
        jToggleButtonRelative=new JToggleButton();

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        jToggleButtonAbsolute.setToolTipText("Selecting this causes editing to occur on the absolute annotation layer");
        jToggleButtonAbsolute.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jToggleButtonAbsolute.setContentAreaFilled(false);
        jToggleButtonAbsolute.setFocusPainted(false);
        jToggleButtonAbsolute.setFocusable(false);
        jToggleButtonAbsolute.setHideActionText(true);
        jToggleButtonAbsolute.setMargin(new Insets(0, 0, 0, 0));
        jToggleButtonAbsolute.setName("");
        // Routed through a separate listener object to the private press handler via the static
        // bridge below.
        jToggleButtonAbsolute.addActionListener(new AbsoluteButtonListener(this));
        add(jToggleButtonAbsolute);

        jToggleButtonRelative.setToolTipText("Selecting this causes editing to occur on the relative annotation layer");
        jToggleButtonRelative.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jToggleButtonRelative.setContentAreaFilled(false);
        jToggleButtonRelative.setFocusPainted(false);
        jToggleButtonRelative.setFocusable(false);
        jToggleButtonRelative.setHideActionText(true);
        jToggleButtonRelative.setMargin(new Insets(0, 0, 0, 0));
        jToggleButtonRelative.setName("");
        jToggleButtonRelative.addActionListener(new RelativeButtonListener(this));
        add(jToggleButtonRelative);

    }

    private void onAbsoluteButtonAction(java.awt.event.ActionEvent evt) {
        // Each press clears the other toggle, so after a press at most one toggle is selected.
        jToggleButtonRelative.setSelected(false);
        applyAnnotationLayerChoice();
        // Receives whether Absolute is selected after this press, so a second press that deselects
        // the button passes false.
        ActivatePaletteWindow activaterPanel = new ActivatePaletteWindow(jToggleButtonAbsolute.isSelected());
        activaterPanel.actionPerformed(null);
    }

    private void onRelativeButtonAction(java.awt.event.ActionEvent evt) {
        jToggleButtonAbsolute.setSelected(false);
        applyAnnotationLayerChoice();
        ActivatePaletteWindow activaterPanel = new ActivatePaletteWindow(jToggleButtonRelative.isSelected());
        activaterPanel.actionPerformed(null);
    }

    private void updateButtonBorders() {
        // Fresh bevel borders are built from each button's state: lowered when selected, raised
        // otherwise.
        BevelBorder border = new BevelBorder((jToggleButtonAbsolute.isSelected() ? BevelBorder.LOWERED : BevelBorder.RAISED));
        jToggleButtonAbsolute.setBorder(border);
        border = new BevelBorder((jToggleButtonRelative.isSelected() ? BevelBorder.LOWERED : BevelBorder.RAISED));
        jToggleButtonRelative.setBorder(border);
    }

    /**
     * Static bridges that give the package's listener classes access to the private handlers of a
     * given toolbar.
     */
    static void onAbsoluteButtonAction(AnnotationToolbar toolbar, ActionEvent evt) {
        toolbar.onAbsoluteButtonAction(evt);
    }

    static void onRelativeButtonAction(AnnotationToolbar toolbar, ActionEvent evt) {
        toolbar.onRelativeButtonAction(evt);
    }

    /**
     * Sets the tracked frame without adding or removing any listeners and returns the frame it was
     * given.
     */
    static MapInternalFrame setMapFrame(AnnotationToolbar toolbar, MapInternalFrame mapFrame) {
        toolbar._mapFrame = mapFrame;
        return mapFrame;
    }

    /**
     * Re-runs applyAnnotationLayerChoice on the given toolbar.
     */
    static void refreshFromOwner(AnnotationToolbar toolbar) {
        toolbar.applyAnnotationLayerChoice();
    }

}
