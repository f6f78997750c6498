package hec.metvue.util.conversion;

import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;

/**
 * Makes a conversion from the text a conversion's toString gives: the projection's name and its
 * parameters, or well-known text (or an EPSG code) for any other coordinate system.
 */
public final class CoordinateConversionFactory
{
    private CoordinateConversionFactory()
    {
    }

    public static ICoordinateConversion getCoordinateConverter(String text)
    {
        // Only the text before the first comma names the projection; it matches the enum name or
        // its toString, ignoring case. Null text throws.
        String first = text.split(",", 2)[0].trim();
        for (ICoordinateConversion.PROJECTION p : ICoordinateConversion.PROJECTION.values())
        {
            if (!first.equalsIgnoreCase(p.name()) && !first.equalsIgnoreCase(p.toString()))
                continue;
            switch (p)
            {
                case Geographic:
                    return new GeographicConversion(text);
                case AlbersEqualArea:
                    return new AlbersConversion(text);
                case Stereographic:
                    return new StereographicConversion(text);
                case StandardHydrologicGrid:
                    return ShgConversion.parse(text);
                case Utm:
                    return UtmConversion.parse(text);
                case Lfm:
                    // The second comma field is the fraction; the text must have at least two
                    // fields.
                    return new LfmGridConversion(Double.parseDouble(text.split(",")[1].trim()));
                default:
                    break;
            }
        }
        // Text that names no known projection goes to the GeoTools converter.
        return GeotoolsCoordinateConverter.getCoordinateConverter(text);
    }
}
