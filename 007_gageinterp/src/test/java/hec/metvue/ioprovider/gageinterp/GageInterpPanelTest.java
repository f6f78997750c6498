/*
 * Writes the hourly precipitation of three gages into a DSS file, writes a control file that names
 * them, and runs that control file through the gage interpolation panel. settings builds both
 * files in the temporary folder before a panel or a processing call uses them. processControlFile
 * fills the panel's feedback table and returns a Gage2Tin, whose run writes the outputs. The tests
 * check the table rows, the error for an unknown option, and the missing and stale markers for
 * file outputs.
 */
package hec.metvue.ioprovider.gageinterp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;
import hec.metvue.base.tin.spatialUtil.Gage2Tin;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GageInterpPanelTest
{
	/** 1 January 2020 01:00 and 02:00 UTC in minutes since 1970. */
	private static final int HOUR_1 = 26297340;
	/**
	 * The second hour lies 60 minutes after the first.
	 */
	private static final int HOUR_2 = HOUR_1 + 60;

	@TempDir
	Path dir;

	private String dssOutput()
	{
		// The output is a DSS file in the temporary folder, followed by the pathname to write to.
		return "DSS " + dir.resolve("out.dss") + " /SHG/BASIN/PRECIP///GAGEINTERP/";
	}

	/** Three gages with two hourly values each, and a control file naming them and the output. */
	private GageInterpSettings settings(String extraLines, String output) throws Exception
	{
		String dssIn = dir.resolve("gages.dss").toString();
		HecDss dss = HecDss.open(dssIn, false);
		for (int g = 0; g < 3; g++)
		{
			TimeSeriesContainer ts = new TimeSeriesContainer();
			ts.fullName = "/BASIN/G" + g + "/PRECIP-INC//1HOUR/OBS/";
			ts.times = new int[] {HOUR_1, HOUR_2};
			// Gage g has the values g + 1 and 2(g + 1): G0 has 1 and 2, G1 has 2 and 4, G2 has 3
			// and 6.
			ts.values = new double[] {g + 1, 2 * (g + 1)};
			ts.interval = 60;
			ts.units = "IN";
			dss.put(ts);
		}
		dss.done();
		Path control = dir.resolve("storm.ctl");
		// START and STOP span two hours at the 60-minute TIMESTEP, which gives the two hourly
		// steps that the tests count.
		Files.writeString(control, "LABEL test storm\nTIMESTEP 60\nTIMEZONE UTC\nGRIDTYPE shg\n" + extraLines
				+ "START 01JAN2020,000000\nSTOP 01JAN2020,020000\n"
				+ "OUTPUT " + output + "\n"
				+ "GAGE G0 30 -100 1000 /BASIN/G0/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G1 30 -96 1000 /BASIN/G1/PRECIP-INC//1HOUR/OBS/\n"
				+ "GAGE G2 34 -98 1000 /BASIN/G2/PRECIP-INC//1HOUR/OBS/\n");
		GageInterpSettings settings = new GageInterpSettings(null, "GageInterp");
		settings.setControlFile(control.toString());
		// kept relative to the control file's folder
		settings.setDssInOverride("gages.dss");
		return settings;
	}

	/**
	 * Searches depth-first for the first FeedbackTable. When a child holds one, the nested search
	 * runs a second time to return it.
	 */
	private static FeedbackTable feedbackTable(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof FeedbackTable)
				return (FeedbackTable) child;
			if (child instanceof Container && feedbackTable((Container) child) != null)
				return feedbackTable((Container) child);
		}
		return null;
	}

	@Test
	void controlFileRunsThroughPanelIntoDss() throws Exception
	{
		GageInterpPanel panel = new GageInterpPanel(settings("", dssOutput()), new Date(), TimeZone.getTimeZone("UTC"));
		Gage2Tin gage2Tin = GageInterpPanel.processControlFile(panel, false, true, null, null);
		assertFalse(gage2Tin.isErrorsEncountered(), gage2Tin.getErrors().toString());

		// two hourly TINs and the totals row
		TableModel table = feedbackTable(panel).getModel();
		assertEquals(3, table.getRowCount());
		// each TIN is named by its step's end
		assertEquals(new Date(HOUR_1 * 60000L), table.getValueAt(0, 3));
		// Column 3 of the totals row counts the two TINs.
		assertEquals(2, table.getValueAt(2, 3));

		// processControlFile only prepares the steps; run writes the TINs to the DSS output.
		gage2Tin.run();
		assertFalse(gage2Tin.isErrorsEncountered(), gage2Tin.getErrors().toString());
		HecDss out = HecDss.open(dir.resolve("out.dss").toString(), true);
		// One cataloged pathname for each hourly TIN.
		assertEquals(2, out.getCatalogedPathnames().size(), out.getCatalogedPathnames().toString());
		out.done();
	}

	@Test
	void unknownControlFileOptionIsAnError() throws Exception
	{
		// Calls processControlFile on the settings directly, without a panel.
		Gage2Tin gage2Tin = settings("COLOUR blue\n", dssOutput()).processControlFile(null, true, new Date(), null, false);
		assertTrue(gage2Tin.isErrorsEncountered());
		// The first error names the unrecognised keyword.
		assertTrue(gage2Tin.getErrors().get(0).getMessage().contains("COLOUR"), gage2Tin.getErrors().toString());
	}

	@Test
	void feedbackTableMarksMissingAndStaleOutputs() throws Exception
	{
		// A FILE output with a date pattern in the name gives each hour its own file, which can be
		// found missing or found present.
		GageInterpSettings settings = settings("", "FILE " + dir.resolve("tin_{yyyyMMddHHmm}.tin"));
		// the second hour's TIN exists but was written before the control file
		Path old = Files.writeString(dir.resolve("tin_202001010200.tin"), "");
		// One minute older than the control file, which makes this output count as stale.
		old.toFile().setLastModified(dir.resolve("storm.ctl").toFile().lastModified() - 60000L);
		GageInterpPanel panel = new GageInterpPanel(settings, new Date(), TimeZone.getTimeZone("UTC"));
		GageInterpPanel.processControlFile(panel, false, true, null, null);

		// recompute missing only: the first hour is missing and recomputed, the second is stale
		TableModel table = feedbackTable(panel).getModel();
		assertEquals(List.of(true, true, false), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
		assertEquals(List.of(false, false, true), List.of(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
		// The totals row counts one entry in each of the three flag columns, and two TINs in
		// column 3.
		assertEquals(List.of(1, 1, 1, 2), List.of(table.getValueAt(2, 0), table.getValueAt(2, 1), table.getValueAt(2, 2), table.getValueAt(2, 3)));

		// with the text column dragged to the front, every cell still gets a renderer of its type
		FeedbackTable view = feedbackTable(panel);
		// After the move, view column 0 shows model column 3, so view and model column indices
		// differ. Each cell is then prepared with its renderer to show that none of them fails.
		view.moveColumn(3, 0);
		for (int r = 0; r < view.getRowCount(); r++)
			for (int c = 0; c < view.getColumnCount(); c++)
				view.prepareRenderer(view.getCellRenderer(r, c), r, c);
	}
}
