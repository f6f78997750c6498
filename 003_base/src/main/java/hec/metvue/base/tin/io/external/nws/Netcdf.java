package hec.metvue.base.tin.io.external.nws;

/**
 * Names used in the netCDF form of the NWS HRAP precipitation grids.
 */
final class Netcdf
{
	private Netcdf()
	{
	}

	/**
	 * The variables of the file.
	 */
	static final class Variables
	{
		private Variables()
		{
		}

		/**
		 * Dimension names, read only through getLabelOf.
		 */
		enum Dimensions {
		    /**
		     * Each label is the dimension name as it appears in the file.
		     */
		    YDIM("y"),
		    XDIM("x"),
		    TIMEDIM("time"),
		    TIMEBOUNDDIM("time_bounds");

		    /**
		     * Not final, but set only in the constructor.
		     */
		    String _label;

		    private Dimensions(String label) {
		        this._label = label;
		    }

		    private String getLabel() {
		        return _label;
		    }

		    static String getLabelOf(Dimensions thisDimension) {
		        return thisDimension.getLabel();
		    }
		}
	}
}
