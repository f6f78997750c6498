/*
 * Parses one annotation shape from an XML element and draws it. The constructor fills in the name,
 * group, anchor point and label layout, and builds one segment per remaining child through
 * createSegment. Both drawShapes methods walk that segment list in document order. The
 * customizer-based one then places the label or background image in a rectangle computed in
 * percent of the enclosing screen rectangle. drawSizingBorder draws the selection frame on its
 * own, and the transfer methods let a drag carry either the shape object itself or its name.
 */
package hec.metvue.annotation;

import hec.metvue.annotation.primitive.shape.segment.ArcSegment;
import hec.metvue.annotation.primitive.shape.segment.CircleSegment;
import hec.metvue.annotation.primitive.shape.segment.EllipseSegment;
import hec.metvue.annotation.primitive.shape.segment.ISegmentPrimitive;
import hec.metvue.annotation.primitive.shape.segment.ISegmentPrimitive.SegmentType;
import hec.metvue.annotation.primitive.shape.segment.IShapeObject;
import hec.metvue.annotation.primitive.shape.segment.PolygonSegment;
import hec.metvue.annotation.primitive.shape.segment.PolylineSegment;
import hec.metvue.annotation.primitive.shape.segment.RectangleSegment;
import hec.metvue.annotation.primitive.shape.connector.LineConnector;
import hec.metvue.annotation.util.AnnotationImageRenderer;
import hec.metvue.annotation.util.AnnotationJTextPane;
import hec.metvue.annotation.util.AnnotationTextRenderer;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.TextAlignment;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;
import hec.metvue.util.primitives.XYPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

import org.jdom.Element;

/**
 * An annotation shape read from an "annotation" element of the shape definitions: a name, a
 * group, an anchor point, a label rectangle and the segments that outline it. All points are in
 * percent (0..100) of the annotation's enclosing rectangle.
 */
public class AnnotationShape implements IAnnotationShape {

    /**
     * Flavor under which a dragged shape hands over itself. It is a JVM-local flavor: a drop in
     * the same program gets the shape object itself, where a serialized-object flavor would have
     * the shape (not serializable) copied through serialization.
     */
    public static final DataFlavor SHAPE_FLAVOR = createShapeFlavor();

    /**
     * A ClassNotFoundException is rethrown as IllegalStateException, so a flavor that cannot be
     * built makes the class fail to initialise instead of leaving SHAPE_FLAVOR null.
     */
    private static DataFlavor createShapeFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + IAnnotationShape.class.getName(),
                    "Annotation Shape", IAnnotationShape.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private String name;
    private String groupName;
    private String description;
    /**
     * These defaults hold when the element has no anchor or label children: the anchor sits in the
     * middle, and the label rectangle covers the whole enclosing rectangle.
     */
    private IXYPoint anchorPoint = new XYPoint(50.0, 50.0);
    private TextAlignment hAlign = TextAlignment.center;
    private TextAlignment vAlign = TextAlignment.center;
    private boolean wrapLabel = true;
    private IXYPoint labelAnchorPoint = new XYPoint(0.0, 0.0);
    private IXYPoint labelRectSize = new XYPoint(100.0, 100.0);
    private final List<ISegmentPrimitive> segments = new ArrayList<ISegmentPrimitive>();

    /**
     * Reads the shape from its element: attributes "name", "group" and "description"; optional
     * children "anchor" (x, y) and "label" (halign, valign, wrap, with "anchor" and "size"
     * children); every other child is a segment named by its ISegmentPrimitive.SegmentType.
     *
     * @throws IllegalArgumentException if the name is missing, a segment kind is unknown or a
     * segment cannot be parsed.
     */
    public AnnotationShape(Element xml) throws IllegalArgumentException {
        name = xml.getAttributeValue("name");
        // An empty name is refused as well as a missing one.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("An annotation shape element has no name.");
        }
        groupName = xml.getAttributeValue("group", "");
        description = xml.getAttributeValue("description", "");
        // Children are handled in document order, so segments are drawn in that order, with later
        // ones painted over earlier ones.
        for (Object o : xml.getChildren()) {
            Element child = (Element) o;
            String kind = child.getName();
            if (kind.equals("anchor")) {
                anchorPoint = readPoint(child);
            } else if (kind.equals("label")) {
                readLabel(child);
            } else if (kind.equals("description")) {
                // A description child replaces the description attribute read above, because it is
                // read afterwards.
                description = child.getTextTrim();
            } else {
                // Any child name not handled above is taken as a segment. One unknown or malformed
                // child aborts the whole shape with IllegalArgumentException.
                segments.add(createSegment(child));
            }
        }
    }

    private void readLabel(Element label) {
        if (label.getAttributeValue("halign") != null) {
            // valueOf matches case-sensitively and throws IllegalArgumentException for any text
            // that is not a constant name.
            hAlign = TextAlignment.valueOf(label.getAttributeValue("halign"));
        }
        if (label.getAttributeValue("valign") != null) {
            vAlign = TextAlignment.valueOf(label.getAttributeValue("valign"));
        }
        if (label.getAttributeValue("wrap") != null) {
            // parseBoolean gives false for any text other than "true" in any case, so "yes" turns
            // wrapping off.
            wrapLabel = Boolean.parseBoolean(label.getAttributeValue("wrap"));
        }
        // A missing anchor or size child keeps the default value of that field.
        if (label.getChild("anchor") != null) {
            labelAnchorPoint = readPoint(label.getChild("anchor"));
        }
        if (label.getChild("size") != null) {
            labelRectSize = readPoint(label.getChild("size"));
        }
    }

    private static IXYPoint readPoint(Element e) {
        try {
            // A missing x or y reaches parseDouble as null. The RuntimeException catch turns that,
            // and any non-number, into IllegalArgumentException.
            return new XYPoint(Double.parseDouble(e.getAttributeValue("x")), Double.parseDouble(e.getAttributeValue("y")));
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException("The x and y values of the " + e.getName() + " element cannot be parsed.", ex);
        }
    }

    /**
     * Builds the segment an element names, e.g. &lt;circle cx="50" cy="50" r="40"/&gt;.
     */
    static ISegmentPrimitive createSegment(Element e) throws IllegalArgumentException {
        SegmentType type;
        try {
            // The element name must match a SegmentType constant exactly, including case.
            type = SegmentType.valueOf(e.getName());
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Unknown annotation segment '" + e.getName() + "'.", ex);
        }
        switch (type) {
            case line:
                return new PolylineSegment(e);
            case polygon:
                return new PolygonSegment(e);
            case rectangle:
                return new RectangleSegment(e);
            case ellipse:
                return new EllipseSegment(e);
            case circle:
                return new CircleSegment(e);
            case arc:
                return new ArcSegment(e);
            default:
                // Every SegmentType constant not named in the cases above becomes a LineConnector.
                return new LineConnector(e);
        }
    }

    public List<ISegmentPrimitive> getSegments() {
        // The live list is returned, so changes made by the caller alter what later draws produce.
        return segments;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String desc) {
        this.description = desc;
    }

    @Override
    public IXYPoint getAnchorPoint() {
        return anchorPoint;
    }

    @Override
    public void setAnchorPoint(IXYPoint pt) {
        anchorPoint = pt;
    }

    @Override
    public TextAlignment getHAlign() {
        return hAlign;
    }

    @Override
    public void setHAlign(TextAlignment horizontalAlignment) {
        hAlign = horizontalAlignment;
    }

    @Override
    public TextAlignment getVAlign() {
        return vAlign;
    }

    @Override
    public void setVAlign(TextAlignment verticalAlignment) {
        vAlign = verticalAlignment;
    }

    @Override
    public void setWrapLabel(boolean wrapLabel) {
        this.wrapLabel = wrapLabel;
    }

    @Override
    public IXYPoint getLabelRectSize() {
        return labelRectSize;
    }

    @Override
    public void setLabelRectSize(IXYPoint size) {
        labelRectSize = size;
    }

    @Override
    public IXYPoint getLabelAnchorPoint() {
        return labelAnchorPoint;
    }

    @Override
    public void setLabelAnchorPoint(IXYPoint p) {
        labelAnchorPoint = p;
    }

    /**
     * Draws every segment scaled into bounds, in the graphics' current colour.
     */
    @Override
    public void drawShapes(Graphics2D g, Rectangle bounds) {
        for (ISegmentPrimitive segment : segments) {
            segment.drawSegment(g, bounds);
        }
    }

    /**
     * Draws the outline with the customizer's fill and line style, then its label (or its image)
     * inside the label rectangle. The sizing border is drawn separately by drawSizingBorder.
     */
    @Override
    public void drawShapes(Graphics2D g, IAnnotationCustomizer context, IAnnotationCoordinateInfo coordinateInfo,
            boolean active, Map<IAnnotationCustomizer, JTextPane> textPanes) {
        // The stroke and colour are saved here and restored after the loop, so the caller's
        // graphics state is unchanged when the label is drawn.
        Stroke oldStroke = g.getStroke();
        Color oldColor = g.getColor();
        for (ISegmentPrimitive segment : segments) {
            Shape shp = segment.getSegmentAsShape(context, coordinateInfo);
            // Only closed outlines are filled.
            if (context.isLineFilled() && segment instanceof IShapeObject && context.getFillColor() != null) {
                g.setColor(context.getFillColor());
                g.fill(shp);
            }
            if (context.isDrawLine()) {
                // A line width of zero or less is drawn as 1 pixel.
                int width = Math.max(1, context.getLineWidth());
                if (context.isDrawLineBg() && context.getLineBgColor() != null) {
                    // The background line is 2 pixels wider and drawn first, so the main line
                    // covers it and leaves a 1-pixel halo on each side: width 3 gives a halo
                    // stroke of 5.
                    g.setStroke(new BasicStroke(width + 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    g.setColor(context.getLineBgColor());
                    g.draw(shp);
                }
                g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, lineDashes(context.getLineStyle()), 0.0f));
                // A null line colour falls back to black.
                g.setColor(context.getLineColor() == null ? Color.black : context.getLineColor());
                g.draw(shp);
            }
        }
        g.setStroke(oldStroke);
        g.setColor(oldColor);

        // The label is drawn last, so it lies over the outlines and fills.
        drawLabel(g, context, coordinateInfo, textPanes);
    }

    /**
     * A solid style (null, empty or all zeros) gives null, which BasicStroke takes as a solid line.
     */
    private static float[] lineDashes(float[] style) {
        // BasicStroke rejects a dash array whose lengths are all zero, so such a style, like null
        // or empty, is turned into null. For example {4, 2} is returned as is, while {0, 0} gives
        // null.
        if (style == null || style.length == 0) {
            return null;
        }
        for (float f : style) {
            if (f > 0) {
                return style;
            }
        }
        return null;
    }

    /**
     * The label rectangle is given in percent of the enclosing rectangle by the label anchor and
     * size; the text offset moves it in pixels.
     */
    private void drawLabel(Graphics2D g, IAnnotationCustomizer context, IAnnotationCoordinateInfo coordinateInfo,
            Map<IAnnotationCustomizer, JTextPane> textPanes) {
        // An empty label counts as no label.
        boolean hasLabel = context.getLabel() != null && !context.getLabel().isEmpty();
        // The background image is only used when its flag is set and the file exists on disk.
        boolean hasImage = context.isUseImageBg() && context.getImageFile() != null && context.getImageFile().exists();
        if (!hasLabel && !hasImage) {
            return;
        }
        // taken from the current view, as the outline is, so the label moves with its shape
        Rectangle2D rect = context.getEnclosingScreenRectangle(coordinateInfo, null, true);
        // For example, a rectangle at x 100 with width 200 and an anchor x of 25 gives 100 +
        // 25·200/100 = 150; a size of 50 gives w = 100.
        int x = (int) Math.round(rect.getX() + labelAnchorPoint.getX() * rect.getWidth() / 100.0);
        int y = (int) Math.round(rect.getY() + labelAnchorPoint.getY() * rect.getHeight() / 100.0);
        int w = (int) Math.round(labelRectSize.getX() * rect.getWidth() / 100.0);
        int h = (int) Math.round(labelRectSize.getY() * rect.getHeight() / 100.0);
        // A label rectangle that rounds to zero in either direction draws nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        Point2D offset = context.getTextOffset();
        if (offset != null) {
            // The cast truncates the offset toward zero, so 2.7 moves the label 2 pixels.
            x += (int) offset.getX();
            y += (int) offset.getY();
        }
        // Panes are kept per customizer in the given map so later paints reuse them. With no map,
        // a new pane is made on every paint.
        JTextPane pane = textPanes == null ? null : textPanes.get(context);
        if (pane == null) {
            pane = new AnnotationJTextPane();
            if (textPanes != null) {
                textPanes.put(context, pane);
            }
        }
        pane.setSize(w, h);
        if (hasImage) {
            // The image renderer needs an AnnotationJTextPane, so when the cached pane is some
            // other JTextPane, a throwaway one is used instead.
            AnnotationJTextPane imagePane = pane instanceof AnnotationJTextPane ? (AnnotationJTextPane) pane : new AnnotationJTextPane();
            imagePane.setSize(w, h);
            Image img = new AnnotationImageRenderer(coordinateInfo, context, new Dimension(w, h), imagePane).getImage();
            if (img != null) {
                // The image goes down first at the same origin as the text, so the text is drawn
                // over it.
                g.drawImage(img, x, y, null);
            }
        }
        if (hasLabel) {
            Image img = new AnnotationTextRenderer(coordinateInfo, context, pane).getImage();
            if (img != null) {
                g.drawImage(img, x, y, null);
            }
        }
    }

    /**
     * Draws the enclosing rectangle and its eight sizing handles, at the spots the customizer's
     * getModifyAction tests.
     */
    @Override
    public void drawSizingBorder(Graphics2D g, IAnnotationCustomizer annotation, IAnnotationCoordinateInfo coordinateInfo) {
        Rectangle2D rect = annotation.getEnclosingScreenRectangle(coordinateInfo, null, false);
        Stroke oldStroke = g.getStroke();
        Color oldColor = g.getColor();
        // The frame is gray and dashed, 4 pixels on and 4 off; the handles below switch back to a
        // solid 1-pixel stroke.
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{4.0f, 4.0f}, 0.0f));
        g.setColor(Color.gray);
        g.draw(rect);
        g.setStroke(new BasicStroke(1.0f));
        // Min, centre and max on each axis make a 3×3 grid. Skipping the centre leaves 8 handles,
        // each 6×6 pixels centred on its point.
        double[] hx = {rect.getMinX(), rect.getCenterX(), rect.getMaxX()};
        double[] hy = {rect.getMinY(), rect.getCenterY(), rect.getMaxY()};
        for (double px : hx) {
            for (double py : hy) {
                // The exact comparison holds because px and py are the same values the getters
                // return here.
                if (px == rect.getCenterX() && py == rect.getCenterY()) {
                    continue;
                }
                Rectangle2D handle = new Rectangle2D.Double(px - 3, py - 3, 6, 6);
                g.setColor(Color.white);
                g.fill(handle);
                g.setColor(Color.black);
                g.draw(handle);
            }
        }
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The shape flavor comes first, so a drop target that takes the first supported flavor
        // gets the object rather than its name.
        return new DataFlavor[]{SHAPE_FLAVOR, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return SHAPE_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (SHAPE_FLAVOR.equals(flavor)) {
            // The shape itself is handed over, not a copy, so the drop target shares it with the
            // source.
            return this;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return name;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Each getViewFactory call builds a new AnnotationViewFactory from the owning shape and the
     * vertical alignment given to the constructor.
     */
    public static class MyEditorKit extends StyledEditorKit {

        TextAlignment _verticalTextAlignment;
        final AnnotationShape owner;

        public MyEditorKit(AnnotationShape thisOwner, TextAlignment alignment) {
            owner = thisOwner;
            this._verticalTextAlignment = alignment;
        }

        public ViewFactory getViewFactory() {
            return new AnnotationViewFactory(owner, _verticalTextAlignment);
        }
    }
}
