/*
 * Draws a gage interpolation's control-file TIN and its gage points onto map graphics, limited to
 * the visible area. paint fetches the TIN and collects its extrapolated points. It turns the clip
 * into a box in map units and triangulates if no triangles exist yet. It then draws each triangle
 * edge once and each visible point with a symbol and optional label. Colors depend on point
 * category (normal, extrapolated, deleted) and go through PropertyUtils when black-and-white is
 * switched. Per-category label fonts are cached and rebuilt after a switch. An atomic kill flag,
 * also passed to triangulation, stops the edge and point loops, and paint resets it when it ends.
 */
package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.base.tin.spatialUtil.ExtrapolatedTin;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.IGageInterp;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.PropertyUtils;
import hec.metvue.util.util.StatusMessage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rma.util.RmaSymbol;

public class GageInterpLayer implements IBackgroundPaintable, IBlackWhiteSwitchable
{
	private boolean enabled = true;
    private boolean blackWhiteSwitched = false;
    /**
     * False while paint runs and after a paint that was killed; stays false if paint throws before
     * its try block.
     */
    private boolean paintDone = false;
    
    private final MapScale mapScale;
    private final ICoordinateConversion coordinateConversion;
    private final IGageInterp gageInterp;
	private final boolean drawTinLines;
	private final boolean showNormalPoints;
	private final Color normalColor;
	private final Color normalBackgroundColor;
	private final boolean showExtrapolatedPoints;
	private final Color extrapolatedColor;
	private final Color extrapolatedBackgroundColor;
	private final boolean showDeletedPoints;
	private final Color deletedColor;
	private final Color deletedBackgroundColor;
	private final boolean showLabels;
	private final Color tinLineColor;
	/**
	 * Cast to float for the stroke width of edges that touch no extrapolated point.
	 */
	private final double tinLineWidth;
	private final Color extrapolatedLineColor;
	private final double extrapolatedLineWidth;
	/**
	 * Supplies family and size for labels; its size minus one is also the symbol size.
	 */
	private final Font labelFont;
	
	/**
	 * The cached fonts hold colors resolved under the current black and white state, and the cache
	 * is cleared when that state changes.
	 */
	private final Map<GageType,Font> fontCache = new HashMap<GageType,Font>();
    
    /**
     * Checked in the edge and point loops and handed to triangulate, so one kill request reaches
     * all three.
     */
    private AtomicBoolean killFlag = new AtomicBoolean(false);
	
	public GageInterpLayer(MapScale mapScale,
						   IGageInterp gageInterp,
						   boolean drawTinLines,
						   boolean showNormalPoints,
						   Color normalColor,
						   Color normalBackgroundColor,
						   boolean showExtrapolatedPoints,
						   Color extrapolatedColor,
						   Color extrapolatedBackgroundColor,
						   boolean showDeletedPoints,
						   Color deletedColor,
						   Color deletedBackgroundColor,
						   boolean showLabels,
						   Color tinLineColor,
						   double tinLineWidth,
						   Color extrapolatedLineColor,
						   double extrapolatedLineWidth,
						   Font labelFont,
						   ICoordinateConversion coordinateConversion)
	{
		this.mapScale = mapScale;
		this.gageInterp = gageInterp;
		this.drawTinLines = drawTinLines;
		this.showNormalPoints = showNormalPoints;
		// black constant is fine in default case
		this.normalColor = null == normalColor ? Color.black : normalColor;
		// The background colors are kept even when null; a null background gives labels of that
		// category no background.
		this.normalBackgroundColor=normalBackgroundColor;
		this.showExtrapolatedPoints = showExtrapolatedPoints;
		// blue constant is fine in default case
		this.extrapolatedColor = null == extrapolatedColor ? Color.blue : extrapolatedColor;
		this.extrapolatedBackgroundColor=extrapolatedBackgroundColor;
		this.showDeletedPoints = showDeletedPoints;
		// red constant is fine in default case
		this.deletedColor = null == deletedColor ? Color.red : deletedColor;
		this.deletedBackgroundColor=deletedBackgroundColor;
		this.showLabels = showLabels;
		// dark green constant is fine in default case
		this.tinLineColor = null == tinLineColor ? new Color(0, 127, 0) : tinLineColor ;
		this.tinLineWidth=tinLineWidth;
		// blue constant is fine in default case
		this.extrapolatedLineColor = null == extrapolatedLineColor ? Color.blue : extrapolatedLineColor ;
		this.extrapolatedLineWidth=extrapolatedLineWidth;
		this.labelFont=null == labelFont ? new Font("Arial",Font.PLAIN,12) : labelFont ;
		
		this.coordinateConversion=coordinateConversion;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#kill(boolean)
	 */
	@Override
	public boolean kill(boolean kill) throws Exception {
		// Returns the argument as given; paint clears the flag when it finishes.
		killFlag.set(kill);
		return kill;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#paintCompleted()
	 */
	@Override
	public boolean paintCompleted() {
		return paintDone;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.maplayer.IBlackWhiteSwitchable#getBlackAndWhiteSwitched()
	 */
	@Override
	public boolean getBlackAndWhiteSwitched() {
		return blackWhiteSwitched;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.maplayer.IBlackWhiteSwitchable#setBlackAndWhiteSwitched(boolean)
	 */
	@Override
	public void setBlackAndWhiteSwitched(boolean b) {
		// Cleared only on an actual change, so fonts whose colors were resolved under the old
		// state are not reused.
		if(b != this.blackWhiteSwitched)
			fontCache.clear();
		this.blackWhiteSwitched = b;
	}

	/* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) throws Exception
	{
		paintDone = false;
		
        // These throws come before the try block, so paintDone stays false and no Graphics copy is
        // created.
        if (mapScale == null)
        {
            throw new Exception("Mapscale is not defined.");
        }	
        
        if (gageInterp==null)
        {
            throw new Exception("GageInterp model not defined.");
        }
        
        Graphics2D g2 = (Graphics2D) g.create();
        
		try
		{
			Stroke baseStroke = g2.getStroke();
			
			ArrayList<StatusMessage> scratch = new ArrayList<StatusMessage>();
			// The scratch list only satisfies the call. Anything other than an ExtrapolatedTin draws
			// nothing and still counts as complete.
			final ITINGrid tin=gageInterp.getControlFileGageTin(scratch);
			
			// This return goes through finally, so the paint counts as completed.
			if(tin==null || !(tin instanceof ExtrapolatedTin))
				return;
			
			final ExtrapolatedTin spatialTin = (ExtrapolatedTin)tin;
			
			// Maps extrapolated indexes to their TIN point objects so the loops below can test
			// membership by point.
			final Set<ITINPoint> extrapolatedPoints = new HashSet<ITINPoint>(spatialTin.getExtrapolatedPointIndexes().size());
	    	for(int i : spatialTin.getExtrapolatedPointIndexes())
	    	{
	    		extrapolatedPoints.add(spatialTin.getTinPoints().get(i));
	    	}
	    	
	    	final Rectangle clip=g2.getClipBounds();
			// With no clip, the whole device area is used.
			Rectangle bounds = (null == clip ? g2.getDeviceConfiguration().getBounds() : clip ) ;
	    	// The bottom screen edge (y+height) goes into the min corner and the top edge into the
	    	// max corner; with bounds 0,0,800,600 the corners are (x2e(0), y2n(600)) and
	    	// (x2e(800), y2n(0)).
	    	final BoundingBox box = new BoundingBox(new XYPoint(mapScale.x2e(bounds.x),mapScale.y2n(bounds.y+bounds.height)),
	    											new XYPoint(mapScale.x2e(bounds.x+bounds.width),mapScale.y2n(bounds.y)));
	    	
	    	// Triangulates only when the TIN has no triangles, so later paints reuse the result.
	    	if(spatialTin.getTriangles().isEmpty())
	    	{
	    		spatialTin.triangulate(false,coordinateConversion,killFlag);
	    	}
	    	
		    if(this.drawTinLines)
		    {
		    	// These are carried across iterations and passed back into getXY as its second
		    	// argument.
		    	IXYPoint p1 = null, p2 = null;
		    	
		    	// Both strokes are built once per paint and swapped per edge.
		    	Stroke extrapolatedStroke = new BasicStroke((float)this.extrapolatedLineWidth,  BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND , 10.0f);
		    	Stroke tinStroke = new BasicStroke((float)this.tinLineWidth,  BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND , 10.0f);
		    	
		    	for(Triangle tri : spatialTin.getTriangles())
		    	{
		    		if(killFlag.get())
		    			break;
		    		
		    		// Edge i joins vertex i to vertex (i+1)%3, so i=2 closes the triangle from
		    		// vertex 2 back to vertex 0.
		    		for(int i=0;i<3;i++)
		    		{
		    			//lets get the points xy
		    			final ITINPoint t1 = spatialTin.getTinPoints().get(tri.getVertexIndex(i));
		    			final ITINPoint t2 = spatialTin.getTinPoints().get(tri.getVertexIndex((i+1)%3));
		    			
		    			//lets not do the same edge twice
		    			if(tri.getAdjacentTriangleIndex(i)>=0 &&
		    			   spatialTin.getTriangles().get(tri.getAdjacentTriangleIndex(i)).hashCode()<tri.hashCode())
		    				continue;
		    			
		    			p1 = t1.getXY(this.coordinateConversion, p1);
		    			p2 = t2.getXY(this.coordinateConversion, p2);
		    			
		    			//if all X is off the ends, don't bother
		    			if(Math.max(p1.getX(), p2.getX())<box.min().getX() ||
		    			   Math.min(p1.getX(), p2.getX())>box.max().getX())
		    				continue;
		    			
		    			//now if all Y is off the ends, don't bother
		    			if(Math.max(p1.getY(), p2.getY())<box.min().getY() ||
		    			   Math.min(p1.getY(), p2.getY())>box.max().getY())
		    				continue;
		    			
		    			//gather the colors and styles
		    			Color tinColor = this.tinLineColor;
		    			
		    			// Any edge touching an extrapolated point takes the extrapolated color and
		    			// stroke.
		    			if(extrapolatedPoints.contains(t1) || extrapolatedPoints.contains(t2))
		    			{
		    				tinColor = this.extrapolatedLineColor;
		    				g2.setStroke(extrapolatedStroke);
		    			}
		    			else
		    				g2.setStroke(tinStroke);
		    			
		    			if(blackWhiteSwitched)
		    			{
		    				tinColor = PropertyUtils.switchBlackAndWhite(tinColor, false);
		    			}
		    			
		    			//draw it
		    			g2.setColor(tinColor);
			    		// Map coordinates are converted back to screen pixels for drawing.
			    		g2.drawLine(this.mapScale.e2x(p1.getX()), this.mapScale.n2y(p1.getY()), this.mapScale.e2x(p2.getX()), this.mapScale.n2y(p2.getY()));
		    		}
		    	}
		    }
		    
		    // This font is in effect for points until a label sets a per-category font.
		    g2.setFont(this.labelFont);
		    
	    	// draw points
	    	GageType gageType;
	    	int symbol;
	    	Color gageColor;
	    	// Only deleted points keep this 3-pixel stroke; the other categories reset to the base
	    	// stroke.
	    	Stroke deletedStroke = new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND , 10.0f);
	    	Stroke gageStroke;
	   	    String pointLabel;
	   	    IXYPoint p=null;
	   	    int pointIndex=-1;
	   	    

	   	    for(ITINPoint pt : spatialTin.getTinPoints())
	   	    {
	   	    	if(killFlag.get())
    				break;
	   	    	
	       		pointIndex++;
	       			    		
        		gageStroke = deletedStroke;
        		// The deleted test comes first, so a deleted point that is also extrapolated is
        		// drawn as deleted.
        		if(pt.isDeleted())
        		{
        			if(!this.showDeletedPoints)
        				continue;
        			gageType=GageType.deleted;
        			symbol=27;
	        		gageColor = this.deletedColor;
	   	    		pointLabel = pt.getTag()==null ? "" : pt.getTag().toString();
        		}
        		else if(extrapolatedPoints.contains(pt))
        		{
        			if(!this.showExtrapolatedPoints)
        				continue;
        			gageType=GageType.extrapolated;
        			symbol=1;
	        		gageColor = this.extrapolatedColor;
	        		gageStroke = baseStroke;
	        		// Extrapolated points are labeled with fixed text instead of their tag.
	        		pointLabel="EXT";
        		}
        		else
        		{
        			if(!this.showNormalPoints)
        				continue;
        			gageType=GageType.normal;
        			symbol=2;
	        		gageColor = this.normalColor;
	        		gageStroke = baseStroke;
	   	    		pointLabel = pt.getTag()==null ? "" : pt.getTag().toString();
        		}
        		
        		// Points exactly on the box edge still draw, since the checks below use strict
        		// comparisons.
        		p = pt.getXY(this.coordinateConversion, p);
        		
        		//off the ends? next
        		if (p.getX() < box.min().getX() ||
        			p.getX() > box.max().getX() ||
        			p.getY() < box.min().getY() ||
        			p.getY() > box.max().getY())
                    continue;
        		
        		int x = mapScale.e2x(p.getX());
                int y = mapScale.n2y(p.getY());
                
                if (this.blackWhiteSwitched)
                {
                	gageColor = PropertyUtils.switchBlackAndWhite(gageColor,true);
                }
                
                g2.setStroke(gageStroke);
    	   	    // The symbol size is the label font size minus one, so a 12-point font gives 11.
    	   	    RmaSymbol.draw(g2, x, y, symbol, gageColor, gageColor, this.labelFont.getSize2D()-1);
    	   	    
    	   	    //and back off
                g2.setStroke(baseStroke);
                    	   	    	
                if(this.showLabels)
                {
                	// Font colors come from the cache, which follows the current black and white
                	// state.
                	final Font f = fontFor(gageType);
    	   	    	g2.setFont(f);
    	   	    	
    	   	    	// The label sits half the font size right of and below the symbol; for size 12
    	   	    	// it is drawn at (x+6, y+6).
    	   	    	g2.drawString(pointLabel, x+f.getSize()/2, y+f.getSize()/2);
                }
               
        	}
		}
		finally
		{
			// A killed paint stays incomplete.
			if(!killFlag.get())
			{
				paintDone = true;
			}
			
			g2.dispose();
			
			killFlag.set(false);
		}
	}
	
	/**
	 * Builds a label font from attributes, taking only family and size from labelFont, with the
	 * category's foreground and optional background colors, and caches it per category.
	 */
	private Font fontFor(GageType gage)
	{
		Font f = fontCache.get(gage);
		if(f == null)
		{
			final Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
			map.put(TextAttribute.FAMILY, this.labelFont.getFamily());
			
			Color fontColor, bg;
			
			switch(gage)
			{
				case extrapolated:
					fontColor = this.extrapolatedColor;
					bg = this.extrapolatedBackgroundColor;
					break;
				case deleted:
					fontColor = this.deletedColor;
					bg = this.deletedBackgroundColor;
					break;
				// Normal points and any other category take the normal colors.
				default:
					fontColor = this.normalColor;
					bg = this.normalBackgroundColor;
					break;
			}
			
			// With no background color, no BACKGROUND attribute is added and the label is drawn
			// without one.
			if(null != bg)
			{
				if(blackWhiteSwitched)
					bg = PropertyUtils.switchBlackAndWhite(bg,true);
				
				map.put(TextAttribute.BACKGROUND, bg);
			}
			
			if(blackWhiteSwitched)
				fontColor = PropertyUtils.switchBlackAndWhite(fontColor,true);
			
			map.put(TextAttribute.FOREGROUND, fontColor);
			
			map.put(TextAttribute.SIZE, this.labelFont.getSize());
			
			f = new Font(map);
			
			// Kept until setBlackAndWhiteSwitched changes the state and clears the cache.
			fontCache.put(gage, f);
		}
		
		return f;
	}

}
