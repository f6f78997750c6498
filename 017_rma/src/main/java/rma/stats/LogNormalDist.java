/*
 * Represents a log-normal distribution by storing the mean and standard deviation of ln(x).
 * Density, cumulative probability and quantile queries build a NormalDist from those two values
 * and map x through ln or exp. Two parametrizations share the same stored state. "Logarithmic"
 * reads and writes the log parameters directly, while "Linear" converts to and from the mean and
 * standard deviation of x itself. The parametrization name only chooses which pair getActiveParams
 * and getActiveParamNames return. Fitting takes logs of the data and copies the fitted normal
 * parameters, and read and write exchange the same keyed text lines.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/** Models a continuous probability distribution based on the natural logarithm
 * of a normal distribution (mean and standard deviation of the logarithms are set).
 * Can be parametrized either by the logarithmic or by the linear mean and
 * standard deviation.
  */
public class LogNormalDist extends AbstractContDist
                                    implements MultiParametrizadDist{
  private double meanOfLn;
  private double stdvOfLn;
  private String parametrizationName;


  public LogNormalDist(){
    this(0,1);
  }

  public LogNormalDist(double meanOfLn, double stdvOfLn){
    setParametrizationName("Logarithmic");
    setMeanOfLn(meanOfLn);
    setStdvOfLn(stdvOfLn);
  }

  public LogNormalDist(double [] data){
    fitSampleData(data);
  }

  public LogNormalDist(double [] data, FittingMethod method){
    fitSampleData(data,method);
  }

  /**
   * Any name other than "Logarithmic" or "Linear" is ignored and the current name is kept.
   */
  public void setParametrizationName(String paramName){
    if("Logarithmic".equals(paramName)||"Linear".equals(paramName))
         parametrizationName=paramName;
  }

  public String getParametrizationName(){
    return parametrizationName;
  }

  /**
   * Maps 1 to Logarithmic and 2 to Linear, matching getParametrizationNumber; any other number
   * leaves the name unchanged.
   */
  public void setParametrizationNumber(int n){
    if(n==1)
      parametrizationName="Logarithmic";
    else if(n==2)
      parametrizationName="Linear";
  }
  public int getParametrizationNumber(){
    // Returns 0 when the stored name is neither of the two accepted ones.
    if("Logarithmic".equals(getParametrizationName()))
      return 1;
    else if("Linear".equals(getParametrizationName()))
      return 2;
    else return 0;
  }

  public double [] getActiveParams(){
    // Returns null when the name matches neither parametrization; otherwise each call returns a
    // newly built array.
    if("Logarithmic".equals(getParametrizationName()))
      return getParams1();
    else if("Linear".equals(getParametrizationName()))
      return getParams2();
    return null;
  }

  public String [] getActiveParamNames(){
    if("Logarithmic".equals(getParametrizationName()))
      return getParamNames1();
    else if("Linear".equals(getParametrizationName()))
      return getParamNames2();
    return null;
  }

  public void setParams1(double [] vals){
    // A null array or one shorter than two is ignored, and entries past the second are not read;
    // the standard deviation goes through setStdvOfLn, so a negative value is stored as 0.
    if(vals==null||vals.length<2) return;
    double mean=vals[0];
    double stdv=vals[1];
    setMeanOfLn(mean);
    setStdvOfLn(stdv);
  }

  public double [] getParams1(){
    return new double []{getMeanOfLn(), getStdvOfLn()};
  }

  public String [] getParamNames1(){
    return new String []{"MeanLn","StDvLn"};
  }

  public void setParams2(double [] vals){
    if(vals==null||vals.length<2) return;
    double mean=vals[0];
    double stdv=vals[1];
    // Converts a linear mean m and standard deviation s to log parameters: mu =
    // ln(m^2/sqrt(m^2+s^2)) and sigma^2 = ln(1+s^2/m^2). For m = 1 and s = 1 this gives mu =
    // -0.5*ln2 ≈ -0.3466 and sigma = sqrt(ln2) ≈ 0.8326. A mean of zero or below gives non-finite
    // results.
    double meanOfLn=2*Math.log(mean)-0.5*Math.log(mean*mean+stdv*stdv);
    double stdvOfLn=Math.sqrt(Math.log(mean*mean+stdv*stdv)-2*Math.log(mean));
    setMeanOfLn(meanOfLn);
    setStdvOfLn(stdvOfLn);
  }

  public double [] getParams2(){
    double meanOfLn=getMeanOfLn();
    double stdvOfLn=getStdvOfLn();
    // Inverse of setParams2: mean = exp(mu + sigma^2/2) and stdv = mean*sqrt(exp(sigma^2)-1). With
    // mu ≈ -0.3466 and sigma^2 = ln2 this returns mean 1 and stdv sqrt(2-1) = 1, round-tripping
    // the example above.
    double mean=Math.exp(meanOfLn+stdvOfLn*stdvOfLn*0.5);
    double stdv=mean*Math.sqrt(Math.exp(stdvOfLn*stdvOfLn)-1);
    return new double []{mean,stdv};
  }

  public String [] getParamNames2(){
    return new String []{"Mean","StDv"};
  }
/** Fits a normal distribution to the natural logarithms of the data.
 * @return <code>true</code> if successful, <code>false</code> otherwise. */
  public boolean fitSampleData(double [] data,FittingMethod method){
    // Fitting always leaves the log parametrization active, whatever was selected before.
    setParametrizationName("Logarithmic");
    // A null array is treated as empty and reaches the normal fit as a zero-length array.
    int n=data==null?0:data.length;
    double[] lnData=new double [n];
    for(int i=0; i<lnData.length;++i)
      lnData[i]=Math.log(data[i]);
    NormalDist nDist=new NormalDist();
    boolean success=nDist.fitSampleData(lnData,method);
    // The fitted parameters are copied even when the fit reports failure, so the returned flag is
    // the caller's only signal.
    setMeanOfLn(nDist.getMean());
    setStdvOfLn(nDist.getStdv());
    return success;
  }

/** Cannot be fit to sampled product momemts.
 *  @return <code>false</code> always */
  public boolean fitSampleData(ProductMoments pMoments){
    setParametrizationName("Logarithmic");
    setMeanOfLn(Double.NaN);
    setStdvOfLn(Double.NaN);
    return false;
  }

    /** Cannot be fit to sampled L-moments.
 * @return <code>false</code> always */
  public boolean fitSampleData(LinearMoments lMoments){
    setParametrizationName("Logarithmic");
    setMeanOfLn(Double.NaN);
    setStdvOfLn(Double.NaN);
    return false;
  }

  public void setMeanOfLn(double mean){
    meanOfLn=mean;
  }
  public double getMeanOfLn(){
    return meanOfLn;
  }

  public void setStdvOfLn(double stdv){
    // Zero and negative standard deviations are stored as 0; NaN fails the comparison and is
    // stored as is.
    if(stdv<=0) stdv=0;
    stdvOfLn=stdv;
  }

   public double getStdvOfLn(){
    return stdvOfLn;
  }



  public String getType(){return "LogNormal";}

  public String [] getParamNames(){
    // Always names the log parameters, whichever parametrization is active.
    return new String [] {"MeanLn","StDvLn"};
  }

  public double [] getParamVals(){
    return new double []{getMeanOfLn(),getStdvOfLn()};
  }

  public Object clone(){
    LogNormalDist newDist=(LogNormalDist)super.clone();
    // Copies this instance's parametrization name onto the clone through the validating setter.
    newDist.setParametrizationName(getParametrizationName());
    return newDist;
  }

   public void read(BufferedReader bfr){
    // Reads key:value lines until a LogNormalDistEnd line or end of input, skipping blank lines
    // and unrecognized keys. Keys may come in any order, and any key missing from the input leaves
    // its current value.
    try{
      String dataLine=bfr.readLine();
      while(dataLine!=null){
        if(dataLine.length()==0){
          dataLine=bfr.readLine();
          continue;}
        String dataType=RMAIO.getType(dataLine,":");
        String param=RMAIO.getParam(dataLine,":");
        if(dataType.equals("LogNormalDistEnd")) {
          break;}
        else if(dataType.equals("MeanOfLn"))
          setMeanOfLn(Double.parseDouble(param));
        else if(dataType.equals("StdvOfLn"))
          setStdvOfLn(Double.parseDouble(param));
        else if(dataType.equals("Parametrization"))
          setParametrizationName(param);
        dataLine=bfr.readLine();
      }
    }
    catch(IOException e){
      // An IOException is reported and not rethrown, so parameters read before the failure stay
      // set.
      System.out.println("Failed to read LogNormalDist Data.   " + e);
      e.printStackTrace();
    }
  }

  public void write(BufferedWriter bfr){
    // Writes the two log parameters and the parametrization name between Begin and End marker
    // lines, using the keys that read matches.
    RMAIO.fout(bfr,"LogNormalDistBegin");
    RMAIO.fout(bfr,"MeanOfLn:"+Double.toString(getMeanOfLn()));
    RMAIO.fout(bfr,"StdvOfLn:"+Double.toString(getStdvOfLn()));
    RMAIO.fout(bfr,"Parametrization:"+getParametrizationName());
    RMAIO.fout(bfr,"LogNormalDistEnd");
  }


  public double getPDF(double x){
    // The density of x is the normal density of ln x divided by x, from the change of variable y =
    // ln x; x at or below zero has no probability.
    if(x<=0.0) return 0;
    NormalDist nDist=new NormalDist(meanOfLn,stdvOfLn);
    return nDist.getPDF(Math.log(x))/x;
  }
  public double getCDF(double x){
    if(x<=0.0) return 0;
    NormalDist nDist=new NormalDist(meanOfLn,stdvOfLn);
    return nDist.getCDF(Math.log(x));
  }

  public double invCDF(double x){
    // Probabilities outside (0, 1) are clamped to the support ends 0 and positive infinity before
    // the normal quantile is taken.
    if(x<=0.0) return 0;
    if(x>=1.0) return Double.POSITIVE_INFINITY;
    NormalDist nDist=new NormalDist(meanOfLn,stdvOfLn);
    return Math.exp(nDist.invCDF(x));
  }

  public double getExpectedValue(){
    // Gives the mean of x, not of ln x; for the default parameters (0, 1) it is exp(0.5) ≈ 1.6487.
    return Math.exp(meanOfLn+stdvOfLn*stdvOfLn*0.5);
  }

}
