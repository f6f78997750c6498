package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * Draws a Polygon outline at the given coordinate points.  Points should be spaced
 * close enough together that the outline has a seamless look.  
 * 
 * This class should only be used to for display purposes. It is not intended for actual 
 * geospatial work.  For example, lines that cross the anti-meridian will be drawn 
 * as a line from east to west, but it doesn't say the line is actually an east to west line.
 * It should be 2 lines, one west to the anti-meridian and one from the anti-meridian to east.
 */
public class PolygonOutlineDraw implements IBackgroundPaintable, IBlackWhiteSwitchable
{
	/**
	 * Unlike the contour layer, this layer keeps its kill request in a plain boolean flag.
	 */
	protected boolean _killDraw = false;
	protected boolean _enabled = true;
	protected boolean _switchBlackWhite = false;
	protected boolean _paintCompleted = false;

	/** MapScale reference to support map manipulation */
	protected MapScale _mapScale = null;

	protected ICoordinateConversion _cc;
	
	protected List<ILatLonPoint> _points;
	
	protected Color _color;
	protected int _lineWidth;
	protected boolean _xorLine;

	public PolygonOutlineDraw(MapScale mapScale, ICoordinateConversion cc,
			List<ILatLonPoint> points, Color color, int lineWidth, boolean xorLine)
	{
		_mapScale = mapScale;
		_cc = cc;
		_points = points;
		_color = color;
		_lineWidth = lineWidth;
		_xorLine = xorLine;
	}

	@Override
	public boolean kill(boolean killFlag) throws Exception 
	{
		_killDraw = killFlag;
		return _killDraw;
	}

	@Override
	public boolean paintCompleted() 
	{
		return _paintCompleted;
	}

	@Override
	public void setEnabled(boolean enabled) 
	{
		_enabled = enabled;
	}

	@Override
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
		// No style cache here; the color is resolved again on every paint.
		_switchBlackWhite = blackWhite;
	}

	@Override
	public void paint(Graphics g) throws Exception 
	{
		// Cleared at the start so callers see the paint as unfinished until the finally block
		// runs.
		_paintCompleted = false;
		
		// Get a new context to prevent changes from raising havoc downstream.
		Graphics2D g2d = (Graphics2D)g.create();

		try
		{
			// A missing scale or point list ends the paint quietly rather than throwing, and still
			// counts as completed unless a kill was requested.
			if (_mapScale == null)
				return;
			
			if (_points == null)
				return;
			
			// Get the rectangle of the screen
			Rectangle rect = g2d.getClipBounds();
			if (rect == null)
			{
				rect = g2d.getDeviceConfiguration().getBounds();
			}
			
			Color colorToDraw = _color;
			if (_switchBlackWhite)
				colorToDraw = PropertyUtils.switchBlackAndWhite(colorToDraw, false);
			
			try
			{
				// XOR mode draws the line so that drawing it a second time with the same color
				// erases it.
				if (_xorLine)
				{
					g2d.setXORMode(colorToDraw);
				}
				else
				{
					g2d.setColor(colorToDraw);
				}
			}
			catch(Exception exc)
			{
				throw exc;
			}
			
			try
			{
				// Widths of 1 or less keep the context's default stroke.
				if (_lineWidth > 1)
				{
					g2d.setStroke(new BasicStroke(_lineWidth));
				}
			}
			catch(Exception exc)
			{
				throw exc;
			}
			
			int[] xPoints = new int[_points.size()];
			int[] yPoints = new int[_points.size()];
			for (int i = 0; i < _points.size(); i++)
			{
				IXYPoint xyPoint = _points.get(i).getXY(_cc);
				xPoints[i] = _mapScale.e2x(xyPoint.getX());
				yPoints[i] = _mapScale.n2y(xyPoint.getY());
			}
			// drawPolygon closes the shape, joining the last point back to the first.
			g2d.drawPolygon(xPoints, yPoints, xPoints.length);

			// Dispose of the Graphics2D.
			g2d.dispose();
			g2d = null;
		}
		catch(Exception exc)
		{
			throw exc;
		}
		finally
		{
			try
			{
				// A killed draw is not marked completed, and the kill request is always cleared so
				// the next paint runs.
				if (!_killDraw)
					_paintCompleted = true;
			}
			catch(Exception exc)
			{
				throw exc;
			}
			_killDraw = false;
		}
	}
	
}
