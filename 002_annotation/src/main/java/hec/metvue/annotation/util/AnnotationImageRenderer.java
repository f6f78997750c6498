/*
 * Renders an image annotation. The constructor loads the customizer's image file into an icon.
 * getImage scales that icon to the renderer's size, then paints it as the background of the
 * supplied text pane into a new translucent buffer. The text pane is what produces the returned
 * image, so without a pane getImage returns null. Each getImage call rescales the current icon and
 * replaces it with the scaled copy.
 */
package hec.metvue.annotation.util;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;

import org.openide.util.Exceptions;

public class AnnotationImageRenderer extends AnnotationRenderer {
    private ImageIcon icon = null;
    private String imagePath = new String();
    private final AnnotationJTextPane textPane;
    
    /**
     * Constructor
     *
     * @param coordinateInfo
     * @param customizer
     * @param size
     * @param pane
     */
    public AnnotationImageRenderer(IAnnotationCoordinateInfo coordinateInfo, 
            IAnnotationCustomizer customizer, Dimension size, AnnotationJTextPane pane) {
        super(coordinateInfo, customizer, size);
        textPane = pane;
        
        imagePath = customizer.getImageFile().getAbsolutePath();
        
        // The file is turned into a URL for ImageIcon; if that conversion fails, the stack trace
        // is printed and icon keeps its null value.
        try {
            icon = new ImageIcon(customizer.getImageFile().toURI().toURL());
        } catch (MalformedURLException malformedURLException) {
            Exceptions.printStackTrace(malformedURLException);
        }
    }
    
    /**
     * create the annotation image
     *
     * @return
     */
    @Override
    public Image getImage() {
        scaleIcon();
        
        setImage(icon.getImage());
        
        if (textPane != null) {
            // The icon image set just above is replaced here by a blank premultiplied-alpha buffer
            // at the renderer's size; the pane then paints into that buffer, drawing the icon
            // first and the text over it.
            setImage(BufferedImage.TYPE_INT_ARGB_PRE);
            textPane.setOpaque(false);

            // set the textpane backgound transparent
            textPane.setBackground(new Color(0, 0, 0, 0));
            // set image for the background of the textpane with icon 
            textPane.setImage(icon.getImage());
            textPane.paint(super.getImage().getGraphics());
            
        } else {
            return null;
        }

        return super.getImage();
    }
    
    /**
     * resize the icon based on the desired size.
     */
    private void scaleIcon() {
        Graphics2D g2d = null;
        
        try {
            double ratio = (double)icon.getIconWidth()/(double)icon.getIconHeight();
            
            BufferedImage image = new BufferedImage((int) getWidth(), (int) getHeight(), BufferedImage.TYPE_INT_ARGB);
            g2d = image.createGraphics();

            //**we need to get the scale of x and y**//
            double scaleX = getWidth()/icon.getIconWidth();
            double scaleY = getHeight()/icon.getIconHeight();
            // The icon is stretched to fill the buffer on each axis separately, so its aspect
            // ratio is not kept; for example, a size of 120 by 80 with a 60 by 20 icon scales by 2
            // across and 4 down.
            g2d.scale(getWidth()/icon.getIconWidth(), getHeight()/icon.getIconHeight());
            icon.paintIcon(null, g2d, 0, 0);

            icon = new ImageIcon(image);
        } finally {
            if (g2d != null) {
                g2d.dispose();
            }
        }
    }
}
