package hec.metvue.util.interfaces.annotation;

import hec.metvue.util.interfaces.IXYPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTextPane;

import org.jdom.Element;

/**
 * This interface describes functionality needed to build an annotation.
 * 
 */
public interface IAnnotationCustomizer
{

	/**
	 * Way this relates to panel size.
	 */
	public static enum SizingType
	{
		/**
		 * With adjustToZoom the annotation grows and shrinks with the map; with constantSize it
		 * keeps its screen size.
		 */
		adjustToZoom, constantSize;
	}

	public static enum ModifyActionType
	{
		/**
		 * Handle actions while editing; the suffixes pair lower, middle and upper with left,
		 * middle and right, so sizell is the lower-left handle and sizeml the middle-left one.
		 */
		sizell, sizelm, sizelr, sizemr, sizeur, sizeum, sizeul, sizeml, move, editlabel, none;
	}

	/**
	 * Text rendering position.
	 */
	public static enum TextAlignment
	{
		top, bottom, left, right, center
	}

	public static enum LineJoinStyle
	{
		bevel, mitre, round
	}

	public static enum LineEndCapStyle
	{
		round, square, butt
	}

	/**
	 * Font size.
	 */
	public int getFontSize();
	
	public int getBaseFontSize();

	/**
	 * Path to file that rendered into the annotation.
	 */
	public File getImageFile();

	public void setImageFile(File image);

	public boolean isUseImageBg();

	public boolean isAtExtents();

	public void setUseImageBg(boolean val);

	public SizingType getSizingType();

	/**
	 * Takes the coordinate info because switching mode can mean recomputing the size against the
	 * current scale.
	 */
	public void setSizingType(SizingType val, IAnnotationCoordinateInfo coordinateInfo);

	/**
	 * Magnification at which the annotation is first visible.
	 */
	public double getLoVisibilityThreshold();

	public void setLoVisibilityThreshold(double val);

	/**
	 * When this magnification is reached the annotation is no longer visible.
	 */
	public double getHiVisibilityThresholds();

	/**
	 * Set together with the low threshold, this gives the magnification band checked by
	 * isThresholdInRange.
	 */
	public void setHiVisibilityThreshold(double val);

	/**
	 * Determines if the current magnification level on the panel is within the
	 * range of the hi and lo visibility thresholds.
	 * @param coordinateInfo
	 */
	public boolean isThresholdInRange(IAnnotationCoordinateInfo coordinateInfo);

	/**
	 * Calculates the current width and height based upon current magnification.
	 */
	public Point2D getSizeInScreenCoords();

	/**
	 * Size before the relative magnification factor is applied, as opposed to the size in screen
	 * coordinates.
	 */
	public Point2D getBaseSize();

	public void setBaseSize(Point2D val);

	public void setSizeInScreenCoords(Point2D val);

	/**
	 * Bounds on the screen size while the annotation follows the zoom.
	 */
	public void setMinimumInScreenSize(double val);

	public void setMaximumInScreenSize(double val);

	public double getMinimumInScreenSize();

	public double getMaximumInScreenSize();

	/**
	 * Text to render.
	 * @param label
	 */
	public void setLabel(String label);

	public String getLabel();

	/**
	 * Font.
	 * @param font
	 */
	public void setFont(Font font);

	public void setFontSize(float size);

	public Font getFont();

	public void setFontTextColor(Color color);

	public Color getFontTextColor();

	public void setFontBgColor(Color color);

	public Color getFontBgColor();

	public void setUseFontBg(boolean val);

	public boolean isUseFontBg();

	public void setTextHorizontalAlignment(TextAlignment alignment);

	public TextAlignment getTextHorizontalAlignment();

	public void setTextVerticalAlignment(TextAlignment alignment);

	public TextAlignment getTextVerticalAlignment();

	public void setTextOffset(Point2D offset);

	public Point2D getTextOffset();

	/**
	 * Line.
	 * @param val
	 */
	public void setDrawLine(boolean val);

	public boolean isDrawLine();

	/**
	 * Line dash sequence.
	 * @param style
	 */
	public void setLineStyle(float[] style);

	public float[] getLineStyle();

	/**
	 * Line render width.
	 * @param val
	 */
	public void setLineWidth(int val);

	public int getLineWidth();

	/**
	 * Line foreground color.
	 * @param color
	 */
	public void setLineColor(Color color);

	public Color getLineColor();

	/**
	 * Line background color. Line consists of a
	 * background render of a wider line and a foreground render of a narrow line.
	 * @param color
	 */
	public void setLineBgColor(Color color);

	public Color getLineBgColor();

	/**
	 * When enabled, a wider line in the background color is drawn under the foreground line.
	 */
	public void setDrawLineBg(boolean val);

	public boolean isDrawLineBg();

	public void setLineFilled(boolean val);

	public boolean isLineFilled();

	/**
	 * Fill color.
	 * @param color
	 */
	public void setFillColor(Color color);

	public Color getFillColor();

	public IAnnotationShape getShape();
	public void setShape(IAnnotationShape val);

	public boolean isActive();

	public void setActive(boolean val);

	public boolean isModified();

	public void setModified(boolean val);

	/**
	 * Renders the annotation.
	 * @param g
	 * @param coordinateInfo
	 * @param active
	 */
	public void draw(Graphics2D g, IAnnotationCoordinateInfo coordinateInfo, boolean active,
			Map<IAnnotationCustomizer, JTextPane> textPanes);

	/**
	 * Caches the screen rectangle around the annotation; clearCachedRect drops it so it is
	 * computed again.
	 */
	public void setEnclosingScreenRectangle(IAnnotationCoordinateInfo coordinateInfo, Rectangle2D modifyPoint,
			boolean active);

	/**
	 * Calculates new size/scale up/down factor when the annotation appearance
	 * is modified by mouse interaction (resizing it).
	 * @param coordinateInfo
	 */
	public void resetShapeSize(IAnnotationCoordinateInfo coordinateInfo, Rectangle2D boundingRectangle);

	/**
	 * With screenCoords false the rectangle is given in map coordinates instead of screen
	 * coordinates.
	 */
	public Rectangle2D getEnclosingScreenRectangle(IAnnotationCoordinateInfo coordinateInfo, Rectangle2D context,
			boolean screenCoords);

	/**
	 * Renders the rectangle within which the annotation can be moved.
	 * @param g
	 * @param annotation
	 * @param coordinateInfo
	 */
	public void drawSizingBorder(Graphics2D g, IAnnotationCustomizer annotation,
			IAnnotationCoordinateInfo coordinateInfo);

	/**
	 * Calculates the factor to size or scale up/down this annotation from
	 * current magnification.
	 * (if an object had previous stored size when it was zoomed in, and now
	 * it is being shown at a view which is zoomed out, the magnification of
	 * object stays the same but factor decreases
	 * @param coordinateInfo
	 */
	public void convertMagnificationToSize(IAnnotationCoordinateInfo coordinateInfo);

	/**
	 * Converts a screen coordinate to a spatial coordinate.
	 * @param coordinateInfo
	 * @param telescoped
	 * @param coordinate
	 */
	public Point2D translateBasePoint(IAnnotationCoordinateInfo coordinateInfo, IXYPoint telescoped, Point2D coordinate);

	public void setScreenLoc(Point2D point, IAnnotationCoordinateInfo coordinateInfo);

	public Object clone() throws CloneNotSupportedException;

	/**
	 * Returns none when the mouse point hits neither a handle nor the body.
	 */
	public ModifyActionType getModifyAction(Point mousePoint, IAnnotationCoordinateInfo coordinateInfo);

	/**
	 * With forSave true the element is written for persistence rather than for a transient copy.
	 */
	public Element toXmlElement(Element parentElem, boolean forSave);

	/**
	 * Ratio of the current magnification to the magnification at which the base size was stored.
	 */
	public double getRelativeMagnificationFactor();

	public boolean hasContents();

	public Icon getIcon();

	public void setSelected(boolean val);

	public boolean isSelected();

	/**
	 * Call after any change that moves or resizes the annotation so a stale rectangle is not
	 * reused.
	 */
	public void clearCachedRect();

}
