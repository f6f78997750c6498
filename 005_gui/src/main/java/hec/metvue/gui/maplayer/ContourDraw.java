package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.base.tin.contour.Contour;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TinDrawUtilities.ExtentsMethod;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.TinIndexExtents;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.jai.util.Range;

/**
 * Class to perform background contour drawing of ITINGrid objects onto the map.
 * @see hec.metvue.util.interfaces.palette.IPaletteDefinition
 *
 */
public class ContourDraw extends Contour implements IBackgroundPaintable, IBlackWhiteSwitchable
{
	protected boolean _enabled = true;
	
	protected boolean _switchBlackWhite = false;

	/** Graphics context used while painting */
	protected Graphics2D _g2d;

	protected IPaletteDefinition _paletteDef =  null;
	protected List<IPaletteLevel> _paletteLevels;
	
	protected boolean _recycleColorPalette = true;

	private Map<IPaletteLevel,LevelStyle> styleCache=null;

	/** MapScale reference to support map manipulation */
	protected MapScale _mapScale = null;

	/** Grid to be drawn */
	protected ITINGrid _tinGrid = null;

	/** Scale for rendering */
	protected double[] _scale = null;

	protected boolean _smoothContours = true;
	
	protected int _contourFilletPointCount = 7;
	
	protected int _filletFactor = 100;

	protected boolean _strokeContour = false;

	protected boolean _fillContour = true;

	private final boolean useTriangleIndexes;

	private final int fillLevel;
	
	/**
	 * Constructor sets initial values for drawing.
	 * @param mapScale The MapScale established by the MapPanel.
	 * @param contourGrid The Grid to be drawn.
	 * @param scale The scale for rendering.
	 * @param palette The color palette for this contour set.
	 * @param contourCon The conversion utility for the coordinates of this Theme.
	 */
	public ContourDraw(MapScale mapScale, ITINGrid contourGrid, double[] scale,
		IPaletteDefinition palette, boolean smoothContours, int contourFilletPointCount, int filletFactor,
		boolean strokeContours, boolean fillContours, ICoordinateConversion contourCon, boolean useTriangleIndexes, int fillLevel)
	{
		super(contourCon);
		
		_mapScale = mapScale;
		_tinGrid = contourGrid;
		_scale = scale;
		_paletteDef = palette;
		_smoothContours = smoothContours;
		_contourFilletPointCount = contourFilletPointCount;
		_filletFactor = filletFactor;
		_strokeContour = strokeContours;
		_fillContour = fillContours;
		// Capacity is sized from the untrimmed level count, which is never smaller than the count
		// actually used.
		styleCache = new HashMap<IPaletteLevel, LevelStyle>(_paletteDef.getPaletteLevels().size() * 2);
		_paletteLevels = _paletteDef.getPaletteLevels();
		
		// Unless the palette asks for its full range, a copy drops the first and last levels, so
		// bands only use the inner colors; with two or fewer levels nothing is dropped.
		if (!_paletteDef.getUseFullPaletteForContouring() && _paletteLevels.size() > 2)
		{
			// The list is copied before removal so the palette definition's own level list is
			// never changed.
			_paletteLevels = new ArrayList<IPaletteLevel>(_paletteLevels);
			
			// chop off the first and last colors so they aren't used for the first and last interval	
			_paletteLevels.remove(0);	
			_paletteLevels.remove(_paletteLevels.size() - 1);
		}
		this.useTriangleIndexes = useTriangleIndexes;
		this.fillLevel = fillLevel;
	}

    /**
     * Causes the Theme's draw to terminate
     * @param killFlag whether or not to kill the current draw
     * @return boolean
     * @throws Exception If killDraw is not settable
     */
    public boolean kill(boolean killFlag) throws Exception
    {
        
        super.killDraw(killFlag);
        
        return killFlag;      
    }

    /**
     * Indicates that the draw is complete
     * @return boolean
     */
    public boolean paintCompleted()
    {    
        return super.paintCompleted();
    }
    
    /**
     * Allows you to set if this layer will be drawn
     * @param enabled
     */
    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    /**
     * returns if this layer is to be drawn.
     * @return boolean
     */
    public boolean isEnabled()
    {
        return _enabled;
    }	
	
	@Override
	public boolean getBlackAndWhiteSwitched()
	{
		return _switchBlackWhite;
	}

	@Override
	public void setBlackAndWhiteSwitched(boolean blackWhite)
	{
		if (_switchBlackWhite != blackWhite)
		{
			_switchBlackWhite = blackWhite;
			// Cached styles hold colors already resolved for the black/white mode, so they must be
			// rebuilt after a switch; setting the same value keeps the cache.
			styleCache.clear();
		}
	}
	
	/**
	 * Draw the Theme using the current settings and store the drawn image for ultimate output
	 * to the screen.
	 * @param g The Graphics object used for screen drawing.
	 */
	@Override
	public synchronized void paint(Graphics g) throws Exception
	{
		try
		{
			if (_mapScale == null)
			{
				throw new Exception("Mapscale is not defined.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			if (_tinGrid == null)
			{
				throw new Exception("Contour grid is not defined.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
			
		try
		{
			if (_scale == null)
			{
				throw new Exception("Contour Z scale is not defined.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			if (_paletteDef == null)
			{
				throw new Exception("Contour palette is not defined.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	
		// Get a new context to prevent changes from raising havoc downstream.
		try
		{
			_g2d = (Graphics2D)g.create();
			// The fast renderer is only tried for TRN grids with a positive fill level and
			// triangle indexing on; anything else goes straight to general contouring.
			if (_tinGrid instanceof ITRNGrid && fillLevel > 0 && useTriangleIndexes)
			{
				try
				{
					ContourRenderer renderer = new ContourRenderer(_mapScale, (ITRNGrid)_tinGrid, _scale, _paletteDef, _cc, _switchBlackWhite);
					// when filling, an unsuccessful fill falls back to the general contour drawing
					if (_fillContour)
					{
						// A successful fast draw ends the paint here and resets the kill flag; a
						// failed fill falls through to general contouring below.
						if (renderer.drawFilled(_g2d, fillLevel, _killDraw))
						{
							drawComplete();
							_killDraw.set(false);
							return;
						}
					}
					else if (_strokeContour && renderer.drawLine(_g2d, 1, _killDraw))
					{
						drawComplete();
						_killDraw.set(false);
						return;
					}
				}
				catch (Exception e)
				{
					throw e;
				}
			}
			// A kill requested before this point skips general contouring entirely.
			if (!_killDraw.get())
			{
				// Get the rectangle of the screen
				Rectangle rect = _g2d.getClipBounds();
				if (rect == null)
				{
					rect = _g2d.getDeviceConfiguration().getBounds();
				}
				
				// Clearing with a fully transparent color keeps the layers underneath visible.
				_g2d.setBackground(new Color(0, 0, 0, 0));
				_g2d.clearRect(0, 0, rect.width, rect.height);

				// Create a System to represent the limits of the screen
				BoundingBox system = new BoundingBox(
					new XYPoint(_mapScale.x2e(rect.x), _mapScale.y2n(rect.y + rect.height)),
					new XYPoint(_mapScale.x2e(rect.width + rect.x), _mapScale.y2n(rect.y)));

				//
				//  Determine which triangles to draw
				//

				// Determine which on/off regions to draw from (if necessary)

				boolean[] lreg = null;

				if (_strokeContour)
				{
					lreg = new boolean[_scale.length];

					for (int ireg = 0; ireg < _scale.length; ireg++)
					{
						// The level index wraps around the palette size, so a scale with more
						// values than palette levels reuses line types from the start.
						lreg[ireg] = PropertyUtils.isLineSolid(_paletteDef.getPaletteLevel(ireg % _paletteDef.getPaletteLevels().size()).getLineType());
					}
				}
				
				// The screen box is turned into a latitude/longitude region by scanning 100 points
				// along its perimeter.
				LatLonBox panelBounds = system.createRectangleInLLByPerimeterScan(_cc, 100, null);
				Range indexes = null;
				if (useTriangleIndexes )
				{
					indexes = TinIndexExtents.computeTriangleIndexesFromPointIndexes(panelBounds, _tinGrid, ExtentsMethod.UseCornerPoints);
				}
				else
				{
					// Without triangle indexing every triangle is drawn, covering indexes 0
					// through size minus one.
					indexes = new Range(Integer.class, 0, _tinGrid.getTriangles().size() - 1);
				}
				// Draw the contours of the selected triangles
				super.drawContours(_tinGrid, system, _scale, lreg, _smoothContours, _contourFilletPointCount, _filletFactor, _strokeContour, _fillContour, indexes);
			}
		}
		catch (Exception exc)
		{
		}
		finally
		{
			// The created context is always released, even after an error or an early return from
			// the fast path.
			_g2d.dispose();
		}
	}

	/**
	 * 
	 * <b>processingTriangle </b> Called for each triangle being processed.
	 * This method does nothing.
	 */
	protected void processingTriangle(Triangle tri)
	{
		return;
	}

	/**
	 * 
	 * <b>drawContourBand </b> Render a contour banded region.
	 * @param perim The coordinates defining the region to contour {@link hec.metvue.util.interfaces.IXYPoint}
	 * @param isol Whether the region is filled; otherwise its outline is drawn
	 * @param ilev Contour band level index
	 */
	protected void drawContourBand(Triangle tri, ArrayList<IXYPoint> perim, boolean isol, int ilev, int i, double[] scale)
	{
		// With recycling off, bands whose index is past the last palette level are skipped instead
		// of wrapping around.
		if (_recycleColorPalette || i<_paletteLevels.size())
		{
			ensurePointCapacity(perim.size());
			for (int iloop = 0; iloop < perim.size(); iloop++)
			{
				_xpoints[iloop] = _mapScale.e2x(perim.get(iloop).getX());
				_ypoints[iloop] = _mapScale.n2y(perim.get(iloop).getY());
			}
			// The band level wraps around the palette size, so with 5 levels band 7 uses level 2.
			LevelStyle style = this.getLevelStyle(_paletteLevels.get(ilev % _paletteLevels.size()),_paletteDef.isTransparencyForOutlineIgnored());
			if (isol)
			{
				_g2d.setColor(style.primaryColor);
				// The solid color goes down first; a pattern paint, when present, is then laid
				// over the same polygon.
				_g2d.fillPolygon(_xpoints, _ypoints, perim.size());
				if (style.fillPaint != null)
				{
					_g2d.setPaint(style.fillPaint);
					_g2d.fillPolygon(_xpoints, _ypoints, perim.size());
					// Dashed lines get a secondary-color pass first so the primary-color stroke
					// drawn next shows across the gaps.
					_g2d.setPaint(null);
				}
			}
			else
			{
				if (style.dashedStroke != null)
				{
					_g2d.setColor(style.secondaryColorForMode);
					_g2d.setStroke(style.dashedStroke);
					_g2d.drawPolyline(_xpoints, _ypoints, perim.size());
				}

				_g2d.setColor(style.primaryColorForMode);
				_g2d.setStroke(style.stroke);
				
				_g2d.drawPolyline(_xpoints, _ypoints, perim.size());
			}
		}
	}
	/**
	 * Point buffers are reused across bands and only grow, so after a large band they can be
	 * longer than the current point count; callers must pass the count explicitly.
	 */
	protected int[] _xpoints = null;
	protected int[] _ypoints = null;
	private void ensurePointCapacity(int size)
	{
		if (_xpoints == null || _xpoints.length < size)
		{
			_xpoints = new int[size];
			_ypoints = new int[size];
		}
	}
	/**
	 * Styles are built once per palette level and cached until the palette or black/white mode
	 * changes.
	 */
	LevelStyle getLevelStyle(IPaletteLevel paletteLevel, boolean ignoreTransparency)
	{
		if (!styleCache.containsKey(paletteLevel))
		{
			LevelStyle style = new LevelStyle(this,paletteLevel,ignoreTransparency);
			styleCache.put(paletteLevel, style);
		}
		return styleCache.get(paletteLevel);
	}
		

	/**
	 * Accessor for property  paletteDef
	 * @return current value of paletteDef
	 */
	public IPaletteDefinition getPaletteDef()
	{
		return _paletteDef;
	}

	/**
	 * Set property  paletteDef
	 * 
	 * @param paletteDef
	 *           new value for paletteDef
	 * @throws Exception if setting paletteDef is not allowed.
	 */
	public synchronized void setPaletteDef(final IPaletteDefinition paletteDef) throws Exception
	{
		_paletteDef = paletteDef;
		_paletteLevels = _paletteDef.getPaletteLevels();
		if (!_paletteDef.getUseFullPaletteForContouring() && _paletteLevels.size() > 2)
		{
			_paletteLevels = new ArrayList<IPaletteLevel>(_paletteLevels);
					
			// chop off the first and last colors so they aren't used for the first and last interval	
			_paletteLevels.remove(0);	
			_paletteLevels.remove(_paletteLevels.size() - 1);
		}
		// A new cache replaces the old one because the old styles belong to the previous palette.
		styleCache = new HashMap<IPaletteLevel, LevelStyle>(_paletteLevels.size() * 2);
	}
	

	/**
	 * Indicates that color palettes should be recycled or not
	 * @return boolean
	 */
	public boolean areColorPalettesRecycled()
	{
	    return _recycleColorPalette;
	}
	
	/**
	 * Determines whether the color palettes should be recycled or not
	 * @param recycleFlag whether the color palettes should be recycled (default is true)
	 * @throws Exception
	 */
	public synchronized void setColorPaletteRecycled(boolean recycleFlag)
	    throws Exception
	{
	    _recycleColorPalette = recycleFlag;
	}
		
	/**
	 * Accessor for property  mapScale
	 * @return current value of mapScale
	 */
	public MapScale getMapScale()
	{
		return _mapScale;
	}

	/**
	 * Set property  mapScale
	 * @param mapScale
	 *           new value for mapScale
	 * @throws Exception if setting mapScale is not allowed.
	 */
	public synchronized void setMapScale(MapScale mapScale) throws Exception
	{
		_mapScale = mapScale;
	}
	
	/**
	 * Accessor for property  tinGrid
	 * @return current grid value
	 */
	public ITINGrid getTinGrid()
	{
		return _tinGrid;
	}

	/**
	 * Set property  tinGrid
	 * 
	 * @param tinGrid
	 *           new value for _tinGrid.
	 * @throws Exception if setting tinGrid is not allowed.
	 */
	public synchronized void setTinGrid(ITINGrid tinGrid) throws Exception
	{
		_tinGrid = tinGrid;
	}

	/**
	 * Accessor for property  scale
	 * @return current value of scale
	 */
	public double[] getScale()
	{
		return _scale;
	}

	/**
	 * Set property  scale
	 * @param scale
	 *           new value for scale
	 * @throws Exception if setting scale is not allowed.
	 */
	public synchronized void setScale(double[] scale) throws Exception
	{
		_scale = scale;
	}

	/**
	 * Accessor for property  smoothContours
	 * @return current value of smoothContours
	 */
	public boolean areContoursSmoothed()
	{
		return _smoothContours;
	}

	/**
	 * Set property  smoothContours
	 * 
	 * @param smoothContours
	 *           new value for smoothContours
	 * @throws Exception if setting smoothContours is not allowed.
	 */
	public synchronized void setContoursSmoothed(boolean smoothContours) throws Exception
	{
		_smoothContours = smoothContours;
	}

	/**
	 * Accessor for property  contourFilletPointCount
	 * @return current value of contourFilletPointCount
	 */
	public int getContourFilletPointCount()
	{
		return _contourFilletPointCount;
	}

	/**
	 * Set property  contourFilletPointCount
	 * 
	 * @param contourFilletPointCount
	 *           new value for contourFilletPointCount
	 * @throws Exception if setting contourFilletPointCount is not allowed.
	 */
	public synchronized void setContourFilletPointCount(int contourFilletPointCount)
		throws Exception
	{
		_contourFilletPointCount = contourFilletPointCount;
	}

	/**
	 * Accessor for property  filletFactor
	 * @return current value of filletFactor
	 */
	public int getFilletFactor()
	{
		return _filletFactor;
	}

	/**
	 * Set property  filletFactor
	 * 
	 * @param filletFactor
	 *           new value for filletFactor
	 * @throws Exception if setting filletFactor is not allowed.
	 */
	public synchronized void setFilletFactor(int filletFactor) throws Exception
	{
		_filletFactor = filletFactor;
	}

	/**
	 * Accessor for property  strokeContours
	 * @return current value of strokeContours
	 */
	public boolean areContoursStroked()
	{
		return _strokeContour;
	}

	/**
	 * Set property  strokeContours
	 * 
	 * @param strokeContours
	 *           new value for strokeContours
	 * @throws Exception if setting strokeContours is not allowed.
	 */
	public synchronized void setContoursStroked(boolean strokeContours) throws Exception
	{
		_strokeContour = strokeContours;
	}

	/**
	 * Accessor for property  fillContours
	 * @return current value of fillContours
	 */
	public boolean areContoursFilled()
	{
		return _fillContour;
	}

	/**
	 * Set property  fillContours
	 * 
	 * @param fillContours
	 *           new value for fillContours
	 * @throws Exception if setting fillContours is not allowed.
	 */
	public synchronized void setContoursFilled(boolean fillContours) throws Exception
	{
		_fillContour = fillContours;
	}
			
	/**
	 * Message text for setters rejected during painting.
	 */
	final static String paintingMessage = "Cannot set value while painting is in progress";

}
