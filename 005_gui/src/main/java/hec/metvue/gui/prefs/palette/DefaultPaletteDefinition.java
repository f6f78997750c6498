package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Holds the color palette as an array of color levels and some other attributes.
 */
public class DefaultPaletteDefinition implements IPaletteDefinition
{
	/**
	 * A sample encoded paletteDefinition in this correct format.
	 */	
	public static final String DEFAULTPALETTEDEFINITION = "true, false, true, false,x,x,x,x,x,x,(0x00408000, 0x00ffffff, Solid, 1, solid, false),(0x00666700, 0x00ffffff, Solid, 1, solid, false),(0x008c4d00, 0x00ffffff, Solid, 1, solid, false),(0x00b23400, 0x00ffffff, Solid, 1, solid, false),(0x00db2424, 0x00ffffff, Solid, 1, solid, false),(0x00b74848, 0x00ffffff, Solid, 1, solid, false),(0x00926d6d, 0x00ffffff, Solid, 1, solid, false),(0x006e9191, 0x00ffffff, Solid, 1, solid, false),(0x0049b6b6, 0x00ffffff, Solid, 1, solid, false),(0x0025dada, 0x00ffffff, Solid, 1, solid, false),(0x0000ffff, 0x00ffffff, Solid, 1, solid, false),(0x0000aaff, 0x00ffffff, Solid, 1, solid, false),(0x000055ff, 0x00ffffff, Solid, 1, solid, false),(0x000000ff, 0x00ffffff, Solid, 1, solid, false)";
	
	/**
	 * The name of the palette.  This is a name meant for the user's eyes. such
	 * as "freezing level = 32 degrees", "precip intensity (mm/h)", "inscriptions"
	 */
	protected String _paletteName = "unknown";
			
	/**
	 * Whether the definition has changed since initialization or since the
	 * changed flag was last cleared.
	 */
	protected boolean _isChanged = false;
	
	/**
	 * Whether the contour levels are to be shaded.  If this parameter is
	 * set then the contours are shaded.
	 * If this parameter is not set then no contour shading is done. 
	 */
	protected boolean _shadeContours = true;
	
	
	/**
	 * Whether the contours are to be drawn as outlines.
	 */
	protected boolean _outlineContours = false;
	
	
	/**
	 * Whether to ignore transparency of the outline but still observe
     * the transparency setting for shading.
     */
    protected boolean _ignoreTransparencyForOutline = true;
    
    
    /**
     * A parameter that controls how the palette is interpreted when
     * computing contours for the display.
     */
    protected boolean _useFullPaletteForContouring = false;
    
	/**
	 * The color palette is defined in terms of the color limits for each
	 * level with associated line color, fill color and fill pattern information.
	 */
    protected ArrayList<IPaletteLevel> _paletteLevels = new ArrayList<IPaletteLevel>();
    

    
    /**
     * Constructor with no args.
     */
    public DefaultPaletteDefinition()
    {

    }
    
    /**
     * Constructor to simply record palette name.
     * 
     * Build an instance with the specified paletteName
     *
     */
    public DefaultPaletteDefinition(String paletteName)
    {
    	//By default this will set the changed flag.
    	//We can override that with a subsequent call to setChanged(false).
        this._paletteName = paletteName;
        setChanged(true);
    }  
    
    /**
     * Copy constructor, used for cloning
     * @param toCopy
     */
    public DefaultPaletteDefinition(DefaultPaletteDefinition toCopy)
    {
    	// The copy starts with the changed flag set and does not copy
    	// _useFullPaletteForContouring, so the clone keeps the default false.
    	this._paletteName = toCopy._paletteName;
    	setChanged(true); //should be true anyway.
    	this._shadeContours = toCopy._shadeContours;
    	this._outlineContours = toCopy._outlineContours;
    	this._ignoreTransparencyForOutline = toCopy._ignoreTransparencyForOutline;
    	//note: don't bother cloning the _useFullPaletteForContouring parameter
    	for ( int i=0; i<toCopy._paletteLevels.size();++i )
    		this._paletteLevels.add(toCopy._paletteLevels.get(i).clone());
    }
    
    /**
     * constructor
     * 
     * Build an instance with the specified name and it's definition string.
     * 
     * The simulated layout of the array is such that we make no assumptions
     * about the preset array elements and we index into the array as follows:
     * <pre>
     * position 0    true "fill contours with shade", false "do not fill contours with shade"
     * position 1    true "contours should be drawn as outlines", false
     * position 2    true "ignore transparency of outline parameter for palette color",
     *               false "don't ignore it"
	 * position 3	 use full palette for contouring; left unchanged if it can't be parsed
     * positions 4-9 Reserved for future use.
     * 10,11,12,.... 6-tuple specifiers for each palette level
     * </pre>
     *
     */
    public DefaultPaletteDefinition(String paletteName, String definition)throws Exception
    {
        //remove the parenthesis around each palette level
        String cleanDef = definition.replaceAll( "\\(|\\)", "" );
        //split the string up into its component tuples and fixed specifiers
        parseDefinition(paletteName,PropertyUtils.PropertySplit(cleanDef, ","));
    }
    
    /**
     * Sets the name to this instance and parses the rest of the definition.
     * @param definition
     * @throws Exception
     */
    private void parseDefinition( String paletteName, String[] def ) throws Exception
    {
        try
        {
            _paletteName = paletteName;
            // Ten fixed fields plus at least three more are required, though a full level needs
            // six fields, so a short level is rejected later by the level constructor.
            if( def.length < 10+3 ) throw new Exception("Palette definitions must contain fill flag, outline " +
                    "flag, ignore transparency flag, line width and linestyle specifiers along with 6 reserved " +
                    "fields and then 1 or more 3-tuple specifiers for the background and foreground colors " +
                    "and fill pattern for the individual levels." );
        }
        catch( Exception e )
        {
            throw passThrough(e);
        }
        
        
        // The first three flags are parsed without a guard, so a parse failure here aborts the
        // whole definition.
        _shadeContours = PropertyUtils.ParseBooleanLax(def[0]);
        
        _outlineContours = PropertyUtils.ParseBooleanLax(def[1]);
        
        _ignoreTransparencyForOutline = PropertyUtils.ParseBooleanLax(def[2]);
        
        try
        {
        	// Only this flag is optional; on failure it keeps its prior value, which is false for
        	// a new instance.
        	_useFullPaletteForContouring = PropertyUtils.ParseBooleanLax(def[3]);
        }
        catch ( Exception e )
        {
        	//just move on; the flag keeps its current value.
        }

        try
        {
        	//now we start at position 10 for the tuple defs
            for( int i=10; i<(def.length-2); i+=6 )
                {
                try
                    {
                    // Levels parsed before a failure stay in the list; the count is used below to
                    // name the failing level.
                    this._paletteLevels.add( new DefaultPaletteLevel( def, i ) );
                    }
                catch( Exception e )
                    {
                    throw passThrough(e);
                    }
                }
        }
        catch( Exception ex )
        {
            // The level number is one-based: if two levels parsed and the third failed, the
            // message names level 3.
            throw passThrough( new Exception( "The definition for this palette level " +
                    Integer.valueOf( this._paletteLevels.size() + 1 ).toString() +
                    " is in error", ex ) );
        }
    }

    
    
    /**
     * computeColorUsingRatioMethod
     * 
     * This method use the decimal ratio to compute the
     * RGB values for a color (with transparency) that is bounded
     * by lowerColor and upperColor.
     * 
     * @param lowerValue The lower range of some concept - used to compute ratio
     * @param lowerColor The color associated with the lower bound
     * @param upperValue The upper value of some concept - used to compute ratio
     * @param upperColor The color associated with the upper bound. 
     * @param valueToInterpolate The value that we are trying to interpolate 
     * 	a color for.  This will be a value between lowerValue and upperValue.
     * @return the interpolated color
     */
    public static Color computeColorUsingRatioMethod(double lowerValue,Color lowerColor, double upperValue,Color upperColor, double valueToInterpolate)
    {
    	// Equal lower and upper values divide by zero, giving NaN or infinity in the ratio.
    	double ratio = (valueToInterpolate - lowerValue)/(upperValue - lowerValue) ; //natural ratio for this value between the preceeding color and next - goes from 0 to 1
    	
    	//Apply that ratio to the RGB values of the preceding and subsequent color and round to nearest integer to compute the RGB for this level
    	int r = Integer.min(255, (int) Math.round((lowerColor.getRed()* (1-ratio))) + (int) Math.round((upperColor.getRed()*ratio)));
    	int g = Integer.min(255, (int) Math.round((lowerColor.getGreen()*(1-ratio))) + (int) Math.round((upperColor.getGreen()*ratio)));
    	int b = Integer.min(255, (int) Math.round((lowerColor.getBlue()*(1-ratio))) + (int) Math.round((upperColor.getBlue()*ratio)));
    	//the alpha value is interpolated the same way
    	int t = Integer.min(255, (int) Math.round((lowerColor.getAlpha()*(1-ratio))) + (int) Math.round((upperColor.getAlpha()*ratio)));
    	
    	return new Color (r,g,b,t);
    }
      

    /**
     * Return the encoded palette definition string based on
     * the current state of palette member variables.
     * 
     * Build a comma-delimited string that specifies the palette for this scale
     * in the expected order.
     * 
     * Formatting is a comma-delimited String of the form:
     * <pre>
     * shadeContours,outlineContours,ignoreTransparencyForOutline,useFullPaletteForContouring,
     * reserved, reserved, reserved, reserved, reserved, reserved, followed by
     * a sequence of parenthetical 6 tuples description each palette level
     * as the following string: <blockquote>(primaryColor,secondaryColor, fillPattern, lineWidth, lineStyle, backgroundUsedForLine)</blockquote>
     * where:
     *    primaryColor and secondaryColor are formatted by PropertyUtils.ColorAsString
     *    fillPattern is the fill pattern name, or its number if it has no name
     *    lineWidth is an integer depicting the size of the line.
     *    lineStyle is formatted by PropertyUtils.LineStyleAsString
     *    backgroundUsedForLine is a flag indicating whether the secondaryColor is to be used as
     *    	the line background.
     * </pre>
     *
     * */ 
    @Override
    public String toString() 
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append(_shadeContours).append(',');
        buffer.append(_outlineContours).append(',');
        buffer.append(_ignoreTransparencyForOutline).append(',');
        buffer.append(_useFullPaletteForContouring).append(',');
        // Six placeholder fields keep the levels starting at position 10, matching what the parser
        // expects.
        buffer.append("reserved, reserved, reserved, reserved, reserved, reserved,");
        for( IPaletteLevel current : this._paletteLevels )
            {
            // A trailing comma follows the last level; it is written on every save.
            buffer.append( current.toString() ).append( ",");
            }
        return buffer.toString();
    }
    


    @Override
    public IPaletteLevel getPaletteLevel( int levelNumberFromZero )
        {
        IPaletteLevel retItem = null;
        // Out-of-range indexes return null rather than throwing, so callers must check the result.
        if( levelNumberFromZero >= 0 && levelNumberFromZero < this._paletteLevels.size() )
        {
            retItem = this._paletteLevels.get(levelNumberFromZero);
        }
        return retItem;
        }
    

    @Override
    public boolean addPaletteLevel( int index, IPaletteLevel newLevel )
        {
        //Allow adding to the very end of the palette but not beyond that.
        if( index >= 0 && index <= this._paletteLevels.size() )
            {
            // An index equal to the size appends; anything larger is rejected with false.
            this._paletteLevels.add(index, newLevel );
            setChanged(true);
            return true;
            }
        else
            return false;
        }
    

    @Override
    public boolean removePaletteLevel( int levelNumberFromZero )
        {
        if( levelNumberFromZero >= 0 && levelNumberFromZero < this._paletteLevels.size() )
            {
            this._paletteLevels.remove(levelNumberFromZero);
			setChanged(true);
            return true;
            }
        else
            return false;
        }
    

    @Override
    public ArrayList<IPaletteLevel> getPaletteLevels()
    {
    	// The live list is returned, so changes made through it bypass the changed flag.
    	return this._paletteLevels;
	}
 

    @Override
    public String getPaletteName()
    {
    	return this._paletteName;
    }
    
    @Override
    public void setPaletteName(String paletteName)
    {
    	//If the name is being changed, set the changed flag.
    	if( !this._paletteName.equals(paletteName) )
    		setChanged( true );
    	this._paletteName = paletteName;
    }
	
    /**
     * isChanged
     * 
     * Tells whether the definition has changed since initialization
     * or since the changed flag was last cleared.  A change in any level
     * after the first one also marks the definition as changed.
     */
    @Override
    public boolean isChanged()
    {
    	if ( !_isChanged )
    		//Then none of the palette members have changed - look down one more level to see
    		//if any of the levels have been changed.
    		for ( int i=1; i<this.getPaletteLevels().size() && !_isChanged ; ++i )
    		{
    			if ( this.getPaletteLevel(i).isLevelChanged() )
    				{
    				// Once found, the change is latched into the definition's own flag and stays
    				// set until setChanged(false).
    				_isChanged = true;
    				}
    		}
    	return _isChanged;
    }
    
    /**
     * Sets the changed flag.  Clearing it also clears the changed flag
     * of the levels after the first one.
     */
    @Override
    public final void setChanged( boolean b )
    {
    	_isChanged = b;
    	// Clearing resets every level's flag except level 0, matching the scan in isChanged.
    	if ( !_isChanged )
    		//Then we want to reset all the palette members to not changed also.
       		for ( int i=1; i<this.getPaletteLevels().size() ; ++i )
    		{
    			this.getPaletteLevel(i).setLevelChanged(_isChanged);
    		}
    }
    
    @Override
    public IPaletteDefinition clone(String newName)
    {
    	// The copy's name is replaced afterwards; the copy is already marked changed by its
    	// constructor.
    	IPaletteDefinition clString = new DefaultPaletteDefinition(this);
    	clString.setPaletteName(newName);
    	return clString;
    }

	@Override
	public boolean areContoursOutlined() {
		return _outlineContours;
	}

	@Override
	public boolean areContoursShaded() {
		return _shadeContours;		
	}
	
	@Override
	public void enableContourOutlining( boolean b )
	{
		if ( _outlineContours != b )
			_isChanged = true;
		_outlineContours = b;
	}
	
	@Override
	public void enableContourShading( boolean b )
	{
		if ( _shadeContours != b )
			setChanged( true );
		_shadeContours = b;
	}

	@Override
	public void ignoreTransparencyForOutline(boolean b) {
		if ( _ignoreTransparencyForOutline != b )
			setChanged( true );
        _ignoreTransparencyForOutline = b;
	}

	@Override
	public boolean isTransparencyForOutlineIgnored() {
		return _ignoreTransparencyForOutline;
	}
	
	@Override
	public boolean getUseFullPaletteForContouring()
	{
		return _useFullPaletteForContouring;
	}

	public void setUseFullPaletteForContouring(boolean b)
	{
		// Unlike the other setters, this does not mark the definition as changed.
		_useFullPaletteForContouring = b;
	}



	@Override
	public boolean isPrimaryColorTransparencyConsistent() {
		//define this to be the case if all levels have the same alpha value
		if ( _paletteLevels.isEmpty() ) return true;
    	// Uses the transparent getter, which keeps alpha, so levels are compared by their alpha
    	// channel.
    	int alpha = getPaletteLevel(0).getPrimaryColor().getAlpha();
    	for ( int i=1; i<this.getPaletteLevels().size(); ++i )
    	{
    		if ( alpha != this.getPaletteLevel(i).getPrimaryColor().getAlpha() )
    			return false;
    	}
    	return true;
	}
	
	@Override
	public boolean isSecondaryColorTransparencyConsistent() {
		//define this to be the case if all levels have the same alpha value
		if ( _paletteLevels.isEmpty() ) return true;
    	int alpha = getPaletteLevel(0).getSecondaryColor().getAlpha();
    	for ( int i=1; i<this.getPaletteLevels().size(); ++i )
    	{
    		if ( alpha != this.getPaletteLevel(i).getSecondaryColor().getAlpha() )
    			return false;
    	}
    	return true;
	}


	@Override
	public boolean isLineStyleConsistent() {
		//define this to be true only if all levels have the same line style
		if ( _paletteLevels.isEmpty() ) return true;
    	float[] style = getPaletteLevel(0).getLineType();
    	for ( int i=1; i<this.getPaletteLevels().size(); ++i )
    	{
    		if ( !PropertyUtils.areLinesEqual(style, this.getPaletteLevel(i).getLineType()) )
    			return false;
    	}
    	return true;
	}

	@Override
	public boolean isLineWidthConsistent() {
		//define this to be true only if all levels have the same line width
		if ( _paletteLevels.isEmpty() ) return true;
    	int width = getPaletteLevel(0).getLineWidth();
    	for ( int i=1; i<this.getPaletteLevels().size(); ++i )
    	{
    		if ( width != this.getPaletteLevel(i).getLineWidth() )
    			return false;
    	}
    	return true;
	}

	@Override
	public boolean isLineBackgroundTransparencyConsistent() {
		//define OK if they are all the same
		if ( _paletteLevels.isEmpty() ) return true;
    	boolean boo = getPaletteLevel(0).isBackgroundUsedForLine();
    	for ( int i=1; i<this.getPaletteLevels().size(); ++i )
    	{
    		if ( boo != this.getPaletteLevel(i).isBackgroundUsedForLine() )
    			return false;
    	}
    	return true;		
	}
	
	
	@Override
	public boolean isFillPatternConsistent()
	{
		if ( this._paletteLevels.size()==0 ) return true;
		else
		{
			int fill = getPaletteLevel(0).getFillPattern();
			for ( int i=1; i<this.getPaletteLevels().size(); ++i )
			{
    			if ( fill != this.getPaletteLevel(i).getFillPattern() )
    				return false;
    		}
    		return true;	
		}
	}
	
	
	@Override
	public boolean isPaletteDefinitionConsistent() 
	{
		// A definition counts as consistent only if outline transparency is ignored, besides all
		// levels agreeing.
		if ( isTransparencyForOutlineIgnored() 
				&& isPrimaryColorTransparencyConsistent()
				&& isSecondaryColorTransparencyConsistent()
				&& isLineStyleConsistent()
				&& isLineWidthConsistent()
				&& isLineBackgroundTransparencyConsistent()
				&& isFillPatternConsistent()
				)
			return true;
		else
			return false;
	}

	@Override
	public void setPrimaryColorTransparencyConsistent( int levelNumberFromZero ) {
		//Set all levels to the transparency value of the logical level
		if ( levelNumberFromZero < 0 || _paletteLevels.size() <= levelNumberFromZero ) return;
		int alpha = getPaletteLevel(levelNumberFromZero).getPrimaryColor().getAlpha();
    	for ( int i=0; i<this.getPaletteLevels().size(); ++i )
    	{
    		Color color = this.getPaletteLevel(i).getPrimaryColor();
    		if ( color.getAlpha() != alpha )
    		{
    			//force the alpha values to be consistent across all palette levels.
    			color = new Color(color.getRed(),color.getGreen(),color.getBlue(),alpha);
    			this.getPaletteLevel(i).setPrimaryColor( color );
    		}
    	}
}

	@Override
	public void setSecondaryColorTransparencyConsistent( int levelNumberFromZero ) {
		//Set all levels to the transparency value of the logical level
		if ( levelNumberFromZero < 0 || _paletteLevels.size() <= levelNumberFromZero ) return;
		int alpha = getPaletteLevel(levelNumberFromZero).getSecondaryColor().getAlpha();
    	for ( int i=0; i<this.getPaletteLevels().size(); ++i )
    	{
    		Color color = this.getPaletteLevel(i).getSecondaryColor();
    		if ( color.getAlpha() != alpha )
    		{
    			//force the alpha values to be consistent across all palette levels.
    			color = new Color(color.getRed(),color.getGreen(),color.getBlue(),alpha);
    			this.getPaletteLevel(i).setSecondaryColor( color );
    		}
    	}
	}

	@Override
	public void setLineStyleConsistent( int levelNumberFromZero ) {
		//Set all levels to the line style of the logical level
		if ( levelNumberFromZero < 0 || _paletteLevels.size() <= levelNumberFromZero ) return;
    	float[] style = getPaletteLevel(levelNumberFromZero).getLineType();
    	for ( int i=0; i<this.getPaletteLevels().size(); ++i )
    	{
    		//force the line styles to be consistent across all palette levels.
    		this.getPaletteLevel(i).setLineType(style);
    	}
	}

	@Override
	public void setLineWidthConsistent( int levelNumberFromZero ) {
		//Set all levels to the line width of the logical level
		if ( levelNumberFromZero < 0 || _paletteLevels.size() <= levelNumberFromZero ) return;
    	int width = getPaletteLevel(levelNumberFromZero).getLineWidth();
    	for ( int i=0; i<this.getPaletteLevels().size(); ++i )
    	{
    		//force the line width to be consistent across all palette levels.
    		this.getPaletteLevel(i).setLineWidth(width);
    	}
  	}

	@Override
	public void setLineBackgroundTransparencyConsistent( int levelNumberFromZero ) {
		//Set all levels to the line background setting of the logical level
		if ( levelNumberFromZero < 0 || _paletteLevels.size() <= levelNumberFromZero ) return;
    	boolean boo = getPaletteLevel(levelNumberFromZero).isBackgroundUsedForLine();
    	for ( int i=0; i<this.getPaletteLevels().size(); ++i )
    	{
    		//force the line background colors to be consistent across all palette levels.
    		this.getPaletteLevel(i).useBackgroundForLine(boo);
    	}
	}
	
	@Override
	public void setFillPatternConsistent( int levelNumberFromZero ) {
		//Set all levels to the fill pattern of the logical level
		if ( levelNumberFromZero < 0 || _paletteLevels.size() <= levelNumberFromZero ) return;
    	int fill = getPaletteLevel(levelNumberFromZero).getFillPattern();
    	for ( int i=0; i<this.getPaletteLevels().size(); ++i )
    	{
    		//force the fills to be consistent across all palette levels.
    		this.getPaletteLevel(i).setFillPattern(fill);
    	}
	}

	@Override
	public void setPaletteDefinitionConsistent(int levelNumberFromZero) {
		// Each step checks the index itself, so an invalid index makes the whole call do nothing.
		setPrimaryColorTransparencyConsistent(levelNumberFromZero);
		setSecondaryColorTransparencyConsistent(levelNumberFromZero);
		setLineStyleConsistent(levelNumberFromZero);
		setLineWidthConsistent(levelNumberFromZero);
		setFillPatternConsistent(levelNumberFromZero);
		setLineBackgroundTransparencyConsistent(levelNumberFromZero);
	}

	/**
	 * Returns the given exception unchanged, used to simplify exception block code
	 * 
	 * @param e
	 * @return the same exception
	 */
	private static Exception passThrough(Exception e)
	{
		return e;
	}
}
