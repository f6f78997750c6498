/*
 * Provides one shared toolbar panel whose Gages toggle switches the focused map between its plain
 * mouse handling and GageInterpMouseAdapter. It learns which map has focus from
 * "mappanelgainedfocus" property events. It then moves its frame listener and a weak settings
 * listener to that map and syncs the toggle with the map's current adapter. refresh enables the
 * toggle only while the tracked frame's settings yield a gage interpolation, and clears the
 * selection otherwise. The static dispatch methods are the entry points through which the
 * package's listener classes call back into the toolbar they hold.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;

import org.openide.windows.WindowManager;

/**
 * The gage-interpolation toolbar: its toggle puts the focused map into gage editing, where the
 * map's popup menu edits the gage under the mouse (see GageInterpMouseAdapter).
 */
public class GageInterpToolbar extends JPanel implements PropertyChangeListener {

    /**
     * Created lazily in getInstance, which is synchronized so concurrent callers get the same
     * instance.
     */
    private static GageInterpToolbar _gageInterpToolbar = null;
    /**
     * The map frame currently tracked; null until the first focus event, or after setMapFrame is
     * given null.
     */
    private MapInternalFrame _mapFrame = null;
    private final GageInterpToolbarFrameListener _frameListener = new GageInterpToolbarFrameListener(this);
    private final JToggleButton editGagesButton = new JToggleButton("Gages");

    private GageInterpToolbar() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        editGagesButton.setToolTipText("Selecting this lets the map's popup menu disable, enable and recompute the interpolation's gages");
        editGagesButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        editGagesButton.setFocusable(false);
        editGagesButton.setMargin(new Insets(0, 0, 0, 0));
        editGagesButton.addActionListener(new GageInterpToolbarActionListener(this));
        editGagesButton.addChangeListener(new GageInterpToolbarChangeListener(this));
        add(editGagesButton);
        // Runs before any map is tracked, so the toggle starts disabled.
        refresh();
        // Registration is deferred until the window system's UI is ready, through a registrar
        // object that holds this toolbar.
        WindowManager.getDefault().invokeWhenUIReady(new GageInterpToolbarRegistrar(this));
    }

    public static synchronized GageInterpToolbar getInstance() {
        if (_gageInterpToolbar == null) {
            _gageInterpToolbar = new GageInterpToolbar();
        }
        return _gageInterpToolbar;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The frame arrives in the event's old-value slot. A renewed focus on the frame already
        // tracked is ignored, so listeners are not added twice.
        if ("mappanelgainedfocus".equals(evt.getPropertyName()) && evt.getOldValue() instanceof MapInternalFrame
                && evt.getOldValue() != _mapFrame) {
            // Listeners on the previous frame are removed first, so that frame no longer drives
            // the toolbar.
            if (_mapFrame != null) {
                _mapFrame.removeInternalFrameListener(_frameListener);
                _mapFrame.getMapPanelSettings().removeWeakPropertyChangeListener(this);
            }
            _mapFrame = (MapInternalFrame) evt.getOldValue();
            _mapFrame.addInternalFrameListener(_frameListener);
            // the map's provider may change while it keeps the focus
            _mapFrame.getMapPanelSettings().addWeakPropertyChangeListener(this);
            // The toggle mirrors whether the newly focused map is already in gage editing.
            editGagesButton.setSelected(_mapFrame.getMapPanel().getMapPanelMouseAdapter() instanceof GageInterpMouseAdapter);
            refresh();
        } else if ("tinprovidersettingschanged".equals(evt.getPropertyName())) {
            // a gage interpolation read into the focused map comes after its focus event
            refresh();
        } else if ("workstationmanagerchanged".equals(evt.getPropertyName()) && evt.getNewValue() instanceof IWorkstationManager) {
            // File > New and File > Open build a new manager; its maps' focus comes from it
            ((IWorkstationManager) evt.getNewValue()).addWeakPropertyChangeListener(this);
        }
    }

    /** The toggle is usable on a focused map whose data come from a gage interpolation. */
    private void refresh() {
        boolean usable = _mapFrame != null && GageInterpMouseAdapter.findGageInterp(_mapFrame.getMapPanelSettings()) != null;
        editGagesButton.setEnabled(usable);
        if (!usable) {
            editGagesButton.setSelected(false);
        }
    }

    static void dispatchToggleAction(GageInterpToolbar toolbar, ActionEvent evt) {
        // With no map focused yet, there is nothing to switch.
        if (toolbar._mapFrame == null) {
            return;
        }
        MapPanel panel = toolbar._mapFrame.getMapPanel();
        if (toolbar.editGagesButton.isSelected()) {
            // Each selection installs a fresh adapter. On deselection, null is set only when the
            // map still uses the gage adapter, so a different adapter installed meanwhile is kept.
            panel.setMapPanelMouseAdapter(new GageInterpMouseAdapter());
        } else if (panel.getMapPanelMouseAdapter() instanceof GageInterpMouseAdapter) {
            panel.setMapPanelMouseAdapter(null);
        }
    }

    static void dispatchToggleChanged(GageInterpToolbar toolbar, ChangeEvent ce) {
        // The bevel is lowered while the toggle is selected and raised otherwise, so the border
        // shows the state.
        toolbar.editGagesButton.setBorder(BorderFactory.createBevelBorder(
                toolbar.editGagesButton.isSelected() ? BevelBorder.LOWERED : BevelBorder.RAISED));
    }

    /**
     * Returns the frame it was given, so the assignment can be used inline.
     */
    static MapInternalFrame setMapFrame(GageInterpToolbar toolbar, MapInternalFrame frame) {
        toolbar._mapFrame = frame;
        return frame;
    }

    static void refreshFromOwner(GageInterpToolbar toolbar) {
        toolbar.refresh();
    }
}
