/*
 * Holds an Albers grid header's projection values as plain fields, with the grid type fixed to
 * ALBERS_GRID_TYPE. Setters store their arguments as given, except that null units become an empty
 * string. Unset numbers read as zero, and the datum reads as UNDEFINED_DATUM.
 */
package hec.heclib.grid;

/**
 * Stand-in for the DSS library's header of an Albers equal-area grid (type
 * {@link GridInfo#ALBERS_GRID_TYPE}): the projection parameters, the datum and units, and the
 * coordinates of grid cell zero. Written from this project's callers.
 */
public class AlbersInfo extends GridInfo
{
	private float _centralMeridian;
	private float _latitudeOfProjectionOrigin;
	private float _firstStandardParallel;
	private float _secondStandardParallel;
	private float _falseEasting;
	private float _falseNorthing;
	private float _xCoordOfGridCellZero;
	private float _yCoordOfGridCellZero;
	private int _projectionDatum = UNDEFINED_DATUM;
	private String _projectionUnits = "";

	public AlbersInfo()
	{
		super(ALBERS_GRID_TYPE);
	}

	public float getCentralMeridian()
	{
		return _centralMeridian;
	}

	public void setCentralMeridian(float centralMeridian)
	{
		_centralMeridian = centralMeridian;
	}

	public float getLatitudeOfProjectionOrigin()
	{
		return _latitudeOfProjectionOrigin;
	}

	public void setLatitudeOfProjectionOrigin(float latitude)
	{
		_latitudeOfProjectionOrigin = latitude;
	}

	public void setStandardParallels(float first, float second)
	{
		_firstStandardParallel = first;
		_secondStandardParallel = second;
	}

	public float getFirstStandardParallel()
	{
		return _firstStandardParallel;
	}

	public float getSecondStandardParallel()
	{
		return _secondStandardParallel;
	}

	public void setFalseEastingAndNorthing(float falseEasting, float falseNorthing)
	{
		_falseEasting = falseEasting;
		_falseNorthing = falseNorthing;
	}

	public float getFalseEasting()
	{
		return _falseEasting;
	}

	public float getFalseNorthing()
	{
		return _falseNorthing;
	}

	public void setCoordOfGridCellZero(float x, float y)
	{
		_xCoordOfGridCellZero = x;
		_yCoordOfGridCellZero = y;
	}

	public float getXCoordOfGridCellZero()
	{
		return _xCoordOfGridCellZero;
	}

	public float getYCoordOfGridCellZero()
	{
		return _yCoordOfGridCellZero;
	}

	public int getProjectionDatum()
	{
		return _projectionDatum;
	}

	public void setProjectionDatum(int datum)
	{
		_projectionDatum = datum;
	}

	public String getProjectionUnits()
	{
		return _projectionUnits;
	}

	public void setProjectionUnits(String units)
	{
		_projectionUnits = units == null ? "" : units;
	}
}
