/*
 * Each test starts from a fresh workstation manager, a session with one map, and an annotation
 * file of three annotations, A, B and C, written to a temporary directory. The tests drive the
 * commands the way a user reaches them: through the map's context menu items, action objects
 * called directly, the file selector and the toolbar's toggles. They then check the order of the
 * labels, the file's modified and active flags, the workstation's layer choice and the map's mouse
 * handler. labels joins the labels in list order, so a change of order reads as a string such as
 * BCA.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.MapScale;
import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.annotation.util.AnnotationFile;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.AnnotationEditHandler;
import hec.metvue.nb.ui.AnnotationToolbar;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.annotation.IAnnotationFile.RankAdjuster;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.AnnotationLayerChoice;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The annotation commands: the map's menu on a selected annotation (customize, delete, order, view
 * thresholds), the annotation file node's commands (save, add, activate, remove) and the annotation
 * layer toolbar.
 */
public class AnnotationActionsTest
{
	/**
	 * A fresh directory for each test holds the workstation file and notes.xml.
	 */
	@TempDir
	Path dir;

	private IWorkSession session;
	private IMapPanelSettings map;
	private Path path;
	private AnnotationFile file;

	@BeforeEach
	public void setUp() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		path = dir.resolve("notes.xml");
		// Three annotations in list order A, B, C, so labels reads ABC before any change; only A
		// carries a location.
		Files.writeString(path, "<materializedAnnotations>"
				+ "<absoluteAnnotation><loc x='25.0' y='40.0' scale='1.0' magnificationFactor='1.0'/><label value='A'/>"
				+ "<shapeAssociation value='Rectangle'/></absoluteAnnotation>"
				+ "<absoluteAnnotation><label value='B'/><shapeAssociation value='Circle'/></absoluteAnnotation>"
				+ "<absoluteAnnotation><label value='C'/><shapeAssociation value='Line'/></absoluteAnnotation>"
				+ "</materializedAnnotations>");
		file = new AnnotationFile(path.toString(), true);
		map.setAnnotationFiles(List.of(file));
	}

	private static String labels(IAnnotationFile f)
	{
		StringBuilder sb = new StringBuilder();
		for (IAnnotationCustomizer a : f.getAnnotations())
			sb.append(a.getLabel());
		return sb.toString();
	}

	/** The map's right-button menu on one selected annotation, at the given map scale. */
	private JPopupMenu menuOn(IAnnotationCustomizer annotation, double mapScale)
	{
		// A 100 by 100 screen rectangle with a default MapScale; only mapScale differs between
		// tests, and it is the value the high view threshold command records, as the 5000 case
		// shows.
		AnnotationCoordinateInfo info = new AnnotationCoordinateInfo(new Rectangle(0, 0, 100, 100), new MapScale(), mapScale,
				new GeographicConversion());
		// A new MapPanel on the same settings builds the menu in annotation mode, with the
		// annotation as both the clicked one and the only selected one.
		return new MapPanel(map, "s").createContextMenu(null, MapPanel.ContextMenuMode.annotation, annotation,
				new ArrayList<IAnnotationCustomizer>(List.of(annotation)), info);
	}

	/**
	 * Searches only the menu's top-level components for an exact text match and returns null if
	 * none matches, so a renamed item fails the test with a NullPointerException.
	 */
	private static JMenuItem item(JPopupMenu menu, String text)
	{
		for (Component c : menu.getComponents())
		{
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		return null;
	}

	@Test
	public void annotationMenuOffersCustomizeAndMovesTheAnnotationToTheTop()
	{
		JPopupMenu menu = menuOn(file.getAnnotations().get(0), 1.0);
		assertTrue(item(menu, "Customize...").getAction() instanceof AnnotationDialogAction);

		// Index 0 is A; moving it to the top puts it at the end of the list, so the list's end is
		// the top of the order.
		item(menu, "Move to top").doClick();
		assertEquals("BCA", labels(file));
		assertTrue(file.isModified());
	}

	/** The topmost annotation cannot move up, the bottom one cannot move down. */
	@Test
	public void orderCommandsDisabledWhereTheAnnotationCannotMove()
	{
		// Index 2, C, is the topmost annotation, and index 0, A, is the bottom one.
		IAnnotationCustomizer top = file.getAnnotations().get(2);
		assertFalse(new AnnotationOrderAction(map, top, RankAdjuster.moveup).isEnabled());
		assertFalse(new AnnotationOrderAction(map, top, RankAdjuster.movetotop).isEnabled());
		assertTrue(new AnnotationOrderAction(map, top, RankAdjuster.movedown).isEnabled());
		assertFalse(new AnnotationOrderAction(map, file.getAnnotations().get(0), RankAdjuster.movetobottom).isEnabled());
	}

	@Test
	public void annotationMenuSetsAViewThresholdAndDeletes()
	{
		IAnnotationCustomizer b = file.getAnnotations().get(1);
		JPopupMenu menu = menuOn(b, 5000.0);

		// The threshold takes the map scale the menu was built with, 5000.
		item(menu, "Set High View Threshold").doClick();
		assertEquals(5000.0, b.getHiVisibilityThresholds());
		// Deleting B leaves A and C and marks the file modified.
		item(menu, "Delete").doClick();
		assertEquals("AC", labels(file));
		assertTrue(file.isModified());
	}

	/**
	 * Saving writes the edited annotations to their file; another map adds that file from disk
	 * once, however often it is chosen.
	 */
	@Test
	public void annotationsSavedToTheirFileAndAddedFromDisk() throws Exception
	{
		file.getAnnotations().get(0).setLabel("Dam");
		file.setModified(true);
		// The save runs with a null event; it clears the modified flag, and a fresh read from disk
		// shows the new label Dam.
		new SaveAnnotationsAction(map, null).actionPerformed(null);
		assertFalse(file.isModified());
		assertEquals("DamBC", labels(new AnnotationFile(path.toString(), true)));

		IMapPanelSettings other = WorkspaceSessionFactory.createMapPanel(session, "other", new ArrayList<StatusMessage>());
		SelectAnnotationFiles select = new SelectAnnotationFiles(other);
		// The same file is added twice; only one copy ends up on the other map.
		select.addFiles(new File[] {path.toFile()});
		select.addFiles(new File[] {path.toFile()});
		assertEquals(1, other.getAnnotationFiles(false).size());
		assertEquals("DamBC", labels(other.getAnnotationFiles(false).get(0)));
	}

	/** A deactivated file stays listed, so it can be activated again; a removed one is gone. */
	@Test
	public void annotationFileDeactivatedActivatedAndRemoved()
	{
		// Each command runs in turn on the same file, with a null event.
		new AnnotationFileModifyAction(AnnotationFileModifyAction.ActionType.Deactivate, map, file).actionPerformed(null);
		assertFalse(file.isActive());
		new AnnotationFileModifyAction(AnnotationFileModifyAction.ActionType.Activate, map, file).actionPerformed(null);
		assertTrue(file.isActive());
		new AnnotationFileModifyAction(AnnotationFileModifyAction.ActionType.Remove, map, file).actionPerformed(null);
		// Remove takes the only file off the map's list.
		assertTrue(map.getAnnotationFiles(false).isEmpty());
	}

	/** The toolbar's buttons choose the layer edited and put the focused map into annotation editing. */
	@Test
	public void annotationToolbarPutsTheMapIntoAnnotationEditing()
	{
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		AnnotationToolbar toolbar = (AnnotationToolbar) new AnnotationLayerToolbarAction().getToolbarPresenter();
		// A focus event with the frame as its old value connects the toolbar to that map.
		toolbar.propertyChange(new PropertyChangeEvent(this, "mappanelgainedfocus", frame, null));

		// The toggle is deselected first, so that doClick selects it and the toolbar acts on a
		// press.
		toolbar.jToggleButtonAbsolute.setSelected(false);
		toolbar.jToggleButtonAbsolute.doClick();
		assertEquals(AnnotationLayerChoice.Absolute, WorkstationManager.getWorkstationManager().getAnnotationLayerChoice());
		// Choosing a layer also puts the annotation edit handler on the focused map.
		assertTrue(frame.getMapPanel().getMapPanelMouseAdapter() instanceof AnnotationEditHandler);
		toolbar.jToggleButtonRelative.doClick();
		assertEquals(AnnotationLayerChoice.Relative, WorkstationManager.getWorkstationManager().getAnnotationLayerChoice());
	}
}
