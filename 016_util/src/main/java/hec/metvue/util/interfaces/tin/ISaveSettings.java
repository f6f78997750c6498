package hec.metvue.util.interfaces.tin;

import hec.metvue.util.util.StatusMessage;

import java.util.List;
import java.util.TimeZone;

/**
 * Saves settings and returns status messages rather than throwing.
 */
public interface ISaveSettings {
  /**
   * The override flag lets the save go ahead even when settings would normally be kept.
   */
  public List<StatusMessage> saveSettings(boolean settingsOverride);

  /**
   * Adds a message for each setting that cannot be saved as it stands; a component with no checks
   * of its own is always valid.
   *
   * @return true when no message was added
   */
  default boolean isValid(List<StatusMessage> messages) {
    return true;
  }

  /**
   * @param newTimeZone timezone changes are propagated down the tree
   */
  void timeZoneChanged(TimeZone newTimeZone);
}
