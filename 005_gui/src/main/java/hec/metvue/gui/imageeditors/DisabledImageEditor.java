package hec.metvue.gui.imageeditors;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

/**
 * A null implementation of the IImageEditor interface. It does no editing; it only reports whether
 * it can handle the image mode sent to it (determined at instance construction).
 */
public class DisabledImageEditor implements IImageEditor
{
    ImageEditMode mode;
    public DisabledImageEditor(ImageEditMode handledMode)
    {
        mode = handledMode;
    }

    @Override
    public BufferedImage getImage(Point dragEndPoint)
    {
        return null;
    }

    @Override
    public boolean canHandleImageMode(ImageEditMode mode)
    {
        // This can return true for a mode even though no editing is ever done for it.
        return this.mode == mode;
    }

    @Override
    public boolean initialize()
    {
        return false;
    }

    @Override
    public boolean beginEdit()
    {
        return false;
    }

    @Override
    public boolean endEdit()
    {
        return false;
    }

    @Override
    public Dimension getImageSize()
    {
        return new Dimension();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        //Nothing to listen for
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {

    }
}
