/*
 * Treats x and y as longitude and latitude in degrees and passes coordinates through unchanged in
 * both directions. The only state is the datum, which comes from a constructor argument, from the
 * second token of a comma-separated string, or from the NAD83 default. equals, toString and getWKT
 * all work from that datum.
 */
package hec.metvue.util.conversion;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

/*
 * Identity conversion: x/y are longitude/latitude in degrees.
 */
public class GeographicConversion extends AbstractConversion implements ICoordinateConversion {
    /**
     * Used when no datum is given or when the second token matches no datum.
     */
    private static Datum defaultDatum = Datum.NAD83;

        @Override
        public ICoordinateConversion clone( ) {
            return new GeographicConversion(datum);

    }

    public GeographicConversion()
    {
        datum = GeographicConversion.defaultDatum;
    }

    public GeographicConversion( Datum datum )
    {
        this.datum = datum;
    }

    public GeographicConversion( String ctorArgument )
    {

        try {
            String[] tokens = ctorArgument.split(",");

            // The datum token is tried as an integer code first; a parse failure is ignored so
            // that the token can be tried again as a name.
            if( tokens.length>1 )
            {
                try
                {
                    int tmpdatum = Integer.parseInt(tokens[1]);
                    this.datum = Datum.getType(tmpdatum);
                }catch( Exception e) {
                }
                try{
                    if(this.datum==null)
                        this.datum = Datum.getType(tokens[1]);
                }catch( Exception e) {
                    throw e;
                }
            }

            // The default also covers a string that has no datum token.
            if(this.datum==null)
                this.datum = GeographicConversion.defaultDatum;

            if(tokens.length==0)
                return;


            // The first token must name the projection type, either by enum name or by toString;
            // anything else falls through to the throw below.
            if( tokens[0].trim().equalsIgnoreCase(this.getProjectionType().name())
                    || tokens[0].trim().equalsIgnoreCase(this.getProjectionType().toString()))
            {
                    return;
            }

            // This exception is caught by the enclosing catch and wrapped again with the original
            // message appended.
            throw new IllegalArgumentException("Cannot constuct a "
                    + this.getClass().getName()
                    + " coordinate converter instance using the constructor argument '" + ctorArgument
                    + "'.");
        } catch (Exception ex) {
            throw new IllegalArgumentException("Cannot constuct a "
                    + this.getClass().getName()
                    + " coordinate converter instance using the constructor argument '" + ctorArgument
                    + "'. Original error was " + ex.getMessage());
        }
    }

    @Override
    public IXYPoint LLToXY( double longDeg, double latDeg, IXYPoint ptInOut ) {
        if( ptInOut==null )
             ptInOut = new XYPoint();

        ptInOut.setX(longDeg);
        ptInOut.setY(latDeg);
        return ptInOut;
    }

   @Override
    public ILatLonPoint XYToLL(double x, double y, ILatLonPoint ptInOut)
    {
        if( ptInOut==null )
            ptInOut = new LatLonPoint();

        ptInOut.setLonLat(x, y);
        return ptInOut;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof GeographicConversion)
        {
            GeographicConversion other = (GeographicConversion) obj;
            // Two instances are equal only when their datum names match; no other state exists to
            // compare.
            return other.getDatum().getName().equals(this.getDatum().getName());
        }
        return false;
    }


   @Override
   public String toString()
   {
       StringBuilder retval = new StringBuilder();

       retval.append(this.getProjectionType().name()).append(",");
       // Writes the datum by name, which the String constructor accepts through its name lookup.
       retval.append(this.datum.getName());

       return retval.toString();
   }

    @Override
    public final PROJECTION  getProjectionType() {
        return ICoordinateConversion.PROJECTION.Geographic;
    }


    @Override
    public String getWKT() {
        return this.datum.getWKT();
    }

    public Datum getDatum() {
        return datum;
    }

    @Override
    public boolean isEqualArea() {
        return false;
    }
    private Datum datum;
}
