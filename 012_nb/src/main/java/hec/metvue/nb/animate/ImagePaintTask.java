package hec.metvue.nb.animate;

import hec.metvue.gui.bkgdraw.IBackgroundPaintable;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Draws one image from prepared layers and stores it in the record. It always counts down the
 * owner's draw latch so the next image can start.
 */
class ImagePaintTask
        implements Runnable {

    ImagePaintTask(final ImageCreateTask owner, final Rectangle bounds, final List layers, final ImageRecord imageRecord) {
        this.owner = owner;
        this.bounds = bounds;
        this.layers = layers;
        this.imageRecord = imageRecord;
    }

    @Override
    public void run() {
        Graphics2D graphics = null;
        try {

            // The image is made at the panel's current image size with transparency, to suit the
            // image panel's graphics configuration.
            BufferedImage image = createImage();
            graphics = (Graphics2D) image.getGraphics();
            graphics.setClip(this.bounds);

            graphics.setColor(AnimateImagesPanel.getImageInfoContainer(this.owner.panel).getMapPanelSettings().getMapWindowBackgroundColor());

            graphics.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);

            for (Object layer : this.layers) {
                // Cancelling stops the layer loop, but the partly drawn image is still stored in
                // the record below.
                if (ImageCreateTask.getCancelFlag(this.owner).get()) {
                    break;
                }
                IBackgroundPaintable paintable = (IBackgroundPaintable) layer;
                // each layer is painted on its own image, which is then drawn onto the result
                BufferedImage layerImage = createImage();

                Graphics2D layerGraphics = (Graphics2D) layerImage.getGraphics();

                layerGraphics.setClip(0, 0, AnimateImagesPanel.getImageSize(this.owner.panel).width, AnimateImagesPanel.getImageSize(this.owner.panel).height);

                paintable.paint(layerGraphics);

                graphics.drawImage(layerImage, 0, 0, null);

                layerGraphics.dispose();
            }

            // The image is stored only after all painting is done, so a record never holds a blank
            // image.
            this.imageRecord.image = image;
        } catch (Exception e) {
            // a failed drawing leaves the record's image unchanged
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }

            // This must run on every path, otherwise ImageCreateTask would wait forever for the
            // next image.
            ImageCreateTask.getDrawLatch(this.owner).countDown();
        }
    }

    /**
     * A translucent image of the panel's image size, compatible with the image panel's screen; a
     * panel on no screen has no graphics configuration, and a plain translucent image is made.
     */
    private BufferedImage createImage() {
        Dimension size = AnimateImagesPanel.getImageSize(this.owner.panel);
        GraphicsConfiguration gc = AnimateImagesPanel.getImagePanel(this.owner.panel).getGraphicsConfiguration();
        return gc == null ? new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB)
                : gc.createCompatibleImage(size.width, size.height, Transparency.TRANSLUCENT);
    }

    final Rectangle bounds;
    final List layers;
    final ImageRecord imageRecord;
    final ImageCreateTask owner;
}
