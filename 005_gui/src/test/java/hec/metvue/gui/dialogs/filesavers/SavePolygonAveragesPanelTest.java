/*
 * Drives the polygon-average save panel with workspace settings and save options faked by dynamic
 * proxies over a shared map. Each value the panel reads or writes can therefore be seeded and
 * checked by key. One test fills in the DSS and text outputs and checks what saveSettings stores.
 * The other checks that isValid rejects a blank or folder DSS path and a non-standard duration,
 * reporting every problem at once.
 */
package hec.metvue.gui.dialogs.filesavers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving polygon averages as time series: the output choices stored in the workspace's save
 * options, and the checks made before anything is saved.
 */
public class SavePolygonAveragesPanelTest
{
	/** Save options kept in a map: setX stores X, getX and isX read it back. */
	private static ITimeSeriesSaveOptions options(Map<String, Object> values)
	{
		return (ITimeSeriesSaveOptions) Proxy.newProxyInstance(ITimeSeriesSaveOptions.class.getClassLoader(),
				new Class<?>[] {ITimeSeriesSaveOptions.class }, (p, m, a) -> {
					String name = m.getName();
					if (name.startsWith("set"))
					{
						values.put(name.substring(3), a[0]);
						// Setters that return boolean report success, so the caller sees the write
						// as taken.
						return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
					}
					Object v = values.get(name.substring(name.startsWith("is") ? 2 : 3));
					// Unset flags read as false and unset long values as 0, so the panel can unbox
					// them; any other unset value comes back null.
					if (v == null && m.getReturnType() == boolean.class)
					{
						return false;
					}
					return v == null && m.getReturnType() == long.class ? 0L : v;
				});
	}

	private static SavePolygonAveragesPanel panel(Map<String, Object> values)
	{
		ITimeSeriesSaveOptions options = options(values);
		// Only three settings methods have answers; every other call returns null.
		ICommonWorkspaceSettings settings = (ICommonWorkspaceSettings) Proxy.newProxyInstance(
				ICommonWorkspaceSettings.class.getClassLoader(), new Class<?>[] {ICommonWorkspaceSettings.class }, (p, m, a) -> {
					switch (m.getName())
					{
						case "getTimeSeriesSaveOptions": return options;
						case "getTimeZoneForDisplay": return TimeZone.getTimeZone("UTC");
						case "getBasinAverageBordersAndLayers": return Collections.emptyList();
						default: return null;
					}
				});
		// Seeded before the panel is built, and only when the test has not set them, because the
		// panel reads them as it starts. 3600000 ms is one hour, shown as a count of 1 in Hours.
		values.putIfAbsent("TimeZoneForOutput", TimeZone.getTimeZone("UTC"));
		values.putIfAbsent("TimeSeriesDurationInMs", 3600000L);
		return new SavePolygonAveragesPanel(settings);
	}

	@Test
	void dssAndTextOutputsAreStoredInTheSaveOptions(@TempDir Path dir) throws Exception
	{
		Map<String, Object> values = new HashMap<>();
		// Seeds the values read back through the WriteTimeSeriesToDss and HyetOutputFormat
		// accessors.
		values.put("WriteTimeSeriesToDss", true);
		values.put("HyetOutputFormat", ITimeSeriesSaveOptions.OUTPUTFORMAT.csv);
		SavePolygonAveragesPanel panel = panel(values);
		assertEquals(DURATIONCHOICES.Hours, panel.jComboBoxDurationUnits.getSelectedItem());
		assertEquals(1L, panel.jSpinnerDurationCount.getValue());

		File dss = new File(dir.toFile(), "averages.dss");
		File text = new File(dir.toFile(), "averages.csv");
		panel.jTextFieldDssFile.setText(dss.getPath());
		panel.jCheckBoxWriteHyetographsToFile.setSelected(true);
		panel.jTextFieldPolygonAveragesFile.setText(text.getPath());
		panel.jSpinnerDurationCount.setValue(6L);
		StringBuilder messages = new StringBuilder();
		// The first argument is 24 × 3600000 = 86400000 ms. The message text is shown if the check
		// fails.
		assertTrue(panel.isValid(24L * 3600000L, messages), messages.toString());
		panel.saveSettings();

		// The panel writes under keys other than the one seeded, so these checks show what
		// saveSettings itself stored.
		assertEquals(true, values.get("WriteHyetDss"));
		assertEquals(true, values.get("WriteHyetFile"));
		// Paths come back in canonical form, not as typed.
		assertEquals(dss.getCanonicalPath(), values.get("TimeSeriesDssFile"));
		assertEquals(text.getCanonicalPath(), values.get("TimeSeriesTextFile"));
		assertEquals(ITimeSeriesSaveOptions.OUTPUTFORMAT.csv, values.get("HyetOutputFormat"));
		// Six hours: 6 × 3600000 = 21600000 ms.
		assertEquals(6L * 3600000L, values.get("TimeSeriesDurationInMs"));
	}

	@Test
	void dssOutputNeedsAFileAndAStandardInterval(@TempDir Path dir)
	{
		Map<String, Object> values = new HashMap<>();
		values.put("WriteTimeSeriesToDss", true);
		SavePolygonAveragesPanel panel = panel(values);

		// A whitespace-only path and 90 seconds. Both errors must appear in the one message
		// buffer, so isValid keeps checking after the first failure.
		panel.jTextFieldDssFile.setText("  ");
		panel.jComboBoxDurationUnits.setSelectedItem(DURATIONCHOICES.Seconds);
		panel.jSpinnerDurationCount.setValue(90L);
		StringBuilder noFile = new StringBuilder();
		assertFalse(panel.isValid(3600000L, noFile));
		assertTrue(noFile.toString().contains("The DSS file specified for the time series output is invalid"));
		assertTrue(noFile.toString().contains("The duration is invalid for writing to DSS"));

		// a folder is no DSS file; 7 minutes is whole but no standard interval
		panel.jTextFieldDssFile.setText(dir.toString());
		panel.jComboBoxDurationUnits.setSelectedItem(DURATIONCHOICES.Minutes);
		panel.jSpinnerDurationCount.setValue(7L);
		StringBuilder folder = new StringBuilder();
		assertFalse(panel.isValid(3600000L, folder));
		assertTrue(folder.toString().contains("The DSS file specified for the time series output is invalid"));
		assertTrue(folder.toString().contains("The duration is invalid for writing to DSS"));
	}
}
