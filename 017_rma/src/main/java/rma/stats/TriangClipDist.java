package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * A clipped Triangular distribution.
 */
public class TriangClipDist extends TriangDist implements ClipDist{
  // Clip probabilities are taken from the unclipped distribution.
  private ClipData clipData = newClipData();

  // bound to the object that calls it, so a clone gets clip data that reads its own CDF
  private ClipData newClipData() {
  return new ClipData(){
    // Must use the unclipped CDF: this class's getCDF calls getMinProb and getMaxProb, so calling
    // it here would recurse without end.
    @Override public double getMinProb(){
      return TriangClipDist.super.getCDF(getMinVal());
    }

    @Override public double getMaxProb(){
      return TriangClipDist.super.getCDF(getMaxVal());
    }
  };
  }

  static final int defaultMode = 0;

  /**
   * Create a default clipped Triangular distribution.
   */
  public TriangClipDist(){
  }

  /**
   * Create a clipped Triangular distribution.
   *
   * @param left  see {@link TriangDist#setLeft(double)}
   * @param peak  see {@link TriangDist#setPeak(double)}
   * @param right see {@link TriangDist#setRight(double)}
   */
  public TriangClipDist(double left, double peak, double right){
    // The TriangDist constructor moves left or right to the peak when they are out of order.
    super(left, peak, right);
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
    TriangClipDist newDist = (TriangClipDist)super.clone();
    // Replaces the clip data reference that super.clone copied with clip data bound to the copy.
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
    try{
      // Blank lines are skipped and unrecognised keys ignored. Reading stops at TriangClipDistEnd
      // or at end of stream. A ClipDataBegin line hands the reader to clipData.read for the lines
      // that follow. Only IOException is caught, so a malformed number throws
      // NumberFormatException to the caller. Values go through the setters, so no ordering is
      // applied.
      String line = inFile.readLine();
      while(line != null){
        if(line.length() == 0) line = inFile.readLine();
        else{
          String type = RMAIO.getType(line, ":");
          String param = RMAIO.getParam(line, ":");
          if(type.equals("TriangClipDistEnd")) break;
          if(type.equals("Left")) setLeft(Double.parseDouble(param));
          else if(type.equals("Peak")) setPeak(Double.parseDouble(param));
          else if(type.equals("Right")) setRight(Double.parseDouble(param));
          else if(type.equals("ClipDataBegin")) clipData.read(inFile);
          line = inFile.readLine();
        }
      }
    }    
    catch(IOException ioEX) {System.out.println("Failed to read TriangClipDist Data.   " + ioEX); ioEX.printStackTrace();}
  }

  /** {@inheritDoc} */
  @Override
  public void write(BufferedWriter outFile){
    RMAIO.fout(outFile, "TriangClipDistBegin");
    RMAIO.fout(outFile, "Left:" + Double.toString(this.getLeft()));
    RMAIO.fout(outFile, "Peak:" + Double.toString(this.getPeak()));
    RMAIO.fout(outFile, "Right:" + Double.toString(this.getRight()));
    clipData.write(outFile);
    RMAIO.fout(outFile, "TriangClipDistEnd");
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
    // Only values strictly outside a set clip bound get 0; the bounds themselves keep their
    // density.
    if((getClipData().hasMinClip() && x < getClipData().getMinVal()) ||
       (getClipData().hasMaxClip() && x > getClipData().getMaxVal())) return 0;
    double minP = 0;
    double maxP = 1;
    if(getClipData().hasMinClip()) minP = getClipData().getMinProb();
    if(getClipData().hasMaxClip()) maxP = getClipData().getMaxProb();
    // Inside the range the density is divided by the probability kept between the clip points.
    // Example: (0,1,2) clipped below at 0.5 has minP = 0.125, so densities are scaled by 1/0.875.
    // If the range holds no probability, the result is infinite or NaN.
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
    // At the upper clip point the CDF is already 1, the value the rescaled form would reach there.
    if(getClipData().hasMaxClip() && x >= getClipData().getMaxVal()) return 1;
    double minP = 0;
    double maxP = 1;
    if(getClipData().hasMinClip()) minP = getClipData().getMinProb();
    if(getClipData().hasMaxClip()) maxP = getClipData().getMaxProb();
    // Example: (0,1,2) clipped below at 0.5 gives (0.5 - 0.125)/0.875 ≈ 0.429 at x = 1.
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
    // The constructor orders left, peak and right, so parameters set out of order through the
    // setters are ordered here.
    TriangDist baseDist = new TriangDist(getLeft(), getPeak(), getRight());
    double minP = 0;
    double maxP = 1;
    if(getClipData().hasMinClip()) minP = getClipData().getMinProb();
    if(getClipData().hasMaxClip()) maxP = getClipData().getMaxProb();
    // Maps p from [0,1] onto [minP,maxP] of the unclipped distribution. With minP = 0.125, p = 0
    // gives 0.125, whose inverse is the clip point 0.5. A p outside [0,1] is not held to the clip
    // range; the base inverse limits only at its own 0 and 1.
    p = minP+p*(maxP-minP);
    return baseDist.invCDF(p);
  }

}
