package hec.metvue.base.tin.io.ellipse;

import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITinIo;

import java.util.Date;
import java.util.TimeZone;

import ucar.unidata.io.RandomAccessFile;

/**
 * Elliptical mesh metadata with values per time interval; each interval is one discrete image. The
 * file starts with the ellipse file signature.
 */
public class TinEllipseMetaDataDiscrete extends TinEllipseMetaData
{
	public TinEllipseMetaDataDiscrete()
	{
		super();
	}

	public TinEllipseMetaDataDiscrete(int numTimeIntervals)
	{
		super(numTimeIntervals);
	}

	public TinEllipseMetaDataDiscrete(TinEllipseMetaDataDiscrete src, int fromGridIdx, int toGridIdx)
	{
		super(src, fromGridIdx, toGridIdx);
	}

	@Override
	public TinEllipseMetaDataDiscrete clone()
	{
		// From interval 0 through the last interval, so this is a full copy.
		return new TinEllipseMetaDataDiscrete(this, 0, getTimeIntervalOffsets().length - 2);
	}

	@Override
	public int getMetaDataVersion()
	{
		return ITinIo.ImageType.ELLIPSE_FILE_VERSION_1.getImageId();
	}

	@Override
	public void readMetaData(RandomAccessFile raf) throws Exception
	{
		// The signature is at the start of the file, so reading and writing seek to 0 first; the
		// ellipse part follows it.
		raf.seek(0);
		// A file with another leading int is rejected before anything else is read.
		if (raf.readInt() != getMetaDataVersion())
		{
			throw new java.io.IOException("Not an ellipse file: " + raf.getLocation());
		}
		super.readMetaData(raf);
	}

	@Override
	public void writeMetaData(RandomAccessFile raf, TimeZone zone) throws Exception
	{
		raf.seek(0);
		raf.writeInt(getMetaDataVersion());
		super.writeMetaData(raf, zone);
	}

	@Override
	public ITINMetaData createDiscreteMetaData(int imageIndex)
	{
		// One interval as its own metadata, beginning at that interval's start time.
		return new TinEllipseMetaDataDiscrete(this, imageIndex, imageIndex);
	}

	/** Images here have a single layer, so the layer index does not change the image chosen. */
	@Override
	public ITINMetaData createDiscreteMetaData(int imageIndex, int layerIndex)
	{
		return new TinEllipseMetaDataDiscrete(this, imageIndex, imageIndex);
	}

	@Override
	public int getDiscreteImageCount()
	{
		return getTimeIntervalOffsets().length - 1;
	}

	@Override
	public Date getStartTimeOfImage(int imageIndex)
	{
		// Needs an image begin time; the offsets are milliseconds from it.
		return new Date(getImageBegTime().getTime() + getTimeIntervalOffsets()[imageIndex]);
	}

	@Override
	public Date getEndTimeOfImage(int imageIndex)
	{
		return new Date(getImageBegTime().getTime() + getTimeIntervalOffsets()[imageIndex + 1]);
	}

	/** The first and last image that lie within the times, or null when none does. */
	@Override
	public int[] getImageIndexes(Date startTime, Date endTime) throws Exception
	{
		int first = -1, last = -1;
		for (int i = 0; i < getDiscreteImageCount(); i++)
		{
			// An image counts only when it lies wholly within the range; one that overlaps either
			// end is left out.
			if (!getStartTimeOfImage(i).before(startTime) && !getEndTimeOfImage(i).after(endTime))
			{
				if (first < 0)
				{
					first = i;
				}
				last = i;
			}
		}
		return first < 0 ? null : new int[] {first, last};
	}

	/** The length of the first interval, or 0 without intervals. */
	@Override
	public long getImageIntervalInMs()
	{
		long[] t = getTimeIntervalOffsets();
		// With uneven intervals, only the first interval's length is given.
		return t.length > 1 ? t[1] - t[0] : 0;
	}
}
