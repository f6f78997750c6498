package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.io.ellipse.TinEllipseMetaDataDiscrete;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.gui.dialogs.deagg.DisaggregateTinPanel;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.IDiscreteMetaDataProvider;
import hec.metvue.util.interfaces.tin.ITINGrid;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Disaggregating a composite TIN of two hourly images writes one legacy TIN file per hour, named by
 * the dialog's pattern, each with that hour's values.
 */
public class DisaggregateDiscreteImageActionTest
{
	private static final long HOUR = 3600000L;

	@TempDir
	Path dir;

	@Test
	void compositeTinIsWrittenAsOneTinPerImage() throws Exception
	{
		// two ellipses, the inner one 1 then 2 in the hours, the outer one 3 then 4
		TinEllipseMetaDataDiscrete md = new TinEllipseMetaDataDiscrete(2);
		md.setEllipseArea(new double[] { 1.0, 4.0 });
		md.setPointsPerEllipse(new int[] { 8, 8 });
		md.setEllipseTags(new Object[] { "A", "B" });
		md.setAxisRatio(2.0);
		md.setImageBegTime(new Date(0));
		md.setImageEndTime(new Date(2 * HOUR));
		// Three time boundaries make two images. Each row holds one ellipse's value for each
		// image.
		md.setEllipseValuesDiscrete(new long[] { 0, HOUR, 2 * HOUR }, new double[][] { { 1, 2 }, { 3, 4 } });
		IDiscreteImageProvider composite = (IDiscreteImageProvider) md.createTINGrid();

		// the dialog's choices, then what the action does on its OK
		DisaggregateTinPanel options = new DisaggregateTinPanel();
		options.jTextFieldOriginalTin.setText(dir.resolve("storm.ell").toString());
		// With the original at dir/storm.ell, image 1 is written as dir/storm_001.tin, as the
		// reads below rely on.
		options.jTextFieldFilenamePattern.setText("%p%%b%_%nnn%.tin");
		IDiscreteMetaDataProvider metaData = (IDiscreteMetaDataProvider) composite.getTINMetaData();
		StringBuilder sb = new StringBuilder();
		ITINGrid image = null;
		for (int i = 0; i < metaData.getDiscreteImageCount(); i++)
		{
			// Images are numbered from 1, so the first file ends in _001.
			assertTrue(options.getSamplePattern(metaData.getStartTimeOfImage(i), metaData.getEndTimeOfImage(i), i + 1, sb));
			image = composite.getDiscreteImage(i, image);
			image.getTINMetaData().setStorageObject(sb.toString());
			ITINGrid legacy = image.clone(new BaseTinGrid(), true, true, true, composite.getTINMetaData().getStorageToLLConverter());
			// The storage object is copied onto the clone, so the clone is written to the
			// patterned name.
			legacy.getTINMetaData().setStorageObject(image.getTINMetaData().getStorageObject());
			TinFileIO.writeTINObject(legacy);
		}

		// the centre takes the inner ellipse's value
		assertArrayEquals(new double[] { 1, 3 }, values("storm_001.tin"), 1e-9);
		assertArrayEquals(new double[] { 2, 4 }, values("storm_002.tin"), 1e-9);
	}

	private double[] values(String name) throws Exception
	{
		// Distinct sorted values, so neither the point count nor the point order affects the
		// check.
		return TinFileIO.readTINObject(null, true, true, dir.resolve(name).toString(), null, null, null).getTinPoints().stream()
			.mapToDouble(p -> p.getZ()).distinct().sorted().toArray();
	}
}
