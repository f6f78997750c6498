package hec.metvue.util.interfaces.tin;

import hec.metvue.util.util.StatusMessage;

import java.util.List;

/**
 * Gage interpolation backed by a control file. Deleting, undeleting or changing a distance
 * invalidates the current TIN, and its triangles must be rebuilt.
 */
public interface IGageInterp {
  /**
   * @param infomsgs infomsgs
   * @return ITINGrid
   */
  public ITINGrid getControlFileGageTin(List<StatusMessage> infomsgs);

  /**
   * @return any value but or Float.NEGATIVE_INFINITY if infinite, or not set yet
   */
  public double getRangeExtrapolationValue();

  /**
   * Does the deletion (invalidates current TIN)
   *
   * @param deleteIndex deleteIndex
   * @param infomsgs infomsgs
   * @return 'true' if success
   */
  public boolean deleteGage(int deleteIndex, List<StatusMessage> infomsgs);

  /**
   * This routine is called to undo a previous delete
   *
   * @param undeleteIndex undeleteIndex
   * @param infomsgs infomsgs
   * @return 'true' if success
   */
  public boolean undeleteGage(int undeleteIndex, List<StatusMessage> infomsgs);

  /**
   * This does the param and run edits When this function is successful there is a new control file
   * and the TIN file needs to have it's triangles rebuilt
   *
   * @param newDistance new distance
   * @param infomsgs optional message list to receive text about status
   * @return 'true' if success
   */
  public boolean changeRangeExtrapolationDistance(
          double newDistance, List<StatusMessage> infomsgs);

  /**
   * Preparing to edit or view a file? Want it auto-converted as needed? This is the method to call.
   *
   * @param infomsgs infomsgs
   * @return 'true' if success
   */
  public boolean touchControlFile(List<StatusMessage> infomsgs);
}
