/*
 * Offers a single shared Swing action that projects the TIN shown in the focused map window onto a
 * grid and saves that grid through a TIN provider the user picks. Workspace focus events set and
 * clear the tracked map frame. While a frame is tracked, the action also listens to that frame's
 * image editor and to its close event, and each of these triggers re-evaluates the enabled state
 * on the event dispatch thread. actionPerformed takes its map panel from a
 * SaveTinProjectionActionEvent or from the tracked frame, runs the settings dialog, and passes the
 * selection to saveProjection. It reports the outcome through the event or in an error dialog.
 */
package hec.metvue.nb.actions;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.util.ProviderEntry;
import hec.metvue.gui.dialogs.filesavers.provider.SaveTinProjectionDialog;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;
import javax.swing.JOptionPane;
import org.openide.util.NbPreferences;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.openide.windows.WindowManager;

/**
 * Singleton menu action that tracks the focused map frame through workspace focus events and is
 * enabled only while that frame shows a TIN.
 */
public class SaveTinProjectionAction extends AbstractAction implements PropertyChangeListener
{
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * create only one instance.
     */
    private static SaveTinProjectionAction _instance = null;

    /**
     * Null when no map has the focus or after the frame has closed; the image-editor and frame
     * listeners are attached only while a frame is held here.
     */
    private MapInternalFrame _mapFrame = null;

    /**
     * A single listener object, so the same reference can be added to and removed from each frame
     * in turn.
     */
    private final MyInternalFrameListener _myInternalFrameListener = new MyInternalFrameListener(this);

    private SaveTinProjectionAction()
    {
        super("Save TIN Projection...");
        putValue(Action.SHORT_DESCRIPTION, "Save the current TIN projected to a grid");
        URL url = SaveTinProjectionAction.class.getResource("/hec/metvue/nb/resources/icons/save.png");
        if (url != null)
        {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
        }
        // disabled until a map frame with a TIN has the focus
        setEnabled(false);
        // Registration waits until the window system is ready, so focus events are received only
        // after that point.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable()
        {
            public void run()
            {
                WorkstationManager.AddWeakPropertyChangeListener(SaveTinProjectionAction.this);
            }
        });
    }

    synchronized public static SaveTinProjectionAction getInstance()
    {
        if (_instance == null)
        {
            _instance = new SaveTinProjectionAction();
        }
        return _instance;
    }

    /**
     * Enabled while the focused map frame holds a TIN; calls from other threads are re-posted to
     * the event dispatch thread.
     */
    public void checkEnabledState()
    {
        // Property events can arrive on any thread; the re-posted call reads _mapFrame again when
        // it runs, so it uses the frame current at that time rather than the one current at the
        // call.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    checkEnabledState();
                }
            });
            return;
        }
        setEnabled(isEnabledFor(_mapFrame == null ? null : _mapFrame.getMapPanel()));
    }

    /**
     * The enabled-state rule: a map panel that shows a TIN.
     */
    static boolean isEnabledFor(MapPanel mapPanel)
    {
        // Gives false for a null panel (no tracked frame) and for a panel whose getTinGrid returns
        // null.
        return mapPanel != null && mapPanel.getTinGrid() != null;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Both focus events first detach from any previously tracked frame, so a frame that has
        // lost the focus no longer drives the enabled state; a gained-focus event then attaches to
        // the new frame.
        if (evt.getPropertyName().equals("mappanelgainedfocus") || evt.getPropertyName().equals("mappanellostfocus"))
        {
            if (_mapFrame != null)
            {
                _mapFrame.getMapPanel().getImageEditor().removePropertyChangeListener(this);
                _mapFrame.removeInternalFrameListener(_myInternalFrameListener);
                _mapFrame = null;
            }
            if (evt.getPropertyName().equals("mappanelgainedfocus"))
            {
                // the gained-focus event carries the frame in its old value
                _mapFrame = (MapInternalFrame) evt.getOldValue();
                // Listening to the frame's image editor lets a TIN added to or removed from that
                // map re-evaluate the state without a new focus event.
                _mapFrame.getMapPanel().getImageEditor().addPropertyChangeListener(this);
                _mapFrame.addInternalFrameListener(_myInternalFrameListener);
            }
            checkEnabledState();
        }
        else if (evt.getPropertyName().equals("workstationmanagerchanged"))
        {
            // When the workspace settings object is replaced, this listener moves from the old
            // object to the new one, so events from the current settings keep arriving.
            if (evt.getOldValue() instanceof ICommonWorkspaceSettings)
            {
                ((ICommonWorkspaceSettings) evt.getOldValue()).removeWeakPropertyChangeListener(this);
            }
            if (evt.getNewValue() instanceof ICommonWorkspaceSettings)
            {
                ((ICommonWorkspaceSettings) evt.getNewValue()).addWeakPropertyChangeListener(this);
            }
        }
        else
        {
            // an image editor change can add or drop the TIN
            checkEnabledState();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // A plain ActionEvent, such as one from a menu, uses the tracked frame; a
        // SaveTinProjectionActionEvent names its own map panel and receives the outcome through
        // its setters.
        SaveTinProjectionActionEvent event = e instanceof SaveTinProjectionActionEvent ? (SaveTinProjectionActionEvent) e : null;
        MapPanel mapPanel = event != null ? event.getMapPanel() : (_mapFrame == null ? null : _mapFrame.getMapPanel());
        // Checked again because a caller can invoke the action directly with an event, without
        // going through the enabled state.
        if (!isEnabledFor(mapPanel))
        {
            if (event != null)
            {
                event.setErrorMsg("No map window with a TIN is given");
            }
            return;
        }
        // Constructed even when it will not be shown, because the selection is read from it in
        // both cases.
        SaveTinProjectionDialog dialog = new SaveTinProjectionDialog(WindowManager.getDefault().getMainWindow(), true,
                TinProviderRegistry.getIOProviders(), NbPreferences.forModule(SaveTinProjectionAction.class),
                mapPanel.getMapPanelSettings().getTinProviderManager(), mapPanel.getTinGrid(), mapPanel.getCurrentLLBounds(),
                mapPanel.getUserDefinedPolygon());
        // When setup fails, the action stops without a message: an event keeps retval false and
        // its error message null.
        if (!dialog.initializedOk())
        {
            dialog.dispose();
            return;
        }
        // With showSettingsDialog false, the dialog is never shown, so the save depends on the
        // exit option and selection the dialog holds after construction.
        if (event == null || event.isShowSettingsDialog())
        {
            dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            dialog.setVisible(true);
        }
        // Requires both OK_OPTION and a non-null selection; cancelling leaves ok false and reports
        // no error.
        boolean ok = dialog.getExitOption() == JOptionPane.OK_OPTION && dialog.getSelection() != null;
        ProviderEntry selection = dialog.getSelection();
        dialog.dispose();
        if (ok)
        {
            List<StatusMessage> messages = new ArrayList<>();
            // Any exception from projecting or writing becomes a SEVERE message, so it is reported
            // like a provider failure instead of leaving actionPerformed.
            try
            {
                ok = saveProjection(mapPanel, selection, messages);
            }
            catch (Exception ex)
            {
                ok = false;
                messages.add(new StatusMessage(Level.SEVERE, ex.getMessage()));
            }
            // Invoked with an event, the joined error text goes to the event; invoked from the UI,
            // it goes to a modal error dialog.
            if (!ok && event != null)
            {
                event.setErrorMsg(StatusMessage.errorsToString(messages));
            }
            else if (!ok)
            {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), StatusMessage.errorsToString(messages),
                        "Save TIN Projection", JOptionPane.ERROR_MESSAGE);
            }
        }
        // retval ends true only when the save was confirmed and the write returned true.
        if (event != null)
        {
            event.setRetval(ok);
        }
    }

    /**
     * Projects the map's TIN onto the grid the chosen projection settings build, as the TIN is
     * projected onto a grid elsewhere (values interpolated at the grid points, points that get a
     * value made active), and writes that grid through the chosen provider to the storage object
     * its settings name for the TIN's time span. Returns whether the provider wrote it.
     */
    static boolean saveProjection(MapPanel mapPanel, ProviderEntry selection, List<StatusMessage> messages) throws Exception
    {
        ITINGrid source = mapPanel.getTinGrid();
        // Nothing in this method sets the flag; it is passed because the projection calls take
        // one.
        AtomicBoolean cancel = new AtomicBoolean(false);
        ITINGrid target = selection.projectionSettings.makeProjectionTIN(source, true, source, cancel);
        // One counter per target point; after projection a count above zero marks a point that got
        // a value. For example, counters {0, 2, 1} make points 1 and 2 Active and leave point 0's
        // status unchanged.
        int[] counters = new int[target.getTinPoints().size()];
        source.projectTinPointsOntoThisGrid(target.getTinPoints(), counters, ITINGrid.COINCIDENTPOINTACTION.Aggregate,
                mapPanel.getCoordinateConverter(), cancel);
        for (int i = 0; i < counters.length; i++)
        {
            if (counters[i] > 0)
            {
                target.getTinPoints().get(i).setPointStatus(ITINPoint.POINTSTATUS.Active);
            }
        }
        // The target carries the source's begin and end times, and the same times select the
        // storage object, so the saved grid is stored under the TIN's time span.
        ITINMetaData md = source.getTINMetaData();
        target.getTINMetaData().setImageBegTime(md.getImageBegTime());
        target.getTINMetaData().setImageEndTime(md.getImageEndTime());
        Object storageObject = selection.projectionSettings.getTinStorageObject(selection.key, md.getImageBegTime(),
                md.getImageEndTime(), 0, md.getTimezoneOfDataEncoding());
        // A new GridEditContext is used for this write; a failed write returns false with its
        // details appended to messages.
        return TinFileIO.writeTINObject(selection.provider, selection.key, target, storageObject, new GridEditContext(), messages);
    }

    public MapInternalFrame getMapFrame()
    {
        return _mapFrame;
    }

    /**
     * Used by the frame listener to clear the frame on close; it does not add or remove any
     * listener.
     */
    public void setMapFrame(MapInternalFrame mapFrame)
    {
        _mapFrame = mapFrame;
    }

    /**
     * Lets callers run the save without the menu: they choose the map panel and whether the
     * settings dialog is shown, then read isRetval and getErrorMsg after actionPerformed returns.
     */
    public static class SaveTinProjectionActionEvent extends ActionEvent {
        private final MapPanel _mapPanel;
        private final boolean _showSettingsDialog;

        /**
         * Stays false unless actionPerformed gets past dialog setup.
         */
        private boolean _retval;

        /**
         * Null unless a failure was reported, either for a missing TIN or as the joined error text
         * of the status messages.
         */
        private String _errorMsg = null;

        public SaveTinProjectionActionEvent(MapPanel mapPanel, Object source, int id, boolean showSettingsDialog)
        {
            super(source, id, "SAVEPROJECTION");
            _mapPanel = mapPanel;
            _showSettingsDialog = showSettingsDialog;
        }

        public MapPanel getMapPanel()
        {
            return _mapPanel;
        }

        public boolean isShowSettingsDialog()
        {
            return _showSettingsDialog;
        }

        public boolean isRetval()
        {
            return _retval;
        }

        public void setRetval(boolean _retval)
        {
            this._retval = _retval;
        }

        public String getErrorMsg()
        {
            return _errorMsg;
        }

        public void setErrorMsg(String _errorMsg)
        {
            this._errorMsg = _errorMsg;
        }
    
    }

    /**
     * Clears the tracked frame when that frame closes, so the action stops watching a closed map
     * and becomes disabled.
     */
    static class MyInternalFrameListener extends InternalFrameAdapter {
        final SaveTinProjectionAction action;
        private MyInternalFrameListener(SaveTinProjectionAction action) {
            super();
            this.action = action;
        }
        @Override
        public void internalFrameClosed(InternalFrameEvent e) {
            // The null check covers a close event that arrives after a focus change has already
            // cleared the frame.
            if (action.getMapFrame() != null) {
                action.getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(action);
            }
            action.setMapFrame(null);
            action.checkEnabledState();
        }
        // lets other classes construct it without the private constructor
        MyInternalFrameListener(SaveTinProjectionAction saveTinProjectionAction, Object ignored) {
            this(saveTinProjectionAction);
        }
    }
}
