/*
 * Runs the ProjectTinToGrid command line on ASCII grids that sample the linear plane below, then
 * reads the output with AsciiGridTINProvider. Each checked point must lie on the plane. The first
 * test projects a 0.05-degree grid and expects a 0.1-degree output with at least 81 active points.
 * The second shifts a 0.2-degree grid by 0.5 degrees in longitude with -m and checks that all 30
 * cell centres come out active at their shifted places.
 */
package hec.metvue.ioprovider.asciigrid.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.StatusMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectTinToGridTest
{
	@TempDir
	Path dir;

	/** The plane that both grids sample: z = 10 (lon + 95) + (lat - 35). */
	private static double plane(double lon, double lat)
	{
		// The plane is linear, so interpolating between samples reproduces it exactly, and the
		// 1E-6 checks can be tight.
		return 10 * (lon + 95) + (lat - 35);
	}

	@Test
	void projectsTinOntoTenthDegreeGrid() throws Exception
	{
		// 21 x 21 points every 0.05 degrees from (-95, 35) to (-94, 36)
		StringBuilder asc = new StringBuilder("ncols 21\nnrows 21\nxllcenter -95\nyllcenter 35\ncellsize 0.05\nNODATA_value -9999\n");
		// Rows are written from the top (row 20, latitude 36) down, the order ASCII grids use.
		for (int row = 20; row >= 0; row--)
		{
			for (int col = 0; col <= 20; col++)
				asc.append(plane(-95 + col * 0.05, 35 + row * 0.05)).append(' ');
			asc.append('\n');
		}
		Path in = dir.resolve("in.asc");
		Files.writeString(in, asc);
		Path out = dir.resolve("out.asc");

		// No cell size is passed here; the test only asserts that the output carries cellsize 0.1.
		ProjectTinToGrid.main(new String[] {"-i", in.toString(), "-o", out.toString()});

		assertTrue(Files.readString(out).contains("cellsize 0.1"));
		List<StatusMessage> messages = new ArrayList<>();
		ITINGrid grid = new AsciiGridTINProvider().readTinGrid(out.toFile(), true, true, null, null, messages, null);
		int active = 0;
		for (ITINPoint p : grid.getTinPoints())
		{
			if (p.getPointStatus() == ITINPoint.POINTSTATUS.Active)
			{
				active++;
				assertEquals(plane(p.getLon(), p.getLat()), p.getZ(), 1E-6, p.toString());
			}
		}
		// 81 is a lower bound only, so grids with more active points also pass.
		assertTrue(active >= 81, "grid points inside the TIN: " + active);
	}

	/** -m in degrees moves the grid; each cell of a 0.2 degree grid comes out at its shifted centre. */
	@Test
	void shiftInDegreesMovesEveryCell() throws Exception
	{
		Path in = dir.resolve("in.asc");
		// The corner is -100.15, 34.85 with 0.2 cells, so the first centre, -100.05, 34.95, is
		// where the plane is sampled.
		StringBuilder asc = new StringBuilder("ncols 6\nnrows 5\nxllcorner -100.15\nyllcorner 34.85\ncellsize 0.2\nNODATA_value -9999\n");
		for (int row = 4; row >= 0; row--)
		{
			for (int col = 0; col < 6; col++)
				asc.append(plane(-100.05 + col * 0.2, 34.95 + row * 0.2)).append(' ');
			asc.append('\n');
		}
		Files.writeString(in, asc);
		Path out = dir.resolve("out.asc");

		ProjectTinToGrid.main(new String[] {"-i", in.toString(), "-o", out.toString(), "-m", "0.5:0:0"});

		ITINGrid grid = new AsciiGridTINProvider().readTinGrid(out.toFile(), true, true, null, null, new ArrayList<>(), null);
		int found = 0;
		for (ITINPoint p : grid.getTinPoints())
		{
			// Removes the 0.5 shift and turns the position into an input column and row; for
			// example, lon -99.55 gives (-99.55 - 0.5 + 100.05) / 0.2 = 0.
			double col = (p.getLon() - 0.5 + 100.05) / 0.2, row = (p.getLat() - 34.95) / 0.2;
			// Keeps only points at whole indices inside the 6 by 5 input, so columns 0 to 5 and
			// rows 0 to 4.
			if (Math.abs(col - Math.rint(col)) < 1e-6 && Math.abs(row - Math.rint(row)) < 1e-6 && col > -0.5 && col < 5.5 && row > -0.5 && row < 4.5)
			{
				found++;
				assertEquals(ITINPoint.POINTSTATUS.Active, p.getPointStatus(), p.toString());
				// The value must equal the plane at the unshifted spot, so values move with the
				// grid rather than being resampled where they land.
				assertEquals(plane(p.getLon() - 0.5, p.getLat()), p.getZ(), 1E-6, p.toString());
			}
		}
		// 6 columns times 5 rows gives 30, each cell found exactly once.
		assertEquals(30, found);
	}
}
