package hec.metvue.annotation.util;

import hec.metvue.util.interfaces.annotation.IAnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Base for annotation renderers, holding the coordinate info, customizer and target size given at
 * construction, plus one image slot. Subclasses fill that slot in their getImage and return it
 * through super.getImage. The int overload of setImage replaces the slot with a blank
 * BufferedImage of the given type at the stored size, so it must run before anything paints into
 * that image.
 */
public abstract class AnnotationRenderer {
    
    final IAnnotationCoordinateInfo coordinateInfo;
    final IAnnotationCustomizer customizer;
    private Image image = null;
    final Dimension size;

    public AnnotationRenderer(IAnnotationCoordinateInfo coordinateInfo, IAnnotationCustomizer customizer,
            Dimension size) {
        this.coordinateInfo = coordinateInfo;
        this.customizer = customizer;
        this.size = size;
    }

    /**
     * @return the coordinateInfo
     */
    public IAnnotationCoordinateInfo getCoordinateInfo() {
        return coordinateInfo;
    }

    /**
     * @return the customizer
     */
    public IAnnotationCustomizer getCustomizer() {
        return customizer;
    }

    /**
     * @return the image
     */
    public Image getImage() {
        return image;
    }

    /*
     * create a blank image of the given BufferedImage type at the renderer's size
     */
    public void setImage(int bufferedImageNumber) {
        // Width and height are truncated to ints, so a 99.9 by 50.5 size gives a 99 by 50 image.
        image = new BufferedImage((int)size.getWidth(), (int)size.getHeight(), bufferedImageNumber);
    }
    
    /*
     * setter
     */
    public void setImage(Image image) {
        this.image = image;
    }
    
    public double getHeight() {
        return size.getHeight();
    }

    public double getWidth() {
        return size.getWidth();
    }
    
}
