package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * A clipped uniform distribution.
 */
public class UnifClipDist extends UnifDist implements ClipDist{
  // Clip probabilities are taken from the unclipped distribution.
  private ClipData clipData = newClipData();

  // bound to the object that calls it, so a clone gets clip data that reads its own CDF
  private ClipData newClipData() {
  return new ClipData(){
    // Must use the unclipped CDF: this class's getCDF calls getMinProb and getMaxProb, so calling
    // it here would recurse without end.
    @Override public double getMinProb(){
      return UnifClipDist.super.getCDF(getMinVal());
    }

    @Override public double getMaxProb(){
      return UnifClipDist.super.getCDF(getMaxVal());
    }
  };
  }

  static final int defaultMode = 0;

  /**
   * Create a default clipped uniform distribution.
   */
  public UnifClipDist(){
  }

  /**
   * Create a clipped uniform distribution.
   *
   * @param left  see {@link #setLeft(double)}
   * @param right see {@link #setRight(double)}
   */
  public UnifClipDist(double left, double right){
    // The UnifDist constructor raises right to left when right is the smaller.
    super(left, right);
  }

  /** {@inheritDoc} */
  @Override
  public ClipData getClipData(){
    return clipData;
  }

  /**
   * {@inheritDoc}
   * Returns an empty array if there is no clipped data.
   *
   * @return see {@link ClipData} for parameter names
   */
  @Override
  public String[] getClipParamNames(){
    if(getClipData() == null) return new String[]{};
    else return getClipData().getClipParamNames();
  }

  /**
   * {@inheritDoc}
   * Returns an empty array if there is no clipped data.
   *
   * @return see {@link ClipData} for parameter values
   */
  @Override
  public double[] getClipParamVals(){
    if(getClipData() == null) return new double[]{};
    else return getClipData().getClipParamVals();
  }

  /**
   * {@inheritDoc}
   * Returns an empty String if there is no clipped data.
   *
   * @param precision passed to {@link ClipData#getSummary(String)}
   * @return see {@link ClipData} for summary string
   */
  @Override
  public String getSummaryClip(String precision){
    if(getClipData() == null) return "";
    else return getClipData().getSummary(precision);
  }

  @Override
  public Object clone(){
    UnifClipDist newDist = (UnifClipDist)super.clone();
    newDist.clipData = newDist.newClipData();
    newDist.clipData.setMinClip(clipData.hasMinClip());
    newDist.clipData.setMinVal(clipData.getMinVal());
    newDist.clipData.setMaxClip(clipData.hasMaxClip());
    newDist.clipData.setMaxVal(clipData.getMaxVal());
    return newDist;
  }

  /** {@inheritDoc} */
  @Override
  public void read(BufferedReader inFile){ 
    // Blank lines are skipped and unrecognised keys ignored. Reading stops at UnifClipDistEnd or
    // at end of stream. A ClipDataBegin line hands the reader to clipData.read for the lines that
    // follow. A malformed number throws NumberFormatException, since only IOException is caught.
    try{
      String line = inFile.readLine();
      while(line != null){
        if(line.length() == 0) line = inFile.readLine();
        else{
          String type = RMAIO.getType(line, ":");
          String param = RMAIO.getParam(line, ":");
          if(type.equals("UnifClipDistEnd")) break;
          if(type.equals("Left")) setLeft(Double.parseDouble(param));
          else if(type.equals("Right")) setRight(Double.parseDouble(param));
          else if(type.equals("ClipDataBegin")) clipData.read(inFile);
          line = inFile.readLine();
        }
      }
    }
    catch(IOException ioEX) {System.out.println("Failed to read UnifClipDist Data.   " + ioEX); ioEX.printStackTrace();}
  }

  /** {@inheritDoc} */
  @Override
  public void write(BufferedWriter outFile){
    RMAIO.fout(outFile, "UnifClipDistBegin");
    RMAIO.fout(outFile, "Left:" + Double.toString(this.getLeft()));
    RMAIO.fout(outFile, "Right:" + Double.toString(this.getRight()));
    clipData.write(outFile);
    RMAIO.fout(outFile, "UnifClipDistEnd");
  }

  /**
   * {@inheritDoc}
   * Zero density outside the clip range.
   *
   * @param x the distribution value
   * @return the probability density at the distribution value
   */
  @Override
  public double getPDF(double x){
    // Only values strictly outside a set clip bound get 0.
    if((getClipData().hasMinClip() && x < getClipData().getMinVal()) ||
       (getClipData().hasMaxClip() && x > getClipData().getMaxVal())) return 0;
    double minP = 0;
    double maxP = 1;
    if(getClipData().hasMinClip()) minP = getClipData().getMinProb();
    if(getClipData().hasMaxClip()) maxP = getClipData().getMaxProb();
    // Example: (0,10) clipped to [2,8] has minP 0.2 and maxP 0.8, so the density 0.1 becomes
    // 0.1/0.6 ≈ 0.167. A clip range holding no probability gives an infinite or NaN result.
    return super.getPDF(x)/(maxP-minP);
  }

  /**
   * {@inheritDoc}
   * Within the clip range, the CDF is rescaled to range from 0 to 1.
   *
   * @param x the distribution value
   * @return the cumulative probability at the distribution value
   */
  @Override
  public double getCDF(double x){
    if(getClipData().hasMinClip() && x < getClipData().getMinVal()) return 0;
    if(getClipData().hasMaxClip() && x >= getClipData().getMaxVal()) return 1;
    double minP = 0;
    double maxP = 1;
    if(getClipData().hasMinClip()) minP = getClipData().getMinProb();
    if(getClipData().hasMaxClip()) maxP = getClipData().getMaxProb();
    // Example: with the same clip, x = 5 gives (0.5 - 0.2)/0.6 = 0.5.
    return (super.getCDF(x)-minP)/(maxP-minP);
  }

  /**
   * {@inheritDoc}
   * Probability values of 0 and 1 are mapped to the minimum and maximum clip
   * values, respectively.
   *
   * @param p the cumulative probability
   * @return the distribution value at the cumulative probability
   */
  @Override
  public double invCDF(double p){
    // The constructor raises right to left if the setters left them out of order.
    UnifDist baseDist = new UnifDist(getLeft(), getRight());
    double minP = 0;
    double maxP = 1;
    if(getClipData().hasMinClip()) minP = getClipData().getMinProb();
    if(getClipData().hasMaxClip()) maxP = getClipData().getMaxProb();
    // Example: p = 0.25 becomes 0.2 + 0.25·0.6 = 0.35, whose inverse is 3.5. A p outside [0,1] is
    // not held to the clip range.
    p = minP+p*(maxP-minP);
    return baseDist.invCDF(p);
  }

}
