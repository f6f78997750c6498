package hec.metvue.util.util;

import hec.metvue.util.interfaces.IProgressEvent;

/**
 * ProgressEvent contains information pertaining to a progress change.
 */
public class ProgressEvent extends CancellableEvent implements IProgressEvent {

    /**
     * Null until setEventName is called.
     */
    private String _eventName = null;
    /**
     * Current and max index carry no enforced relation; a listener computing a fraction such as 3
     * of 10 must itself guard a zero max.
     */
    private int _currentIndex;
    private int _maxIndex;
    /**
     * Null until a message is set; listeners should handle a missing message.
     */
    private String _progressMessageToDisplay;

    /**
     * Constructs a ProgressEvent with event source.
     *
     * @param source event source
     */
    public ProgressEvent(Object source) {
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEventName() {
        return _eventName;
    }

    /**
     * Set the event name.
     *
     * @param name eventName
     */
    public void setEventName(String name) {
        _eventName = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentIndex() {
        return _currentIndex;
    }

    /**
     * Set the current index.
     *
     * @param currentIndex current index
     */
    public void setCurrentIndex(int currentIndex) {
        _currentIndex = currentIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxIndex() {
        return _maxIndex;
    }

    /**
     * Set the maximum index.
     *
     * @param maxIndex max index
     */
    public void setMaxIndex(int maxIndex) {
        _maxIndex = maxIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getProgressMessageToDisplay() {
        return _progressMessageToDisplay;
    }

    /**
     * Sets the message to display.
     *
     * @param progressMessageToDisplay message to display
     */
    public void setProgressMessageToDisplay(String progressMessageToDisplay) {
        _progressMessageToDisplay = progressMessageToDisplay;
    }

}
