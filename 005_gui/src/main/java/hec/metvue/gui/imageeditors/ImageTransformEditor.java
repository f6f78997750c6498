/*
 * Previews rotate, scale and translate edits of the painter's base image by composing three affine
 * transforms about an anchor pixel, drawing the base image over the untransformed master paint
 * buffer into the result image, and then applies the net edit to a TIN in map units through
 * TinEditor. An initialize call must come first: it puts the anchor at the buffer centre and
 * resets all transforms. Drag points passed to getImage(Point) update only the transform of the
 * current mode, and endEdit resets everything. The busy flag makes initialize refuse while an
 * image is drawn, an edit ends or a TIN is changed. Every state change fires
 * "imagetransformmodified".
 */
package hec.metvue.gui.imageeditors;

import hec.metvue.gui.bkgdraw.IBackgroundPaint;
import hec.metvue.gui.imageeditors.IImageEditor.ImageEditMode;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor.RotationUnits;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.NumericConstants;
import hec.metvue.util.primitives.PointOrientation;
import hec.map.MapScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class ImageTransformEditor extends AbstractImageEditor
{
	/**
	 * Pivot for rotation and scaling in buffer pixels; it stays null until an initialize call
	 * succeeds, and every method that reads it expects that.
	 */
	private Point anchor;
	private final AffineTransform translationTransform = new AffineTransform();
	private final AffineTransform rotationTransform = new AffineTransform();
	private final AffineTransform scaleTransform = new AffineTransform();
	private ImageEditMode currentMode = ImageEditMode.rotate;
	/**
	 * Where toggleMode returns when the current mode is neither translate nor rotate, as happens
	 * in scale mode.
	 */
	private ImageEditMode previousMode = ImageEditMode.translate;
	private double rotationInRadians = 0.0;
	/**
	 * Null means the next drag point starts a new drag; after each step it holds the last point,
	 * so each step is measured from the point before.
	 */
	private XYPoint dragStart = null;
	private XYPoint dragPoint = new XYPoint();
	private double scalingFactorX = 1.0;
	private double scalingFactorY = 1.0;
	/**
	 * Half-size of the scale reference rectangle, fixed when a drag starts; scaling factors are
	 * anchor distances divided by these.
	 */
	private int halfWidth;
	private int halfHeight;
    private boolean initialized = false;
    private boolean busy = false;

	ImageTransformEditor(IBackgroundPaint painter, ImageEditMode mode)
	{
		super(painter);

		currentMode = mode;
	}

    @Override
    public boolean initialize()
    {
        if(busy)return false;
        return initialize(currentMode);
    }

    public boolean initialize(ImageEditMode mode)
    {
        if (busy)return false;
        initialized = false;
        // Needs a master buffer and a non-empty paint sequence; otherwise it returns false and
        // leaves the editor uninitialized.
        if (_painter.getMasterPaintBuffer() != null && _painter.getComponentsToPaintSequence() != null && _painter.getComponentsToPaintSequence().size() > 0)
        {
            // Anchor at the buffer centre, e.g. an 800x600 buffer gives (400,300).
            initialize(new Point(_painter.getMasterPaintBuffer().getWidth() / 2, _painter.getMasterPaintBuffer().getHeight() / 2), mode);
            initialized = true;
        }

        return initialized;
    }

    public final boolean initialize(Point anchor, ImageEditMode mode)
    {
        if (busy)return false;

        try
        {
            // A failure here or below is caught: assertions stop in debug runs, otherwise it just
            // returns false.
            super.initialize();

            this.anchor = new Point(anchor);
            this.currentMode = mode;
            translationTransform.setToIdentity();
            rotationTransform.setToIdentity();
            scaleTransform.setToIdentity();
            // Chooses whichever of rotate and translate is not current, so toggleMode always has a
            // target right after initialization.
            previousMode = (currentMode == ImageEditMode.rotate) ?
                    ImageEditMode.translate : ImageEditMode.rotate;
            rotationInRadians = 0.0;
            dragStart = null;
            scalingFactorX = 1.0;
            scalingFactorY = 1.0;
            _propertyChangeHandler.firePropertyChange("imagetransformmodified", null, null);
            initialized = true;
        }
        catch (Exception ex)
        {
            assert false;
            initialized = false;
        }
        return initialized;
    }

    @Override
    public boolean beginEdit()
    {
        // Initializes lazily, but super.beginEdit still runs even if that initialization fails.
        if(!initialized)initialize();

        return super.beginEdit();
    }

    @Override
    public boolean endEdit()
    {
        try
        {
            // Set before the _inEdit check so the finally block also clears it on the early
            // return.
            busy = true;
            if(!_inEdit)return false;
            translationTransform.setToIdentity();
            rotationTransform.setToIdentity();
            scaleTransform.setToIdentity();
            dragStart = null;
            rotationInRadians = 0.0;
            scalingFactorX = 1.0;
            scalingFactorY = 1.0;

            // Transforms are reset before super.endEdit and the event fires after it, so listeners
            // see identity values.
            boolean result = super.endEdit();
            _propertyChangeHandler.firePropertyChange("imagetransformmodified", null, null);

            return result;
        }
        finally
        {
            busy = false;
        }
    }

	@Override
	public boolean canHandleImageMode(ImageEditMode mode)
	{
		// Accepts these three modes whatever mode the constructor received.
		return (mode == ImageEditMode.rotate || mode == ImageEditMode.scale || mode == ImageEditMode.translate);
	}

	public double getRotationInRadians()
	{
		return rotationInRadians;
	}

	public double getRotationInDegrees()
	{
		return rotationInRadians * 180.0 / Math.PI;
	}

	public Point getRotationAnchorPoint()
	{
        return new Point(anchor);
	}

    public Point getScalingAnchorPoint()
    {
        return new Point(anchor);
    }

    public Point getTranslation()
    {
        // Casting to int truncates toward zero, e.g. 12.9 becomes 12.
        return new Point((int)translationTransform.getTranslateX(),(int)translationTransform.getTranslateY());
    }

    public Point2D getTranslationInMapUnits(MapScale mapper, boolean roundForDisplay)
    {
        Point transValues = getTranslation();
        Dimension imageSize = getImageSize();
        // Converts the pixel shift as the difference between the map positions of the image centre
        // and the shifted centre, so any fixed map offset cancels.
        double xTranslation = mapper.x2e(imageSize.width/2 + transValues.x) - mapper.x2e(imageSize.width/2);
        double yTranslation = mapper.y2n(imageSize.height/2 + transValues.y) - mapper.y2n(imageSize.height/2);

        if(roundForDisplay)
        {
            //determine # of digits
            int digits = Math.max(xTranslation,yTranslation)==0?3:Math.max(0,4-(int)Math.log10(Math.max(xTranslation,yTranslation)));
            xTranslation = ((long)(xTranslation*Math.pow(10,digits)))/Math.pow(10,digits);
            yTranslation = ((long)(yTranslation*Math.pow(10,digits)))/Math.pow(10,digits);
        }

        return new Point2D.Double(xTranslation,yTranslation);

    }

	public double getScalingFactorX()
	{
		return scalingFactorX;
	}

    public double getScalingFactorY()
    {
        return scalingFactorY;
    }

	/**
	 * Swaps translate and rotate; any other mode goes back to the mode used before it.
	 */
	public ImageEditMode toggleMode()
	{
		if(currentMode == ImageEditMode.translate)
		{
			setCurrentMode(ImageEditMode.rotate);
		}
		else if(currentMode == ImageEditMode.rotate)
		{
			setCurrentMode(ImageEditMode.translate);
		}
		else
		{
			setCurrentMode(previousMode);
		}

		return currentMode;
	}

	public void setCurrentMode(ImageEditMode mode)
	{
		// Setting the same mode does nothing; a real change clears dragStart so the next drag
		// point seeds a new drag.
		if (currentMode != mode)
		{
			previousMode = currentMode;
			currentMode = mode;
			dragStart = null;
		}
	}

	public ImageEditMode getCurrentMode()
	{
		return currentMode;
	}

    /**
     * Sets absolute values in place of any accumulated drag state, using one factor for both axes.
     */
    public BufferedImage getImage(double rotationInRadians,int translationX, int translationY,double scalingFactorXandY)
    {
        assert(initialized);
        try
        {
            busy = true;
            this.rotationInRadians = rotationInRadians;
            this.scalingFactorX = scalingFactorXandY;
            this.scalingFactorY = scalingFactorXandY;
            rotationTransform.setToIdentity();
            scaleTransform.setToIdentity();
            translationTransform.setToIdentity();
            dragStart = null;

            rotationTransform.rotate(this.rotationInRadians, anchor.getX(), anchor.getY());

            // Translating by (1-s)*anchor before scaling scales about the anchor: a point p maps
            // to s*p+(1-s)*a, e.g. s=2 and a=(400,300) leave the anchor at 800-400=400,
            // 600-300=300.
            scaleTransform.translate((1 - this.scalingFactorX) * anchor.x, (1 - this.scalingFactorY) * anchor.y);

            scaleTransform.scale(scalingFactorXandY, scalingFactorXandY);

            //then translate
            translationTransform.translate(translationX, translationY);

            Graphics2D g = _resultantImage.createGraphics();
            // The master buffer is drawn untransformed first so the transformed base image lies
            // over it.
            g.drawImage(_painter.getMasterPaintBuffer(), 0, 0, null);

            //scale, then rotate, then translate image to display
            AffineTransform at = new AffineTransform();
            // Concatenating in this order gives T*R*S, so each point is scaled first, then
            // rotated, then translated.
            at.concatenate(translationTransform);
            at.concatenate(rotationTransform);
            at.concatenate(scaleTransform);

            g.setTransform(at);
            g.drawImage(_baseImage, 0, 0, null);
            g.dispose();

            _propertyChangeHandler.firePropertyChange("imagetransformmodified", null, null);

            return _resultantImage;
        }
        finally
        {
            busy = false;
        }

    }

	@Override
	public BufferedImage getImage(Point dragEndPoint)
	{
        assert(initialized);
        try
        {
            busy = true;
            XYPoint anchorPt = new XYPoint(anchor.x, anchor.y);

            if (dragEndPoint != null)
            {
                dragPoint.setX(dragEndPoint.x);
                dragPoint.setY(dragEndPoint.y);
                if (dragStart == null)
                {
                    dragStart = new XYPoint(dragEndPoint.x, dragEndPoint.y);
                    // At least 25 pixels, so a drag starting near the anchor does not give a tiny
                    // divisor and jumpy scaling.
                    halfWidth = Math.max(25, Math.abs(anchor.x - dragEndPoint.x));
                    halfHeight = Math.max(25, Math.abs(anchor.y - dragEndPoint.y));

                    // Enlarges the smaller half-size to match the buffer's height/width ratio: for
                    // 800x600 (ratio 0.75), halfWidth 40 and halfHeight 60 give 60/0.75=80, so
                    // halfWidth becomes 80; otherwise halfHeight becomes halfWidth*0.75.
                    if (halfWidth < halfHeight / ((double) _painter.getMasterPaintBuffer().getHeight() / (double) _painter.getMasterPaintBuffer().getWidth()))
                    {
                        halfWidth = (int)((double)halfHeight / ((double) _painter.getMasterPaintBuffer().getHeight() / (double) _painter.getMasterPaintBuffer().getWidth()));
                    }
                    else
                    {
                        halfHeight = (int)((double)halfWidth * ((double) _painter.getMasterPaintBuffer().getHeight() / (double) _painter.getMasterPaintBuffer().getWidth()));
                    }
                }

                if (currentMode == ImageEditMode.rotate)
                {
                    // One degree per pixel dragged since the last point, e.g. 10 pixels adds
                    // 0.1745 radians, with the sign taken from the orientation of anchor, last
                    // point and current point.
                    double distance = Math.sqrt((dragPoint.getX() - dragStart.getX()) * (dragPoint.getX() - dragStart.getX()) +
                                                (dragPoint.getY() - dragStart.getY()) * (dragPoint.getY() - dragStart.getY()));
                    double direction = Math.copySign(1.0f, PointOrientation.ccWise(anchorPt, dragStart, dragPoint));
                    rotationInRadians += direction * distance * Math.PI / 180.0;
                    rotationTransform.setToIdentity();
                    rotationTransform.rotate(rotationInRadians, anchorPt.getX(), anchorPt.getY());
                }
                else if (currentMode == ImageEditMode.translate)
                {
                    // Adds only the movement since the last point to the running translation.
                    double translationX = translationTransform.getTranslateX() + dragPoint.getX() - dragStart.getX();
                    double translationY = translationTransform.getTranslateY() + dragPoint.getY() - dragStart.getY();
                    translationTransform.setToIdentity();
                    translationTransform.translate(translationX, translationY);
                }
                else if (currentMode == ImageEditMode.scale)
                {
                    // Absolute distance from the anchor over the reference half-size, e.g. 120
                    // pixels right with halfWidth 80 gives 1.5; the larger of the two factors is
                    // then used on both axes to keep the aspect ratio.
                    scalingFactorX = (double) Math.abs(dragEndPoint.x - anchor.x) / (double) halfWidth;
                    scalingFactorY = (double) Math.abs(dragEndPoint.y - anchor.y) / (double) halfHeight;

                    scalingFactorX = Math.max(scalingFactorX, scalingFactorY);
                    scalingFactorY = Math.max(scalingFactorX, scalingFactorY);

                    scaleTransform.setToIdentity();

                    //make sure we scale in place around the anchor point
                    scaleTransform.translate((1 - scalingFactorX) * anchor.x, (1 - scalingFactorY) * anchor.y);
                    //scale
                    scaleTransform.scale(scalingFactorX, scalingFactorY);
                }

                // The current point becomes dragStart for the next call, and the old object is
                // reused to hold the next drag point.
                XYPoint temp = dragPoint;
                dragPoint = dragStart;
                dragStart = temp;
            }

            Graphics2D g = _resultantImage.createGraphics();
            Color xorColor = Color.black;
            g.drawImage(_painter.getMasterPaintBuffer(), 0, 0, null);

            //scale, then rotate, then translate image to display
            AffineTransform at = new AffineTransform();
            at.concatenate(translationTransform);
            at.concatenate(rotationTransform);
            at.concatenate(scaleTransform);

            g.setTransform(at);
            g.drawImage(_baseImage, 0, 0, null);

            // In scale mode the reference rectangle is drawn in XOR mode twice, once under the
            // edit transform and once in plain buffer pixels, showing the scaled outline against
            // the original.
            if (currentMode == ImageEditMode.scale)
            {
                g.setXORMode(xorColor);
                g.drawRect(anchor.x - halfWidth, anchor.y - halfHeight, halfWidth * 2, halfHeight * 2);
                g.setTransform(new AffineTransform());
                g.drawRect(anchor.x - halfWidth, anchor.y - halfHeight, halfWidth * 2, halfHeight * 2);
            }

            g.dispose();

            _propertyChangeHandler.firePropertyChange("imagetransformmodified", null, null);

            return _resultantImage;
        }
        finally
        {
            busy = false;
        }
	}

    public boolean rotateActualTin(TinEditor tinEditor, MapScale pixelConverter, ICoordinateConversion xyConverter)
    {
        assert(initialized);
        try
        {
            busy = true;
            double rotation = -1.0 * getRotationInRadians();  //rotation direction is reversed for the TIN
            // Rotations within the epsilon are not applied and the method returns false.
            if (Math.abs(rotation) > NumericConstants.FLOAT_EPSILON)
            {
                Point anc = getRotationAnchorPoint();
                // The anchor pixel is turned into map coordinates so the TIN turns about the same
                // point shown on screen.
                tinEditor.rotateTinOnXYPlane(pixelConverter.x2e(anc.x), pixelConverter.y2n(anc.y), rotation, RotationUnits.radians, xyConverter);
                return true;
            }

            return false;
        }
        finally
        {
            busy = false;
        }
    }

    public boolean scaleActualTin(TinEditor tinEditor, MapScale pixelConverter, ICoordinateConversion xyConverter)
    {
        assert(initialized);
        try
        {
            busy = true;
            double scaleFactorXg = getScalingFactorX();
            // Both image paths set the X and Y factors equal, so the X factor alone decides
            // whether any scaling is applied.
            if (Math.abs(scaleFactorXg - 1.0) > NumericConstants.FLOAT_EPSILON)
            {
                double scaleFactorYg = getScalingFactorY();
                Point anc = getScalingAnchorPoint();
                tinEditor.scaleTinOnXYPlane(pixelConverter.x2e(anc.x), pixelConverter.y2n(anc.y), scaleFactorXg, scaleFactorYg, xyConverter);
                return true;
            }

            return false;
        }
        finally
        {
            busy = false;
        }
    }

    public boolean translateActualTin(TinEditor tinEditor, MapScale pixelConverter, ICoordinateConversion xyConverter)
    {
        assert(initialized);
        try
        {
            busy = true;
            Point translationG = getTranslation();
            // The translation is whole pixels, so this test passes for any nonzero shift.
            if (Math.abs(translationG.x) > NumericConstants.FLOAT_EPSILON || Math.abs(translationG.y) > NumericConstants.FLOAT_EPSILON)
            {

                Dimension imageSize = getImageSize();
                double imageMidX = pixelConverter.x2e(imageSize.width / 2);
                double imageMidY = pixelConverter.y2n(imageSize.height / 2);
                // Uses the same centre-difference conversion as getTranslationInMapUnits, but
                // without rounding.
                tinEditor.translateTinOnXYPlane(pixelConverter.x2e(imageSize.width / 2 + translationG.x) - imageMidX, pixelConverter.y2n(imageSize.height / 2 + translationG.y) - imageMidY, xyConverter);
                return true;
            }

            return false;
        }
        finally
        {
            busy = false;
        }
    }

}
