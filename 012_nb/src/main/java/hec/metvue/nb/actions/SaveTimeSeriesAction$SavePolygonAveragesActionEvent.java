package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MapPanel;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

/**
 * Carries a map panel and an output writer into a save of polygon averages, and brings back
 * success and an error message to the caller.
 */
public class SaveTimeSeriesAction$SavePolygonAveragesActionEvent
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

    public SaveTimeSeriesAction$SavePolygonAveragesActionEvent(MapPanel mapPanel, Object source, int id, String command, PrintWriter printWriter, boolean showSettingsDialog) {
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
