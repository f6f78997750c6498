/*
 * Models a distribution whose base-10 logarithm is normal with meanOfLog and stdvOfLog. Density,
 * CDF, quantile and confidence-limit calls each build a NormalB17BDist from these two fields and
 * map x or the result between real and log space. The parametrization name only picks which
 * parameter pair is exposed. "Logarithmic" gives the log-space pair as stored, and "Linear" gives
 * the real-space mean and stdev, converted in setParams2 and getParams2. Fitting raw data fits the
 * normal to log10 of each value; fitting product moments or L-moments sets NaN parameters. The
 * read and write methods exchange key:value lines between marker lines.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.util.RMAIO;

/**
*
* Log10-normal distribution
*
*
*/
public class Log10NormalB17BDist extends AbstractContDist implements MultiParametrizadDist {

   /** Statistical mean of the logarithmic model. */
   private double meanOfLog;

   /** Statistical standard deviation of the logarithmic model. */
   private double stdvOfLog;

   /** Parametrization name. */
   private String parametrizationName;

   public Log10NormalB17BDist () {
      // default values
      this( 0.0, 1.0 );
   }

   public Log10NormalB17BDist ( double meanOfLog, double stdvOfLog ) {
         // Every instance built through this constructor starts with the "Logarithmic"
         // parametrization.
         setParametrizationName( "Logarithmic" );      
         this.setMeanOfLog( meanOfLog );
         this.setStdvOfLog( stdvOfLog );
   }

   public Log10NormalB17BDist ( double[] data ) {
        fitSampleData( data );
   }

   public Log10NormalB17BDist ( double[] data, FittingMethod method ) {
       fitSampleData( data, method );
   }

   
   public void setParametrizationName( String parametrizationName ) {
      // Only "Logarithmic" and "Linear" are accepted. Any other string, or null, leaves the
      // current name unchanged.
      if ("Logarithmic".equals( parametrizationName )) {
         this.parametrizationName = parametrizationName;
         return;
      }
      if ("Linear".equals( parametrizationName )) {
         this.parametrizationName = parametrizationName;
         return;
      }
      return;
   }
   public String getParametrizationName( ) {
      return parametrizationName;
   }
   public void setParametrizationNumber( int n ) {
      // Only 1 and 2 change the name; any other number leaves it unchanged.
      if (n==1) 
         parametrizationName = "Logarithmic";
      else if (n==2) 
         parametrizationName = "Linear";
      return;
   }
   public int getParametrizationNumber( ) {
      if ("Logarithmic".equals( getParametrizationName() )) 
         return 1;
      if ("Linear".equals( getParametrizationName() )) 
         return 2;
      // Returns 0 when the stored name is neither accepted value.
      return 0;
   }
   public double[]  getActiveParams( ){
      if ("Logarithmic".equals( getParametrizationName() )) 
         return this.getParams1( );
      if ("Linear".equals( getParametrizationName() )) 
         return this.getParams2( );
      // Returns null when the name matches neither parametrization; getActiveParamNames does the
      // same.
      return null;
   }
   public String[]  getActiveParamNames( ){
      if ("Logarithmic".equals( getParametrizationName() )) 
         return this.getParamNames1( );
      if ("Linear".equals( getParametrizationName() )) 
         return this.getParamNames2( );
      return null;
   }

   public void    setParams1( double[] values ){
      // A null array or one with fewer than two values is ignored; extra elements are unused.
      if (values == null || values.length < 2) return;
      double MeanLog = values[0];
      double StDvLog = values[1];
      this.setMeanOfLog( MeanLog );
      this.setStdvOfLog( StDvLog );
      return;
   }
   public double[]    getParams1( ){
       return new double[] {getMeanOfLog( ),getStdvOfLog( )};
   }
   public String[]  getParamNames1( ) {
       return new String[] {"MeanLog","StDvLog"};
   } 

   public void    setParams2( double[] values ){
      if (values == null || values.length < 2) return;
      double Mean = values[0];
      double StDv = values[1];
      double loBase = Math.log( 10.0 );
      // Converts a real mean m and stdev s to log space as ln-mean = ln(m^2/sqrt(m^2+s^2)) and
      // ln-variance = ln(1+s^2/m^2), both divided by ln 10. Example m = 10, s = 0: (4.6052 -
      // 2.3026)/2.3026 = 1 and stdev 0. A mean of zero or less makes Math.log return negative
      // infinity or NaN.
      double MeanOfLog = ( 2.0 * Math.log( Mean ) - 0.5 * Math.log( Mean*Mean + StDv*StDv ) ) / loBase;
      double StdvOfLog = Math.sqrt( Math.log( Mean*Mean + StDv*StDv ) - 2.0 * Math.log( Mean ) ) / loBase;
      this.setMeanOfLog( MeanOfLog );
      this.setStdvOfLog( StdvOfLog );
      return;
   }
   public double[]    getParams2( ){
       double MeanOfLog = this.getMeanOfLog( );
       double StdvOfLog = this.getStdvOfLog( );
       double loBase = Math.log( 10.0 );
       // Inverse of setParams2: mean = 10^(mu + ln10*sigma^2/2) and SD =
       // mean*sqrt(10^(sigma^2*ln10) - 1). Example mu = 1, sigma = 0 gives mean 10 and SD 0.
       double MEA = Math.pow( 10.0, ( MeanOfLog + loBase*StdvOfLog*StdvOfLog / 2.0 ) );
       double SD = MEA * Math.sqrt( Math.pow( 10.0, StdvOfLog*StdvOfLog*loBase ) - 1.0 );
       return new double[] {MEA,SD};
   }
   public String[]  getParamNames2( ){
       return new String[] {"Mean","StDv"};
   }

   public boolean fitSampleData ( double[] data, FittingMethod method ) {
   
      setParametrizationName( "Logarithmic" );

      // Null data becomes an empty array, which is passed on to the normal fit.
      int l = (data==null)?0:data.length;
      double vals[] = new double [l];
  
      for (int i=0; i<l; i++) {
          // Math.log10 returns negative infinity for 0 and NaN for negative values; these pass
          // into the fit unchanged.
          vals[ i ] = Math.log10( data[ i ] );  
      }

      // fit a normal distribution to the logarithms
      NormalB17BDist dist = new NormalB17BDist( );

      // The parameters are copied even when the normal fit reports it is not stable; its flag is
      // returned as is.
      boolean stable = dist.fitSampleData( vals, method );
      this.setMeanOfLog( dist.getMean( ) );
      this.setStdvOfLog( dist.getStdv( ) );

      return stable;
   }

   public boolean fitSampleData ( ProductMoments pm ) {
      // Not supported: return NaNs for product moments.
      setParametrizationName( "Logarithmic" );
      this.setMeanOfLog( Double.NaN );
      this.setStdvOfLog( Double.NaN );
      return false;
   }

   public boolean fitSampleData ( LinearMoments lm ) {
      // Not supported: return NaNs for linear moments.
      setParametrizationName( "Logarithmic" );
      this.setMeanOfLog( Double.NaN );
      this.setStdvOfLog( Double.NaN );
      return false;
   }

   public void setMeanOfLog( double value ) {
      meanOfLog = value;
   } 
   public double getMeanOfLog( ) {
      return meanOfLog;
   } 

   public void setStdvOfLog( double value ) {
      // Values at or below zero become 0, but NaN fails this test and is stored as is, so the
      // moment fits keep their NaN.
      if (value <= 0)
         value = 0;
      stdvOfLog = value;
   } 
   public double getStdvOfLog( ) {
      return stdvOfLog;
   } 
   

   public String getType( ) { return "Log10Normal"; }

   public String[] getParamNames( ) {
       return new String[] {"MeanLog","StDvLog"};
   }

   public double[] getParamVals( ) {
       return new double[] {getMeanOfLog(),getStdvOfLog()};
   }

   public Object clone( ) {
      Log10NormalB17BDist newobj = null;
      // shallow copy first
      newobj = (Log10NormalB17BDist) super.clone( );
      newobj.setParametrizationName( this.getParametrizationName() );
      return newobj;
   }


   public void read(  BufferedReader in  ) {
       try {
           String fileLine = in.readLine( );
// Blank lines are skipped and unknown keys are ignored. An unaccepted Parametrization value leaves
// the name as it was. The loop ends at Log10NormalDistEnd or end of stream.
reading:  while ( fileLine != null ) {
            if (fileLine.length( ) == 0) {
                fileLine = in.readLine( );
                continue;
            }
            String fileType = RMAIO.getType( fileLine, ":" );
            String fileParm = RMAIO.getParam( fileLine, ":" );

            if (fileType.equals("Log10NormalDistEnd")) {
                break reading;
            } else if (fileType.equals("MeanOfLog"))  {
                setMeanOfLog( Double.parseDouble( fileParm ) );
            } else if (fileType.equals("StdvOfLog"))  {
                setStdvOfLog( Double.parseDouble( fileParm ) );
            } else if (fileType.equals("Parametrization"))  {
                setParametrizationName( fileParm );
            }

            fileLine = in.readLine( );
         }
       } 
       catch (java.io.IOException ee) {
          // I/O errors are printed, not rethrown, so values read before the failure stay set.
          System.out.println( "Failed to read Log10NormalDist Data.   "+ee );
          ee.printStackTrace( );
       }

       return;
   }
  
   public void write( BufferedWriter out ) {
       RMAIO.fout( out, "Log10NormalDistBegin" );
       RMAIO.fout( out, "MeanOfLog:"+Double.toString(getMeanOfLog()) );
       RMAIO.fout( out, "StdvOfLog:"+Double.toString(getStdvOfLog()) );
       RMAIO.fout( out, "Parametrization:"+getParametrizationName() );
       RMAIO.fout( out, "Log10NormalDistEnd" );
       return;
   }

   public double getPDF( double x ) {
      // Non-positive x has no logarithm, so its density is 0.
      if (x <= 0) {return 0.0;}
      NormalB17BDist nd = new NormalB17BDist( meanOfLog, stdvOfLog );
      // Change of variables: the normal density of log10 x times d(log10 x)/dx = 1/(x ln 10).
      return nd.getPDF( Math.log10(x) ) / x / Math.log( 10.0 );
   }
  
   public double getCDF( double x ) {
      if (x <= 0) {return 0.0;}
      NormalB17BDist nd = new NormalB17BDist( meanOfLog, stdvOfLog );
      return nd.getCDF( Math.log10(x) );
   }
  
   /**
    * Inverse cumulative distribution function
    * for prob=p.
    * @param p the non-exceedance probability
    * @return the quantile value
    */
   public double invCDF( double p ) {
      // The support is (0, infinity), so p at or below 0 maps to 0 and p at or above 1 maps to
      // infinity.
      if (p <= 0.0) {return 0.0;}
      if (p >= 1.0) {return Double.POSITIVE_INFINITY;}

      NormalB17BDist nd = new NormalB17BDist( meanOfLog, stdvOfLog );
      // The normal quantile is in log space, so it is raised back to base 10. For example, a log
      // quantile of 2 gives 100.
      return Math.pow( 10.0, nd.invCDF( p ) );
   }
   
   public double getConfidenceLimitInvCDF( double p, double confidenceCnt, int numDataPnts ) {
      if (p <= 0.0) {return 0.0;}
      if (p >= 1.0) {return Double.POSITIVE_INFINITY;}
      NormalB17BDist nd = new NormalB17BDist( meanOfLog, stdvOfLog );
      // The confidence limit is computed by the normal in log space and mapped back with 10^.
      // confidenceCnt and numDataPnts are passed unchanged.
      return Math.pow( 10.0, nd.getConfidenceLimitInvCDF( p, confidenceCnt, numDataPnts ) );
   }
   
   public double getConfidenceLimitCDF( double x , double confidenceCnt, int numDataPnts ) {
      if (x <= 0) {return 0.0;}
      NormalB17BDist nd = new NormalB17BDist( meanOfLog, stdvOfLog );
      // x is converted to log10 before the normal's confidence CDF, matching getCDF.
      return nd.getConfidenceLimitCDF( Math.log10(x) , confidenceCnt, numDataPnts );
   }
   
}
