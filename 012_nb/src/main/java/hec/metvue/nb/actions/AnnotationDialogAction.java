/*
 * Opens a modal dialog to customize one annotation and, on OK, applies the result to the map. The
 * constructor keeps a clone of the annotation taken before any edit. replaceAnnotation diffs that
 * clone against the dialog's result through applyChangesToGroup and pushes only the changed
 * attributes to the other group members. It then puts the dialog's object into the annotation file
 * in place of the original, and the map's AnnotationEditHandler selection is moved to it. Unless
 * an OK result is found in no annotation file, actionPerformed then invalidates the annotation
 * layer and repaints the map.
 */
package hec.metvue.nb.actions;

import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.gui.dialogs.annotation.AnnotationDialog;
import hec.metvue.gui.maplayer.AnnotationLayer;
import hec.metvue.nb.ui.AnnotationEditHandler;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;

public class AnnotationDialogAction extends AbstractAction {
	MapPanel _mapPanel;
	IAnnotationCustomizer _annotation;
	/**
	 * Snapshot of _annotation from before the dialog edits it, used as the "before" side of the
	 * attribute diff; it stays null if cloning throws.
	 */
	IAnnotationCustomizer _unchangedAnnotation;
	/**
	 * Annotations that receive the attributes changed in the dialog; the edited annotation itself
	 * is one of them and is skipped when changes are applied.
	 */
	List<IAnnotationCustomizer> _annotationGroup;
	AnnotationCoordinateInfo _annotationCoordinateInfo;
	public AnnotationDialogAction(MapPanel mapPanel, IAnnotationCustomizer annotation, List<IAnnotationCustomizer> annotationGroup, AnnotationCoordinateInfo coordinateInfo) {
		super("Customize...");
		putValue(SHORT_DESCRIPTION, "Customize selected annotation...");
		_mapPanel = mapPanel;
		_annotation = annotation;
		try {
			_unchangedAnnotation = (IAnnotationCustomizer)annotation.clone();
		} catch (CloneNotSupportedException ex) {
			_unchangedAnnotation = null;
			Exceptions.printStackTrace(ex);
		}
		_annotationGroup = annotationGroup;
		_annotationCoordinateInfo = coordinateInfo;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TopComponent tc = (TopComponent)TopComponent.getRegistry().getActivated();
		// The dialog is modal (the true argument), so setVisible below blocks until the user
		// closes it, and getExitOption can be read right after.
		AnnotationDialog ad = new AnnotationDialog(
				SwingUtilities.windowForComponent(tc), true, _annotation, _annotationCoordinateInfo);
		ad.setLocationRelativeTo(SwingUtilities.windowForComponent(tc));
		ad.setVisible(true);
		// Only OK replaces anything; any other exit option skips straight to the repaint below.
		if (ad.getExitOption() == JOptionPane.OK_OPTION) {
			//get modified annotation
			//no repaint when the annotation was not found in any file
			if (!replaceAnnotation(ad.getModifiedAnnotation()))
				return;
		}
		// Reached after a cancel and after a successful replace; marking AnnotationLayer invalid
		// before the merge makes the background painter redraw that layer instead of reusing its
		// cached image.
		_mapPanel.getBackgroundPainter().setLayerInvalid(AnnotationLayer.class);
		_mapPanel.getBackgroundPainter().forceImageMerge();
		_mapPanel.repaint();
	}

	/**
	 * Takes the customized annotation of the dialog's OK: its changed attributes go to the rest of
	 * the group, it replaces the annotation in its file, and the map selects it in its place.
	 *
	 * @return false when the annotation is in none of the map's annotation files
	 */
	public boolean replaceAnnotation(IAnnotationCustomizer modifiedAnnotation) {
			//just set annotations all in group to modified values for attributes that were changed (compare _unchangedAnnotation and modifiedAnnotation)
			applyChangesToGroup(modifiedAnnotation);
			//annotation is replaced in annotations files
			boolean done = false;
			List<IAnnotationFile> annotations = _mapPanel.getMapPanelSettings().getAnnotationFiles(false);
			if (annotations != null) {
				for (IAnnotationFile afile : annotations) {
					for (int i = 0; !done && i < afile.getAnnotations().size(); i++) {
						// Identity comparison, so only the exact instance handed to the
						// constructor is replaced, not an equal copy; the first hit ends both
						// loops through done.
						if (afile.getAnnotations().get(i) == _annotation) {
							afile.getAnnotations().set(i, modifiedAnnotation);
							done = true;
							break;
						}
					}
					if (done) break;
				}
			}
			// the map's menu acts on its selection, which must be the annotation now in the file
			if (done && _mapPanel.getMapPanelMouseAdapter() instanceof AnnotationEditHandler)
				((AnnotationEditHandler) _mapPanel.getMapPanelMouseAdapter()).replaceSelectedAnnotation(_annotation, modifiedAnnotation);
			return done;
	}
	private void applyChangesToGroup(IAnnotationCustomizer modifiedAnnotation) {
		// A group of one holds only the edited annotation, so there is nothing to propagate.
		if (_annotationGroup == null || _annotationGroup.size() == 1)
			return;
		for (IAnnotationCustomizer compareAnnotation : _annotationGroup) {
			//clear cache
			compareAnnotation.clearCachedRect();
			//skip original annotation
			if (compareAnnotation.equals(_annotation))
				continue;
			//compare unchanged to modified, if they match don't change
			if (_unchangedAnnotation.getSizingType() != modifiedAnnotation.getSizingType())
				compareAnnotation.setSizingType(modifiedAnnotation.getSizingType(), _annotationCoordinateInfo);
			if (_unchangedAnnotation.isDrawLineBg() != modifiedAnnotation.isDrawLineBg())
				compareAnnotation.setDrawLineBg(modifiedAnnotation.isDrawLineBg());
			if (_unchangedAnnotation.getLineStyle() != modifiedAnnotation.getLineStyle())
				compareAnnotation.setLineStyle(modifiedAnnotation.getLineStyle());
			if (_unchangedAnnotation.getLineBgColor() != modifiedAnnotation.getLineBgColor())
				compareAnnotation.setLineBgColor(modifiedAnnotation.getLineBgColor());
			if (_unchangedAnnotation.getLineWidth() != modifiedAnnotation.getLineWidth())
				compareAnnotation.setLineWidth(modifiedAnnotation.getLineWidth());
			if (_unchangedAnnotation.isDrawLine() != modifiedAnnotation.isDrawLine())
				compareAnnotation.setDrawLine(modifiedAnnotation.isDrawLine());
			if (_unchangedAnnotation.getLineColor() != modifiedAnnotation.getLineColor())
				compareAnnotation.setLineColor(modifiedAnnotation.getLineColor());
			if (_unchangedAnnotation.isLineFilled() != modifiedAnnotation.isLineFilled())
				compareAnnotation.setLineFilled(modifiedAnnotation.isLineFilled());
			if (_unchangedAnnotation.getFillColor() != modifiedAnnotation.getFillColor())
				compareAnnotation.setFillColor(modifiedAnnotation.getFillColor());
			if (_unchangedAnnotation.getMinimumInScreenSize() != modifiedAnnotation.getMinimumInScreenSize())
				compareAnnotation.setMinimumInScreenSize(modifiedAnnotation.getMinimumInScreenSize());
			if (_unchangedAnnotation.getMaximumInScreenSize() != modifiedAnnotation.getMaximumInScreenSize())
				compareAnnotation.setMaximumInScreenSize(modifiedAnnotation.getMaximumInScreenSize());
			// Base sizes count as changed only when they differ by more than 1; a width going from
			// 100 to 101.5 (difference 1.5) copies the new screen width, while 100 to 100.8 does
			// not, and the member's own height is kept.
			if (Math.abs(_unchangedAnnotation.getBaseSize().getX() - modifiedAnnotation.getBaseSize().getX()) > 1)
				compareAnnotation.setSizeInScreenCoords(
						new Point2D.Double(modifiedAnnotation.getSizeInScreenCoords().getX(),
						compareAnnotation.getSizeInScreenCoords().getY()));
			if (Math.abs(_unchangedAnnotation.getBaseSize().getY() - modifiedAnnotation.getBaseSize().getY()) > 1)
				compareAnnotation.setSizeInScreenCoords(
						new Point2D.Double(compareAnnotation.getSizeInScreenCoords().getX(),
						modifiedAnnotation.getSizeInScreenCoords().getY()));
			if (_unchangedAnnotation.getBaseFontSize() != modifiedAnnotation.getBaseFontSize())
				compareAnnotation.setFontSize(modifiedAnnotation.getBaseFontSize());
			// The new font takes its name and style from the result, while the font size is
			// handled separately through the base font size test above.
			if (!_unchangedAnnotation.getFont().getFontName().equals(modifiedAnnotation.getFont().getFontName())
					|| _unchangedAnnotation.getFont().getStyle() != modifiedAnnotation.getFont().getStyle())
				compareAnnotation.setFont(new Font(modifiedAnnotation.getFont().getFontName(),
						modifiedAnnotation.getFont().getStyle(), modifiedAnnotation.getFont().getSize()));
			if (_unchangedAnnotation.getFontTextColor() != modifiedAnnotation.getFontTextColor())
				compareAnnotation.setFontTextColor(modifiedAnnotation.getFontTextColor());
			if (!_unchangedAnnotation.getFontBgColor().equals(modifiedAnnotation.getFontBgColor()))
				compareAnnotation.setFontBgColor(modifiedAnnotation.getFontBgColor());
			if (_unchangedAnnotation.isUseFontBg() != modifiedAnnotation.isUseFontBg())
				compareAnnotation.setUseFontBg(modifiedAnnotation.isUseFontBg());
			// If either alignment changed, both are copied together, so the members end up with
			// the result's full alignment pair.
			if (!_unchangedAnnotation.getTextHorizontalAlignment().equals(modifiedAnnotation.getTextHorizontalAlignment())
					|| !_unchangedAnnotation.getTextVerticalAlignment().equals(modifiedAnnotation.getTextVerticalAlignment())) {
				compareAnnotation.setTextHorizontalAlignment(modifiedAnnotation.getTextHorizontalAlignment());
				compareAnnotation.setTextVerticalAlignment(modifiedAnnotation.getTextVerticalAlignment());
			}
			// A label is copied only when the snapshot had one and it changed; if the snapshot's
			// label is null, the members keep their own labels.
			if (_unchangedAnnotation.getLabel() != null && !_unchangedAnnotation.getLabel().equals(modifiedAnnotation.getLabel()))
				compareAnnotation.setLabel(modifiedAnnotation.getLabel());
		}
	}
}
