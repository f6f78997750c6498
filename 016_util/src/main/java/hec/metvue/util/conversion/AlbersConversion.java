/*
 * Builds a spherical Albers equal-area conic projection and converts between longitude/latitude in
 * degrees and projected x/y in the configured units. Each constructor fills the origin, the two
 * standard parallels (kept in radians), the false offsets, the units and the earth radius, and
 * then calls initialize, which derives the cone constant, C and rho0. LLToXY and XYToLL both read
 * those derived values, so all of them must be set before either is called. toString writes a
 * comma-separated form that the String constructor reads back.
 */
package hec.metvue.util.conversion;

import hec.data.Units;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;

/*
 *   Albers equal-area conic projection on a spherical earth.
 */
@Deprecated
public class AlbersConversion extends AbstractConversion implements
        ICoordinateConversion {

    /**
     * Places the origin at the box's south-west corner and puts the parallels a quarter of the way
     * in from each edge; for latitudes 30 to 50, dy is 20, so the parallels are 35 and 45.
     */
    public static AlbersConversion getProjectionForArea(LatLonBox ab, String units)
    {
        double dy = ab.max().getLat() - ab.min().getLat();
        double lat1 = ab.min().getLat() + dy / 4.0;
        double lat2 = ab.max().getLat() - dy / 4.0;
        AlbersConversion proj = new AlbersConversion(ab.min().getLon(),
                ab.min().getLat(), lat1, lat2, units);
        return proj;
    }
     /**
      * Passes the parallels through the degree getters because the six-argument constructor
      * converts degrees back to radians.
      */
     @Override
        public ICoordinateConversion clone( ) {
            return new AlbersConversion(referenceLon, referenceLat,
                    getStandardParallelLowerDeg(), getStandardParallelUpperDeg(), falseEasting, falseNorthing,
                    getUnits());

     }
 private double referenceLon = 0;
    private double referenceLat = 0;
    private double earthRadius = 0;
    private double standardParallelLower = 0;
    private double standardParallelUpper = 0;
    /**
     * n = (sin φ1 + sin φ2) / 2, computed by initialize; longitude differences are multiplied by
     * it and radii are divided by it.
     */
    private double coneConstant = 0;
    private double cConstant = 0;
    /**
     * Radius of the origin latitude's arc; LLToXY subtracts from it so that the origin latitude
     * maps to y = falseNorthing.
     */
    private double rho0 = 0;
    private double falseEasting = 0;
    private double falseNorthing = 0;

    public AlbersConversion(String ctorArgument)
    {

        try {
            String[] tokens = ctorArgument.split(",");

            try {
                // With one token it is read as units only, and the origin and parallels take fixed
                // defaults.
                if( tokens.length==1 )
                {
                    this.setUnits(Units.getBestMatch(tokens[0]));
                    this.referenceLon = -96.0;
                    this.referenceLat = 23.0;
                    this.standardParallelLower = Math.PI / 180.0 * 29.50;
                    this.standardParallelUpper = Math.PI / 180.0 * 45.50;
                    this.falseEasting = 0.0;
                    this.falseNorthing = 0.0;

                    // The radius must be set before initialize, because rho0 is scaled by it; the
                    // constant is divided by the unit multiplier to give the radius in the chosen
                    // units.
                    earthRadius = 6378137.0 / getUnitMultiplier();
                    this.initialize();
                    return;

                }
            } catch( Exception e ) {
                throw e;
            }
            // Tokens after the type token are parsed as-is, so the parallels are read as radians,
            // matching what toString writes; too few tokens raise an index error that the outer
            // catch wraps.
            for( int i = 0; i<tokens.length; i++ )
            {
                try {
                    // The type token may appear anywhere; units, origin, both parallels and
                    // false easting/northing follow it in the order toString writes them.
                    if( tokens[i].trim().equalsIgnoreCase(this.getProjectionType().name())
                            ||tokens[i].trim().equalsIgnoreCase(this.getProjectionType().toString()))
                    {
                        this.setUnits(Units.getBestMatch(tokens[i+1]));
                        this.referenceLon = Double.parseDouble(tokens[i+2]);
                        this.referenceLat = Double.parseDouble(tokens[i+3]);
                        this.standardParallelLower = Double.parseDouble(tokens[i+4]);
                        this.standardParallelUpper = Double.parseDouble(tokens[i+5]);
                        this.falseEasting = Double.parseDouble(tokens[i+6]);
                        this.falseNorthing = Double.parseDouble(tokens[i+7]);

                        earthRadius = 6378137.0 / getUnitMultiplier();
                        this.initialize();
                        break;
                    }
                } catch( Exception e ) {
                    throw e;
                }

            }

        } catch (Exception ex) {
            // Any parse, unit or index failure above ends here, re-thrown with the input string in
            // the message.
            throw new IllegalArgumentException("Cannot constuct a "
                    + this.getClass().getName()
                    + " coordinate converter instance using the constructor argument '" + ctorArgument
                    + "'. Original error was " + ex.getMessage());
        }
    }

    public AlbersConversion(double referenceLongitudeDeg,
                             double referenceLatDeg,
                             double standardParallelLeftDeg,
                             double standardParallelRightDeg,
                             String units)
    {
        this(referenceLongitudeDeg,
                             referenceLatDeg,
                             standardParallelLeftDeg,
                             standardParallelRightDeg, 0.0,0.0,
                             units );
    }

    public AlbersConversion( double referenceLongitudeDeg,
                             double referenceLatDeg,
                             double standardParallelLeftDeg,
                             double standardParallelRightDeg,
                             double falseEasting,
                             double falseNorthing,
                             String units )
    {
          this.referenceLon = referenceLongitudeDeg;
          this.referenceLat = referenceLatDeg;
          // Parallels are stored in radians, while the origin stays in degrees and is converted
          // wherever it is used.
          this.standardParallelLower = Math.PI / 180.0 * standardParallelLeftDeg;
          this.standardParallelUpper = Math.PI / 180.0 * standardParallelRightDeg;
          this.setUnits(Units.getBestMatch(units));
          earthRadius = 6378137.0 / getUnitMultiplier();

          this.falseEasting = falseEasting;
          this.falseNorthing = falseNorthing;
          this.initialize();


    }

    private void initialize()
    {
        // Units.getBestMatch may leave the units unset; the check stops the derived constants from
        // being computed without a valid unit multiplier.
        if(this.getUnits()==null )
        {
                throw new IllegalArgumentException("You must specify a valid unit translation when using this projection");
        }

        this.coneConstant = (Math.sin(this.standardParallelLower) + Math.sin(this.standardParallelUpper))/2.0;
        double c1 = Math.cos(this.standardParallelLower);
        // C = cos²φ1 + 2n·sin φ1; rho for any latitude φ is R·sqrt(C − 2n·sin φ)/n, as used here
        // for rho0 and in LLToXY.
        this.cConstant = (c1 * c1) + (2.0 * this.coneConstant * Math.sin(this.standardParallelLower));
        double theta1 = this.referenceLat * (Math.PI / 180.0);
        this.rho0 = this.earthRadius * Math.sqrt( this.cConstant - ( 2.0 * this.coneConstant * Math.sin(theta1)) ) / this.coneConstant;
    }

    @Override
    public IXYPoint LLToXY(double longDeg, double latDeg, IXYPoint ptInOut) {
        if(ptInOut==null)
            ptInOut = new XYPoint();

        // The longitude offset from the reference longitude, scaled by n, gives the polar angle on
        // the flattened cone.
        double lamda = this.coneConstant * (longDeg - this.referenceLon) * (Math.PI / 180.0);
        double theta = latDeg * (Math.PI / 180.0);
        double rho = this.earthRadius * Math.sqrt(this.cConstant - ( 2.0 * this.coneConstant * Math.sin(theta))) / this.coneConstant;

        // At the reference longitude the angle is 0, so x = falseEasting and y = rho0 − rho +
        // falseNorthing, which equals falseNorthing at the reference latitude.
        double xo = rho * Math.sin(lamda) + this.falseEasting;
        double yo = this.rho0 - (rho * Math.cos(lamda)) + this.falseNorthing;

        ptInOut.setX(xo);
        ptInOut.setY(yo);
        return ptInOut;
    }


   @Override
    public ILatLonPoint XYToLL(double x, double y, ILatLonPoint ptInOut)
    {
        if(ptInOut==null)
            ptInOut = new LatLonPoint();

        // The false offsets are removed first so that the inverse formulas work in cone
        // coordinates centred on the origin.
        x = x - this.falseEasting;
        y = y - this.falseNorthing;

        // Inverts LLToXY: rho is the distance from the cone apex, which lies at (0, rho0). For x =
        // y = 0 this gives rho = rho0 and an angle of 0, so the longitude is referenceLon.
        double rho = Math.sqrt((x*x) + ((this.rho0 - y) * (this.rho0 - y)));
        double theta = Math.atan(x/(this.rho0 - y));
        double lambda = (180.0 / Math.PI) * theta;
        lambda = lambda/this.coneConstant;
        lambda = this.referenceLon + lambda ;
        // Solves rho = R·sqrt(C − 2n·sin φ)/n for sin φ; when rho equals rho0 this gives sin φ0,
        // so the latitude comes back as referenceLat.
        double phi = (this.cConstant - ((rho * this.coneConstant/this.earthRadius)*(rho * this.coneConstant/this.earthRadius)))/(2 * this.coneConstant);
        phi = Math.asin(phi);
        phi = (180.0 / Math.PI) * phi;

        ptInOut.setLonLat(lambda, phi);
        return ptInOut;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AlbersConversion)
        {
            AlbersConversion other = (AlbersConversion) obj;

             // Fields are compared exactly, parallels in radians, before the base class comparison
             // runs.
             if(this.referenceLon!=other.referenceLon)
                 return false;
             if(this.referenceLat!=other.referenceLat)
                 return false;
             if(this.standardParallelLower!=other.standardParallelLower)
                 return false;
             if(this.standardParallelUpper!=other.standardParallelUpper)
                 return false;
             if(this.falseEasting!=other.falseEasting)
                 return false;
             if(this.falseNorthing!=other.falseNorthing)
                 return false;

             return super.equals(other);
        }
        return false;
    }

    public double getReferenceLonDeg() {
        return referenceLon;
    }

    public double getReferenceLatDeg() {
        return this.referenceLat;
    }

    public double getStandardParallelLowerDeg() {
        // Converts the stored radians back to degrees for callers and clone.
        return this.standardParallelLower * (180.0 / Math.PI);
    }

    public double getStandardParallelUpperDeg() {
        return this.standardParallelUpper * (180.0 / Math.PI);
    }

    public double getFalseEasting() {
        return this.falseEasting;
    }

    public double getFalseNorthing() {
        return this.falseNorthing;
    }


    @Override
    public String getWKT() {
        return null;
    }

    @Override
    public boolean isEqualArea() {
        return true;
    }

    @Override
    public PROJECTION  getProjectionType() {
        return ICoordinateConversion.PROJECTION.AlbersEqualArea;
    }

   @Override
   public String toString()
   {
       StringBuilder retval = new StringBuilder();

       retval.append(this.getProjectionType().name()).append(",");
       retval.append(this.getUnits()).append(",");
       retval.append(this.referenceLon).append(",");
       retval.append(this.referenceLat).append(",");
       // The parallels are written in radians, as stored, which the String constructor reads
       // directly into the radian fields.
       retval.append(this.standardParallelLower).append(",");
       retval.append(this.standardParallelUpper).append(",");
       retval.append(this.falseEasting).append(",");
       retval.append(this.falseNorthing);

       return retval.toString();
   }
}
