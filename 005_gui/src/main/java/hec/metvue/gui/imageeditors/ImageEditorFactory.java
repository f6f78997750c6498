/*
 * Picks an image editor for a background painter based on the current workstation edit mode.
 */
package hec.metvue.gui.imageeditors;

import hec.metvue.gui.bkgdraw.IBackgroundPaint;

public class ImageEditorFactory {

   /**
    * Rotate, scale and translate each get an ImageTransformEditor bound to the painter and given
    * the mode. Both annotation modes and unknown get a DisabledImageEditor, which receives only
    * the mode and never the painter.
    */
   public static IImageEditor getImageEditor(IBackgroundPaint painter){
       
       switch(IImageEditor.ImageEditMode.getEditMode()){
           case rotate:{
               return new ImageTransformEditor(painter, IImageEditor.ImageEditMode.getEditMode());
           }
           case scale:{
               return new ImageTransformEditor(painter, IImageEditor.ImageEditMode.getEditMode());
           }
           case translate:{
               return new ImageTransformEditor(painter, IImageEditor.ImageEditMode.getEditMode());
           }
           case relativeAnnotation:
           case absoluteAnnotation:{
               return new DisabledImageEditor(IImageEditor.ImageEditMode.getEditMode());
           }
           default:
               return new DisabledImageEditor(IImageEditor.ImageEditMode.getEditMode());
       }
   }
}
