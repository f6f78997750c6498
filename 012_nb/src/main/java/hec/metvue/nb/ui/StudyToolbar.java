/*
 * Keeps one shared panel that follows the focused map frame and the workstation's mouse mode.
 * propertyChange moves its listeners to a newly focused map, resets the spinners and calls
 * refresh, which derives button enablement from whether that map has a TIN and toggle selection
 * from the mode. The mode toggles go through setMouseMode, which writes the mode to the
 * workstation manager and gives the focused map a TinEditMouseHandler, or passes null to
 * setMapPanelMouseAdapter. Apply reads the four spinners and asks the map's TinEditor to rotate
 * and then scale about the centre. The static accessors let this package's listener classes reach
 * the private controls and the _updateEnabled flag.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.primitives.BoundingBox;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.openide.windows.WindowManager;

/**
 * The study toolbar: rotates, scales and moves the TIN of the focused map about a centre. The
 * spinners preview the change on the map; Apply puts it on the TIN editor's edit stack.
 */
public class StudyToolbar extends JPanel implements PropertyChangeListener {

    /**
     * The single instance, built lazily by getInstance, which is the only place the private
     * constructor is called.
     */
    private static StudyToolbar _studyToolbar = null;
    /**
     * Frame from the last handled focus event, or null until one arrives; its map panel supplies
     * the TIN, the editors and the mouse adapter for every action.
     */
    private MapInternalFrame _mapFrame = null;
    /**
     * One listener object is added to each focused frame and removed from it again, so the same
     * reference must be used for both calls.
     */
    private final StudyToolbarFrameListener _frameListener = new StudyToolbarFrameListener(this);
    /**
     * Cleared while resetSpinners writes the spinners and set again in its finally block; the
     * package reaches it through isUpdateEnabled and setUpdateEnabled.
     */
    private boolean _updateEnabled = true;

    private final JToggleButton rotateButton = new JToggleButton("Rotate");
    private final JToggleButton scaleButton = new JToggleButton("Scale");
    private final JToggleButton translateButton = new JToggleButton("Move");
    private final JButton centerButton = new JButton("Centre");
    private final JButton applyButton = new JButton("Apply");
    private final JButton resetButton = new JButton("Reset");
    /**
     * Angle in degrees, which RotationSpinnerModel wraps into the range 0 to 360; a value of 0
     * means Apply does not rotate.
     */
    private final JSpinner rotationSpinner = new JSpinner(new RotationSpinnerModel(this));
    /**
     * Scale factor, which ScalingSpinnerModel raises to at least 0.001; a value of 1.0 means Apply
     * does not scale.
     */
    private final JSpinner scaleSpinner = new JSpinner(new ScalingSpinnerModel(this));
    /**
     * Centre of rotation and scaling in the map panel's coordinates, in steps of 1 within plus or
     * minus 1e9; centerOnTin sets it from the TIN's extent.
     */
    private final JSpinner centerXSpinner = new JSpinner(new SpinnerNumberModel(0.0, -1.0e9, 1.0e9, 1.0));
    private final JSpinner centerYSpinner = new JSpinner(new SpinnerNumberModel(0.0, -1.0e9, 1.0e9, 1.0));

    /**
     * Connects each button to its forwarding listener, sizes the four spinners and gives them one
     * shared StudyToolbarStateListener, lays out the row, sets the initial button states and
     * defers the workstation listener registration.
     */
    private StudyToolbar() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        rotateButton.addActionListener(new RotateButtonActionListener(this));
        scaleButton.addActionListener(new ScaleButtonActionListener(this));
        translateButton.addActionListener(new TranslateButtonActionListener(this));
        centerButton.addActionListener(new CenterButtonActionListener(this));
        applyButton.addActionListener(new ApplyButtonActionListener(this));
        resetButton.addActionListener(new ResetButtonActionListener(this));
        StudyToolbarStateListener stateListener = new StudyToolbarStateListener(this);
        for (JSpinner s : new JSpinner[] {rotationSpinner, scaleSpinner, centerXSpinner, centerYSpinner}) {
            s.setMaximumSize(new Dimension(90, 24));
            // no wider than that either, so the toolbar's row holds all of its buttons
            Dimension size = new Dimension(Math.min(90, s.getPreferredSize().width), s.getPreferredSize().height);
            // Preferred and minimum size are set to the same clamped value, so BoxLayout keeps the
            // spinner between that size and the 90 pixel maximum; a preferred width of 120 becomes
            // 90, while one of 70 stays 70.
            s.setPreferredSize(size);
            s.setMinimumSize(size);
            s.addChangeListener(stateListener);
        }
        add(rotateButton);
        add(scaleButton);
        add(translateButton);
        add(new JLabel(" Angle "));
        add(rotationSpinner);
        add(new JLabel(" Scale "));
        add(scaleSpinner);
        add(new JLabel(" Centre X "));
        add(centerXSpinner);
        add(new JLabel(" Y "));
        add(centerYSpinner);
        add(centerButton);
        add(applyButton);
        add(resetButton);
        // No map is focused yet, so refresh disables the edit buttons and selects a toggle only if
        // the workstation's mode is already Rotate, Scale or Translate.
        refresh();
        // Registration is run by invokeWhenUIReady, once the window system is ready, rather than
        // during construction.
        WindowManager.getDefault().invokeWhenUIReady(new WorkstationListenerRegistrar(this));
    }

    /**
     * Synchronized, so two threads making the first call at the same time cannot build two
     * toolbars.
     */
    public static synchronized StudyToolbar getInstance() {
        if (_studyToolbar == null) {
            _studyToolbar = new StudyToolbar();
        }
        return _studyToolbar;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Handled only when the event carries a MapInternalFrame in its old value that differs
        // from the current frame; a repeated event for the same frame does nothing.
        if ("mappanelgainedfocus".equals(evt.getPropertyName()) && evt.getOldValue() instanceof MapInternalFrame
                && evt.getOldValue() != _mapFrame) {
            // The previous frame is detached first, so that its frame, image editor and settings
            // events stop reaching this toolbar.
            if (_mapFrame != null) {
                _mapFrame.removeInternalFrameListener(_frameListener);
                _mapFrame.getMapPanel().getImageEditor().removePropertyChangeListener(this);
                _mapFrame.getMapPanelSettings().removeWeakPropertyChangeListener(this);
                // the map left behind ends its preview, as Reset does, and gives up a pressed edit mode
                if (_mapFrame.getMapPanel().getImageEditor().endEdit()) {
                    _mapFrame.getMapPanel().invalidateMap();
                    _mapFrame.getMapPanel().repaint();
                }
                if (_mapFrame.getMapPanel().getMapPanelMouseAdapter() instanceof TinEditMouseHandler) {
                    _mapFrame.getMapPanel().setMapPanelMouseAdapter(null);
                }
            }
            // The new frame is stored and hooked up before resetSpinners is called, because
            // centerOnTin reads the TIN from _mapFrame.
            _mapFrame = (MapInternalFrame) evt.getOldValue();
            _mapFrame.addInternalFrameListener(_frameListener);
            _mapFrame.getMapPanel().getImageEditor().addPropertyChangeListener(this);
            // a TIN read into the map arrives after its focus event
            _mapFrame.getMapPanelSettings().addWeakPropertyChangeListener(this);
            // The spinners start at 0 degrees, scale 1 and the new TIN's middle, and refresh
            // enables the buttons only if this map has a TIN.
            resetSpinners();
            refresh();
            // A pressed edit toggle carries over to the new map, which gets its own edit handler.
            if (rotateButton.isSelected() || scaleButton.isSelected() || translateButton.isSelected()) {
                _mapFrame.getMapPanel().setMapPanelMouseAdapter(new TinEditMouseHandler());
            }
        } else if ("tingridchanged".equals(evt.getPropertyName())) {
            // A changed TIN only re-enables or disables the buttons; the spinner values are kept.
            refresh();
        } else if ("mousemodechanged".equalsIgnoreCase(evt.getPropertyName())) {
            // A TIN edit begun from here or from the Edit menu starts about the TIN's middle: the
            // TIN may have been loaded after the map took the focus.
            Set<IWorkstationManager.MouseModeChoice> edits = EnumSet.of(IWorkstationManager.MouseModeChoice.Rotate,
                    IWorkstationManager.MouseModeChoice.Scale, IWorkstationManager.MouseModeChoice.Translate);
            // Spinners are reset only when an edit mode is entered from a non-edit mode, so
            // switching among Rotate, Scale and Translate keeps the angle, scale and centre
            // entered so far.
            if (edits.contains(evt.getNewValue()) && !edits.contains(evt.getOldValue())) {
                resetSpinners();
            }
            // an edit mode, also from the Edit menu, edits the focused map at once; another mode
            // gives the map back its usual handler
            if (_mapFrame != null && edits.contains(evt.getNewValue()) != _mapFrame.getMapPanel().getMapPanelMouseAdapter() instanceof TinEditMouseHandler) {
                // The handler is replaced only when the mode and the handler disagree, so an edit
                // handler already in place survives a switch between two edit modes.
                _mapFrame.getMapPanel().setMapPanelMouseAdapter(edits.contains(evt.getNewValue()) ? new TinEditMouseHandler() : null);
            }
            // The toggles then follow the new mode; for example, Scale chosen from the Edit menu
            // selects the Scale toggle and clears Rotate.
            refresh();
        } else if ("workstationmanagerchanged".equals(evt.getPropertyName()) && evt.getNewValue() instanceof IWorkstationManager) {
            // File > New and File > Open build a new manager; its maps' focus comes from it
            ((IWorkstationManager) evt.getNewValue()).addWeakPropertyChangeListener(this);
        }
    }

    /** Buttons follow the focused map and the workstation's mouse mode. */
    private void refresh() {
        // The five edit buttons need a focused map with a TIN loaded; Apply is handled separately
        // below.
        boolean haveMap = _mapFrame != null && _mapFrame.getMapPanel().getTinGrid() != null;
        for (javax.swing.AbstractButton b : new javax.swing.AbstractButton[] {rotateButton, scaleButton, translateButton, centerButton, resetButton}) {
            b.setEnabled(haveMap);
        }
        // Every refresh disables Apply, whatever the spinners hold.
        applyButton.setEnabled(false);
        // When there is no workstation manager the mode is null, so none of the three toggles is
        // selected.
        IWorkstationManager.MouseModeChoice mode = WorkstationManager.getWorkstationManager() == null ? null
                : WorkstationManager.getWorkstationManager().getMouseMode();
        rotateButton.setSelected(mode == IWorkstationManager.MouseModeChoice.Rotate);
        scaleButton.setSelected(mode == IWorkstationManager.MouseModeChoice.Scale);
        translateButton.setSelected(mode == IWorkstationManager.MouseModeChoice.Translate);
    }

    private void resetSpinners() {
        // The flag is off only for these three writes, and the finally block restores it even if
        // centerOnTin throws.
        _updateEnabled = false;
        try {
            rotationSpinner.setValue(0.0);
            scaleSpinner.setValue(1.0);
            centerOnTin();
        } finally {
            _updateEnabled = true;
        }
    }

    /** Puts the centre spinners on the middle of the TIN's extent in map coordinates. */
    private void centerOnTin() {
        // Without a focused map or a TIN, the centre spinners keep their current values.
        if (_mapFrame == null || _mapFrame.getMapPanel().getTinGrid() == null) {
            return;
        }
        ITINGrid tin = _mapFrame.getMapPanel().getTinGrid();
        // The TIN's hull extent is converted to a box in the map panel's coordinate system, and
        // the centre is that box's midpoint; x from 100 to 300 gives 200.
        BoundingBox bb = tin.getHullExtentLL().getMinMaxBoxInGivenCoordSystem(_mapFrame.getMapPanel().getCoordinateConverter());
        centerXSpinner.setValue((bb.min().getX() + bb.max().getX()) / 2.0);
        centerYSpinner.setValue((bb.min().getY() + bb.max().getY()) / 2.0);
    }

    /**
     * A selected toggle sets its mode and an edit handler, while a deselected one sets Unknown and
     * passes null as the map's handler.
     */
    private void setMouseMode(JToggleButton button, IWorkstationManager.MouseModeChoice mode) {
        WorkstationManager.getWorkstationManager().setMouseMode(button.isSelected() ? mode : IWorkstationManager.MouseModeChoice.Unknown);
        if (_mapFrame != null) {
            _mapFrame.getMapPanel().setMapPanelMouseAdapter(button.isSelected() ? new TinEditMouseHandler() : null);
        }
        // refresh then clears the other two toggles, because it selects only the one that matches
        // the new mode.
        refresh();
    }

    /** Rotates, scales and moves the TIN as the spinners say, as one set of edits. */
    private void apply() {
        // _mapFrame must be non-null here; applyButtonActionPerformed checks it before calling.
        MapPanel panel = _mapFrame.getMapPanel();
        TinEditor editor = panel.getTinEditor();
        double xc = (Double) centerXSpinner.getValue();
        double yc = (Double) centerYSpinner.getValue();
        double angle = (Double) rotationSpinner.getValue();
        double scale = (Double) scaleSpinner.getValue();
        // Rotation is skipped at 0 and scaling at 1, so an unchanged spinner calls nothing;
        // rotation runs first, then scaling with equal x and y factors, both about (xc, yc).
        if (angle != 0.0) {
            editor.rotateTinOnXYPlane(xc, yc, angle, TinEditor.RotationUnits.degrees, panel.getCoordinateConverter());
        }
        if (scale != 1.0) {
            editor.scaleTinOnXYPlane(xc, yc, scale, scale, panel.getCoordinateConverter());
        }
        // Once the TIN has changed, the basin polygons are invalidated and the image editor's
        // preview ends before the map is redrawn.
        panel.invalidateBasinPolygons();
        // the preview ends, giving the map back its layers
        panel.getImageEditor().endEdit();
        panel.invalidateMap();
        panel.repaint();
        // The spinners return to 0, 1 and the edited TIN's new middle.
        resetSpinners();
        applyButton.setEnabled(false);
    }

    /**
     * These handlers take the toolbar as an argument because the separate listener classes call
     * them through the class.
     */
    static void rotateButtonActionPerformed(StudyToolbar toolbar, ActionEvent evt) {
        toolbar.setMouseMode(toolbar.rotateButton, IWorkstationManager.MouseModeChoice.Rotate);
    }

    static void scaleButtonActionPerformed(StudyToolbar toolbar, ActionEvent evt) {
        toolbar.setMouseMode(toolbar.scaleButton, IWorkstationManager.MouseModeChoice.Scale);
    }

    static void translateButtonActionPerformed(StudyToolbar toolbar, ActionEvent evt) {
        toolbar.setMouseMode(toolbar.translateButton, IWorkstationManager.MouseModeChoice.Translate);
    }

    /**
     * Snaps only the centre spinners to the TIN's middle and leaves the angle and scale alone.
     */
    static void centerButtonActionPerformed(StudyToolbar toolbar, ActionEvent evt) {
        toolbar.centerOnTin();
    }

    /**
     * Apply does nothing when no map has been focused.
     */
    static void applyButtonActionPerformed(StudyToolbar toolbar, ActionEvent evt) {
        if (toolbar._mapFrame != null) {
            toolbar.apply();
        }
    }

    /**
     * Reset restores the spinner defaults, ends the map's preview and redraws the map every time;
     * it keeps the pressed toggle and the map's edit handler.
     */
    static void resetButtonActionPerformed(StudyToolbar toolbar, ActionEvent evt) {
        toolbar.resetSpinners();
        if (toolbar._mapFrame != null) {
            toolbar._mapFrame.getMapPanel().getImageEditor().endEdit();
            toolbar._mapFrame.getMapPanel().invalidateMap();
            toolbar._mapFrame.getMapPanel().repaint();
        }
        toolbar.applyButton.setEnabled(false);
    }

    /**
     * Package-level accessors for the listener classes in other files, which cannot reach the
     * private fields directly.
     */
    static MapInternalFrame getMapFrame(StudyToolbar toolbar) {
        return toolbar._mapFrame;
    }

    static MapInternalFrame setMapFrame(StudyToolbar toolbar, MapInternalFrame frame) {
        toolbar._mapFrame = frame;
        return frame;
    }

    static void refreshFromOwner(StudyToolbar toolbar) {
        toolbar.refresh();
    }

    static boolean isUpdateEnabled(StudyToolbar toolbar) {
        return toolbar._updateEnabled;
    }

    static void setUpdateEnabled(StudyToolbar toolbar, boolean enabled) {
        toolbar._updateEnabled = enabled;
    }

    static JSpinner getRotationSpinner(StudyToolbar toolbar) {
        return toolbar.rotationSpinner;
    }

    static JSpinner getScaleSpinner(StudyToolbar toolbar) {
        return toolbar.scaleSpinner;
    }

    static JSpinner getCenterXSpinner(StudyToolbar toolbar) {
        return toolbar.centerXSpinner;
    }

    static JSpinner getCenterYSpinner(StudyToolbar toolbar) {
        return toolbar.centerYSpinner;
    }

    static JButton getApplyButton(StudyToolbar toolbar) {
        return toolbar.applyButton;
    }

    /**
     * setValue ignores infinite or NaN input and wraps everything else into the range 0 to 360,
     * and the arrows step by one degree; next from 360 gives 361, which wraps to 1, and previous
     * from 0 gives -1, which wraps to 359.
     */
    public static class RotationSpinnerModel extends SpinnerNumberModel {
      final StudyToolbar toolbar;

      public RotationSpinnerModel(StudyToolbar owner)
      {

        super();
        this.toolbar = owner;
        setValue(new Double(0));
      }

      @Override
      public final void setValue(Object value) {
        try {
          // A non-Double value throws here and a null throws on the next line; either way the
          // exception is only logged at FINEST and the value stays unchanged.
          Double arg = (Double) value;
          if (arg.isInfinite() || arg.isNaN()) {
            return;
          }
          // Any multiple of 360 is folded in first, then the loops wrap the rest, e.g. -725 becomes
          // 355.
          arg = arg % 360d;
          while (arg < 0) {
            arg = arg + 360d;
          }
          while (arg > 360) {
            arg = arg - 360d;
          }
          super.setValue(arg);
        } catch (Exception e) {
          Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }
      }

      @Override
      public Object getNextValue() {
        // No bounds check is made here; setValue wraps the result.
        return (Double) getValue() + 1d;
      }

      @Override
      public Object getPreviousValue() {
        return (Double) getValue() - 1d;
      }
    }

    /**
     * Values below 0.001 are raised to 0.001, and the arrows step by one power of ten below the
     * value's order of magnitude.
     */
    public static class ScalingSpinnerModel extends SpinnerNumberModel {
      final StudyToolbar toolbar;

      public ScalingSpinnerModel(StudyToolbar owner)
      {

        super();
        this.toolbar = owner;
        setValue(new Double(1.0));
      }

      @Override
      public final void setValue(Object value) {
        try {
          Double arg = (Double) value;
          // For example, 0 or -2 becomes 0.001, so the factor stays positive.
          if (arg < .001)
            arg = .001;
          super.setValue(arg);
        } catch (Exception e) {
          Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }
      }

      @Override
      public Object getNextValue() {
        // (int) truncates toward zero: 1.0 gives log10(1.01), about 0.004, then 0 and magnitude
        // -1, for a step of 0.1 and a result of 1.1; 10 gives magnitude 0, a step of 1 and 11;
        // 0.05 gives -1.3, then -1 and magnitude -2, for 0.06.
        int magnitude = (int) Math.log10((Double) getValue() * 1.01) - 1;
        double intervalSize = 1d;
        // Builds 10 to the power magnitude by repeated multiplying or dividing; only one of the
        // two loops runs.
        for (int i = 0; i < magnitude; ++i) {
          intervalSize = intervalSize * 10d;
        }
        for (int i = 0; i > magnitude; --i) {
          intervalSize = intervalSize / 10d;
        }
        return (Double) getValue() + intervalSize;
      }

      @Override
      public Object getPreviousValue() {
        // The 0.99 factor makes a step down from 10 give 9.9 rather than 9, and 11 steps to 10;
        // from 0.001 the step is 0.0001, and the 0.0009 that results is raised back to 0.001.
        int magnitude = (int) Math.log10((Double) getValue() * .99) - 1;
        double intervalSize = 1d;
        for (int i = 0; i < magnitude; ++i) {
          intervalSize = intervalSize * 10d;
        }
        for (int i = 0; i > magnitude; --i) {
          intervalSize = intervalSize / 10d;
        }
        return (Double) getValue() - intervalSize;
      }

    }
}
