package hec.metvue.plugins.tinprovider.xyzprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.util.TinProviderRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a text file of x, y, z points into a TIN through the XYZ provider.
 */
class MyTinProviderTest
{
	@TempDir
	Path dir;

	private File write(String text) throws IOException
	{
		File file = new File(dir.toFile(), "points.xyz");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * The corners of a unit square, in blank, tab and comma separated lines with a comment, give a
	 * TIN of the four points cut into two triangles.
	 */
	@Test
	void fourPointsGiveATinOfFourPoints() throws Exception
	{
		// The z values 1.5 + 2.5 + 3.5 + 4.5 sum to 12.0. The comment line and the blank line add
		// no points.
		File file = write("# x y z\n-90.0 30.0 1.5\n-89.0\t30.0\t2.5\n\n-89.0,31.0,3.5\n-90.0 31.0 4.5\n");
		ITINProvider provider = findProvider();
		ITINGrid grid = provider.readTinGrid(file, false, false, null, null, new ArrayList<>(), null);
		List<ITINPoint> points = grid.getTinPoints();
		assertEquals(4, points.size());
		double sum = 0;
		for (ITINPoint p : points)
		{
			sum += p.getZ();
		}
		assertEquals(12.0, sum, 1e-9);
		assertEquals(2, grid.getTriangles().size());
		// The metadata's point count agrees with the grid, with 4 points.
		assertEquals(4, provider.readTinMetadata(file, null, new ArrayList<>()).getNumpnt());
	}

	/**
	 * A later line that is not x, y, z is an error in an XYZ file; a file that does not start with a
	 * point (a grid header, a binary file) is not one, and is left to the other providers.
	 */
	@Test
	void malformedLineIsRefusedWithItsNumberAndOtherFilesGiveNull() throws Exception
	{
		File file = write("1 2 3\n4 5\n");
		IOException ex = assertThrows(IOException.class,
				() -> new MyTinProvider().readTinGrid(file, false, false, null, null, new ArrayList<>(), null));
		assertTrue(ex.getMessage().startsWith("Line 2 "), ex.getMessage());
		Files.write(file.toPath(), "ncols 3\nnrows 2\n".getBytes(StandardCharsets.UTF_8));
		assertNull(new MyTinProvider().readTinMetadata(file, null, new ArrayList<>()));
		Files.write(file.toPath(), new byte[] {(byte) 0x89, 'H', 'D', 'F', '\r', '\n', 0x1a, '\n'});
		assertNull(new MyTinProvider().readTinGrid(file, false, false, null, null, new ArrayList<>(), null));
	}

	/**
	 * The provider is registered for the lookup, as the program finds it.
	 */
	private static ITINProvider findProvider()
	{
		// The lookup goes only through the registered providers, so an unregistered provider makes
		// the test fail.
		for (ITINProvider p : TinProviderRegistry.getIOProviders())
		{
			if (p instanceof MyTinProvider)
			{
				return p;
			}
		}
		throw new AssertionError("The XYZ provider is not registered");
	}
}
