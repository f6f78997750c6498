package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MapPanel;

import java.awt.event.ActionEvent;

/**
 * Save-projection event carrying its target map panel. Handlers report back through the settable
 * return value and error message, so the sender reads them after dispatch.
 */
public class SaveTinProjectionAction$SaveTinProjectionActionEvent extends ActionEvent {
    private final MapPanel _mapPanel;
    private final boolean _showSettingsDialog;

    /**
     * Stays false until a handler sets it.
     */
    private boolean _retval;

    private String _errorMsg = null;

    public SaveTinProjectionAction$SaveTinProjectionActionEvent(MapPanel mapPanel, Object source, int id, boolean showSettingsDialog)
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
