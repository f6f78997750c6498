package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.TranslateTinAction;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.StatusMessage;

import java.beans.PropertyChangeEvent;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The study toolbar's Apply rotates and scales the focused map's TIN as its spinners say, as edits
 * on the map's TIN editor; a TIN edit mode starts with the centre on the TIN's middle.
 */
public class StudyToolbarTest
{
	/**
	 * A fresh directory for each test, so each test's workstation file starts new.
	 */
	@TempDir
	Path dir;

	/** A very large rotation typed into the spinner is folded into one turn. */
	@Test
	public void largeRotationIsFoldedIntoOneTurn() throws Exception
	{
		// Each test starts the workstation manager afresh on a file in its own directory.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		StudyToolbar toolbar = StudyToolbar.getInstance();
		// Preview updates are held off while the spinner is set, and turned back on before the
		// value is checked.
		StudyToolbar.setUpdateEnabled(toolbar, false);
		// Taking 360 off 1e20 again and again could never end, since 1e20 - 360 rounds back to
		// 1e20 in a double; the timeout turns such a hang into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> StudyToolbar.getRotationSpinner(toolbar).setValue(1.0e20));
		double value = (Double) StudyToolbar.getRotationSpinner(toolbar).getValue();
		StudyToolbar.setUpdateEnabled(toolbar, true);
		// Both ends, 0 and 360, are accepted.
		assertTrue(value >= 0 && value <= 360, "rotation " + value);
	}

	@Test
	public void applyPutsTheRotationAndScaleOnTheEditStack() throws Exception
	{
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		frame.getMapPanel().setTinGrid(List.<Object>of(tin()), true);

		StudyToolbar toolbar = StudyToolbar.getInstance();
		// The frame is handed to the toolbar directly, without a focus event.
		StudyToolbar.setMapFrame(toolbar, frame);
		// the on-map preview of the spinners needs a painted map; it is held off as the toolbar does
		StudyToolbar.setUpdateEnabled(toolbar, false);
		StudyToolbar.getRotationSpinner(toolbar).setValue(90.0);
		StudyToolbar.getScaleSpinner(toolbar).setValue(2.0);
		StudyToolbar.centerButtonActionPerformed(toolbar, null);
		StudyToolbar.setUpdateEnabled(toolbar, true);
		StudyToolbar.applyButtonActionPerformed(toolbar, null);

		// The first entry of the editor's rotation, scaling and translation constants holds the
		// rotation first and the scale second.
		double[] edits = frame.getMapPanel().getTinEditor().getRotationScalingTranslationConstants().get(0).getValue();
		// The spinner's 90 degrees reaches the editor as radians: 90 * pi / 180 = pi / 2.
		assertEquals(Math.PI / 2, edits[0], 1e-9);
		assertEquals(2.0, edits[1], 1e-9);
		// the spinners are ready for the next edit
		assertEquals(0.0, StudyToolbar.getRotationSpinner(toolbar).getValue());
		assertEquals(1.0, StudyToolbar.getScaleSpinner(toolbar).getValue());

		// a TIN edit begun from the Edit menu turns about the middle of the TIN, 0..10 both ways,
		// even when the spinners were left elsewhere
		StudyToolbar.setUpdateEnabled(toolbar, false);
		StudyToolbar.getCenterXSpinner(toolbar).setValue(0.0);
		StudyToolbar.getCenterYSpinner(toolbar).setValue(0.0);
		StudyToolbar.setUpdateEnabled(toolbar, true);
		// A mode change from Unknown to Rotate is sent straight to the toolbar's listener, with
		// the workstation manager as its source.
		toolbar.propertyChange(new PropertyChangeEvent(WorkstationManager.getWorkstationManager(), "mousemodechanged",
				IWorkstationManager.MouseModeChoice.Unknown, IWorkstationManager.MouseModeChoice.Rotate));
		// The middle of 0..10 is 5 on both axes.
		assertEquals(5.0, (Double) StudyToolbar.getCenterXSpinner(toolbar).getValue(), 1e-6);
		assertEquals(5.0, (Double) StudyToolbar.getCenterYSpinner(toolbar).getValue(), 1e-6);
	}

	/** After File > New or File > Open, a focused map reaches the gage and study toolbars. */
	@Test
	public void focusedMapOfANewProjectReachesTheToolbars() throws Exception
	{
		// The toolbars' listeners are registered while the first workstation file is current; the
		// second reset plays File > New or File > Open, and the new manager's focus event must
		// still reach both toolbars.
		WorkstationManager.resetWorkStationManager(dir.resolve("old.xml").toFile());
		StudyToolbar study = StudyToolbar.getInstance();
		GageInterpToolbar gage = GageInterpToolbar.getInstance();
		new WorkstationListenerRegistrar(study).run();
		new GageInterpToolbarRegistrar(gage).run();
		WorkstationManager.resetWorkStationManager(dir.resolve("new.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		// The gage toolbar's first control is expected to be enabled for a map whose active read
		// provider is GageInterp.
		map.getTinProviderManager().setActiveReadProvider("GageInterp");
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		WorkstationManager.getWorkstationManager().fireMapPanelGainedFocus(map, frame);
		assertEquals(frame, StudyToolbar.getMapFrame(study));
		assertTrue(gage.getComponent(0).isEnabled());
	}

	/** A TIN read into the map that has the focus already makes Rotate, Scale and Move usable. */
	@Test
	public void tinArrivingInTheFocusedMapEnablesTheToolbar() throws Exception
	{
		StudyToolbar study = StudyToolbar.getInstance();
		MapInternalFrame frame = focusedMap(study);
		// Before any TIN arrives the third control is off.
		assertFalse(study.getComponent(2).isEnabled());
		// the map's provider hands over the TIN it read
		frame.getMapPanelSettings().getTinProviderManager().setTinGrid(tin());
		assertTrue(study.getComponent(0).isEnabled());
		assertTrue(study.getComponent(2).isEnabled());
	}

	/**
	 * Edit > Translate TIN puts the TIN edit handler, which a drag on the map moves the TIN with, on
	 * the focused map at once; Pan gives the map back its usual handler.
	 */
	@Test
	public void editMenuModeEditsTheFocusedMap() throws Exception
	{
		MapInternalFrame frame = focusedMap(StudyToolbar.getInstance());
		frame.getMapPanel().setTinGrid(List.<Object>of(tin()), true);
		TranslateTinAction.getInstance().actionPerformed(null);
		// The edit handler is on the map at once, with no drag or repaint in between.
		assertTrue(frame.getMapPanel().getMapPanelMouseAdapter() instanceof TinEditMouseHandler);
		WorkstationManager.getWorkstationManager().setMouseMode(IWorkstationManager.MouseModeChoice.Pan);
		assertFalse(frame.getMapPanel().getMapPanelMouseAdapter() instanceof TinEditMouseHandler);
	}

	/** A new project's map that has the focus, the toolbar listening to the project. */
	private MapInternalFrame focusedMap(StudyToolbar study) throws Exception
	{
		// Reset first, so the registrar listens to the manager that the map's session is made
		// with.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		new WorkstationListenerRegistrar(study).run();
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "s", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "m", messages);
		session.addMapPanel(map);
		MapInternalFrame frame = new MapInternalFrame(map, "s");
		WorkstationManager.getWorkstationManager().fireMapPanelGainedFocus(map, frame);
		return frame;
	}

	/** A three-point TIN of 0..10 both ways, one hour long. */
	public static ITINGrid tin() throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		points.add(new TINPoint(0, 0, 1));
		points.add(new TINPoint(10, 0, 1));
		points.add(new TINPoint(0, 10, 15));
		BaseTinGrid grid = new BaseTinGrid(points);
		grid.triangulate(true, null, null);
		RainFileMetaData metaData = new RainFileMetaData();
		metaData.setImageBegTime(new Date(0));
		metaData.setImageEndTime(new Date(3600000));
		grid.setTINMetaData(metaData);
		return grid;
	}
}
