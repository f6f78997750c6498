package hec.metvue.nb.ui;

import hec.metvue.annotation.AnnotationShape;
import hec.metvue.annotation.materialized.AbsoluteAnnotationCustomizer;
import hec.metvue.annotation.materialized.RelativeAnnotationCustomizer;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.AnnotationLayerChoice;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

import org.openide.awt.StatusDisplayer;

/**
 * Takes the annotation shapes dropped on a map from the palette: each becomes a new annotation
 * at the drop point in the map's drop-target annotation file, relative to the map's coordinates
 * when the annotation toolbar has chosen the relative layer, else absolute to the map window.
 */
public class AnnotationDropHandler extends TransferHandler {

	private final MapPanel panel;

	AnnotationDropHandler(MapPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		// Only drag-and-drop is accepted, not paste, and only data offered in the annotation shape
		// flavor.
		return support.isDrop() && support.isDataFlavorSupported(AnnotationShape.SHAPE_FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport support) {
		// canImport is checked again so that a non-drop import returns false before
		// getDropLocation runs, because Swing throws on that call for non-drops.
		return canImport(support) && drop(support.getTransferable(), support.getDropLocation().getDropPoint());
	}

	/**
	 * Adds an annotation of the dropped shape at the point.
	 *
	 * @return false when no annotation file of the map takes new annotations or the shape cannot
	 * be placed; the status line tells why
	 */
	boolean drop(Transferable transferable, Point p) {
		IAnnotationFile target = null;
		// If several files are marked as drop targets, the last one in the list wins. If none is
		// marked, the user is told how to mark one.
		for (IAnnotationFile file : panel.getMapPanelSettings().getAnnotationFiles(false)) {
			if (file.isDropTarget()) {
				target = file;
			}
		}
		if (target == null) {
			StatusDisplayer.getDefault().setStatusText("No annotation file of this map takes new annotations: "
					+ "choose \"Place new annotations here.\" on one of its annotation files.");
			return false;
		}
		try {
			IAnnotationShape shape = (IAnnotationShape) transferable.getTransferData(AnnotationShape.SHAPE_FLAVOR);
			IAnnotationCustomizer annotation;
			// The layer choice is read at each drop, so a toolbar change affects only later drops.
			if (WorkstationManager.getWorkstationManager().getAnnotationLayerChoice() == AnnotationLayerChoice.Relative) {
				annotation = new RelativeAnnotationCustomizer(shape, p, panel.getUnitlessMapScale(), panel.getMapScale(),
						panel.getCoordinateConverter());
			} else {
				annotation = new AbsoluteAnnotationCustomizer(shape, p, panel.getUnitlessMapScale(), panel.getSize());
			}
			// Order matters here. The annotation is added first, then the file is marked modified,
			// then the layer event redraws the map with the new annotation.
			target.getAnnotations().add(annotation);
			target.setModified(true);
			panel.getMapPanelSettings().fireAnnotationLayerPropertyChangedEvent();
			return true;
		} catch (Exception ex) {
			Logger.getLogger(AnnotationDropHandler.class.getName()).log(Level.WARNING, "The dropped annotation shape cannot be placed.", ex);
			StatusDisplayer.getDefault().setStatusText("The dropped annotation shape cannot be placed: " + ex.getMessage());
			return false;
		}
	}
}
