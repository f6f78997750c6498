/*
 * Draws a live preview of the study image transform when a watched control changes. It reads
 * rotation, centre and scale from the toolbar spinners, asks the image transform editor for the
 * transformed image and paints it straight onto the map panel's graphics, then enables Apply. The
 * toolbar's update flag is turned off while drawing and is restored in the finally block on every
 * path past the first check.
 */
package hec.metvue.nb.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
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
    // Nothing is drawn while updates are off or no map frame is open.
    if ((!StudyToolbar.isUpdateEnabled(toolbar)) || (StudyToolbar.getMapFrame(toolbar) == null)) {
      return;
    }
    ImageTransformEditor imageEditor = (ImageTransformEditor) StudyToolbar.getMapFrame(toolbar).getMapPanel().getImageEditor();
    Graphics graphics = null;
    try {
      graphics = StudyToolbar.getMapFrame(toolbar).getMapPanel().getGraphics();
      // suppress further change events while the preview is drawn
      StudyToolbar.setUpdateEnabled(toolbar, false);
      // When beginEdit returns true, the background is merged and quickly painted before the
      // transformed image is drawn over it.
      if (imageEditor.beginEdit()) {
        StudyToolbar.getMapFrame(toolbar).getMapPanel().getBackgroundPainter().forceImageMerge();
        StudyToolbar.getMapFrame(toolbar).getMapPanel().getBackgroundPainter().quickPaint(graphics, StudyToolbar.getMapFrame(toolbar).getMapPanel());
      }

      // Degrees are converted to radians and negated; for example, a spinner value of 90 gives
      // theta = -π/2.
      double theta = -1 * ((Double) StudyToolbar.getRotationSpinner(toolbar).getValue() * Math.PI / 180d);
      double xc = (Double) StudyToolbar.getCenterXSpinner(toolbar).getValue();
      double yc = (Double) StudyToolbar.getCenterYSpinner(toolbar).getValue();
      // The centre, given in map easting and northing, is converted to panel pixel coordinates and
      // truncated to int.
      int xCenterNew = (int) StudyToolbar.getMapFrame(toolbar).getMapPanel().getMapScale().e2x(xc);
      int yCenterNew = (int) StudyToolbar.getMapFrame(toolbar).getMapPanel().getMapScale().n2y(yc);
      double scale = (Double) StudyToolbar.getScaleSpinner(toolbar).getValue();
      // The editor turns and scales about its anchor; the shift moves that turn and scale to the
      // centre, as Apply does them, so the TIN stays in place where nothing is turned or scaled.
      Point anchor = imageEditor.getRotationAnchorPoint();
      double dx = xCenterNew - anchor.x;
      double dy = yCenterNew - anchor.y;
      // With scale 1 and theta 0 both shifts are 0; with scale 2, theta 0, dx 10 and dy 0, shiftX
      // = 10 - 20 = -10 and shiftY = 0.
      int shiftX = (int) Math.round(dx - scale * (Math.cos(theta) * dx - Math.sin(theta) * dy));
      int shiftY = (int) Math.round(dy - scale * (Math.sin(theta) * dx + Math.cos(theta) * dy));
      Image img = imageEditor.getImage(theta, shiftX, shiftY, scale);
      graphics.drawImage(img, 0, 0, null);
      StudyToolbar.getApplyButton(toolbar).setEnabled(true);
    } catch (Exception x) {
      // Any failure, such as a spinner value that is not a Double, is logged only at FINEST and
      // the preview is skipped.
      Logger.getLogger(getClass().getName()).log(Level.FINEST, x.getMessage(), x);
    } finally {
      if (graphics != null)
        graphics.dispose();
      StudyToolbar.setUpdateEnabled(toolbar, true);
    }
  }
}
