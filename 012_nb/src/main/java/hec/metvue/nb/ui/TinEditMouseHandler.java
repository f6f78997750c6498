/*
 * Handles mouse input on a map panel while its TIN is edited by rotate, translate or scale. A left
 * press in one of those mouse modes starts an edit through the panel's image transform editor and
 * turns redraw off. Drags paint the transformed image with a hint giving the current angle, offset
 * or scale. The release applies the transform to the TIN data through the panel's TIN editor and
 * turns redraw back on. A further press during an edit flips the editor's mode until the next
 * release. The editInProgress and modeToggled fields carry this state between events, and other
 * buttons and modes fall through to the base handler.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.imageeditors.IImageEditor;
import hec.metvue.gui.imageeditors.ImageTransformEditor;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.ICursorAction;
import hec.metvue.nb.actions.RotateTinAction;
import hec.metvue.nb.actions.ScaleTinAction;
import hec.metvue.nb.actions.TranslateTinAction;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class TinEditMouseHandler extends MapInteractionHandler {
    /**
     * True from the left press that starts an edit until the release that applies it; mouseDragged
     * paints a preview only while it is set.
     */
    private boolean editInProgress = false;
    /**
     * Set when a press during an edit flips the editor's mode. The next release flips it back
     * instead of ending the edit, and checkCursor uses it to swap the rotate and translate
     * cursors.
     */
    private boolean modeToggled = false;
    /**
     * Font for the rotation, translation and scale hints drawn beside the cursor while dragging.
     */
    Font hintFont = new Font("SansSerif", Font.BOLD, 16);

    @Override
    public void mousePressed(MouseEvent evt) {
        if (evt.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) evt.getComponent();
            // Every press on a map panel first stops background painting and cancels any zoom,
            // whatever the button.
            mapPanel.stopBackgroundPaint();
            killZoom(mapPanel);
            // The mouse mode is read again from the workstation manager on each press, so a mode
            // chosen between gestures takes effect on the next press.
            _mouseMode = WorkstationManager.getWorkstationManager().getMouseMode();

            if (evt.getButton() == MouseEvent.BUTTON1) {
                if ((_mouseMode == IWorkstationManager.MouseModeChoice.Rotate) 
                        || (_mouseMode == IWorkstationManager.MouseModeChoice.Translate)                    
                        || (_mouseMode == IWorkstationManager.MouseModeChoice.Scale)) {
                    // Without a TIN grid, the press only refreshes the cursor.
                    if (mapPanel.getTinGrid() != null) {
                        if (!editInProgress) {
                            editInProgress = true;
                            modeToggled = false;
                            // Redraw stays off until the finally block in mouseReleased turns it
                            // back on.
                            mapPanel.allowRedraw(false);
                            // The edit starts untransformed about the map's middle: a preview the
                            // study toolbar left in the editor is ended, so it is not applied too.
                            ((ImageTransformEditor) mapPanel.getImageEditor()).initialize(IImageEditor.ImageEditMode.getEditMode());

                            // If beginEdit returns false, editInProgress stays true all the same,
                            // so the next release still applies and ends the edit.
                            if (mapPanel.getImageEditor().beginEdit()) {
                                // The background is merged and quick-painted, then the editor's
                                // image for the press point is drawn at 0,0 on the same graphics,
                                // which are then disposed.
                                mapPanel.getBackgroundPainter().forceImageMerge();

                                Graphics g = mapPanel.getGraphics();
                                mapPanel.getBackgroundPainter().quickPaint(g, mapPanel);
                                BufferedImage tinImage = mapPanel.getImageEditor().getImage(evt.getPoint());
                                g.drawImage(tinImage, 0, 0, null);
                                g.dispose();
                            }
                        } else {
                            // A further left press during an edit flips the editor's mode and
                            // marks it to be flipped back on release.
                            modeToggled = true;
                            ((ImageTransformEditor) mapPanel.getImageEditor()).toggleMode();
                        }
                    }
                    // The cursor is refreshed after every press in these modes, so a toggled mode
                    // shows its swapped cursor at once.
                    checkCursor(evt);
                } else {
                    super.mousePressed(evt);
                }
            } else if (evt.getButton() == MouseEvent.BUTTON3) {
                // The right button toggles the mode only during an edit; otherwise the base
                // handler gets the press.
                if (editInProgress) {
                    modeToggled = true;
                    ((ImageTransformEditor) mapPanel.getImageEditor()).toggleMode();
                } else {
                    super.mousePressed(evt);
                }
            } else {
                super.mousePressed(evt);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        if (evt.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) evt.getComponent();
            // A release after a toggle only undoes the toggle and sets the mouse mode to Unknown.
            // editInProgress stays true, so the edit itself ends on a later release.
            if (modeToggled) {
                modeToggled = false;
                ((ImageTransformEditor) mapPanel.getImageEditor()).toggleMode();
                _mouseMode = IWorkstationManager.MouseModeChoice.Unknown;
            } else {
                if (editInProgress) {
                    // Both flags are cleared before the edits are applied, so a failure in
                    // applyTinEdits cannot leave the handler inside an edit.
                    editInProgress = false;
                    modeToggled = false;
                    boolean imageNeedsInvalidating = false;
                    // Any exception from applying the edits is logged at FINEST, and the finally
                    // block still ends the edit and turns redraw back on.
                    try {
                        // editing is done, I need to see if the image needs
                        // repainting!
                        imageNeedsInvalidating = applyTinEdits(mapPanel, (ImageTransformEditor) mapPanel.getImageEditor());
                    } catch (Exception e) {
                        Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
                    } finally {
                        mapPanel.getImageEditor().endEdit();
                        mapPanel.allowRedraw(true);
                    }

                    // When applyTinEdits returns false, because nothing rotated, scaled or
                    // translated or because an exception was caught, the map is invalidated and
                    // repainted here; a true result skips this explicit refresh.
                    if (!imageNeedsInvalidating) {
                        mapPanel.invalidateMap();
                        mapPanel.repaint();
                    }
                    _mouseMode = IWorkstationManager.MouseModeChoice.Unknown;
                } else {
                    // Releases outside an edit go to the base handler.
                    super.mouseReleased(evt);
                }
            }

            // The cursor is refreshed after every release on a map panel, including the one that
            // ends a toggle.
            checkCursor(evt);
        }
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        if (evt.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) evt.getComponent();
            // A preview is painted only during an edit: the editor renders its image for the
            // current point, and that image is drawn at the panel's origin on a new graphics
            // context.
            if (editInProgress) {
                // draw the image being edited.
                ImageTransformEditor imageEditor = (ImageTransformEditor) ((MapPanel) evt.getComponent()).getImageEditor();
                BufferedImage tinImage = imageEditor.getImage(evt.getPoint());
                Graphics g = mapPanel.getGraphics();
                g.drawImage(tinImage, 0, 0, null);

                if (imageEditor.getCurrentMode() == IImageEditor.ImageEditMode.rotate) {
                    // draw some text here.
                    long rotationToPrint = -1l * Math.round(imageEditor.getRotationInDegrees()) % 360;

                    // These loops bring the printed value into the range 0 to 360, so a rotation
                    // that rounds to a multiple of 360 prints 0.
                    while (rotationToPrint < 0) {
                        rotationToPrint += 360;
                    }
                    while (rotationToPrint > 360) {
                        rotationToPrint -= 360;
                    }
                    g.setFont(hintFont);
                    g.drawString("Rotating " + rotationToPrint + " degrees", evt.getX() + 20, evt.getY() + 8);
                } else if (imageEditor.getCurrentMode() == IImageEditor.ImageEditMode.translate) {
                    final Point2D translationInMapUnits = imageEditor.getTranslationInMapUnits(mapPanel.getMapScale(), true);

                    // get dX and dY and the total distance in the map units.
                    double totalDistance = Math.sqrt((translationInMapUnits.getX() * translationInMapUnits.getX())
                            + (translationInMapUnits.getY() * translationInMapUnits.getY()));

                    // The doubled percent signs survive the first format as single ones, so with
                    // precision 2 this becomes dX: %.2f  dY: %.2f   delta: %.2f %s.
                    String distanceFormat = "dX: %%.%df  dY: %%.%df   delta: %%.%df %%s";
                    // Decimal places are 4 minus the integer part of the distance's base-10 log,
                    // never below 0, and 3 for zero. For example, 5 gives 4 places, 250 gives 2
                    // and 123456 gives 0; below 1 the log truncates toward zero, so 0.5 also gives
                    // 4.
                    int precision = (totalDistance == 0) ? 3 : Math.max(0, 4 - (int) (Math.log10(totalDistance)));
                    String formatString = String.format(distanceFormat, precision, precision, precision);

                    // The last value filled in is the unit text from the panel's coordinate
                    // converter.
                    String actualString = String.format(formatString, translationInMapUnits.getX(), translationInMapUnits.getY(),
                                                        totalDistance, mapPanel.getCoordinateConverter().getUnits());

                    g.setFont(hintFont);
                    g.drawString(actualString, evt.getX() + 20, evt.getY() + 8);
                } else if (imageEditor.getCurrentMode() == IImageEditor.ImageEditMode.scale) {
                    // Only the X scaling factor is shown, with the same precision rule; a factor
                    // of 1.5 gives 4 places and prints scale: 1.5000.
                    double scale = imageEditor.getScalingFactorX();
                    String distanceFormat = "scale: %%.%df";
                    int precision = (scale == 0) ? 3 : Math.max(0, 4 - (int) (Math.log10(scale)));
                    String formatString = String.format(distanceFormat, precision);
                    String actualString = String.format(formatString, scale);
                    g.setFont(hintFont);
                    g.drawString(actualString, evt.getX() + 20, evt.getY() + 8);
                }
                
                // The context from getGraphics is disposed after each drag's painting.
                g.dispose();
            }

            // keep the current mouse mode across the base class's drag handling
            IWorkstationManager.MouseModeChoice temp = _mouseMode;
            super.mouseDragged(evt);
            // Restoring the saved value afterwards keeps the TIN mode for the cursor and release
            // logic, whatever value the base drag handling leaves behind.
            _mouseMode = temp;

        }
    }

    @Override
    protected void checkCursor(MouseEvent evt) {
        if (evt.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) evt.getComponent();

            // If I am a rotate, or I am a translate but the toggle is set,
            // then I am set for rotate.
            // if I am a translate or I am a rotate but the toggle is set,
            // then I am ready for translate;
            AbstractAction action = null;
            // With a toggle active, translate shows the rotate cursor and rotate shows the
            // translate cursor. Scale is not swapped, so a toggled scale edit keeps the scale
            // cursor.
            if (modeToggled && _mouseMode == IWorkstationManager.MouseModeChoice.Translate) {
                action = RotateTinAction.getInstance();
            } else if (modeToggled && _mouseMode == IWorkstationManager.MouseModeChoice.Rotate) {
                action = TranslateTinAction.getInstance();
            } else if (_mouseMode == IWorkstationManager.MouseModeChoice.Rotate) {
                action = RotateTinAction.getInstance();
            } else if (_mouseMode == IWorkstationManager.MouseModeChoice.Scale) {
                action = ScaleTinAction.getInstance();
            } else if (_mouseMode == IWorkstationManager.MouseModeChoice.Translate) {
                action = TranslateTinAction.getInstance();
            }
            // The action must implement ICursorAction to supply a cursor; otherwise, as for
            // Unknown or any other mode, the base handler chooses the cursor.
            if ((action != null) && (action instanceof ICursorAction)) {
                Cursor c = ((ICursorAction) action).getIconCursor();
                // The cursor is set only when it differs by reference, which avoids a setCursor
                // call on every press and release.
                if (c != mapPanel.getCursor()) {
                    mapPanel.setCursor(c);
                }
            } else {
                super.checkCursor(evt);
            }
        }
    }

    /**
     * Using the imageEditor, this method will apply changes to the actual TIN data.
     * @return - this method returns true if the displayed image will need 
     *      to be changed
     */
    private boolean applyTinEdits(MapPanel mapPanel, ImageTransformEditor imageEditor) {
        boolean modImage = false;
        if (imageEditor != null) {
            // Worker threads are stopped before any of the three transforms reach the TIN editor.
            mapPanel.stopWorkerThreads();
            TinEditor tinEditor = mapPanel.getTinEditor();

            boolean rotated;
            boolean scaled;
            // Rotation, scaling and translation are applied in that order, each with the same TIN
            // editor, map scale and coordinate converter.
            rotated = imageEditor.rotateActualTin(tinEditor, mapPanel.getMapScale(), mapPanel.getCoordinateConverter());
            scaled = imageEditor.scaleActualTin(tinEditor, mapPanel.getMapScale(), mapPanel.getCoordinateConverter());
            // Every transform runs whatever the others return, because each result is stored
            // before it is combined and the translation uses non-short-circuit |=. The result is
            // true if any one reports a change, and false when the editor is null.
            modImage = rotated || scaled;
            modImage |= imageEditor.translateActualTin(tinEditor, mapPanel.getMapScale(), mapPanel.getCoordinateConverter());

        }

        return modImage;
    }

}
