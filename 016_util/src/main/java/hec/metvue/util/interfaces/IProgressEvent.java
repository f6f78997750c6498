package hec.metvue.util.interfaces;

/**
 * Object for communicating the progress of a specific activity with respect to some maximum value and also providing an optional message indicating what is currently happening.
 */
public interface IProgressEvent {
    /**
     * Get identifying information for the particular progress update. This can be used to update specific GUI elements in a multi-component status display.
     *
     * @return (Optional) event identifier using Java method syntax if possible, or static strings otherwise.
     */
    String getEventName();

    /**
     * Get the current index count of the activity. This is an arbitrary number in the range of 0 to maxCount-1.
     *
     * @return Current index within activity.
     */
    int getCurrentIndex();

    /**
     * Get the maximum count of the activity. This can be an arbitrary number greater than 0. If 0 then this is an indeterminate activity where only the message should be considered to represent the current status.
     *
     * @return The largest value for the currentIndex.
     */
    int getMaxIndex();

    /**
     * Get the string representation of the progress message.
     *
     * @return Message describing status, null for no message.
     */
    String getProgressMessageToDisplay();
}
