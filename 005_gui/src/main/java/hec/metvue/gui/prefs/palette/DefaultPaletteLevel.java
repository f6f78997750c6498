package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;

import rma.util.RmaDrawConst;

/**
 * One level of a palette: its colors, fill pattern and line settings.
 * 
 */
public class DefaultPaletteLevel implements IPaletteLevel
{
	/**
	 * The primary color; black by default.
	 *
	 */
	private Color primaryColor = Color.BLACK;
	
	/**
	 * The secondary color; white by default.
	 */
	private Color secondaryColor = Color.WHITE;
	
	/**
	 * the fill pattern - integer as defined in RmaDrawConst
	 */
	private int fillPattern = 0;
	
	/**
	 * The width of the line.
	 */
	private int lineWidth = 1; // the "standard" thickness is 1 (pixel)
	
	/**
	 * The dash pattern of the line; solid by default.
	 */
	private float[] lineType = RmaDrawConst.SOLID_STYLE_PATTERN;
	
	/**
	 * Whether or not to use the secondaryColor variable for the background
	 * of the line
	 */
	private boolean backgroundUsedForLine = false;
	
	/**
	 * boolean flag - "true" if the level was modified after the object was instantiated
	 */
	private boolean levelChanged = false;
	
	/**
	 * Constructor with no args; uses the defaults.
	 */
	public DefaultPaletteLevel()
	{
	}
	
	/**
	 * Builds a level from already parsed values.
	 * 
	 * @param backgroundRGBInfo the secondary color
	 * @param foregroundRGBInfo the primary color
	 * @param fillPattern
	 * @param lineWidth
	 * @param lineType
	 * @param displaySecondaryColor whether the secondary color is used as line background
	 */
    public DefaultPaletteLevel(Color backgroundRGBInfo, Color foregroundRGBInfo,
    									 int fillPattern, int lineWidth, 
    									 float[] lineType, boolean displaySecondaryColor
    									) 
	{
    	this.primaryColor = foregroundRGBInfo;
    	this.secondaryColor = backgroundRGBInfo;
    	this.fillPattern = fillPattern;
    	this.lineWidth = lineWidth;
    	this.lineType = lineType;
    	this.backgroundUsedForLine = displaySecondaryColor;
	}
    
	/**
     * DefaultPaletteLevel - copy constructor
     * 
	 * This is the constructor that should be used when cloning a
	 * DefaultPaletteLevel
	 * 
	 * @param toClone
	 */
    public DefaultPaletteLevel(DefaultPaletteLevel toClone) 
	{
	    this.primaryColor = toClone.primaryColor;
	    this.secondaryColor = toClone.secondaryColor;
	    this.fillPattern = toClone.fillPattern;
	    this.lineWidth = toClone.lineWidth;
	    // The line array is copied so later in-place changes to one level's dashes do not reach
	    // the other; colors are shared since they are immutable.
	    this.lineType = toClone.lineType==null?null:toClone.lineType.clone();
	    this.backgroundUsedForLine = toClone.backgroundUsedForLine;
	}

	/**
    * DefaultPaletteLevel - constructor
    *
	* Builds an instance with all the pertinent parameters to 
	* draw a single instance of a PaletteLevel given the parameter
	* text as a string.
	* 
	* @param paletteText
	 */
	public DefaultPaletteLevel(String paletteText) throws Exception
	{
		// Parentheses are stripped first so a single "(...)" tuple can be parsed from position 0.
		this( PropertyUtils.PropertySplit(paletteText.replaceAll( "\\(|\\)",""),","), 0 );
	}
			
	/**
	* DefaultPaletteLevel - constructor
	*
	* Builds an instance with all the pertinent parameters to draw
	* a single instance of a PaletteLevel given the six elements
	* of a string array starting at index
	* 
	* @param paletteFieldsArray
	* @param index
	* @throws Exception 
	* 
	*/
	public DefaultPaletteLevel(String[] paletteFieldsArray, int index ) throws Exception
    {
		// At least six fields must remain from the index, or the level is incomplete.
		if( paletteFieldsArray.length < index + 6 ) throw new Exception("The definition for this palette level is incomplete. Not enough array elements left ot decode.");
		try 
		{
			//Set the primary and secondary colors from RGB info
			this.primaryColor = PropertyUtils.ParseColor( paletteFieldsArray[ index ] );
			this.secondaryColor = PropertyUtils.ParseColor( paletteFieldsArray[ index + 1 ] );
			
			try 
			{				
				// look the fill pattern up by name; fall back to a plain number.
				this.fillPattern = RmaDrawConst.lookupFillPattern(paletteFieldsArray[ index + 2 ]);
				// A name outside the known brush range is read as a plain number; a non-numeric
				// value then throws NumberFormatException.
				if (( this.fillPattern < 0 ) || ( this.fillPattern > ( RmaDrawConst.BRUSH_NAMES.length - 1 ))) this.fillPattern = Integer.parseInt( paletteFieldsArray[ index + 2 ]);
			} 
			catch ( Exception e) 
			{
				throw passThrough( e );
			}

			this.lineWidth = Integer.parseInt( paletteFieldsArray[ index + 3 ]);
			
			this.lineType = PropertyUtils.ParseLineStyle( paletteFieldsArray[ index + 4 ]);

			this.backgroundUsedForLine = PropertyUtils.ParseBooleanLax( paletteFieldsArray[ index + 5 ]);

		}
		catch ( Exception ex )
		{
			throw passThrough( ex );
		}
	}

	@Override
	public String toString() 
	{
		StringBuilder ret = new StringBuilder();
		ret.append('(');
		//Just hand off to PropertyUtils to format this up using the primary and
		//secondary color as RGB strings as defined there.		
		ret.append(PropertyUtils.ColorAsString(primaryColor)).append(',');
		ret.append(PropertyUtils.ColorAsString(secondaryColor)).append(',');
		
		String fp = RmaDrawConst.lookupFillPatternName(fillPattern);
		// Unnamed patterns are written as numbers so the parser's numeric fallback can read them
		// back.
		if ( fp == null ) fp = Integer.toString(fillPattern); //no name for this pattern, write its number
        ret.append(fp).append(',');
		ret.append(lineWidth).append(',');
		
		ret.append(PropertyUtils.LineStyleAsString(lineType)).append(',');
		
		//append on the line background setting flag.
		ret.append(Boolean.toString(backgroundUsedForLine));
		
        ret.append(')');
        return ret.toString();
	}

	@Override
	public int getFillPattern() {
		return this.fillPattern;
	}
	@Override
	public void setFillPattern(int pat) {
		if ( this.fillPattern!= pat )
			this.levelChanged = true;
		this.fillPattern = pat;
	}

	/**
	 * ClonePaletteLevel - clone copy
	 * 
	 * @return a deep copy of the PaletteLevel just described
	 */
	@Override
	public IPaletteLevel clone()
	{
		DefaultPaletteLevel ret = new DefaultPaletteLevel(this);
    	//the level being cloned is marked as changed.
    	this.levelChanged = true;
		return ret;
	}

	@Override
	public float[] getLineType() {
		return this.lineType;
	}
	
	@Override
	public void setLineType( float[] flot) {
		if (!PropertyUtils.areLinesEqual(this.lineType,flot))
			this.levelChanged = true;
		this.lineType = flot;
	}

	@Override
	public int getLineWidth() {
		return this.lineWidth;
	}
	
	@Override
	public void setLineWidth( int wid) {
		if (this.lineWidth != wid)
			this.levelChanged = true;
		this.lineWidth = wid;
	}


	@Override
	public void useBackgroundForLine(boolean b) {
		if (this.backgroundUsedForLine != b)
			this.levelChanged = true;
		this.backgroundUsedForLine = b;
	}

	@Override
	public boolean isBackgroundUsedForLine() {
		return this.backgroundUsedForLine;
	}

	@Override
	public Color getPrimaryColor() {
		return getPrimaryColor(false);
	}
	
	@Override
	public Color getPrimaryColor(boolean displayTransparent) 
	{
		// getPrimaryColor() passes false, so alpha is kept; with true the color is returned fully
		// opaque.
		return new Color (primaryColor.getRGB(),! displayTransparent); //alpha is kept only when displayTransparent is false
	}
	
	@Override
	public Color getSecondaryColor() 
	{
		return getSecondaryColor(false);
	}

	@Override
	public Color getSecondaryColor(boolean displayTransparent) 
	{
		return new Color (secondaryColor.getRGB(),! displayTransparent); //alpha is kept only when displayTransparent is false
	}

	@Override
	public void setPrimaryColor( Color color ) {
		//mark the level changed if a different color object is set.
		if ( this.primaryColor != color )
			this.levelChanged = true;
		this.primaryColor = color;
	}

	@Override
	public void setSecondaryColor( Color color ) {
		//mark the level changed if a different color object is set.
		if ( this.secondaryColor != color )
			this.levelChanged = true;
		this.secondaryColor = color;
	}

	@Override
	public boolean isLevelChanged() {
		return this.levelChanged;
	}

	@Override
	public void setLevelChanged(boolean b) {
		this.levelChanged = b;
	}


	private static Exception passThrough(Exception e)
	{
		return e;
	}
}
