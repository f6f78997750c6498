/*
 * Supplies fixed text values for the attributes of the polar stereographic projection variable
 * through one static lookup by attribute key. No instance is ever made and nothing is shared
 * beyond the constant keys, so lookups need no ordering.
 */
package hec.metvue.base.tin.io.external.nws;

final class ProjectionAttributes
{
	// FIELDS *******************************
	private static final String polarStereographicName = "polar_stereographic";
	// projection attributes
	private static final String gridMappingAttr = "grid_mapping_name";
	private static final String longitudeOfOrigin = "longitude_of_projection_origin";
	private static final String verticalLongitude = "straight_vertical_longitude_from_pole";
	private static final String scaleFactorAttr = "scale_factor_at_projection_origin";
	private static final String latitudeOfOrigin = "latitude_of_projection_origin";
	private static final String earthShapeAttr = "earth_shape";
	private static final String earthRadiusAttr = "earth_radius";
	private static final String coordTransformTypeAttr = "_CoordinateTransformType";
	private static final String coordAxisTypesAttr = "_CoordinateAxisTypes";

	// METHODS ****************************

	private ProjectionAttributes()
	{
		// Do nothing
	}
	
	/**
	 * Matches name against four keys only. The other declared keys, such as earth_radius, get the
	 * empty string, as does any unknown name, and a null name throws NullPointerException.
	 */
	static String getPolarAttribute(String name) {
		String projectionAttribute = "";
		if (name.equals(gridMappingAttr))
		{
			projectionAttribute = polarStereographicName;
		}
		else if (name.equals(earthShapeAttr))
		{
			projectionAttribute = "spherical";
		}
		else if (name.equals(coordTransformTypeAttr))
		{
			projectionAttribute = "Projection";
		}
		else if (name.equals(coordAxisTypesAttr))
		{
			projectionAttribute = "GeoX GeoY";
		}
		return projectionAttribute;
	}
}
