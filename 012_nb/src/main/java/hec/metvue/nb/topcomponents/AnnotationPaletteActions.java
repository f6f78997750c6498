package hec.metvue.nb.topcomponents;

import hec.metvue.annotation.AnnotationShapeLoader;
import hec.metvue.annotation.primitive.nb.node.AnnotationRootContainer;
import hec.metvue.util.interfaces.annotation.IAnnotationShape;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.netbeans.spi.palette.PaletteActions;
import org.netbeans.spi.palette.PaletteController;
import org.netbeans.spi.palette.PaletteFactory;
import org.openide.nodes.AbstractNode;
import org.openide.util.Lookup;

/**
 * The palette of annotation shapes that a session window offers the palette window: a category for
 * each shape group, an item for each shape, and an item dragged onto a map hands over its shape.
 * The palette adds no commands of its own.
 */
public class AnnotationPaletteActions extends PaletteActions {

	/** A palette over the shapes that AnnotationShapeLoader holds, empty when they cannot be read. */
	static PaletteController createPalette() {
		// Any failure reading the shapes is logged as a warning and the palette opens empty rather
		// than failing the session window.
		List<IAnnotationShape> shapes = null;
		try {
			shapes = AnnotationShapeLoader.getDefaultAnnotations();
		} catch (Exception ex) {
			Logger.getLogger(AnnotationPaletteActions.class.getName()).log(Level.WARNING, "The annotation shapes cannot be read.", ex);
		}
		// A null list becomes an empty one, so the root container never gets null.
		AbstractNode root = new AbstractNode(new AnnotationRootContainer(shapes == null ? new ArrayList<IAnnotationShape>() : shapes));
		root.setDisplayName("Annotations");
		return PaletteFactory.createPalette(root, new AnnotationPaletteActions());
	}

	@Override
	public Action[] getImportActions() {
		// Empty arrays, not null, throughout: no import, palette, category or item commands are
		// offered.
		return new Action[0];
	}

	@Override
	public Action[] getCustomPaletteActions() {
		return new Action[0];
	}

	@Override
	public Action[] getCustomCategoryActions(Lookup category) {
		return new Action[0];
	}

	@Override
	public Action[] getCustomItemActions(Lookup item) {
		return new Action[0];
	}

	@Override
	public Action getPreferredAction(Lookup item) {
		// No preferred action for any item.
		return null;
	}
}
