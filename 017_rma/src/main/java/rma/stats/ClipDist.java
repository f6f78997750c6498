package rma.stats;

/**
 * A continuous distribution truncated to the clip range held by its ClipData.
 */
public interface ClipDist extends ContDist {

  public ClipData getClipData();

  public String[] getClipParamNames();

  public double[] getClipParamVals();

  /**
   * The clip values as var=val pairs joined by sepStr.
   */
  public String getSummaryClip(String sepStr);

}
