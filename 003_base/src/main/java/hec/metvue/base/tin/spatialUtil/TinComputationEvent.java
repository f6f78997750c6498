/*
 * Carries a TIN computation's event name, a current and maximum index and a message for display,
 * and extends CancellableEvent.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.IProgressEvent;
import hec.metvue.util.util.CancellableEvent;

/**
 * Used to report progress on TIN computations.
 */
public class TinComputationEvent extends CancellableEvent implements IProgressEvent {

    private String _eventName;
    private int _currentFileObject = 0; // used to == getCurrentIndex
    private int _totalFiles = 0; // used to == getMaxIndex
    private String _currentProgressMessage = null;

    public TinComputationEvent(Object source) {
        super(source);
    }


    @Override
    public String getEventName() {
        return _eventName;
    }
    public void setEventName(String eventName) {
        this._eventName = eventName;
    }


    /**
     * Returns the value from setCurrentIndex, 0 until it is set; pair it with getMaxIndex, such as
     * 3 of 10.
     */
    public int getCurrentIndex() {
        return _currentFileObject;
    }
    public void setCurrentIndex(int currFileObj) {
        this._currentFileObject = currFileObj;
    }


    public int getMaxIndex() {
        return _totalFiles;
    }
    public void setMaxIndex(int totalFiles) {
        this._totalFiles = totalFiles;
    }

    @Override
    public String getProgressMessageToDisplay() {
        // Never null: an unset message comes back as an empty string.
        return this._currentProgressMessage == null ? "" : this._currentProgressMessage;
    }
    public void setProgressMessageToDisplay(String message) {
        _currentProgressMessage = message;
    }

}
