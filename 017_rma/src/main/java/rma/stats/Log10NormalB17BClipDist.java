package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.util.RMAIO;

/**
*
* Clipped log10-normal distribution
*
*
*/
public class Log10NormalB17BClipDist extends Log10NormalB17BDist implements ClipDist {

   /**
    * Clipping limits; values and probabilities are kept consistent
    * with the unclipped distribution. */
   private ClipData clipData = newClipData( );

   // bound to the object that calls it, so a clone gets clip data that reads its own distribution
   private ClipData newClipData( ) {
   return new ClipData( ) {
     /** Sets the minimum acceptable value. Also determines probability for
     * this min val */
     public void setMinVal( double value ) {
        super.setMinVal( value );
        // Calls the unclipped getCDF through the outer class's super, because the clipped getCDF
        // would depend on the clip limits being set.
        super.setMinProb( Log10NormalB17BClipDist.super.getCDF( value ) );
     }
     /** Sets the minimum acceptable probability (sets minVal). */
     public void setMinProb( double value ) {
        super.setMinProb( value );
        // The quantile comes from a fresh unclipped distribution, because the clipped invCDF would
        // rescale p using the clip probabilities.
        Log10NormalB17BDist dist = new Log10NormalB17BDist( getMeanOfLog(), getStdvOfLog() );
        super.setMinVal( dist.invCDF( value ) );
     }
     /** Sets the maximim acceptable value. Also determines probability for
     * this max val */
     public void setMaxVal( double value ) {
        super.setMaxVal( value );
        super.setMaxProb( Log10NormalB17BClipDist.super.getCDF( value ) );
     }
     /** Sets the maximum acceptable probability (sets maxVal). */
     public void setMaxProb( double value ) {
        super.setMaxProb( value );
        Log10NormalB17BDist dist = new Log10NormalB17BDist( getMeanOfLog(), getStdvOfLog() );
        super.setMaxVal( dist.invCDF( value ) );
     }
   };
   }

   static final int zero=0;

   public Log10NormalB17BClipDist () {
      super( );
   }

   public Log10NormalB17BClipDist ( double meanOfLog, double stdvOfLog ) {
      super( meanOfLog, stdvOfLog );
   }


   
   public ClipData getClipData( ) {
      return clipData; 
   }

   public String[] getClipParamNames( ) { 
       if ( getClipData( ) == null )
          return new String [0];
       return getClipData( ).getClipParamNames( );
   } 

   public double[] getClipParamVals( ) {
       if ( getClipData( ) == null )
          return new double [0];
       return getClipData( ).getClipParamVals( );
   }

   public String getSummaryClip( String name ) {
       if ( getClipData( ) == null )
          return "";
       return getClipData( ).getSummary( name );
   } 

   public Object clone( ) {
      Log10NormalB17BClipDist newobj = null;
      // shallow copy first
      newobj = (Log10NormalB17BClipDist) super.clone( );
      // The clone gets its own clip data, bound to it, with this object's limits, so its limits
      // change independently of this object's and use the clone's own parameters.
      newobj.clipData = newobj.newClipData( );
      newobj.clipData.setMinClip( clipData.hasMinClip( ) );
      newobj.clipData.setMinVal( clipData.getMinVal( ) );
      newobj.clipData.setMaxClip( clipData.hasMaxClip( ) );
      newobj.clipData.setMaxVal( clipData.getMaxVal( ) );
      return newobj;
   }


   public void read(  BufferedReader in  ) {
       try {
           String fileLine = in.readLine( );
reading:   while ( fileLine != null ) {
            if (fileLine.length( ) == 0) {
                fileLine = in.readLine( );
                continue;
            }
            String fileType = RMAIO.getType( fileLine, ":" );
            String fileParm = RMAIO.getParam( fileLine, ":" );

            if (fileType.equals("Log10NormalClipDistEnd")) {
                break reading;
            } else if (fileType.equals("MeanOfLog"))  {
                setMeanOfLog( Double.parseDouble( fileParm ) );
            } else if (fileType.equals("StdvOfLog"))  {
                setStdvOfLog( Double.parseDouble( fileParm ) );
            } else if (fileType.equals("Parametrization"))  {
                setParametrizationName( fileParm );
            } else if (fileType.equals("ClipDataBegin"))  {
                // The clip data reads its own block from the same reader, then this loop continues
                // reading after it.
                this.clipData.read( in );
            }

            fileLine = in.readLine( );
         }
       } 
       catch (java.io.IOException ee) {
          System.out.println( "Failed to read Log10NormalClipDist Data.   "+ee );
          ee.printStackTrace( );
       }

       return;
   }
  
   public void write( BufferedWriter out ) {
       RMAIO.fout( out, "Log10NormalClipDistBegin" );
       RMAIO.fout( out, "MeanOfLog:"+Double.toString(getMeanOfLog()) );
       RMAIO.fout( out, "StdvOfLog:"+Double.toString(getStdvOfLog()) );
       RMAIO.fout( out, "Parametrization:"+getParametrizationName() );
       this.clipData.write( out );
       RMAIO.fout( out, "Log10NormalClipDistEnd" );
       return;
   }

   public double getPDF( double x ) {
      if ( (this.getClipData( ).hasMinClip( ) && x < this.getClipData( ).getMinVal( ))   ||
           (this.getClipData( ).hasMaxClip( ) && x > this.getClipData( ).getMaxVal( ))    )
         return 0.0;
      double q0 = 0.0,      q1 = 1.0;
      if (this.getClipData( ).hasMinClip( ) ) 
         q0 = this.getClipData( ).getMinProb( );
      if (this.getClipData( ).hasMaxClip( ) ) 
         q1 = this.getClipData( ).getMaxProb( );
      // scaled by the probability mass inside the clip limits
      return super.getPDF( x ) / (q1-q0) ;
   }
  
   public double getCDF( double x ) {
      if ( (this.getClipData( ).hasMinClip( ) && x < this.getClipData( ).getMinVal( ))     )
         return 0.0;                    else
      if ( (this.getClipData( ).hasMaxClip( ) && x >= this.getClipData( ).getMaxVal( ))    )
         return 1.0;
      double q0 = 0.0,      q1 = 1.0;
      if (this.getClipData( ).hasMinClip( ) ) 
         q0 = this.getClipData( ).getMinProb( );
      if (this.getClipData( ).hasMaxClip( ) ) 
         q1 = this.getClipData( ).getMaxProb( );
      // scaled by the probability mass inside the clip limits
      return (super.getCDF( x ) - q0) / (q1-q0);
   }
  
   /**
    * Inverse cumulative distribution function
    * for prob=p.
    * @param p the non-exceedance probability
    * @return the quantile value
    */
   public double invCDF( double p ) {
      Log10NormalB17BDist dist = new Log10NormalB17BDist(this.getMeanOfLog(),this.getStdvOfLog());
      double q0 = 0.0,      q1 = 1.0;
      if (this.getClipData( ).hasMinClip( ) ) 
         q0 = this.getClipData( ).getMinProb( );
      if (this.getClipData( ).hasMaxClip( ) ) 
         q1 = this.getClipData( ).getMaxProb( );
      // map p into the probability range inside the clip limits
      return dist.invCDF( q0 + p*(q1-q0) );
   }

}
