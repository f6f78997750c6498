/*
 * Checks each coordinate conversion against handbook figures, against its own inverse, and against
 * its text and WKT forms read back through the factory and the Geotools converter. The shared
 * helper projects a point and inverts it, so every test that uses it also covers XYToLL. The later
 * tests cover the grid types (SHG, HRAP), the geographic string form, widening a projected box by
 * scanning its edges, and the angle and DMS helpers.
 */
package hec.metvue.util.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;

import org.junit.jupiter.api.Test;

/**
 * Expected values are the worked examples of the usual map projection handbook (Albers and
 * transverse Mercator on the Clarke 1866 ellipsoid, spherical Albers on a unit sphere) and the
 * published position of HRAP cell (1, 1).
 */
class CoordinateConversionTest
{
    /**
     * Projects the point, then inverts the result; 1e-7 degrees is about a centimetre on the
     * ground, so the inverse must undo the forward step almost exactly.
     */
    private static void assertRoundTrip(ICoordinateConversion conv, double lon, double lat)
    {
        IXYPoint xy = conv.LLToXY(lon, lat);
        ILatLonPoint ll = conv.XYToLL(xy.getX(), xy.getY());
        assertEquals(lon, ll.getLon(), 1e-7);
        assertEquals(lat, ll.getLat(), 1e-7);
    }

    @Test
    void ellipsoidalAlbersMatchesHandbookExampleAndInverts()
    {
        // The origin is at -96/23 and the standard parallels are 29.5 and 45.5, as in the handbook
        // example; the handbook figures are in metres on the Clarke ellipsoid.
        ShgConversion conv = new ShgConversion(Datum.NAD27, -96, 23, 29.5, 45.5, 0, 0, "m");
        IXYPoint xy = conv.LLToXY(-75, 35);
        assertEquals(1885472.7, xy.getX(), 0.5);
        assertEquals(1535925.0, xy.getY(), 0.5);
        assertRoundTrip(conv, -75, 35);
    }

    @Test
    void shgOriginAndCellSize()
    {
        ShgConversion metres = new ShgConversion();
        ShgConversion cells = new ShgConversion(2000.0);
        IXYPoint origin = metres.LLToXY(-96, 23);
        assertEquals(0.0, origin.getX(), 1e-6);
        assertEquals(0.0, origin.getY(), 1e-6);
        IXYPoint m = metres.LLToXY(-90, 40);
        IXYPoint c = cells.LLToXY(-90, 40);
        // Given 2000.0, the conversion divides each metre coordinate by that number, so the two
        // results differ only by that factor.
        assertEquals(m.getX() / 2000.0, c.getX(), 1e-9);
        assertEquals(m.getY() / 2000.0, c.getY(), 1e-9);
        // isSHGProjection returns the number the conversion was built with, and the type check on
        // the next line shows that this form reports the SHG type.
        assertEquals(2000.0, ShgConversion.isSHGProjection(cells));
        assertEquals(ICoordinateConversion.PROJECTION.StandardHydrologicGrid, cells.getProjectionType());
        // Passing the parameters explicitly gives plain Albers, even though they match the SHG
        // defaults.
        assertEquals(ICoordinateConversion.PROJECTION.AlbersEqualArea,
                new ShgConversion(Datum.NAD27, -96, 23, 29.5, 45.5, 0, 0, "m").getProjectionType());
    }

    @Test
    void hrapCellOneOneAndPole()
    {
        StorageToLatLonConverter hrap = new StorageToLatLonConverter(40.0);
        ILatLonPoint ll = hrap.XYToLL(1, 1);
        assertEquals(-119.036, ll.getLon(), 0.002);
        assertEquals(23.098, ll.getLat(), 0.002);
        // The pole maps to cell (401, 1601), the same offsets the WKT test adds back on.
        IXYPoint pole = hrap.LLToXY(-80, 90);
        assertEquals(401.0, pole.getX(), 1e-6);
        assertEquals(1601.0, pole.getY(), 1e-6);
        assertRoundTrip(hrap, -100.5, 38.25);
        // isLfmProjection returns the value the HRAP converter was built with, and NaN for a
        // conversion of another kind.
        assertEquals(40.0, LfmGridConversion.isLfmProjection(hrap));
        assertTrue(Double.isNaN(LfmGridConversion.isLfmProjection(new ShgConversion())));
    }

    @Test
    void utmMatchesHandbookExampleAndInverts()
    {
        UtmConversion utm = new UtmConversion(Datum.NAD27, 18, true, "m");
        IXYPoint xy = utm.LLToXY(-73.5, 40.5);
        assertEquals(627106.5, xy.getX(), 0.5);
        assertEquals(4484124.4, xy.getY(), 0.5);
        assertRoundTrip(utm, -73.5, 40.5);
        // Zone 18 is centred on -75, so the equator on that meridian lies at the false northing
        // that the south flag adds.
        UtmConversion south = new UtmConversion(Datum.WGS84, 18, false, "m");
        assertEquals(10000000.0, south.LLToXY(-75, 0).getY(), 1e-3);
    }

    @Test
    void sphericalAlbersMatchesHandbookExample()
    {
        // The handbook gives this example on a unit sphere, so the expected values are scaled by
        // the radius used here.
        AlbersConversion conv = new AlbersConversion(-96, 23, 29.5, 45.5, "m");
        IXYPoint xy = conv.LLToXY(-75, 35);
        assertEquals(0.2952720 * 6378137.0, xy.getX(), 1.0);
        assertEquals(0.2416774 * 6378137.0, xy.getY(), 1.0);
        assertRoundTrip(conv, -75, 35);
        // given only its units, it is the same continental projection
        IXYPoint units = new AlbersConversion("m").LLToXY(-75, 35);
        assertEquals(xy.getX(), units.getX(), 1e-6);
        assertEquals(xy.getY(), units.getY(), 1e-6);
    }

    @Test
    void stereographicTangentPointAndInverse()
    {
        // The point the plane touches maps to the origin; the round trip uses a point well away
        // from it.
        StereographicConversion conv = new StereographicConversion(-105, 60, "m");
        IXYPoint xy = conv.LLToXY(-105, 60);
        assertEquals(0.0, xy.getX(), 1e-6);
        assertEquals(0.0, xy.getY(), 1e-6);
        assertRoundTrip(conv, -95, 45);
    }

    @Test
    void geographicStringFormReadsDatumAndRejectsOtherProjections()
    {
        GeographicConversion geo = new GeographicConversion("Geographic,NAD27");
        assertEquals(Datum.NAD27, geo.getDatum());
        assertEquals(geo, new GeographicConversion(geo.toString()));
        assertThrows(IllegalArgumentException.class, () -> new GeographicConversion("Utm,NAD27"));
    }

    @Test
    void wktOfTheProjectionsReadsBackThroughTheGeotoolsConverter()
    {
        ICoordinateConversion shg = new ShgConversion();
        ICoordinateConversion utm = new UtmConversion(Datum.WGS84, 15, true, "m");
        for (ICoordinateConversion conv : new ICoordinateConversion[] { shg, utm })
        {
            // The Geotools projection built from the WKT must agree with the class's own formulas
            // within a millimetre and report the same equal-area flag.
            ICoordinateConversion geo = GeotoolsCoordinateConverter.getCoordinateConverter(conv.getWKT());
            IXYPoint expected = conv.LLToXY(-93, 41);
            IXYPoint actual = geo.LLToXY(-93, 41);
            assertEquals(expected.getX(), actual.getX(), 1e-3);
            assertEquals(expected.getY(), actual.getY(), 1e-3);
            assertEquals(conv.isEqualArea(), geo.isEqualArea());
        }
        // The HRAP WKT is the plane in metres: one cell is 4762.5 m and the pole is cell (401, 1601).
        HrapConversion hrap = new HrapConversion();
        IXYPoint metres = GeotoolsCoordinateConverter.getCoordinateConverter(hrap.getWKT()).LLToXY(-93, 41);
        IXYPoint cells = hrap.LLToXY(-93, 41);
        // For example, a point 0 m east of the pole reads as cell 401, and one 4762.5 m east reads
        // as cell 402.
        assertEquals(cells.getX(), metres.getX() / 4762.5 + 401, 1e-6);
        assertEquals(cells.getY(), metres.getY() / 4762.5 + 1601, 1e-6);
    }

    @Test
    void factoryReadsBackTheTextOfEachConversion()
    {
        // These cover each text form: datum, cell size, feet units, the south hemisphere, an LFM
        // value and a stereographic form with extra parameters.
        ICoordinateConversion[] all = { new GeographicConversion(Datum.NAD27), new ShgConversion(2000.0),
                new ShgConversion(Datum.NAD27, -96, 23, 29.5, 45.5, 0, 0, "ft"),
                new UtmConversion(Datum.WGS84, 15, false, "m"), new LfmGridConversion(8.0),
                new StereographicConversion(-105, 60, 1.0, 10.0, 20.0, "m") };
        for (ICoordinateConversion conv : all)
            assertEquals(conv, CoordinateConversionFactory.getCoordinateConverter(conv.toString()));
        // The default SHG text must read back as SHG, not as the plain Albers that its parameters
        // also describe.
        assertEquals(ICoordinateConversion.PROJECTION.StandardHydrologicGrid,
                CoordinateConversionFactory.getCoordinateConverter(new ShgConversion().toString()).getProjectionType());
        // An unknown datum name makes the factory throw rather than fall back to a default.
        assertThrows(IllegalArgumentException.class, () -> CoordinateConversionFactory.getCoordinateConverter("Utm,m,Nowhere,15,true"));
    }

    @Test
    void perimeterScanWidensTheRoundedBox()
    {
        // the 23rd parallel bends south to the origin at the central meridian, below the box's corners
        LatLonBox box = new LatLonBox();
        box.min().setLonLat(-106, 23);
        box.max().setLonLat(-86, 40);
        ShgConversion metres = new ShgConversion();
        BoundingBox corners = box.roundToStepSizeInGivenCoodinateSystem(true, true, metres, new XYPoint(1000, 1000), null);
        // The two added arguments turn on sampling along the box's edges, so the lowest projected
        // y (the origin on the bottom edge) is found even though no corner reaches it.
        BoundingBox scanned = box.roundToStepSizeInGivenCoodinateSystem(true, true, metres, new XYPoint(1000, 1000), null, true, 20);
        assertTrue(corners.min().getY() > 10000);
        assertEquals(0.0, scanned.min().getY(), 1e-9);
        // The eastern limit is set by a corner, so the scan leaves it unchanged.
        assertEquals(corners.max().getX(), scanned.max().getX(), 1e-9);
    }

    @Test
    void anglesAndAzimuths()
    {
        // An azimuth runs clockwise from north and a CC angle counter-clockwise from east, so 270
        // maps to -180 and is wrapped into 180.
        assertEquals(90.0, AngleConversion.AzimuthToCC(0.0));
        assertEquals(180.0, AngleConversion.AzimuthToCC(270.0));
        assertEquals(315.0, AngleConversion.CCToAzimuth(135.0));
        assertEquals("-96\u00b030'00.00\"", AngleConversion.DmsToString(AngleConversion.DegreesToDms(-96.5)));
        // A value just under a minute keeps 59.99 seconds instead of rounding up to a whole
        // minute.
        assertEquals("0\u00b000'59.99\"", AngleConversion.DmsToString(AngleConversion.DegreesToDms(59.99 / 3600.0)));
    }
}
