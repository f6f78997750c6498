package hec.metvue.annotation.util;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JTextPane;

/**
 * Text pane that draws an optional image at its top-left corner beneath its text, used to render
 * annotations into offscreen images.
 */
public class AnnotationJTextPane extends JTextPane{
    Image _image = null;


    /*
     * We're not going to be drawing child components, so short circuit here and
     * do nothing. No reason to have child components.
     */
    @Override
    protected void paintChildren(Graphics graphics) {
    }


    
    /*
     * Paint the background image first, then proceed with the painting of the
     * text.
     */
    @Override
    public void paint(Graphics graphics) {
        if (_image != null) {
            // The image is drawn before super.paint so the text lands on top of it.
            graphics.drawImage(_image, 0, 0, this);
        }
        super.paint(graphics);
    }


    
    /**
     * assign the image
     * @param image 
     */
    public void setImage(Image image) {
        _image = image;
    }
}
