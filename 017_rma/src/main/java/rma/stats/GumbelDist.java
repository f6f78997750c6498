/*
 * Models a Gumbel distribution with a location and a scale, and gives its density, cumulative
 * probability and quantile. Parameters come from the constructors, from fitting product moments or
 * L-moments, or from key:value lines read from a text stream. The write method emits the lines
 * that read parses. The scale is clamped at minScale, so getPDF and getCDF never divide by zero.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.util.RMAIO;

/**
*
* Gumbel distribution
*
*
*/
public class GumbelDist extends AbstractContDist {

   /** Minimum scale (so that can't be zero). */
   private static final double minScale = 0.00001;

   /** Location parameter. */
   private double location;

   /** Scale parameter. */
   private double scale;

   public GumbelDist () {
      // default values
      this( 0.0, 1.0 );
   }

   public GumbelDist ( double location, double scale ) {
         this.setLoctn( location );
         // setScale replaces any value at or below minScale, for example 0 or -2, with 0.00001.
         this.setScale( scale );
   }

   public GumbelDist ( double[] data ) {
        fitSampleData( data );
   }

   public GumbelDist ( double[] data, FittingMethod method ) {
       fitSampleData( data, method );
   }

   public boolean fitSampleData ( ProductMoments pm ) {
      // method of moments:
      // scale = sqrt(6)*sigma/pi
      // loc = mu - 0.5772...*scale
      setScale( Math.sqrt( 6.0 )*pm.getStDv()/Math.PI );
      // Scale must be set first, because the location reads back the clamped scale. Example: mean
      // 10, stdev 1.2825 gives scale 2.4495*1.2825/3.1416 = 1.0 and location 10 - 0.5772 = 9.4228.
      setLoctn( pm.getMean() - 0.5772156649015329*getScale() );
      return true;
   }

   public boolean fitSampleData ( LinearMoments lm ) {
             /*
             L1 = loc + scale * g0                      g0 = .57721566
             L2 = scale * log(2)
             */
             setScale( lm.getL2() / Math.log(2.0) );
             // Example: L2 0.6931 gives scale 0.6931/0.6931 = 1, so location = L1 - 0.5772.
             setLoctn( lm.getL1() - getScale()*0.5772156649015329 );
             return true;
   }

   public void setLoctn( double value ) {
      location = value;
   } 
   public double getLoctn( ) {
      return location;
   } 
   
   public void setScale( double value ) {
      if (value <= minScale)
         value = minScale;
      scale = value;
   } 
   public double getScale( ) {
      return scale;
   } 
   

   public String getType( ) { return "Gumbel"; }

   public String[] getParamNames( ) {
       return new String[] {"Loctn","Scale"};
   }

   public double[] getParamVals( ) {
       return new double[] {getLoctn(),getScale()};
   }

   public Object clone( ) {
      GumbelDist newobj = null;
      // shallow copy first
      newobj = (GumbelDist) super.clone( );
      return newobj;
   }

   public void read(  BufferedReader in  ) {
       try {
           String fileLine = in.readLine( );
// Blank lines are skipped and unknown keys are ignored, including a GumbelDistBegin line. The loop
// stops at GumbelDistEnd or at end of stream. A malformed number throws NumberFormatException out
// of this method.
reading:   while ( fileLine != null ) {
            if (fileLine.length( ) == 0) {
                fileLine = in.readLine( );
                continue;
            }
            String fileType = RMAIO.getType( fileLine, ":" );
            String fileParm = RMAIO.getParam( fileLine, ":" );

            if (fileType.equals("GumbelDistEnd")) {
                break reading;
            } else if (fileType.equals("Loctn"))  {
                setLoctn( Double.parseDouble( fileParm ) );
            } else if (fileType.equals("Scale"))  {
                setScale( Double.parseDouble( fileParm ) );
            }
            fileLine = in.readLine( );
         }
       } 
       catch (java.io.IOException ee) {
          // I/O errors are printed and not rethrown, so any parameter already read keeps its new
          // value.
          System.out.println( "Failed to read GumbelDist Data.   "+ee );
          ee.printStackTrace( );
       }

       return;
   }
   
   public void write( BufferedWriter out ) {
       RMAIO.fout( out, "GumbelDistBegin" );
       RMAIO.fout( out, "Loctn:"+Double.toString(getLoctn()) );
       RMAIO.fout( out, "Scale:"+Double.toString(getScale()) );
       RMAIO.fout( out, "GumbelDistEnd" );
       return;
   }

   public double getPDF( double x ) {
      double z = (x - location)/scale;
      // With z = (x - location)/scale, the density is exp(-z - e^-z)/scale. At x = location, z = 0
      // and the result is 0.3679/scale.
      double ccdf = Math.exp(-z - Math.exp(-z) ); 
      return ccdf / scale;
   }
  
   public double getCDF( double x ) {
      // At x = location the inner exponent is 0, so the CDF is exp(-1) = 0.3679.
      return Math.exp( - Math.exp( -(x - location) / scale ) );
   }
  
   /**
    * Inverse cumulative distribution function
    * for prob=p.
    * @param p the non-exceedance probability
    * @return the quantile value
    */
   public double invCDF( double p ) {
      if (p <= 0.0)
         return -Double.POSITIVE_INFINITY;
      if (p >= 1.0)
         return Double.POSITIVE_INFINITY;
      // Example p = 0.5: -ln(0.5) = 0.6931 and ln(0.6931) = -0.3665, so the result is location +
      // 0.3665*scale.
      return location - scale * Math.log( - Math.log(p) );
   }

}
