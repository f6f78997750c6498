package hec.metvue.annotation.materialized;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.ModifyActionType;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.SizingType;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.TextAlignment;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JTextPane;

import org.jdom.Element;

/**
 * Base implementation of {@link IAnnotationCustomizer} holding the shared
 * drawing, sizing and persistence properties of an annotation.
 */
public abstract class AbstractAnnotationCustomizer implements IAnnotationCustomizer {

    /*
     * Defaults
     */
    protected static final Point2D DefaultSize = new Point2D.Double(32, 32);
    protected static final SizingType DefaultSizingType = SizingType.adjustToZoom;
    protected static final SizingType DefaultFontSizingType = DefaultSizingType;
    protected static final Font DefaultFont = new Font("sansserif", Font.PLAIN, 8);
    /**
     * Starts at the default font's size; it is only changed by setFontSize and copying.
     */
    private float baseFontSize = DefaultFont.getSize();
    protected static final Color DefaultFontTextColor = Color.black;
    protected static final Color DefaultFontBgColor = Color.white;
    protected static final boolean DefaultUseFontBg = false;
    protected static final Point DefaultTextOffset = new Point(0, 0);
    protected static final boolean DefaultDrawLine = true;
    protected static final float[] DefaultLineStyle = PropertyUtils.ParseLineStyle("solid");
    protected static final int DefaultLineWidth = 1;
    protected static final Color DefaultLineFgColor = Color.black;
    protected static final Color DefaultLineBgColor = Color.white;
    protected static final boolean DefaultDrawLineBg = false;
    protected static final boolean DefaultFillLine = true;
    protected static final Color DefaultFillColor = Color.white;

    // getModifyAction relies on the sizing handles being the first eight action types in this order
    static {
        assert ModifyActionType.sizell.ordinal() == 0 : "lower left must be element 0";
        assert ModifyActionType.sizelm.ordinal() == 1 : "lower middle must be element 1";
        assert ModifyActionType.sizelr.ordinal() == 2 : "lower right must be element 2";
        assert ModifyActionType.sizemr.ordinal() == 3 : "middle right must be element 3";
        assert ModifyActionType.sizeur.ordinal() == 4 : "upper right must be element 4";
        assert ModifyActionType.sizeum.ordinal() == 5 : "upper middle must be element 5";
        assert ModifyActionType.sizeul.ordinal() == 6 : "upper left left must be element 6";
        assert ModifyActionType.sizeml.ordinal() == 7 : "middle left must be element 7";
    }

    /*
     * Properties
     */
    // icon properties
    private SizingType sizingType = DefaultSizingType;
    private Point2D baseSize = new Point2D.Double(DefaultSize.getX(), DefaultSize.getY());

    // font properties
    private Font font = null;
    private Color fontTextColor = null;
    private Color fontBgColor = null;
    private boolean useFontBg = DefaultUseFontBg;
    private TextAlignment horizontalAlignment = null;
    private TextAlignment verticalAlignment = null;
    private Point2D textOffset = null;

    // line style properties
    private boolean drawLine = DefaultDrawLine;
    private float[] lineStyle = null;
    private int lineWidth = DefaultLineWidth;
    private Color lineFgColor = null;
    private Color lineBgColor = null;
    private boolean drawLineBg = DefaultDrawLineBg;
    private boolean fillLine = DefaultFillLine;
    private Color fillColor = null;

    // label properties
    private String label = null;

    // annotation logic properties
    private boolean active = true;
    private IAnnotationShape shape = null;

    /*
     * Other properties
     */
    private boolean modified = false;
    private double loThreshold = Double.NaN;
    private double hiThreshold = Double.NaN;
    private boolean selected = false;

    /*
     * Scaling properties
     */
    private double unitlessMapScale; //this is the unitless map scale ie: a scale of 500000/1 would be unitlessMapScale = 500000
    protected Rectangle2D _cachedRect = null;
    private double magnificationFactor = 1.0;
    protected double _maximumSize = 250;
    protected double _minimumSize = 50;
    /**
     * Zoom multiplier last computed by getMultiplier; starts at 1 so an unscaled size is used
     * until then.
     */
    private double multiplier = 1;

    /*
     * Image properties
     */
    private Icon icon = null;
    private File imageFile = null;
    private boolean useImageBg;
    private boolean atExtents;

    /**
     * Instantiates a new AbstractAnnotationCustomizer instance.
     *
     * @param shape  The shape represented by the customizer.
     * @param unitlessMapScale The unitless map scale associated with the instantiation notion
     * of size as specified by magnificationFactor=1.
     */
    public AbstractAnnotationCustomizer(IAnnotationShape shape, double unitlessMapScale) {
        this.shape = shape;
        setUnitlessMapScale(unitlessMapScale);
    }

    /**
     * Instantiates a new AbstractAnnotationCustomizer instance.
     *
     * @param xml The element from a source file that contained the annotation
     * customizer data.
     * @param shapes The collection of shapes that are possible to
     * instantiate.
     * @throws Exception If the associated shape is not among the given shapes.
     */
    public AbstractAnnotationCustomizer(Element xml, Map<String, IAnnotationShape> shapes) throws Exception {
        /*
         * Set the properties for the new annotation customizer.
         */
        // icon properties
        Element sizeElement = xml.getChild("size");
        if (sizeElement != null) {
            // Attributes missing from a present element make parseDouble throw, which aborts
            // construction.
            baseSize = new Point2D.Double(Double.parseDouble(sizeElement.getAttributeValue("width")), Double.parseDouble(sizeElement.getAttributeValue("height")));
        }
        
        Element minimumSizeElement = xml.getChild("minimumSize");
        if (minimumSizeElement != null){
            _minimumSize = Double.parseDouble(minimumSizeElement.getAttributeValue("minSize"));
        }
        
        Element maximumSizeElement = xml.getChild("maximumSize");
        if (maximumSizeElement != null){
            _maximumSize = Double.parseDouble(maximumSizeElement.getAttributeValue("maxSize"));
        }

        Element thresholdsElement = xml.getChild("thresholds");
        if (thresholdsElement != null) {
            loThreshold = Double.parseDouble(thresholdsElement.getAttributeValue("minimum"));
            hiThreshold = Double.parseDouble(thresholdsElement.getAttributeValue("maximum"));
        }
        
        Element sizingTypeElement = xml.getChild("sizingType");
        if (sizingTypeElement != null) {
            // valueOf throws IllegalArgumentException for a name that is not a SizingType
            // constant.
            sizingType = SizingType.valueOf(sizingTypeElement.getAttributeValue("value"));
        }

        // font properties
        Element fontElement = xml.getChild("font");
        if (fontElement != null) {
            font = new Font(fontElement.getAttributeValue("name"),
                    Integer.parseInt(fontElement.getAttributeValue("style")),
                    Integer.parseInt(fontElement.getAttributeValue("size")));
        }

        Element fontTextColorElement = xml.getChild("fontTextColor");
        if (fontTextColorElement != null) {
            fontTextColor = PropertyUtils.ParseColor(fontTextColorElement.getAttributeValue("value"));
        }

        Element fontBgColorElement = xml.getChild("fontBgColor");
        if (fontBgColorElement != null) {
            fontBgColor = PropertyUtils.ParseColor(fontBgColorElement.getAttributeValue("value"));
        }

        Element fontSizeElement = xml.getChild("fontSize");
        if (fontSizeElement != null) {
            // Read after the font, and it sets only the base font size, not the font object.
            setFontSize(Integer.parseInt(fontSizeElement.getAttributeValue("value")));
        }

        Element useFontBgElement = xml.getChild("useFontBg");
        if (useFontBgElement != null) {
            useFontBg = Boolean.parseBoolean(useFontBgElement.getAttributeValue("value"));
        }

        Element horizontalTextAlignmentElement = xml.getChild("horizontalTextAlignment");
        if (horizontalTextAlignmentElement != null) {
            horizontalAlignment = TextAlignment.valueOf(horizontalTextAlignmentElement.getAttributeValue("value"));
        }

        Element verticalTextAlignmentElement = xml.getChild("verticalTextAlignment");
        if (verticalTextAlignmentElement != null) {
            verticalAlignment = TextAlignment.valueOf(verticalTextAlignmentElement.getAttributeValue("value"));
        }

        Element textOffsetElement = xml.getChild("textOffset");
        if (textOffsetElement != null) {
            // Read as doubles, matching how toXmlElement writes the coordinates.
            textOffset = new Point2D.Double(Double.parseDouble(textOffsetElement.getAttributeValue("x")), Double.parseDouble(textOffsetElement.getAttributeValue("y")));
        }

        // line style properties
        Element drawLineElement = xml.getChild("drawLine");
        if (drawLineElement != null) {
            drawLine = Boolean.parseBoolean(drawLineElement.getAttributeValue("value"));
        }

        Element lineStyleElement = xml.getChild("lineStyle");
        if (lineStyleElement != null) {
            lineStyle = PropertyUtils.ParseLineStyle(lineStyleElement.getAttributeValue("value"));
        }

        Element lineWidthElement = xml.getChild("lineWidth");
        if (lineWidthElement != null) {
            lineWidth = Integer.parseInt(lineWidthElement.getAttributeValue("value"));
        }

        Element lineFgColorElement = xml.getChild("lineFgColor");
        if (lineFgColorElement != null) {
            lineFgColor = PropertyUtils.ParseColor(lineFgColorElement.getAttributeValue("value"));
        }

        Element lineBgColorElement = xml.getChild("lineBgColor");
        if (lineBgColorElement != null) {
            lineBgColor = PropertyUtils.ParseColor(lineBgColorElement.getAttributeValue("value"));
        }

        Element drawLineBgElement = xml.getChild("drawLineBg");
        if (drawLineBgElement != null) {
            drawLineBg = Boolean.parseBoolean(drawLineBgElement.getAttributeValue("value"));
        }

        Element fillLineElement = xml.getChild("fillLine");
        if (fillLineElement != null) {
            fillLine = Boolean.parseBoolean(fillLineElement.getAttributeValue("value"));
        }

        Element fillColorElement = xml.getChild("fillColor");
        if (fillColorElement != null) {
            fillColor = PropertyUtils.ParseColor(fillColorElement.getAttributeValue("value"));
        }

        // label properties
        Element labelElement = xml.getChild("label");
        if (labelElement != null) {
            label = labelElement.getAttributeValue("value");
        }

        // annotation logic properties
        Element activeElement = xml.getChild("active");
        if (activeElement != null) {
            active = Boolean.parseBoolean(activeElement.getAttributeValue("value"));
        }

        Element shapeAssociationElement = xml.getChild("shapeAssociation");
        if (shapeAssociationElement != null) {
            // An unknown shape name leaves shape null, which is reported by the check at the end
            // of the constructor.
            shape = shapes.get(shapeAssociationElement.getAttributeValue("value"));
        }

        xml.getChild("loc");

        // image properties
        Element imageFileElement = xml.getChild("imageFile");
        if (imageFileElement != null) {
            setImageFile(new File(imageFileElement.getAttributeValue("file")));
        }

        Element useImageElement = xml.getChild("useImage");
        if (useImageElement != null) {
            setUseImageBg(Boolean.parseBoolean(useImageElement.getAttributeValue("value")));
        }

        /*
         * Set the map scale information.
         */
        Element locElement = xml.getChild("loc");
        if (locElement != null) {
            setUnitlessMapScale(Double.parseDouble(locElement.getAttributeValue("scale")));

            try {
                // A missing or unparsable magnification factor is logged at FINEST and leaves the
                // factor at 1.0.
                magnificationFactor = Double.parseDouble(locElement.getAttributeValue("magnificationFactor"));
            } catch (NumberFormatException | NullPointerException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
            }
        } else {
            // provide a default for the unitlessMapScale, although one must be provided for
            // a calculation to involving resizing the shape to take place
            setUnitlessMapScale(1);
        }

        // The shape is checked last, so every other property parse error surfaces before this one.
        if (shape == null) {
            String shapeName = shapeAssociationElement == null ? null : shapeAssociationElement.getAttributeValue("value");
            throw new Exception("Error. The annotation data parser has an annotation shape specified " + "'" + shapeName + "'" + " that does not exist in the base annotation definitions.");
        }
    }

    /**
     * Instantiates a new AbstractAnnotationCustomizer instance.
     *
     * @param other The instance of AbstractAnnotationCustomizer to be copied.
     */
    public AbstractAnnotationCustomizer(AbstractAnnotationCustomizer other) {
        /*
         * Copy other's properties.
         */
        // icon properties
        this.sizingType = other.sizingType;
        // Copies into this instance's own Point2D, so the two customizers never share a mutable
        // size.
        this.baseSize.setLocation(other.baseSize);

        // threshold properties
        this.loThreshold = other.loThreshold;
        this.hiThreshold = other.hiThreshold;

        // font properties
        this.font = other.font;
        this.fontTextColor = other.fontTextColor;
        this.fontBgColor = other.fontBgColor;
        this.useFontBg = other.useFontBg;
        this.horizontalAlignment = other.horizontalAlignment;
        this.verticalAlignment = other.verticalAlignment;
        // The offset is copied so edits to one customizer's offset do not affect the other.
        this.textOffset = (other.textOffset == null) ? null : new Point2D.Double(other.textOffset.getX(), other.textOffset.getY());

        // line style properties
        this.drawLine = other.drawLine;
        // The line style array is shared, not copied, between the two customizers.
        this.lineStyle = other.lineStyle;
        this.lineWidth = other.lineWidth;
        this.lineFgColor = other.lineFgColor;
        this.lineBgColor = other.lineBgColor;
        this.drawLineBg = other.drawLineBg;
        this.fillLine = other.fillLine;
        this.fillColor = other.fillColor;

        // image properties
        this.imageFile = other.imageFile;
        this.useImageBg = other.useImageBg;
        this.icon = other.icon;

        // label properties
        this.label = other.label;

        // annotation logic properties
        this.active = other.active;
        this.shape = other.shape;

        // map scale information
        setUnitlessMapScale(other.getUnitlessMapScale());
        this.magnificationFactor = other.magnificationFactor;

        // verbatim copy the base font size
        this.baseFontSize = other.baseFontSize;

        // if the drawing sizes are to remain the same, so must the limits
        this._minimumSize = other._minimumSize;
        this._maximumSize = other._maximumSize;

        // A copy starts out modified, unlike a freshly constructed customizer.
        this.modified = true;
    }

    @Override
    public void convertMagnificationToSize(IAnnotationCoordinateInfo info) {
        /*
         * If the map scale has changed, recalculate the magnification factor
         * and rescale the font accordingly.
         */
        if (this.getSizingType() != SizingType.adjustToZoom) {
            return;
        }

        // Recalculation only happens when the view scale differs from the recorded base scale; the
        // base scale itself is not updated here.
        if (unitlessMapScale != info.getUnitlessMapScale()) {

            calculateRelativeMagnificationFactor(info);

            // update the scaled font size
            int fontSize = this.getFontSize();

            // The scaled size is floored at 1 so a very small magnification never derives a font
            // of size zero.
            fontSize = fontSize < 1 ? 1 : fontSize;

            // The derived font is stored as an explicit font, so it will be written by
            // toXmlElement even if it was the default before.
            this.setFont(this.getFont().deriveFont((float) fontSize));

            // Clear the shape-specific translation cache.
            _cachedRect = null;
            // Set the modification status of this customizer to true.
            this.setModified(true);
        }
    }

    /**
     * Stores a new screen rectangle for the shape, optionally clamping it to the size limits
     * first, and moves the screen location to the shape's anchor inside it.
     */
    public void setEnclosingScreenRectangle(IAnnotationCoordinateInfo info, Rectangle2D rect, boolean ignoreSize) {
        if (!ignoreSize){
            // Clamping is skipped when ignoreSize is set, so callers that only move the shape keep
            // its size untouched.
            setRectangleSizeLimits(rect);
        }
        
        // _cachedRect must already exist (set by getEnclosingScreenRectangle or resetShapeSize);
        // if it is null this throws a NullPointerException.
        _cachedRect.setRect(rect);
        // The anchor point is given in percent of the rectangle, so an anchor of (50, 100) places
        // the screen location at the bottom centre.
        setScreenLoc(new Point2D.Double(_cachedRect.getX() + (getShape().getAnchorPoint().getX() * _cachedRect.getWidth() / 100), _cachedRect.getY() + (getShape().getAnchorPoint().getY() * _cachedRect.getHeight() / 100)), info);
        this.setModified(true);
    }

    @Override
    public Rectangle2D getEnclosingScreenRectangle(IAnnotationCoordinateInfo info, Rectangle2D receivingRect, boolean translate) {
        // A fresh rectangle is allocated when the caller passes none; either way the caller owns
        // the returned object, and _cachedRect is never handed out directly.
        if (receivingRect == null) {
            receivingRect = new Rectangle2D.Double();
        }

        // The rectangle is rebuilt from the shape's 0..100 base coordinates when nothing is cached
        // or a translation is forced; otherwise the cached copy is returned without touching the
        // coordinate info.
        if (_cachedRect == null || translate) {

            XYPoint basePoint = new XYPoint(0.0, 0.0);

            // Translate the upper left corner of the base shape to the current viewport
            Point2D pt1 = translateBasePoint(info, basePoint, null);

            // Translate the lower right corner of the base shape to the current viewport
            Point2D pt2 = translateBasePoint(info, new XYPoint(100.0, 100.0), null);

            // Set the bounding box rectangle's scaled size.
            receivingRect.setRect(pt1.getX(), pt1.getY(), pt2.getX() - pt1.getX(), pt2.getY() - pt1.getY());

            if (_cachedRect == null) {
                _cachedRect = new Rectangle2D.Double();
            }

            // Set the modified rectangle to the cached rect.
            _cachedRect.setRect(receivingRect);
        } else {
            // Set the modified rectangle to the cached rect.
            receivingRect.setRect(_cachedRect);
        }

        return receivingRect;
    }

    public void setSizingType(SizingType type, IAnnotationCoordinateInfo info) {
        // prior to allowing the type to change, do a final resize adjustment using the shapes
        // current map scale and this geometry change request's map scale
        if (getSizingType() == SizingType.adjustToZoom && this.getUnitlessMapScale() != info.getUnitlessMapScale()) {
            calculateRelativeMagnificationFactor(info);
        }
        // now record the change request to the new type
        sizingType = type;
        this.modified = true;
    }

    /**
     * Rebuilds the cache from a drawing rectangle and sets the base size from its width and
     * height, under the current map scale.
     */
    public void resetShapeSize(IAnnotationCoordinateInfo info, Rectangle2D drawingRect) {

        _cachedRect = new Rectangle2D.Double();
        _cachedRect.setRect(drawingRect);
        // This anchor position is overwritten by the next line, so currentSize ends up holding
        // only the rectangle's width and height.
        Point2D currentSize = new Point2D.Double(_cachedRect.getX() + (getShape().getAnchorPoint().getX() * _cachedRect.getWidth() / 100),
                _cachedRect.getY() + (getShape().getAnchorPoint().getY() * _cachedRect.getHeight() / 100));
        currentSize.setLocation(_cachedRect.getWidth(), _cachedRect.getHeight());
        // Calculate the relative size (or the multiplier)
        getMultiplier(info);
        
        setSizeInScreenCoords(currentSize);
    }

    @Override
    public abstract Object clone() throws CloneNotSupportedException;

    /**
     * Gets the shape's base size (that corresponding to a magnification factor
     * of one).
     *
     * @return A copy of the shape's base size.
     */
    public Point2D getBaseSize() {
        return new Point2D.Double(baseSize.getX(), baseSize.getY());
    }

    /**
     * Sets the shape's base size (that corresponding to a magnification factor
     * of one).
     *
     * @param baseSize The new base size.
     */
    public void setBaseSize(Point2D baseSize) {
        this.baseSize.setLocation(baseSize);

        this.modified = true;
    }

    /**
     * Gets the shape's size in screen coordinates. When the sizing type is
     * adjustToZoom the base size is scaled by the current multiplier; the
     * result is clamped to the minimum and maximum size.
     *
     * @return The shape's size in screen coordinates.
     */
    public Point2D getSizeInScreenCoords() {
        if (this.getSizingType() == SizingType.adjustToZoom) {
            // Under adjustToZoom the base size is scaled by the last multiplier from
            // getMultiplier, then clamped; the result is always a new object.
            return clampToLimits( new Point2D.Double(baseSize.getX() * multiplier, baseSize.getY() * multiplier));
        } else {
            return clampToLimits( new Point2D.Double(baseSize.getX(), baseSize.getY()));
        }
    }

    /**
     * Sets the shape's size in screen coordinates that is/has been rescaled for
     * magnification according to the current map scale.
     *
     * @param sizeInScreencoords The shape's size in screen coordinates.
     */
    public void setSizeInScreenCoords(Point2D sizeInScreencoords) {
        if (this.getSizingType() == SizingType.adjustToZoom) {
            // Dividing by the multiplier undoes the zoom scaling, so a screen size of 100 at
            // multiplier 2 stores a base size of 50. The argument is modified in place, and a zero
            // multiplier gives infinity.
            sizeInScreencoords.setLocation(sizeInScreencoords.getX() / multiplier, sizeInScreencoords.getY() / multiplier);
        }

        baseSize.setLocation(sizeInScreencoords);

        this.modified = true;
    }

    /**
     * Gets the annotation's customizer's sizing type.
     *
     * @return The annotation's customizer's sizing type.
     */
    public SizingType getSizingType() {
        return sizingType;
    }

    /**
     * Gets the annotation's lower visibility threshold.
     *
     * @return The annotation's lower visibility threshold.
     */
    public double getLoVisibilityThreshold() {
        return loThreshold;
    }

    /**
     * Sets the annotation's lower visibility threshold.
     *
     * @param threshold The new lower threshold value.
     */
    public void setLoVisibilityThreshold(double threshold) {
        loThreshold = threshold;
        this.modified = true;
    }

    /**
     * Gets the annotation's upper visibility threshold.
     *
     * @return The annotation's upper visibility threshold.
     */
    public double getHiVisibilityThresholds() {
        return hiThreshold;
    }

    /**
     * Sets the annotation's upper visibility threshold.
     *
     * @param threshold The new upper threshold value.
     */
    public void setHiVisibilityThreshold(double threshold) {
        hiThreshold = threshold;
        this.modified = true;
    }

    /**
     * Returns the font for this annotation.
     *
     * @return The annotation's font.
     */
    @Override
    public Font getFont() {
        if (font == null) {
            return DefaultFont;
        }

        return font;
    }

    /**
     * Sets the font for this annotation.
     *
     * @param font The annotation's new font.
     */
    public void setFont(Font font) {
        this.font = font;

        this.modified = true;
    }

    /**
     * Sets the font size that corresponds to magnification factor of one.
     *
     * @param size The annotation's new base font size.
     */
    public void setFontSize(float size) {
        // Does not set the modified flag, unlike the other setters.
        baseFontSize = size;
    }

    /**
     * Gets the font size that corresponds to magnification factor of one.
     *
     * @return The font size that corresponds to magnification factor of one.
     */
    public int getBaseFontSize() {
        // Rounds the float base size to the nearest int; the unscaled size is what gets saved.
        return Math.round(baseFontSize);
    }

    /**
     * Gets the base font size scaled by the relative magnification factor.
     *
     * @return The annotation's current font size.
     */
    @Override
    public int getFontSize() {
        // Example: base size 8 at magnification 1.5 gives 12.
        return (int) Math.round(baseFontSize * magnificationFactor);
    }

    /**
     * Gets the annotation's font color.
     *
     * @return The annotation's font color.
     */
    @Override
    public Color getFontTextColor() {
        if (fontTextColor == null) {
            return DefaultFontTextColor;
        }

        return fontTextColor;
    }

    /**
     * Sets the annotation's font color.
     *
     * @param color The annotation's new font color.
     */
    public void setFontTextColor(Color color) {
        fontTextColor = color;

        this.modified = true;
    }

    /**
     * Gets the annotation's font background color.
     *
     * @return The annotation's font background color.
     */
    @Override
    public Color getFontBgColor() {
        if (fontBgColor == null) {
            return DefaultFontBgColor;
        }

        return fontBgColor;
    }

    /**
     * Sets the annotation's font background color.
     *
     * @param color The annotation's new font background color.
     */
    public void setFontBgColor(Color color) {
        fontBgColor = color;

        this.modified = true;
    }

    /**
     * Determines whether font's background color should be used.
     *
     * @return True if the annotation's font background color should be used.
     */
    @Override
    public boolean isUseFontBg() {
        return useFontBg;
    }

    /**
     * Sets whether the font's background color should be used.
     *
     * @param use Set to true if the annotation's font background color should
     * be used.
     */
    public void setUseFontBg(boolean use) {
        useFontBg = use;

        this.modified = true;
    }

    /**
     * Gets the annotation's text horizontal alignment.
     *
     * @return The annotation's text horizontal alignment.
     */
    @Override
    public TextAlignment getTextHorizontalAlignment() {
        if (horizontalAlignment == null) {
            return this.getShape().getHAlign();
        }

        return horizontalAlignment;
    }

    /**
     * Sets the annotation's text horizontal alignment.
     *
     * @param textAlignment The annotation's new text horizontal alignment.
     */
    public void setTextHorizontalAlignment(TextAlignment textAlignment) {
        horizontalAlignment = textAlignment;

        this.modified = true;
    }

    /**
     * Gets the annotation's text vertical alignment.
     *
     * @return The annotation's text vertical alignment.
     */
    @Override
    public TextAlignment getTextVerticalAlignment() {
        if (verticalAlignment == null) {
            return this.getShape().getVAlign();
        }

        return verticalAlignment;
    }

    /**
     * Sets the annotation's text vertical alignment.
     *
     * @param textAlignment The annotation's new text vertical alignment.
     */
    public void setTextVerticalAlignment(TextAlignment textAlignment) {
        verticalAlignment = textAlignment;

        this.modified = true;
    }

    /**
     * Gets the annotation's text offset.
     *
     * @return The currently set text offset.
     */
    public Point2D getTextOffset() {
        if (textOffset == null) {
            return DefaultTextOffset;
        }

        return textOffset;
    }

    /**
     * Sets the annotation's text offset.
     *
     * @param offset The new text offset.
     */
    public void setTextOffset(Point2D offset) {
        textOffset = offset;

        this.modified = true;
    }

    /**
     * Determines whether the annotation's line should be drawn.
     *
     * @return True if the annotation's line should be drawn.
     */
    @Override
    public boolean isDrawLine() {
        return drawLine;
    }

    /**
     * Sets whether the annotation's line should be drawn.
     *
     * @param drawLine Set to true if the annotation's line should be drawn.
     */
    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;

        this.modified = true;
    }

    /**
     * Gets the annotation's line style.
     *
     * @return The annotation's line style.
     */
    @Override
    public float[] getLineStyle() {
        if (lineStyle == null) {
            return DefaultLineStyle;
        }

        return lineStyle;
    }

    /**
     * Sets the annotation's line style.
     *
     * @param style The annotation's new line style.
     */
    public void setLineStyle(float[] style) {
        lineStyle = style;

        this.modified = true;
    }

    /**
     * Gets the annotation's line width.
     *
     * @return The annotation's line width.
     */
    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets the annotation's line width.
     *
     * @param width The annotation's new line width.
     */
    public void setLineWidth(int width) {
        lineWidth = width;

        this.modified = true;
    }

    /**
     * Gets the annotation's line color.
     *
     * @return The annotation's line color.
     */
    @Override
    public Color getLineColor() {
        if (lineFgColor == null) {
            return DefaultLineFgColor;
        }

        return lineFgColor;
    }

    /**
     * Sets the annotation's line color.
     *
     * @param color the new line color
     */
    public void setLineColor(Color color) {
        lineFgColor = color;

        this.modified = true;
    }

    /**
     * Gets the annotation's line background color.
     *
     * @return The annotation's line background color.
     */
    @Override
    public Color getLineBgColor() {
        if (lineBgColor == null) {
            return DefaultLineBgColor;
        }

        return lineBgColor;
    }

    /**
     * Sets the annotation's line background color.
     *
     * @param color The new line background color.
     */
    public void setLineBgColor(Color color) {
        lineBgColor = color;

        this.modified = true;
    }

    /**
     * Determines whether the annotation's line background should be drawn.
     *
     * @return True if the annotation's line background should be drawn.
     */
    @Override
    public boolean isDrawLineBg() {
        return drawLineBg;
    }

    /**
     * Sets whether the annotation's line background should be drawn.
     *
     * @param draw Set to true if the annotation's line background should be
     * drawn.
     */
    public void setDrawLineBg(boolean draw) {
        drawLineBg = draw;

        this.modified = true;
    }

    /**
     * Determines whether the annotation's interior should be filled.
     *
     * @return True if the annotation's interior should be filled.
     */
    @Override
    public boolean isLineFilled() {
        return fillLine;
    }

    /**
     * Sets whether the annotation's interior should be filled.
     *
     * @param fill Set to true if the annotation's interior should be filled.
     */
    public void setLineFilled(boolean fill) {
        fillLine = fill;

        this.modified = true;
    }

    /**
     * Gets the annotation's fill color.
     *
     * @return The annotation's fill color.
     */
    @Override
    public Color getFillColor() {
        if (fillColor == null) {
            return DefaultFillColor;
        }

        return fillColor;
    }

    /**
     * Sets the annotation's fill color.
     *
     * @param color The annotation's new fill color.
     */
    public void setFillColor(Color color) {
        fillColor = color;

        this.modified = true;
    }

    /**
     * Gets the annotation's label.
     *
     * @return The annotation's label.
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Sets the annotation's label.
     *
     * @param label The annotation's new label.
     */
    public void setLabel(String label) {
        this.label = label;

        this.modified = true;
    }

    /**
     * Gets the annotation's shape with which the customizer is associated.
     *
     * @return The annotation's shape.
     */
    public IAnnotationShape getShape() {
        return shape;
    }

    /**
     * Sets annotation's shape with which the customizer is associated.
     *
     * @param shape The annotation's new shape.
     */
    public void setShape(IAnnotationShape shape) {
        this.shape = shape;

        this.modified = true;
    }

    /**
     * Determines whether the annotation is active.
     *
     * @return True if the annotation is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Determines whether the current map scale is not below the annotation's
     * lower visibility threshold.
     *
     * @param info The current map scale.
     * @return False if the lower threshold is set and the map scale is below
     * it, otherwise true.
     */
    @Override
    public boolean isThresholdInRange(IAnnotationCoordinateInfo info) {
        if (!Double.isNaN(loThreshold)) {
            // Only the lower threshold is tested; the upper threshold does not affect visibility
            // here.
            if (info.getUnitlessMapScale() < loThreshold) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets whether the annotation is active.
     *
     * @param active Set to true if the annotation should be active.
     */
    public void setActive(boolean active) {
        this.active = active;

        this.modified = true;
    }

    /**
     * Checks if this object has been modified.
     *
     * @return True if this object has been modified.
     */
    @Override
    public boolean isModified() {
        return modified;
    }

    /**
     * Sets the modified flag.
     *
     * @param modified The new modified state.
     */
    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Adds the annotation customizer information to an XML element.
     *
     * @param xml An existing xml element to which the customizer elements are
     * added.
     * @param forceNewFormat Set to true to write every property, including
     * those at their default values.
     * @return The XML element that contains the annotation customizer
     * information.
     */
    @Override
    public Element toXmlElement(Element xml, boolean forceNewFormat) {
        // Set the properties for the new XML element.
        // icon properties   
        // Write the size of the shape if we are forcing the format. Skip this step if the size equals the default size.
        if (!forceNewFormat && baseSize.equals(DefaultSize)) {
            // Do nothing, we're not force the new format and the size is the default size.
        } else {
            Element sizeElement = new Element("size");
            sizeElement.setAttribute("width", Double.toString(baseSize.getX()));
            sizeElement.setAttribute("height", Double.toString(baseSize.getY()));
            xml.addContent(sizeElement);
        }

        // The size limits, sizing type, font size, useImage and shape association are always
        // written, regardless of forceNewFormat.
        Element minimumSizeElement = new Element("minimumSize");
        minimumSizeElement.setAttribute("minSize", Double.toString(_minimumSize));
        xml.addContent(minimumSizeElement);

        Element maximumSizeElement = new Element("maximumSize");
        maximumSizeElement.setAttribute("maxSize", Double.toString(_maximumSize));
        xml.addContent(maximumSizeElement);


        // threshold properties
        // Write the thresholds if we are forcing the format or if either threshold is set.
        if (forceNewFormat || !(Double.isNaN(loThreshold) && Double.isNaN(hiThreshold))) {
            Element thresholdsElement = new Element("thresholds");
            thresholdsElement.setAttribute("minimum", Double.toString(loThreshold));
            thresholdsElement.setAttribute("maximum", Double.toString(hiThreshold));
            xml.addContent(thresholdsElement);
        }

        Element sizingTypeElement = new Element("sizingType");
        sizingTypeElement.setAttribute("value", this.getSizingType().toString());
        xml.addContent(sizingTypeElement);

        // font properties
        if (forceNewFormat || font != null) {
            Font fnt = this.getFont();
            Element fontElement = new Element("font");
            fontElement.setAttribute("name", fnt.getFontName());
            fontElement.setAttribute("style", Integer.toString(fnt.getStyle()));
            fontElement.setAttribute("size", Integer.toString(fnt.getSize()));
            xml.addContent(fontElement);
        }

        if (forceNewFormat || fontTextColor != null) {
            Element fontTextColorElement = new Element("fontTextColor");
            fontTextColorElement.setAttribute("value", PropertyUtils.ColorAsString(this.getFontTextColor()));
            xml.addContent(fontTextColorElement);
        }

        if (forceNewFormat || fontBgColor != null) {
            Element fontBgColorElement = new Element("fontBgColor");
            fontBgColorElement.setAttribute("value", PropertyUtils.ColorAsString(this.getFontBgColor()));
            xml.addContent(fontBgColorElement);
        }

        Element fontSizeElement = new Element("fontSize");
        // The base, unscaled font size is saved, matching how the constructor reads fontSize back.
        fontSizeElement.setAttribute("value", Integer.toString(getBaseFontSize()));
        xml.addContent(fontSizeElement);

        if (forceNewFormat || useFontBg) {
            Element useFontBgElement = new Element("useFontBg");
            useFontBgElement.setAttribute("value", Boolean.toString(this.isUseFontBg()));
            xml.addContent(useFontBgElement);
        }

        if (forceNewFormat || horizontalAlignment != null) {
            Element horizontalTextAlignmentElement = new Element("horizontalTextAlignment");
            horizontalTextAlignmentElement.setAttribute("value", this.getTextHorizontalAlignment().toString());
            xml.addContent(horizontalTextAlignmentElement);
        }

        if (forceNewFormat || verticalAlignment != null) {
            Element verticalTextAlignmentElement = new Element("verticalTextAlignment");
            verticalTextAlignmentElement.setAttribute("value", this.getTextVerticalAlignment().toString());
            xml.addContent(verticalTextAlignmentElement);
        }

        if (forceNewFormat || textOffset != null) {
            Element textOffsetElementment = new Element("textOffset");
            textOffsetElementment.setAttribute("x", Double.toString(getTextOffset().getX()));
            textOffsetElementment.setAttribute("y", Double.toString(getTextOffset().getY()));
            xml.addContent(textOffsetElementment);
        }

        // line style properties
        // Write each line property if we are forcing the format or if it differs from its default value.
        if (forceNewFormat || !drawLine) {
            Element drawLineElement = new Element("drawLine");
            drawLineElement.setAttribute("value", Boolean.toString(this.isDrawLine()));
            xml.addContent(drawLineElement);
        }

        // A null style and a style equal to the default are both treated as default and skipped.
        if (forceNewFormat || !(lineStyle == null || PropertyUtils.areLinesEqual(lineStyle, DefaultLineStyle))) {
            Element lineStyleElement = new Element("lineStyle");
            lineStyleElement.setAttribute("value", PropertyUtils.LineStyleAsString(this.getLineStyle()));
            xml.addContent(lineStyleElement);
        }

        if (forceNewFormat || lineWidth != 1) {
            Element lineWidthElement = new Element("lineWidth");
            lineWidthElement.setAttribute("value", Integer.toString(this.getLineWidth()));
            xml.addContent(lineWidthElement);
        }

        if (forceNewFormat || lineFgColor != null) {
            Element lineFgColorElement = new Element("lineFgColor");
            lineFgColorElement.setAttribute("value", PropertyUtils.ColorAsString(this.getLineColor()));
            xml.addContent(lineFgColorElement);
        }

        if (forceNewFormat || lineBgColor != null) {
            Element lineBgColorElement = new Element("lineBgColor");
            lineBgColorElement.setAttribute("value", PropertyUtils.ColorAsString(this.getLineBgColor()));
            xml.addContent(lineBgColorElement);
        }

        if (forceNewFormat || drawLineBg) {
            Element drawLineBgElement = new Element("drawLineBg");
            drawLineBgElement.setAttribute("value", Boolean.toString(this.isDrawLineBg()));
            xml.addContent(drawLineBgElement);
        }

        if (forceNewFormat || !fillLine) {
            Element fillLineElement = new Element("fillLine");
            fillLineElement.setAttribute("value", Boolean.toString(this.isLineFilled()));
            xml.addContent(fillLineElement);
        }

        if (forceNewFormat || fillColor != null) {
            Element fillColorElement = new Element("fillColor");
            fillColorElement.setAttribute("value", PropertyUtils.ColorAsString(this.getFillColor()));
            xml.addContent(fillColorElement);
        }

        // label properties
        if (label != null) {

            Element labelElement = new Element("label");
            labelElement.setAttribute("value", label);
            xml.addContent(labelElement);
        }

        // Image properties
        if (imageFile != null) {
            Element imageFileElement = new Element("imageFile");
            imageFileElement.setAttribute("file", imageFile.getAbsolutePath());
            xml.addContent(imageFileElement);
        }

        if (imageFile != null) {
            Element imageFileElement = new Element("imageFile");
            imageFileElement.setAttribute("file", imageFile.getAbsolutePath());
            xml.addContent(imageFileElement);
        }

        Element useImageElement = new Element("useImage");
        useImageElement.setAttribute("value", Boolean.toString(useImageBg));
        xml.addContent(useImageElement);

        Element shapeAssociationElement = new Element("shapeAssociation");
        // getShape must not be null here or this throws a NullPointerException.
        shapeAssociationElement.setAttribute("value", this.getShape().getName());
        xml.addContent(shapeAssociationElement);

        return xml;
    }

    @Override
    public boolean equals(Object other) {

        // Equality is identity, so customizers that hold the same properties are not equal.
        return super.equals(other);

    }

    @Override
    public int hashCode() {
        // Combines most stored properties, but equals ignores them all.
        int hash = 3;
        hash = 71 * hash + Objects.hashCode(this.baseSize);
        hash = 71 * hash + (this.sizingType != null ? this.sizingType.hashCode() : 0);
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.loThreshold) ^ (Double.doubleToLongBits(this.loThreshold) >>> 32));
        hash = 79 * hash + (int) (Double.doubleToLongBits(this.hiThreshold) ^ (Double.doubleToLongBits(this.hiThreshold) >>> 32));
        hash = 71 * hash + Objects.hashCode(this.font);
        hash = 71 * hash + Objects.hashCode(this.fontTextColor);
        hash = 71 * hash + Objects.hashCode(this.fontBgColor);
        hash = 71 * hash + (this.useFontBg ? 1 : 0);
        hash = 71 * hash + (this.horizontalAlignment != null ? this.horizontalAlignment.hashCode() : 0);
        hash = 71 * hash + (this.verticalAlignment != null ? this.verticalAlignment.hashCode() : 0);
        hash = 71 * hash + Objects.hashCode(this.textOffset);
        hash = 71 * hash + (this.drawLine ? 1 : 0);
        hash = 71 * hash + Arrays.hashCode(this.lineStyle);
        hash = 71 * hash + this.lineWidth;
        hash = 71 * hash + Objects.hashCode(this.lineFgColor);
        hash = 71 * hash + Objects.hashCode(this.lineBgColor);
        hash = 71 * hash + (this.drawLineBg ? 1 : 0);
        hash = 71 * hash + (this.fillLine ? 1 : 0);
        hash = 71 * hash + Objects.hashCode(this.fillColor);
        hash = 71 * hash + Objects.hashCode(this.label);
        hash = 71 * hash + (this.active ? 1 : 0);
        return hash;
    }

    /**
     * Draws the annotation by delegating to its shape.
     * 
     * @param g2d The graphics context.
     * @param info The coordinate information.
     * @param paint Passed through to the shape's drawing.
     * @param textEditors The text editors of the annotations, passed through to the shape's drawing.
     */
    public void draw(Graphics2D g2d, IAnnotationCoordinateInfo info, boolean paint, Map<IAnnotationCustomizer, JTextPane> textEditors) {
        this.getShape().drawShapes(g2d, this, info, paint, textEditors);
    }
    
    public void drawSizingBorder(Graphics2D g2d, IAnnotationCustomizer customizer, IAnnotationCoordinateInfo info){
        this.getShape().drawSizingBorder(g2d, customizer, info);
    }

    /**
     * Determines which modify action a mouse operation at the given position
     * performs: one of the eight sizing handles, move, or none.
     * 
     * @param p The mouse position.
     * @param info The coordinate information.
     * @return The modify action for the position.
     */
    public ModifyActionType getModifyAction(Point p, IAnnotationCoordinateInfo info) {
        // annotations outside their visibility thresholds cannot be modified
        if (!Double.isNaN(loThreshold)) {
            if (info.getUnitlessMapScale() < loThreshold) {
                return ModifyActionType.none;
            }
        }
        if (!Double.isNaN(hiThreshold)) {
            if (info.getUnitlessMapScale() > hiThreshold) {
                return ModifyActionType.none;
            }
        }

        ModifyActionType result = ModifyActionType.none;
        final int span = 5;

        Rectangle2D rect = this.getEnclosingScreenRectangle(info, null, false);

        // Positions of the eight sizing handles, in ModifyActionType order.
        double[] currentIndexLocX = {rect.getX(), rect.getX() + rect.getWidth() / 2, rect.getX() + rect.getWidth(), rect.getX() + rect.getWidth(), rect.getX() + rect.getWidth(), rect.getX() + rect.getWidth() / 2, rect.getX(), rect.getX()};
        double[] currentIndexLocY = {rect.getY(), rect.getY(), rect.getY(), rect.getY() + rect.getHeight() / 2, rect.getY() + rect.getHeight(), rect.getY() + rect.getHeight(), rect.getY() + rect.getHeight(), rect.getY() + rect.getHeight() / 2};
        // Handle index i maps straight to ModifyActionType.values()[i], which is why the static
        // block asserts the ordinals of the eight sizing types.
        for (int i = 0; i < currentIndexLocX.length; i++) {
            try {
                // Each handle is hit within a square of plus or minus span pixels, so a handle
                // counts as hit up to 5 pixels outside the rectangle.
                if (currentIndexLocX[i] - span <= p.x && p.x <= currentIndexLocX[i] + span && currentIndexLocY[i] - span <= p.y && p.y <= currentIndexLocY[i] + span) {
                    return ModifyActionType.values()[i];
                }
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
            }
        }


        // Only if no handle matched is the interior tested, so the corners and edge midpoints take
        // priority over moving.
        if (rect.getX() <= p.x && p.x <= rect.getX() + rect.getWidth() && rect.getY() <= p.getY() && p.getY() <= rect.getY() + rect.getHeight()) {
            return ModifyActionType.move;
        }

        return result;

    }

    /**
     * Sets the map scale at which the shape's base size applies.
     *
     * @param scale The unitless map scale corresponding to the base size.
     */
    protected void setUnitlessMapScale(double scale) {
        unitlessMapScale = scale;
    }

    /**
     * Gets the map scale at which the shape's base size applies.
     *
     * @return The unitless map scale.
     */
    protected double getUnitlessMapScale() {
        return unitlessMapScale;
    }

    protected void calculateRelativeMagnificationFactor(IAnnotationCoordinateInfo info) {
        // Averages the width and height ratios of the clamped screen size to the minimum size, so
        // magnificationFactor is 1.0 at the minimum. Example: min 50 with screen size 100 by 50
        // gives (2 + 1) / 2 = 1.5. A minimum size of zero makes the factor infinite or NaN.
        magnificationFactor = this.getSizeInScreenCoords().getX() / this.getMinimumInScreenSize() + this.getSizeInScreenCoords().getY() / this.getMinimumInScreenSize();
        magnificationFactor = magnificationFactor / 2.0;
    }

    /**
     * Gets the magnification factor of the shape relative to its minimum size.
     *
     * @return the relative magnification factor
     */
    public double getRelativeMagnificationFactor() {
        return magnificationFactor;
    }

    /**
     * Recomputes and stores the zoom multiplier for the given view and clears the at-extents flag.
     */
    protected double getMultiplier(IAnnotationCoordinateInfo info) {
        // atExtents is only ever reset to false here; nothing in this class sets it true.
        atExtents = false;
        
        // The origin latitude is used only when the coordinate converter reports no units.
        double latitude = info.getMapScale().getOrigin().n;
        
        double scaleToUse = info.getUnitlessMapScale();
        double radFactor = 1;
        // without coordinate units, scale by the cosine of the origin's latitude
        if (info.getCoordConverter().getUnits() == null)
        {
            // Latitudes above 90 are folded back to mirror around 90 before the cosine is taken,
            // so 120 is treated as 60 and gives a factor of 0.5.
            if (latitude > 90){
                latitude = 180  - latitude;
            }
            radFactor = Math.cos(Math.toRadians(latitude));
            
        }
        
        // The multiplier is the base map scale over the current scale, times the latitude factor.
        // Example: base 500000 viewed at 250000 with units gives 2.0, so the shape draws twice its
        // base size. A current scale of zero yields infinity.
        multiplier = getUnitlessMapScale() / scaleToUse * radFactor;
        return multiplier;
    }

    public void setMinimumInScreenSize(double size) {
        _minimumSize = size;
    }
    
    public void setMaximumInScreenSize(double size) {
        _maximumSize = size;
        
    }
    
    public double getMinimumInScreenSize() {
        return _minimumSize;
    }

    public double getMaximumInScreenSize() {
        return _maximumSize;
    }


    /**
     * Determines whether the annotation has any contents.
     * 
     * @return True if the annotation has a non-empty label, an icon or an image file.
     */
    @Override
    public boolean hasContents() {
        // An empty label counts as no contents.
        if (this.getLabel() != null && !this.getLabel().isEmpty()) {
            return true;
        } else if (this.getIcon() != null) {
            return true;
        } else if (this.getImageFile() != null) {
            return true;
        }

        return false;
    }
    
    
    /**
     * Clamps a requested rectangle to the size limits and, when a cached rectangle exists,
     * repositions it so that the edges the user did not drag stay where they were. Mutates rect in
     * place.
     */
    protected void setRectangleSizeLimits(Rectangle2D rect) {
        // Width and height are clamped independently into [_minimumSize, _maximumSize] before the
        // anchoring edges are restored below.
        if (rect.getWidth() < _minimumSize) {
            rect.setRect(rect.getX(), rect.getY(), _minimumSize, rect.getHeight());
        } else if (rect.getWidth() > _maximumSize) {
            rect.setRect(rect.getX(), rect.getY(), _maximumSize, rect.getHeight());
        }
        if (rect.getHeight() < _minimumSize) {
            rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), _minimumSize);
        } else if (rect.getHeight() > _maximumSize) {
            rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), _maximumSize);
        }

        // keep the edges that were not moved in place
        if (_cachedRect != null) {
            // When both x and y moved, the drag came from the upper left, so the lower right
            // corner is pinned: the origin is shifted by however much the clamped size differs
            // from the cached size.
            if (rect.getX() != _cachedRect.getX() && rect.getY() != _cachedRect.getY()) {
                rect.setRect(_cachedRect.getX() + (_cachedRect.getWidth() - rect.getWidth()), _cachedRect.getY() + (_cachedRect.getHeight() - rect.getHeight()), rect.getWidth(), rect.getHeight());
            } else if (rect.getY() != _cachedRect.getY()) {
                rect.setRect(_cachedRect.getX(), _cachedRect.getY() + (_cachedRect.getHeight() - rect.getHeight()), rect.getWidth(), rect.getHeight());
            } else if (rect.getX() != _cachedRect.getX()) {
                rect.setRect(_cachedRect.getX() + (_cachedRect.getWidth() - rect.getWidth()), _cachedRect.getY(), rect.getWidth(), rect.getHeight());
            } else {
                rect.setRect(_cachedRect.getX(), _cachedRect.getY(), rect.getWidth(), rect.getHeight());
            }
        } else {
            rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public File getImageFile() {
        return imageFile;
    }

    /**
     * Set the background image file.
     *
     * @param aFile - the name of file containing image to be used for background fill
     */
    public void setImageFile(File aFile) {
        // Does not set the modified flag.
        imageFile = aFile;
    }

    @Override
    public boolean isUseImageBg() {
        return useImageBg;
    }

    /**
     * Set the customizer's flag indicating if the background image should be used for fill.
     *
     * @param flag - if true - the background image will be used for fill
     */
    public void setUseImageBg(boolean flag) {
        // Does not set the modified flag.
        useImageBg = flag;
    }
    
    /**
     * Returns the customizer's at-extents flag.
     */
    public boolean isAtExtents() {
        return atExtents;
    }

    public void setSelected(boolean flag) {
        selected = flag;
    }

    public boolean isSelected() {
        return selected;
    }
    
    public void clearCachedRect() {
        _cachedRect = null;
    }
    
    /**
     * Clamps loc in place and returns the same object.
     */
    private Point2D clampToLimits(Point2D loc){
        double x = loc.getX(), y = loc.getY();
      
        // Each axis is clamped separately; the maximum is checked first, so if the minimum exceeds
        // the maximum every value ends at one of the two limits.
        if (x > this._maximumSize){
            x = this._maximumSize;
        }
        else if (x < this._minimumSize){
            x = this._minimumSize;
        }
        
        if (y > this._maximumSize){
            y = this._maximumSize;
        }
        else if (y < this._minimumSize){
            y = this._minimumSize;
        }
        
        loc.setLocation(x , y);
        
        return loc;
        
        
    }
}
