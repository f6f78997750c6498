package hec.metvue.gui.dialogs.coordsystems;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.util.List;

/**
 * JPanel utilized in the coordinate system editor.
 */
public interface ICoordinateProjectionPanel {
    
    /**
     * Lets the editor tell the panel to show or lock data-driven values. How the flag is used
     * varies by panel.
     */
    void setVisualCues(boolean shouldShow);
    
    /**
     * Sets the colour used to mark invalid fields. Panels without free-text fields may ignore it.
     */
    void setErrorColor(Color color);
    
    /**
     * Fills the panel from an existing conversion. A conversion of a type the panel does not
     * handle is expected to leave the panel unchanged.
     */
    void setDefaults(ICoordinateConversion basedOn);
    
    /**
     * Returns null when the inputs are invalid, and adds the reasons to messages where the
     * implementation can.
     */
    ICoordinateConversion getConverter(String units, List<StatusMessage> messages);
    
    /**
     * Performs validation on the coordinate information and returns a list of problems.
     * @param units The expected units to use.
     * @param messages A list to append messages to.
     * @return The valid set of messages.
     */
    List<StatusMessage> validateCoordInfo(String units, List<StatusMessage> messages);

}
