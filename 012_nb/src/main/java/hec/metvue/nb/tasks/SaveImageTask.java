package hec.metvue.nb.tasks;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes a picture of the session component to a file, without asking: in the format its
 * extension names (else the given type), at the given size (0: the component's own). Errors are
 * reported to the owner.
 */
class SaveImageTask implements Runnable {
    final ServerImpl owner;
    final ViewRainSessionTopComponent component;
    final File file;
    final String type;
    final int width;
    final int height;

    SaveImageTask(ServerImpl owner, ViewRainSessionTopComponent component, File file, String type, int width, int height) {
        this.owner = owner;
        this.component = component;
        this.file = file;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public void run() {
        try {
            int dot = file.getName().lastIndexOf('.');
            // "rain.png" gives "png". A name with no dot, or only a leading one such as ".png",
            // falls back to the given type.
            String format = dot > 0 ? file.getName().substring(dot + 1) : type;
            // A size of 0 or less takes the component's. The minimum of 1 keeps an unlaid-out
            // component from asking BufferedImage for a zero size, which it rejects.
            int w = width > 0 ? width : Math.max(1, component.getWidth());
            int h = height > 0 ? height : Math.max(1, component.getHeight());
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            try {
                // the component is drawn scaled to the image size
                if (component.getWidth() > 0 && component.getHeight() > 0) {
                    // A component of 800x600 saved at 1600x1200 is drawn at scale 2.0 both ways.
                    // Unequal ratios stretch the picture.
                    g.scale(w / (double) component.getWidth(), h / (double) component.getHeight());
                }
                component.printAll(g);
            } finally {
                g.dispose();
            }
            // ImageIO.write returns false when no writer knows the format. Without this check,
            // nothing would be written and no error would be reported.
            if (!ImageIO.write(image, format, file)) {
                throw new IOException("No image writer for " + format);
            }
        } catch (Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }
}
