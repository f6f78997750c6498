/*
 * Writes two three-point TIN files covering back-to-back hours, where each value in the second
 * file is ten times the matching value in the first. It then builds a workstation, a session and a
 * map panel, and selects both files through the panel's provider manager with the provider named
 * File active. Finally it checks that the grid read back holds the point-by-point sum and spans
 * both hours. FileProvider's read settings are a proxy whose only state is the list of selected
 * data objects.
 */
package hec.metvue.gui.prefs.workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.AbstractTinProvider;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The TIN grid a manager reads from the data objects its active provider selects.
 */
public class WorkspaceTINProviderManagerTest
{
	/**
	 * One hour in milliseconds, the unit of the Date values below.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Each test gets a fresh directory for its TIN files and its workstation file.
	 */
	@TempDir
	Path dir;

	/**
	 * A provider registered for the lookup in this module's test resources (META-INF/services):
	 * its read settings keep only the selected data objects.
	 */
	public static class FileProvider extends AbstractTinProvider
	{
		@Override
		public String getProviderName()
		{
			// This is the same string the test passes to setActiveReadProvider.
			return "File";
		}

		@Override
		public String getProviderDescription()
		{
			return "TIN files";
		}

		@Override
		public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses()
		{
			// No metadata classes are declared as supported.
			return Collections.emptyList();
		}

		@Override
		public ITINProviderReadSettings getTinProviderReadSettings(Preferences prefs)
		{
			// Each call makes its own list, which the proxy handler captures; it is the only state
			// shared between the set and get calls on that proxy.
			List<Object> selected = new ArrayList<Object>();
			// The proxy implements the interface by switching on the called method's name, so only
			// the few methods the test needs have real behaviour.
			return (ITINProviderReadSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {ITINProviderReadSettings.class }, (p, m, a) -> {
						switch (m.getName())
						{
							case "setResultantDataObjects":
								// The new selection replaces the old one rather than adding to it;
								// a[0] is taken to be a List.
								selected.clear();
								selected.addAll((List<?>) a[0]);
								return true;
							case "getResultantDataObjects":
								return selected;
							case "getProviderReadSettingsName":
								return "File";
							// hashCode and equals work on the proxy's identity, so two
							// read-settings proxies are never equal.
							case "hashCode":
								return System.identityHashCode(p);
							case "equals":
								return p == a[0];
							default:
								// Every other method gives false when it returns a primitive
								// boolean, because the proxy cannot return null for a primitive;
								// all others get null.
								return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
						}
					});
		}
	}

	/** A TIN file of three points, with the values times the factor, for the hour ending at end. */
	private File writeTin(String name, long end, double factor) throws Exception
	{
		List<ITINPoint> points = new ArrayList<ITINPoint>();
		// The three z values are factor, 2 × factor and 3 × factor. With factors 1 and 10, the
		// files sum to 11, 22 and 33.
		points.add(new TINPoint(-98, 35, factor));
		points.add(new TINPoint(-97, 35, 2 * factor));
		points.add(new TINPoint(-98, 36, 3 * factor));
		BaseTinGrid tin = new BaseTinGrid(points);
		// The points are triangulated before the grid is written.
		tin.triangulate(true, null, null);
		RainFileMetaData md = new RainFileMetaData();
		// The image covers the hour ending at end. For end = 2 × HOUR that is from HOUR to 2 ×
		// HOUR.
		md.setImageBegTime(new Date(end - HOUR));
		md.setImageEndTime(new Date(end));
		md.setTimezoneOfDataEncoding(TimeZone.getTimeZone("UTC"));
		md.setZUnits("IN");
		tin.setTINMetaData(md);
		tin.setGridZUnits("IN");
		File file = dir.resolve(name).toFile();
		// writeTINObject takes no file, so the target path travels in the metadata's storage
		// object.
		md.setStorageObject(file.getPath());
		TinFileIO.writeTINObject(tin);
		return file;
	}

	@Test
	public void severalSelectedTinsAreReadAsTheirSum() throws Exception
	{
		// The first file covers hour 1 to 2 with factor 1, and the second covers hour 2 to 3 with
		// factor 10.
		File first = writeTin("h1.tin", 2 * HOUR, 1);
		File second = writeTin("h2.tin", 3 * HOUR, 10);
		// The workstation manager is reset onto a file in the temp directory before a session is
		// made from it.
		WorkstationManager.resetWorkStationManager(dir.resolve("workstation.xml").toFile());
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		IWorkSession session = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), "storm", messages);
		IMapPanelSettings map = WorkspaceSessionFactory.createMapPanel(session, "basin", messages);
		session.addMapPanel(map);
		ITINProviderManager manager = map.getTinProviderManager();
		// The read provider is chosen before the files are handed to the manager.
		manager.setActiveReadProvider("File");
		manager.setTinFileObjects(List.of(first, second));

		ITINGrid sum = manager.getTinGrid(true, false, true, false);
		List<Double> z = new ArrayList<Double>();
		// The expected list is compared in order, so the summed grid must keep the points in the
		// order they were written.
		for (ITINPoint p : sum.getTinPoints())
		{
			z.add(p.getZ());
		}
		assertEquals(List.of(11.0, 22.0, 33.0), z);
		// the sum spans both hours
		assertEquals(new Date(HOUR), sum.getTINMetaData().getImageBegTime());
		// The end time is that of the later file, 3 × HOUR. The begin time, HOUR, is that of the
		// earlier one.
		assertEquals(new Date(3 * HOUR), sum.getTINMetaData().getImageEndTime());
	}
}
