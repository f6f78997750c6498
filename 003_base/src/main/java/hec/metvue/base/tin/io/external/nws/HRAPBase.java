package hec.metvue.base.tin.io.external.nws;

/**
 * Constants shared by the readers of NWS HRAP precipitation grids: the known grid origins of the
 * river forecast centres and the kinds of HRAP product.
 */
public class HRAPBase
{
	private HRAPBase()
	{
	}

	/**
	 * Known HRAP grid origins in HRAP cells with a location label. getLocation matches both origins to
	 * pick a label.
	 */
	public enum HRAPGrid {
	    /**
	     * UNKNOWN uses Integer.MIN_VALUE origins so that no real origin matches it.
	     */
	    UNKNOWN(-2147483648, -2147483648, "UNKNOWN"),
	    /**
	     * Origins are in HRAP cells. WGRFC has two entries with different x and y origins, so a
	     * label alone does not identify a grid.
	     */
	    WGRFC_PreOct98(260, 1, "WGRFC"),
	    WGRFC(290, 10, "WGRFC"),
	    ABRFC(367, 263, "ABRFC"),
	    LMRFC(561, 130, "LMRFC"),
	    OHRFC(730, 382, "OHRFC"),
	    /**
	     * Several entries share a label but differ in y origin, so both origins are needed to tell
	     * them apart.
	     */
	    SERFC_PreApr98(760, 125, "SERFC"),
	    SERFC_PreDec98(760, 145, "SERFC"),
	    SERFC(760, 115, "SERFC"),
	    PEURTO_RICO(1431, 75, "Puerto Rico");

	    /**
	     * The fields are final, so the table cannot change at run time.
	     */
	    private final int _xOriginLowerLeft;
	    private final int _yOriginLowerLeft;
	    private final String _location;

	    private HRAPGrid(int xOrigin, int yOrigin, String location) {
	        this._xOriginLowerLeft = xOrigin;
	        this._yOriginLowerLeft = yOrigin;
	        this._location = location;
	    }

	    public int getXOrigin() {
	        return this._xOriginLowerLeft;
	    }

	    public int getYOrigin() {
	        return this._yOriginLowerLeft;
	    }

	    public String getLocation() {
	        return this._location;
	    }
	}

	/**
	 * UNKNOWN is the value reset() assigns.
	 */
	public enum HRAPType {
	    /**
	     * QPE and QPF are the product kinds; UNKNOWN marks a product whose kind is not set.
	     */
	    UNKNOWN,
	    QPE,
	    QPF
	}
}
