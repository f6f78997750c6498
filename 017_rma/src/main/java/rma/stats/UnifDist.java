package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Provides a uniform distribution.
 */
public class UnifDist extends AbstractContDist{
  /**
   * Returned by getType.
   */
  public static final String NAME = "Uniform";

  private double left, right;

  /**
   * Create a unit uniform distribution.
   */
  public UnifDist(){
    this(0d, 1d);
  }

  /**
   * Create a uniform distribution.
   *
   * @param left  see {@link #setLeft(double)}
   * @param right see {@link #setRight(double)}
   */
  public UnifDist(double left, double right){
    // Constrain parameters
    if(left > right) right = left;
    // Example: (5,3) becomes (5,5), a zero-width range with density 0 everywhere and a CDF
    // stepping from 0 to 1 just past 5.
    this.left = left;
    this.right = right;
  }

  /**
   * Create a uniform distribution fit to the sample data.
   *
   * @param sampleData the array of sample values
   */
  public UnifDist(double[] sampleData){
    fitSampleData(sampleData);
  }

  /**
   * Create a uniform distribution fit to the sample data using the given fitting method.
   *
   * @param sampleData the array of sample values
   * @param method     see {@link #fitSampleData(double[], rma.stats.AbstractContDist.FittingMethod)}
   */
  public UnifDist(double[] sampleData, FittingMethod method){
    fitSampleData(sampleData, method);
  }

  /**
   * {@inheritDoc}
   * Fit uniform distribution to sample data using the method of product moments.
   *
   * @param prodMoments the sample product moments
   * @return true if successful
   */
  @Override
  public boolean fitSampleData(ProductMoments prodMoments){
    // Crude check for bad data
    if(prodMoments.getStDv() <=0){
      // A non-positive deviation cannot fit a range, so both bounds become NaN and false is
      // returned.
      setLeft(Double.NaN);
      setRight(Double.NaN);
      return false;
    }

    // A uniform range of width W has standard deviation W/√12, so each bound lies √3 deviations
    // from the mean. Example: mean 5 and deviation 1 give about [3.268, 6.732].
    setLeft(prodMoments.getMean() - Math.sqrt(3)*prodMoments.getStDv());
    setRight(prodMoments.getMean() + Math.sqrt(3)*prodMoments.getStDv());
    return true;
  }

  /**
   * {@inheritDoc}
   * Fit uniform distribution to sample data using the method of L-moments.
   *
   * @param linearMoments the sample linear moments
   * @return true if successful
   */
  @Override
  public boolean fitSampleData(LinearMoments linearMoments){
    // Crude check for bad data
    if(linearMoments.getL2() <=0){
      setLeft(Double.NaN);
      setRight(Double.NaN);
      return false;
    }

    // A uniform range of width W has L2 = W/6, so each bound lies 3·L2 from L1. Example: L1 = 5
    // and L2 = 1 give [2, 8].
    setLeft(linearMoments.getL1() - 3*linearMoments.getL2());
    setRight(linearMoments.getL1() + 3*linearMoments.getL2());
    return true;
  }

  /**
   * Set the lower bound.
   *
   * @param newLeft the new lower bound value
   */
  public void setLeft(double newLeft){
    // No check against right is made here; only the two-value constructor orders the bounds.
    left = newLeft;
  }

  /**
   * Return the lower bound.
   *
   * @return the current lower bound value
   */
  public double getLeft(){
    return left;
  }

  /**
   * Set the upper bound.
   *
   * @param newRight the new upper bound value
   */
  public void setRight(double newRight){
    right = newRight;
  }

  /**
   * Return the upper bound.
   *
   * @return the current upper bound value
   */
  public double getRight(){
    return right;
  }


  @Override
  public String getType(){
    return NAME;
  }

  @Override
  public String[] getParamNames(){
    return new String[]{"Left", "Right"};
  }

  @Override
  public double[] getParamVals(){
    return new double[]{getLeft(), getRight()};
  }

  @Override
  public Object clone(){
    return (UnifDist)super.clone();
  }


  /** {@inheritDoc} */
  @Override
  public void read(BufferedReader inFile){
    // Blank lines are skipped and unrecognised keys ignored, and reading stops at UnifDistEnd or
    // at end of stream. A malformed number throws NumberFormatException, since only IOException is
    // caught.
    try{
      String line = inFile.readLine();
      while(line != null){
        if(line.length() == 0) line = inFile.readLine();
        else{
          String type = RMAIO.getType(line, ":");
          String param = RMAIO.getParam(line, ":");
          if(type.equals("UnifDistEnd")) break;
          if(type.equals("Left")) setLeft(Double.parseDouble(param));
          else if(type.equals("Right")) setRight(Double.parseDouble(param));
          line = inFile.readLine();
        }
      }
    }
    catch(IOException ioEX) {System.out.println("Failed to read UnifDist Data.   " + ioEX); ioEX.printStackTrace();}
  }

  /** {@inheritDoc} */
  @Override
  public void write(BufferedWriter outFile){
    RMAIO.fout(outFile, "UnifDistBegin");
    RMAIO.fout(outFile, "Left:" + Double.toString(this.getLeft()));
    RMAIO.fout(outFile, "Right:" + Double.toString(this.getRight()));
    RMAIO.fout(outFile, "UnifDistEnd");
  }

  @Override
  public double getPDF(double x){
    // Both endpoints get density 0; only the open interval gets 1/(right-left).
    if(x <= left) return 0;
    if(x >= right) return 0;
    return 1/(right-left);
  }

  @Override
  public double getCDF(double x){
    if(x <= left) return 0;
    if(x >= right) return 1;
    return (x-left)/(right-left);
  }

  @Override
  public double invCDF(double p){
    if(p <= 0) return left;
    if(p >= 1) return right;
    // Example: p = 0.25 on [2,10] gives 2·0.75 + 0.25·10 = 4.
    return left*(1-p)+p*right;
  }
}
