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
		return 10 * (lon + 95) + (lat - 35);
	}

	@Test
	void projectsTinOntoTenthDegreeGrid() throws Exception
	{
		// 21 x 21 points every 0.05 degrees from (-95, 35) to (-94, 36)
		StringBuilder asc = new StringBuilder("ncols 21\nnrows 21\nxllcenter -95\nyllcenter 35\ncellsize 0.05\nNODATA_value -9999\n");
		for (int row = 20; row >= 0; row--)
		{
			for (int col = 0; col <= 20; col++)
				asc.append(plane(-95 + col * 0.05, 35 + row * 0.05)).append(' ');
			asc.append('\n');
		}
		Path in = dir.resolve("in.asc");
		Files.writeString(in, asc);
		Path out = dir.resolve("out.asc");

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
		assertTrue(active >= 81, "grid points inside the TIN: " + active);
	}
}
