package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.filesavers.SavePolygonAveragesDialog;
import hec.metvue.util.interfaces.tin.ITINGrid;
import javax.swing.JOptionPane;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.net.URL;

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
public class SaveTimeSeriesAction extends AbstractAction implements PropertyChangeListener
{
    private static SaveTimeSeriesAction _instance = null;

    private MapInternalFrame _mapFrame = null;

    private final MyInternalFrameListener _myInternalFrameListener = new MyInternalFrameListener(this);

    private SaveTimeSeriesAction()
    {
        super("Save Polygon Averages as Time Series...");
        putValue(Action.SHORT_DESCRIPTION, "Save the polygon averages of the current TIN(s) as time series");
        URL url = SaveTimeSeriesAction.class.getResource("/hec/metvue/nb/resources/icons/save.png");
        if (url != null)
        {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
        }
        // disabled until a map frame with a TIN has the focus
        setEnabled(false);
        WindowManager.getDefault().invokeWhenUIReady(new Runnable()
        {
            public void run()
            {
                // A weak listener does not keep the action alive.
                WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(SaveTimeSeriesAction.this);
            }
        });
    }

    synchronized public static SaveTimeSeriesAction getInstance()
    {
        if (_instance == null)
        {
            _instance = new SaveTimeSeriesAction();
        }
        return _instance;
    }

    /**
     * Enabled while the focused map frame holds a TIN; calls from other threads are re-posted to
     * the event dispatch thread.
     */
    public void checkEnabledState()
    {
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
        return mapPanel != null && mapPanel.getTinGrid() != null;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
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
                _mapFrame.getMapPanel().getImageEditor().addPropertyChangeListener(this);
                _mapFrame.addInternalFrameListener(_myInternalFrameListener);
            }
            checkEnabledState();
        }
        else if (evt.getPropertyName().equals("workstationmanagerchanged"))
        {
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
        SavePolygonAveragesActionEvent event = e instanceof SavePolygonAveragesActionEvent ? (SavePolygonAveragesActionEvent) e : null;
        MapPanel mapPanel = event != null ? event.getMapPanel() : (_mapFrame == null ? null : _mapFrame.getMapPanel());
        if (!isEnabledFor(mapPanel))
        {
            if (event != null)
            {
                event.setErrorMsg("No map window with a TIN is given");
            }
            return;
        }
        if (event == null || event.isShowSettingsDialog())
        {
            ITINGrid grid = mapPanel.getTinGrid();
            long duration = grid.getTINMetaData().getImageEndTime().getTime() - grid.getTINMetaData().getImageBegTime().getTime();
            SavePolygonAveragesDialog dialog = new SavePolygonAveragesDialog(WindowManager.getDefault().getMainWindow(), true,
                    mapPanel.getMapPanelSettings(), duration);
            dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            dialog.setVisible(true);
            boolean ok = dialog.getExitOption() == JOptionPane.OK_OPTION;
            dialog.dispose();
            if (!ok)
            {
                return;
            }
        }
        if (event != null)
        {
            event.setRetval(true);
        }
    }

    public MapInternalFrame getMapFrame()
    {
        return _mapFrame;
    }

    public void setMapFrame(MapInternalFrame mapFrame)
    {
        _mapFrame = mapFrame;
    }

    /**
     * Whether the action saves in place or asks for a new target.
     */
    public static enum ActionType {
        SAVEACTION,
        SAVEASACTION
    }

    /**
     * Carries a map panel and an output writer into a save of polygon averages, and brings back
     * success and an error message to the caller.
     */
    public static class SavePolygonAveragesActionEvent
    extends ActionEvent {
        private final MapPanel _mapPanel;
        private final PrintWriter _printWriterForBasinAverages;
        private final boolean _showSettingsDialog;
        /**
         * False until a handler calls setRetval, so an event nobody handles reads as failure.
         */
        private boolean _retval;
        /**
         * Null unless a handler sets a message.
         */
        private String _errorMsg = null;

        public SavePolygonAveragesActionEvent(MapPanel mapPanel, Object source, int id, String command, PrintWriter printWriter, boolean showSettingsDialog) {
            super(source, id, command);
            this._mapPanel = mapPanel;
            this._printWriterForBasinAverages = printWriter;
            this._showSettingsDialog = showSettingsDialog;
        }

        public MapPanel getMapPanel() {
            return this._mapPanel;
        }

        public PrintWriter getPrintWriter() {
            return this._printWriterForBasinAverages;
        }

        public boolean isShowSettingsDialog() {
            return this._showSettingsDialog;
        }

        public boolean isRetval() {
            return this._retval;
        }

        public void setRetval(boolean success) {
            this._retval = success;
        }

        public String getErrorMsg() {
            return this._errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this._errorMsg = errorMsg;
        }
    }

    /**
     * Detaches the action from the map frame's image editor when that frame closes.
     */
    static class MyInternalFrameListener extends InternalFrameAdapter {
        final SaveTimeSeriesAction owner;

        private MyInternalFrameListener(SaveTimeSeriesAction owner) {
            this.owner = owner;
        }

        @Override
        public void internalFrameClosed(InternalFrameEvent evt) {
            if (this.owner.getMapFrame() != null) {
                // The listener is removed before the frame reference is cleared; otherwise the editor
                // would keep notifying the action.
                this.owner.getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(this.owner);
            }
            this.owner.setMapFrame(null);
            // With no map frame, this recheck can disable the action.
            this.owner.checkEnabledState();
        }

        // Lets the enclosing action reach the private constructor.
        MyInternalFrameListener(SaveTimeSeriesAction owner, Object accessMarker) {
            this(owner);
        }
    }
}
