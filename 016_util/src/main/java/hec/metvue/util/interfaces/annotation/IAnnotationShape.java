/*
 * Defines an annotation shape that can be handed over as transferable data and carries a name, a
 * group, a description, an anchor point, text alignment and label geometry. It also draws itself.
 * Its full drawing method and its sizing-border method take a customizer and the coordinate info,
 * matching the draw and drawSizingBorder signatures of IAnnotationCustomizer.
 */
package hec.metvue.util.interfaces.annotation;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.TextAlignment;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.util.Map;

import javax.swing.JTextPane;

public interface IAnnotationShape extends Transferable
{

	public String getName();

	public void setName(String name);

	public String getGroupName();

	public void setGroupName(String groupName);

	public String getDescription();

	public void setDescription(String desc);

	public IXYPoint getAnchorPoint();

	public void setAnchorPoint(IXYPoint pt);

	public TextAlignment getHAlign();

	public void setHAlign(TextAlignment horizontalAlignment);

	public TextAlignment getVAlign();

	public void setVAlign(TextAlignment verticalAlignment);

	/**
	 * Only a setter is declared for label wrapping, so callers cannot read this flag back through
	 * this interface.
	 */
	public void setWrapLabel(boolean wrapLabel);

	public IXYPoint getLabelRectSize();

	public void setLabelRectSize(IXYPoint size);
	
	public IXYPoint getLabelAnchorPoint();

	public void setLabelAnchorPoint(IXYPoint p);
	
	/**
	 * Draws with only a graphics context and a plain bounds rectangle, without the customizer,
	 * coordinate info or text panes that the overload below needs.
	 */
	public void drawShapes(Graphics2D g, Rectangle bounds);

	public void drawShapes(Graphics2D g, IAnnotationCustomizer context, IAnnotationCoordinateInfo coordinateInfo,
			boolean active, Map<IAnnotationCustomizer, JTextPane> textPanes);

	public void drawSizingBorder(Graphics2D g, IAnnotationCustomizer annotation,
			IAnnotationCoordinateInfo coordinateInfo);

}
