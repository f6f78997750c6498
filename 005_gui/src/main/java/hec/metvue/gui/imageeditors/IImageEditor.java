/*
 * Declares the lifecycle an image editor offers: initialize, then beginEdit and endEdit around an
 * edit. The image and its size are read in between, and listeners can be registered for property
 * changes. The nested ImageEditMode enum combines the workstation's annotation-layer choice and
 * mouse mode into the single mode that an editor is chosen for.
 */
package hec.metvue.gui.imageeditors;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.AnnotationLayerChoice;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

public interface IImageEditor {

    public BufferedImage getImage(Point p);
    
    public boolean initialize();
    public boolean beginEdit();
    public boolean endEdit();
    
    public Dimension getImageSize();
    
    public boolean canHandleImageMode(ImageEditMode iem);
    
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pl);
    public void removePropertyChangeListener(java.beans.PropertyChangeListener pl);

    public enum ImageEditMode {
        rotate,
        translate,
        scale,
        relativeAnnotation,
        absoluteAnnotation,
        unknown;
        
        /**
         * An annotation choice other than None takes precedence over the mouse mode. Absolute and
         * Relative map to the annotation modes, and any other choice maps to unknown. With no
         * annotation, Rotate, Scale and Translate map directly, and every other mouse mode falls
         * back to rotate.
         */
        public static ImageEditMode getEditMode(){
            
            if(WorkstationManager.getWorkstationManager().getAnnotationLayerChoice() == AnnotationLayerChoice.None){
                switch(WorkstationManager.getWorkstationManager().getMouseMode()){
                    case Rotate:{
                        return rotate;
                    }
                    case Scale:{
                        return scale;
                    }
                    case Translate:{
                        return translate;
                    }
                    default: {
                        return rotate;
                    }
                }
            } else {
                switch(WorkstationManager.getWorkstationManager().getAnnotationLayerChoice()){
                    case Absolute:{
                        return absoluteAnnotation;
                    }
                    case Relative:{
                        return relativeAnnotation;
                    }
                    default:{
                        return unknown;
                    }
                }
            }
            
        }
    }
    
}
