/*
 * Tests for creating and editing annotations on a map. setUp builds a fresh workstation with one
 * session and one map, and gives that map an annotation file holding two annotations. One test
 * drags the palette's Rectangle shape onto a headless map panel under both layer choices, saves,
 * and reads the XML back. The other selects an annotation with the edit mouse handler, replaces it
 * with a customized clone, and duplicates it from the map's context menu.
 */
package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.annotation.util.AnnotationFile;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.AnnotationDialogAction;
import hec.metvue.nb.actions.SaveAnnotationsAction;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.AnnotationLayerChoice;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.netbeans.spi.palette.PaletteController;
import org.openide.nodes.Node;

/**
 * New annotations come from the palette of a session window, which holds the annotation shapes by
 * group: a shape dragged onto a map lands in the map's drop-target file on the layer the annotation
 * toolbar chose. An annotation customized on the map stays the one the map's commands act on.
 */
public class AnnotationPaletteTest
{
	static
	{
		// Without a screen the platform's own HTML renderer reports no preferred size for tree cells.
		System.setProperty("nb.useSwingHtmlRendering", "true");
	}

	@TempDir
	Path dir;

	/**
	 * setUp reassigns these fields before each test, so no test sees annotations added by another.
	 */
	private IWorkSession session;
	private IMapPanelSettings map;
	private Path path;
	private AnnotationFile file;

	@BeforeEach
	public void setUp() throws Exception
	{
		// Each test starts a workstation manager on a file in its own temporary directory.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		path = dir.resolve("notes.xml");
		// The file starts with two annotations, A and B, and only A has a location. New
		// annotations are appended after them, so the counts and indices checked below start from
		// two.
		Files.writeString(path, "<materializedAnnotations>"
				+ "<absoluteAnnotation><loc x='25.0' y='40.0' scale='1.0' magnificationFactor='1.0'/><label value='A'/>"
				+ "<shapeAssociation value='Rectangle'/></absoluteAnnotation>"
				+ "<absoluteAnnotation><label value='B'/><shapeAssociation value='Circle'/></absoluteAnnotation>"
				+ "</materializedAnnotations>");
		file = new AnnotationFile(path.toString(), true);
		map.setAnnotationFiles(List.of(file));
	}

	/** A 200 by 150 map over one degree square. */
	private MapPanel mapPanel()
	{
		// The image has the panel's size, so a border drawn anywhere on the panel lands inside it.
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		// headless a panel has no graphics of its own; the selection draws its border in an image
		MapPanel panel = new MapPanel(map, "s")
		{
			@Override
			public Graphics getGraphics()
			{
				return image.createGraphics();
			}
		};
		panel.setSize(200, 150);
		// The view spans longitude -99 to -98 and latitude 31 to 32, so the centre pixel (100, 75)
		// sits at (-98.5, 31.5), the point the relative drop is checked against.
		panel.processZoomCommand(new LatLonBox(new LatLonPoint(-99, 31), new LatLonPoint(-98, 32)), false, false);
		return panel;
	}

	/**
	 * getNodes(true) asks for the full child list rather than a partial one. A missing name fails
	 * the test with an AssertionError instead of returning null.
	 */
	private static Node child(Node parent, String name)
	{
		for (Node n : parent.getChildren().getNodes(true))
		{
			if (name.equals(n.getDisplayName()))
				return n;
		}
		throw new AssertionError(name + " is not under " + parent.getDisplayName());
	}

	@Test
	public void shapeDraggedFromThePaletteLandsInTheDropTargetFileAndIsSaved() throws Exception
	{
		Node[] root = new Node[1];
		// The palette is built on the event thread, where the window system is used.
		SwingUtilities.invokeAndWait(() -> root[0] = new ViewRainSessionTopComponent(session).getLookup()
				.lookup(PaletteController.class).getRoot().lookup(Node.class));
		Transferable rectangle = child(child(root[0], "Shapes"), "Rectangle").drag();
		// The result is unused; the lookup only asserts that a Lines group exists, since child
		// throws otherwise.
		child(root[0], "Lines");
		MapPanel panel = mapPanel();
		AnnotationDropHandler drop = (AnnotationDropHandler) panel.getTransferHandler();

		// no file of the map takes new annotations yet
		assertFalse(drop.drop(rectangle, new Point(50, 60)));
		// Once the map's only file is marked as the drop target, both drops below succeed.
		file.setDropTarget(true);
		WorkstationManager.getWorkstationManager().setAnnotationLayerChoice(AnnotationLayerChoice.Absolute);
		// The expected saved location of x 25 and y 40 matches 50 of 200 and 60 of 150 pixels
		// taken as percentages.
		assertTrue(drop.drop(rectangle, new Point(50, 60)));
		WorkstationManager.getWorkstationManager().setAnnotationLayerChoice(AnnotationLayerChoice.Relative);
		// Pixel (100, 75) is the panel's centre.
		assertTrue(drop.drop(rectangle, new Point(100, 75)));
		// Two annotations from the file plus two drops make four.
		assertEquals(4, file.getAnnotations().size());
		assertTrue(file.isModified());

		new SaveAnnotationsAction(map, null).actionPerformed(null);
		List<?> saved = new SAXBuilder().build(path.toFile()).getRootElement().getChildren();
		// Indices 2 and 3 are the dropped shapes, in drop order, after the two read from the file.
		Element absolute = (Element) saved.get(2);
		Element relative = (Element) saved.get(3);
		assertEquals("absoluteAnnotation", absolute.getName());
		assertEquals("Rectangle", absolute.getChild("shapeAssociation").getAttributeValue("value"));
		assertEquals(25.0, Double.parseDouble(absolute.getChild("loc").getAttributeValue("x")), 1e-9);
		assertEquals(40.0, Double.parseDouble(absolute.getChild("loc").getAttributeValue("y")), 1e-9);
		// the relative one is placed at the map's centre in longitude and latitude
		assertEquals("relativeAnnotation", relative.getName());
		assertEquals(-98.5, Double.parseDouble(relative.getChild("loc").getAttributeValue("x")), 0.01);
		assertEquals(31.5, Double.parseDouble(relative.getChild("loc").getAttributeValue("y")), 0.01);
	}

	/** After Customize the map's selection is the customized annotation that replaced it in its file. */
	@Test
	public void duplicateAfterCustomizeCopiesTheCustomizedAnnotation() throws Exception
	{
		MapPanel panel = mapPanel();
		WorkstationManager.getWorkstationManager().setAnnotationLayerChoice(AnnotationLayerChoice.Absolute);
		AnnotationEditHandler handler = new AnnotationEditHandler();
		panel.setMapPanelMouseAdapter(handler);
		// A is the first annotation in the file, the one with a location.
		IAnnotationCustomizer a = file.getAnnotations().get(0);
		AnnotationCoordinateInfo info = new AnnotationCoordinateInfo(panel.getBounds(), panel.getMapScale(),
				panel.getUnitlessMapScale(), panel.getCoordinateConverter());
		// The true argument is passed as the call requires; the rectangle is used only to aim the
		// press below.
		Rectangle2D r = a.getEnclosingScreenRectangle(info, null, true);
		// pressed just left of its edge, where no sizing handle is
		handler.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, (int) r.getX() - 2,
				(int) (r.getY() + r.getHeight() / 4), 1, false, MouseEvent.BUTTON1));
		assertSame(a, AnnotationEditHandler.getSelectedAnnotation(handler));

		// The clone gets a new label, so the duplicate below shows which annotation the selection
		// now refers to.
		IAnnotationCustomizer customized = (IAnnotationCustomizer) a.clone();
		customized.setLabel("Dam");
		assertTrue(new AnnotationDialogAction(panel, a, AnnotationEditHandler.getSelectedAnnotations(handler),
				AnnotationEditHandler.getCoordinateInfo(handler)).replaceAnnotation(customized));
		// The menu is built from the handler's selection after the replacement. The enabled Move
		// to top item and the duplicate's label both check that this selection is the customized
		// annotation.
		JPopupMenu menu = panel.createContextMenu(null, MapPanel.ContextMenuMode.annotation,
				AnnotationEditHandler.getSelectedAnnotation(handler), AnnotationEditHandler.getSelectedAnnotations(handler),
				AnnotationEditHandler.getCoordinateInfo(handler));
		assertTrue(item(menu, "Move to top").isEnabled());
		item(menu, "Duplicate").doClick();
		// Two annotations plus the duplicate make three, and the duplicate is appended at index 2.
		assertEquals(3, file.getAnnotations().size());
		assertEquals("Dam", file.getAnnotations().get(2).getLabel());
	}

	/**
	 * Returns the first menu item whose text matches exactly, or fails the test with an
	 * AssertionError.
	 */
	private static JMenuItem item(JPopupMenu menu, String text)
	{
		for (Component c : menu.getComponents())
		{
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		throw new AssertionError(text + " is not in the menu");
	}
}
