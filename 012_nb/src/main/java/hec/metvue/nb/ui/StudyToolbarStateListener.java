package hec.metvue.nb.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import hec.metvue.gui.imageeditors.ImageTransformEditor;

class StudyToolbarStateListener implements ChangeListener {
  final StudyToolbar toolbar;

  StudyToolbarStateListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  public void stateChanged(ChangeEvent e) {
    // Skips work while updates are disabled, which also stops this listener re-entering itself
    // while it draws.
    if ((!StudyToolbar.isUpdateEnabled(toolbar)) || (StudyToolbar.getMapFrame(toolbar) == null)) {
      return;
    }
    ImageTransformEditor imageEditor = (ImageTransformEditor) StudyToolbar.getMapFrame(toolbar).getMapPanel().getImageEditor();
    Graphics graphics = null;
    try {
      graphics = StudyToolbar.getMapFrame(toolbar).getMapPanel().getGraphics();
      // suppress further change events while the preview is drawn
      StudyToolbar.setUpdateEnabled(toolbar, false);
      // The background is repainted only when beginEdit returns true.
      if (imageEditor.beginEdit()) {
        StudyToolbar.getMapFrame(toolbar).getMapPanel().getBackgroundPainter().forceImageMerge();
        StudyToolbar.getMapFrame(toolbar).getMapPanel().getBackgroundPainter().quickPaint(graphics, StudyToolbar.getMapFrame(toolbar).getMapPanel());
      }

      // Degrees from the spinner are converted to radians and negated, e.g. 90 gives -pi/2.
      double theta = -1 * ((Double) StudyToolbar.getRotationSpinner(toolbar).getValue() * Math.PI / 180d);
      int x0 = StudyToolbar.getMapFrame(toolbar).getMapPanel().getMapScale().e2x(0.0);
      int y0 = StudyToolbar.getMapFrame(toolbar).getMapPanel().getMapScale().n2y(0.0);
      double xc = (Double) StudyToolbar.getCenterXSpinner(toolbar).getValue();
      double yc = (Double) StudyToolbar.getCenterYSpinner(toolbar).getValue();
      int xCenterNew = (int) StudyToolbar.getMapFrame(toolbar).getMapPanel().getMapScale().e2x(xc);
      int yCenterNew = (int) StudyToolbar.getMapFrame(toolbar).getMapPanel().getMapScale().n2y(yc);
      double scale = (Double) StudyToolbar.getScaleSpinner(toolbar).getValue();
      // The center is passed in pixels relative to the map origin's pixel position, not as
      // absolute screen pixels.
      Image img = imageEditor.getImage(theta, xCenterNew - x0, yCenterNew - y0, scale);
      graphics.drawImage(img, 0, 0, null);
      StudyToolbar.getApplyButton(toolbar).setEnabled(true);
    } catch (Exception x) {
      Logger.getLogger(getClass().getName()).log(Level.FINEST, x.getMessage(), x);
    } finally {
      // The finally block always disposes the graphics and turns updates back on, even if drawing
      // throws.
      if (graphics != null)
        graphics.dispose();
      StudyToolbar.setUpdateEnabled(toolbar, true);
    }
  }
}
