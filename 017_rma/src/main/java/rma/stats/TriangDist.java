package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Provides a triangular distribution.
 */
public class TriangDist extends AbstractContDist{

  /**
   * The setters do not keep left <= peak <= right; only the three-value constructor orders them.
   */
  private double left, peak, right;

  /**
   * Create a unit Triangular distribution.
   */
  public TriangDist(){
    // Symmetric, with the peak at 0 and width 2.
    this(-1d, 0d, 1d);
  }

  /**
   * Create a Triangular distribution.
   *
   * @param left  see {@link #setLeft(double)}
   * @param peak  see {@link #setPeak(double)}
   * @param right see {@link #setRight(double)}
   */
  public TriangDist(double left, double peak, double right){
    // Constrain parameters
    if(left > peak) left = peak;
    // The peak is never moved. Example: (3,2,1) becomes (2,2,2), a zero-width triangle whose PDF
    // is 0 everywhere.
    if(peak > right) right = peak;
    this.left = left;
    this.peak = peak;
    this.right = right;
  }

  /**
   * Create a Triangular distribution fit to the sample data.
   *
   * @param sampleData the array of sample values
   */
  public TriangDist(double[] sampleData){
    fitSampleData(sampleData);
  }

  /**
   * Create a Triangular distribution fit to the sample data using the given fitting method.
   *
   * @param sampleData the array of sample values
   * @param method     see {@link #fitSampleData(double[], rma.stats.AbstractContDist.FittingMethod)}
   */
  public TriangDist(double[] sampleData, FittingMethod method){
    fitSampleData(sampleData, method);
  }

  /**
   * {@inheritDoc}
   * Fit triangular distribution to sample data using the method of product moments.
   *
   * @param prodMoments the sample product moments
   * @return true if successful
   */
  @Override
  public boolean fitSampleData(ProductMoments prodMoments){
    // Crude check for bad data
    if(prodMoments.getStDv() <=0){
      // A non-positive standard deviation cannot fit a triangle, so all parameters become NaN and
      // false is returned.
      setLeft(Double.NaN);
      setPeak(Double.NaN);
      setRight(Double.NaN);
      return false;
    }

    double rootTwo = Math.sqrt(2d);
    double rootThree = Math.sqrt(3d);
    double s = -5*prodMoments.getSkew();
    double t = 8-s*s;
    double theta;
    // 8 - s² is negative when |skew| > 2√2/5. s is then held at ±2√2, which puts the peak on one
    // end.
    if(t<0){
      s = Math.signum(s)*2*rootTwo;
      t = 0;
    }
    else{
      t = Math.sqrt(t);
    }
    // Example: skew 0 gives theta = π/2, cos(π/6) ≈ 0.866 and sin(π/6) = 0.5. The peak then falls
    // at the mean and both ends lie √6 standard deviations from it.
    theta = Math.atan2(t,s);
    s = Math.cos(theta/3);
    t = Math.sin(theta/3);

    setLeft(prodMoments.getMean() - 2*rootTwo*prodMoments.getStDv()*s);
    setPeak(prodMoments.getMean() + rootTwo*prodMoments.getStDv()*(s-rootThree*t));
    setRight(prodMoments.getMean() + rootTwo*prodMoments.getStDv()*(s+rootThree*t));
    return true;
  }

  /**
   * {@inheritDoc}
   * Fit triangular distribution to sample data using the method of L-moments.
   * @param linearMoments the sample linear moments
   * @return true if successful
   */
  @Override
  public boolean fitSampleData(LinearMoments linearMoments){
    // Crude check for bad data
    if(linearMoments.getL2() <=0){
      setLeft(Double.NaN);
      setPeak(Double.NaN);
      setRight(Double.NaN);
      return false;
    }

    double rootThree = Math.sqrt(3d);
    double a, b, w, theta, t;

    // Mode
    t = -7d*linearMoments.getT3();
    // Clamping to [-1,1] keeps the square-root argument below non-negative; at |t| = 1 it is
    // exactly 0.
    t = Math.min(t,1d);
    t = Math.max(t,-1d);
    a = t*t;
    b = 970299d-968598d*a-1701d*(a*a);
    b = Math.sqrt(b);
    theta = t*(999d+a);

    theta = Math.atan2(b, theta);
    a = Math.cos(theta/3);
    b = Math.sin(theta/3);
    t = 9d-t+Math.sqrt(t*t+99d)*(a-rootThree*b);
    // w is (peak - left)/(right - left), from 0 at t = -1 to 1 at t = 1, and t below is right -
    // left. Example: T3 = 0 gives theta = π/2, t = 9, w = 0.5 and a width of 60/7 times L2.
    w = t/18;
    t = 15*linearMoments.getL2()/((w*w)-w+2);

    setLeft(linearMoments.getL1() - t*(1d+w)/3);
    setPeak(linearMoments.getL1() - t*(1d-2*w)/3);
    setRight(linearMoments.getL1() + t*(2d-w)/3);
    return true;

  }


  /**
   * Set the lower bound.
   *
   * @param newLeft the new lower bound value
   */
  public void setLeft(double newLeft){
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
   * Set the mode.
   *
   * @param newPeak the new mode value
   */
  public void setPeak(double newPeak){
    peak = newPeak;
  }

  /**
   * Return the mode.
   *
   * @return the current mode value
   */
  public double getPeak(){
    return peak;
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
    return "Triangular";
  }

  @Override
  public String[] getParamNames(){
    return new String[]{"Left", "Peak", "Right"};
  }

  @Override
  public double[] getParamVals(){
    return new double[]{getLeft(), getPeak(), getRight()};
  }

  @Override
  public Object clone(){
    // Only primitive fields are added in this class, so nothing more needs copying here.
    return (TriangDist)super.clone();
  }


  /** {@inheritDoc} */
  @Override
  public void read(BufferedReader inFile){
    // Blank lines are skipped and unrecognised keys ignored, and reading stops at TriangDistEnd or
    // at end of stream. A malformed number throws NumberFormatException, since only IOException is
    // caught. The setters apply no ordering.
    try{
      String line = inFile.readLine();
      while(line != null){
        if(line.length() == 0) line = inFile.readLine();
        else{
          String type = RMAIO.getType(line, ":");
          String param = RMAIO.getParam(line, ":");
          if(type.equals("TriangDistEnd")) break;
          if(type.equals("Left")) setLeft(Double.parseDouble(param));
          else if(type.equals("Peak")) setPeak(Double.parseDouble(param));
          else if(type.equals("Right")) setRight(Double.parseDouble(param));
          line = inFile.readLine();
        }
      }
    }
    catch(IOException ioEX) {System.out.println("Failed to read TriangDist Data.   " + ioEX); ioEX.printStackTrace();}
  }

  /** {@inheritDoc} */
  @Override
  public void write(BufferedWriter outFile){
    RMAIO.fout(outFile, "TriangDistBegin");
    RMAIO.fout(outFile, "Left:" + Double.toString(this.getLeft()));
    RMAIO.fout(outFile, "Peak:" + Double.toString(this.getPeak()));
    RMAIO.fout(outFile, "Right:" + Double.toString(this.getRight()));
    RMAIO.fout(outFile, "TriangDistEnd");
  }

  @Override
  public double getPDF(double x){
    // Both ends and beyond give 0; the peak itself uses the right-hand branch. Example: for
    // (0,1,2), x = 0.5 gives 0.5.
    if(x <= left) return 0;
    if(x >= right) return 0;
    if(x < peak) return 2*(x-left)/(peak-left)/(right-left);
    else return 2*(right-x)/(right-peak)/(right-left);
  }

  @Override
  public double getCDF(double x){
    if(x <= left) return 0;
    if(x >= right) return 1;
    // Example: for (0,1,2), x = 1 gives 1 - 1/2 = 0.5.
    if(x < peak) return (x-left)*(x-left)/(peak-left)/(right-left);
    else return 1-(right-x)*(right-x)/(right-peak)/(right-left);
  }

  @Override
  public double invCDF(double p){
    if(p <= 0) return left;
    if(p >= 1) return right;
    // The split point is the CDF at the peak. Example: for (0,1,2), p = 0.125 gives
    // sqrt(0.125·2·1) = 0.5.
    if(p < ((peak-left)/(right-left))) return left+Math.sqrt(p*(right-left)*(peak-left));
    else return right-Math.sqrt((1-p)*(right-left)*(right-peak));
  }
}
