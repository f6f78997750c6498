package hec.metvue.base.tin.io.ellipse;

import hec.metvue.base.tin.io.TinMetaDataBase;
import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.ChartConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import ucar.unidata.io.RandomAccessFile;

/**
 * Metadata of an elliptical mesh: concentric ellipses of given areas and axis ratio around a centre,
 * rotated and scaled, each with a tag and a value per time interval. The mesh is built from the
 * metadata alone, so a file holds only this header. Subclasses write their own header before this
 * part and give the version and the discrete images.
 */
public abstract class TinEllipseMetaData extends TinMetaDataBase implements ITinEllipseMetaDataDiscrete
{
	private IXYPoint centerpointInStorageUnits = new XYPoint(0, 0);
	private double majorAxisRotationCC = 0;
	private double xScale = 1;
	private double yScale = 1;
	private double axisRatio = 1;
	private int[] pointsPerEllipse = new int[0];
	private Object[] ellipseTags = new Object[0];
	private double[] ellipseArea = new double[0];
	/** Offsets from the image begin time of the boundaries of the time intervals (intervals + 1). */
	private long[] timeIntervalOffsets = new long[] {0};
	/** Values by ellipse, then by time interval. */
	private double[][] ellipseValuesDiscrete = new double[0][0];
	/** Value of each ellipse over all intervals; kept with the discrete values. */
	private double[] ellipseValues = new double[0];

	protected TinEllipseMetaData()
	{
		setGridType(ITINGrid.GridType.EllipticalGrid);
	}

	/**
	 * @param numTimeIntervals how many time intervals the ellipse values are given for
	 */
	protected TinEllipseMetaData(int numTimeIntervals)
	{
		this();
		// There is one boundary more than intervals; the offsets start as all zero and there are
		// no ellipses yet.
		timeIntervalOffsets = new long[numTimeIntervals + 1];
	}

	protected TinEllipseMetaData(TinEllipseMetaData src)
	{
		// toGridIdx is the last interval: offsets of length 4 (3 intervals) copy intervals 0 to 2.
		this(src, 0, src.timeIntervalOffsets.length - 2);
	}

	/**
	 * A copy holding the time intervals fromGridIdx to toGridIdx, both included (one image is
	 * (i, i)); its image begins where the first of them begins.
	 */
	protected TinEllipseMetaData(TinEllipseMetaData src, int fromGridIdx, int toGridIdx)
	{
		this();
		// copyMetaData also runs copyEllipse for this type; the lines below then replace the
		// interval offsets and values with the chosen window.
		copyMetaData(src);
		copyEllipse(src);
		// Offsets are rebased to the first kept interval: from offsets [0, 60, 120, 180] and
		// intervals 1 to 2 the copy holds [0, 60, 120], and its image begins 60 ms after the
		// source's.
		long base = src.timeIntervalOffsets[fromGridIdx];
		timeIntervalOffsets = new long[toGridIdx - fromGridIdx + 2];
		for (int i = 0; i < timeIntervalOffsets.length; i++)
		{
			timeIntervalOffsets[i] = src.timeIntervalOffsets[fromGridIdx + i] - base;
		}
		ellipseValuesDiscrete = new double[src.ellipseValuesDiscrete.length][];
		for (int e = 0; e < ellipseValuesDiscrete.length; e++)
		{
			// The upper bound of copyOfRange is exclusive, hence toGridIdx + 1.
			ellipseValuesDiscrete[e] = Arrays.copyOfRange(src.ellipseValuesDiscrete[e], fromGridIdx, toGridIdx + 1);
		}
		totalValues();
		// Without a source begin time, the begin and end times stay as copyMetaData set them.
		if (src.getImageBegTime() != null)
		{
			setImageBegTime(new Date(src.getImageBegTime().getTime() + base));
			// The end is the source's begin time plus the end offset of the last kept interval.
			setImageEndTime(new Date(src.getImageBegTime().getTime() + src.timeIntervalOffsets[toGridIdx + 1]));
		}
	}

	/**
	 * The arrays and the centre are new objects, so later edits to one metadata do not reach the
	 * other; the tag objects themselves are shared.
	 */
	private void copyEllipse(TinEllipseMetaData src)
	{
		centerpointInStorageUnits = new XYPoint(src.centerpointInStorageUnits.getX(), src.centerpointInStorageUnits.getY());
		majorAxisRotationCC = src.majorAxisRotationCC;
		xScale = src.xScale;
		yScale = src.yScale;
		axisRatio = src.axisRatio;
		pointsPerEllipse = src.pointsPerEllipse.clone();
		ellipseTags = src.ellipseTags.clone();
		ellipseArea = src.ellipseArea.clone();
		timeIntervalOffsets = src.timeIntervalOffsets.clone();
		ellipseValuesDiscrete = new double[src.ellipseValuesDiscrete.length][];
		for (int e = 0; e < ellipseValuesDiscrete.length; e++)
		{
			ellipseValuesDiscrete[e] = src.ellipseValuesDiscrete[e].clone();
		}
		// The totals are derived from the discrete values, not copied, so they always match them.
		totalValues();
	}

	@Override
	public abstract TinEllipseMetaData clone();

	@Override
	public boolean copyMetaData(ITINMetaData src)
	{
		super.copyMetaData(src);
		// Other metadata types get only the base fields copied, and false is returned.
		if (src instanceof TinEllipseMetaData)
		{
			copyEllipse((TinEllipseMetaData) src);
			return true;
		}
		return false;
	}

	@Override
	public ITINGrid createTINGrid()
	{
		try
		{
			// Any failure to build the mesh is rethrown unchecked, as this method declares no
			// checked exception.
			return new EllipticalGrid(this);
		}
		catch (Exception ex)
		{
			throw new IllegalStateException("Cannot build the elliptical mesh", ex);
		}
	}

	//==================================================  F I L E

	@Override
	public void readMetaData(RandomAccessFile raf, ChartConfig monitor) throws Exception
	{
		// The monitor is not used.
		readMetaData(raf);
	}

	/**
	 * Reads this class's part of the header at the file pointer (the subclass has read its own part
	 * before). Layout: centre x, y, rotation, x scale, y scale, axis ratio (doubles); begin and end
	 * time (longs, ms); Z units and XY units (int length, bytes); ellipse count; per ellipse: points
	 * (int), tag (int length, bytes), area (double); interval count; interval offsets (longs); values
	 * by ellipse, then interval (doubles).
	 */
	public void readMetaData(RandomAccessFile raf) throws Exception
	{
		centerpointInStorageUnits = new XYPoint(raf.readDouble(), raf.readDouble());
		majorAxisRotationCC = raf.readDouble();
		xScale = raf.readDouble();
		yScale = raf.readDouble();
		axisRatio = raf.readDouble();
		setImageBegTime(new Date(raf.readLong()));
		setImageEndTime(new Date(raf.readLong()));
		setZUnits(readString(raf));
		setXYUnits(readString(raf));
		// A count is rejected before the arrays are allocated when 12 bytes per ellipse would run
		// past the end of the file.
		int n = readCount(raf, 12);
		pointsPerEllipse = new int[n];
		ellipseTags = new Object[n];
		ellipseArea = new double[n];
		for (int e = 0; e < n; e++)
		{
			pointsPerEllipse[e] = raf.readInt();
			ellipseTags[e] = readString(raf);
			ellipseArea[e] = raf.readDouble();
		}
		// The interval count m is followed by m + 1 offsets of 8 bytes each.
		int m = readCount(raf, 8);
		timeIntervalOffsets = new long[m + 1];
		for (int i = 0; i <= m; i++)
		{
			timeIntervalOffsets[i] = raf.readLong();
		}
		// The long product keeps n * m * 8 from overflowing int before it is compared with the
		// bytes left; 1000 ellipses by 1000 intervals need 8,000,000 bytes.
		if ((long) n * m * 8 > raf.length() - raf.getFilePointer())
		{
			throw new java.io.IOException("Ellipse file is too short for its values");
		}
		ellipseValuesDiscrete = new double[n][m];
		for (int e = 0; e < n; e++)
		{
			// Fills one ellipse's row of m values per call.
			raf.readDouble(ellipseValuesDiscrete[e], 0, m);
		}
		totalValues();
	}

	/** Writes this class's part of the header at the file pointer; see readMetaData. */
	@Override
	public void writeMetaData(RandomAccessFile raf, TimeZone zone) throws Exception
	{
		raf.writeDouble(centerpointInStorageUnits.getX());
		raf.writeDouble(centerpointInStorageUnits.getY());
		raf.writeDouble(majorAxisRotationCC);
		raf.writeDouble(xScale);
		raf.writeDouble(yScale);
		raf.writeDouble(axisRatio);
		// A missing time is written as 0, which reads back as the epoch rather than null.
		raf.writeLong(getImageBegTime() == null ? 0 : getImageBegTime().getTime());
		raf.writeLong(getImageEndTime() == null ? 0 : getImageEndTime().getTime());
		writeString(raf, getZUnits());
		writeString(raf, getXYUnits());
		// The count written is the number of areas; pointsPerEllipse and ellipseTags are indexed
		// up to it.
		raf.writeInt(ellipseArea.length);
		for (int e = 0; e < ellipseArea.length; e++)
		{
			raf.writeInt(pointsPerEllipse[e]);
			// Null tags are written as empty strings.
			writeString(raf, ellipseTags[e] == null ? "" : ellipseTags[e].toString());
			raf.writeDouble(ellipseArea[e]);
		}
		// m intervals are written as m + 1 offsets, as readMetaData expects.
		int m = timeIntervalOffsets.length - 1;
		raf.writeInt(m);
		for (long t : timeIntervalOffsets)
		{
			raf.writeLong(t);
		}
		for (double[] values : ellipseValuesDiscrete)
		{
			for (int i = 0; i < m; i++)
			{
				raf.writeDouble(values[i]);
			}
		}
	}

	/**
	 * Reads a count and rejects a negative one, or one whose bytesEach bytes per item would run
	 * past the end of the file; the long product avoids int overflow.
	 */
	private static int readCount(RandomAccessFile raf, int bytesEach) throws java.io.IOException
	{
		int n = raf.readInt();
		if (n < 0 || (long) n * bytesEach > raf.length() - raf.getFilePointer())
		{
			throw new java.io.IOException("Invalid count in ellipse file: " + n);
		}
		return n;
	}

	private static String readString(RandomAccessFile raf) throws java.io.IOException
	{
		int len = readCount(raf, 1);
		return CStringUtil.stringFromCString(raf.readBytes(len));
	}

	private static void writeString(RandomAccessFile raf, String s) throws Exception
	{
		String text = s == null ? "" : s;
		// Null is written as an empty string.
		raf.writeInt(text.length());
		raf.write(CStringUtil.cStringFromString(text, text.length()));
	}

	//==================================================  E L L I P S E S

	@Override
	public IXYPoint getCenterpointInStorageUnits()
	{
		return centerpointInStorageUnits;
	}

	@Override
	public void setCenterpointInStorageUnits(IXYPoint centerpoint)
	{
		// The point is copied, so the caller's object can change without moving the centre.
		centerpointInStorageUnits = new XYPoint(centerpoint.getX(), centerpoint.getY());
	}

	@Override
	public ILatLonPoint getCenterpointInLL()
	{
		return getStorageToLLConverter().XYToLL(centerpointInStorageUnits.getX(), centerpointInStorageUnits.getY());
	}

	@Override
	public void setCenterpointInLL(ILatLonPoint centerpoint)
	{
		IXYPoint xy = new LatLonPoint(centerpoint.getLon(), centerpoint.getLat()).getXY(getStorageToLLConverter());
		centerpointInStorageUnits = new XYPoint(xy.getX(), xy.getY());
	}

	/** Azimuth of the major axis: degrees clockwise from north. */
	@Override
	public double getMajorAxisRotationAzimuth()
	{
		// Azimuth and the counter-clockwise angle from east convert as 90 minus the angle, wrapped
		// into [0, 360): rotation 0 (east) is azimuth 90, and rotation 120 is azimuth 330.
		return normalize(90.0 - majorAxisRotationCC);
	}

	@Override
	public void setMajorAxisRotationAzimuth(double azimuth)
	{
		// The stored rotation is wrapped into [0, 360); setMajorAxisRotationCC stores its value as
		// given.
		majorAxisRotationCC = normalize(90.0 - azimuth);
	}

	/** Rotation of the major axis: degrees counter-clockwise from east. */
	@Override
	public double getMajorAxisRotationCC()
	{
		return majorAxisRotationCC;
	}

	@Override
	public void setMajorAxisRotationCC(double rotation)
	{
		majorAxisRotationCC = rotation;
	}

	private static double normalize(double degrees)
	{
		// Java's % keeps the sign of the dividend, so -30 % 360 is -30 and is shifted to 330; 720
		// gives 0.
		double d = degrees % 360.0;
		return d < 0 ? d + 360.0 : d;
	}

	@Override
	public double getXScale()
	{
		return xScale;
	}

	@Override
	public void setXScale(double xScale)
	{
		this.xScale = xScale;
	}

	@Override
	public double getYScale()
	{
		return yScale;
	}

	@Override
	public void setYScale(double yScale)
	{
		this.yScale = yScale;
	}

	@Override
	public double getAxisRatio()
	{
		return axisRatio;
	}

	@Override
	public void setAxisRatio(double axisRatio)
	{
		this.axisRatio = axisRatio;
	}

	@Override
	public int getEllipseCount()
	{
		return ellipseArea.length;
	}

	@Override
	public int[] getPointsPerEllipse()
	{
		return pointsPerEllipse;
	}

	@Override
	public void setPointsPerEllipse(int[] pointsPerEllipse) throws Exception
	{
		// Points, tags and values must match the current ellipse count; set the areas first to
		// change the count.
		checkCount(pointsPerEllipse.length);
		this.pointsPerEllipse = pointsPerEllipse.clone();
	}

	@Override
	public Object[] getEllipseTags()
	{
		return ellipseTags;
	}

	@Override
	public void setEllipseTags(Object[] tags) throws Exception
	{
		checkCount(tags.length);
		ellipseTags = tags.clone();
	}

	/** Areas of the ellipses before scaling, in square storage units; setting them sets the count. */
	@Override
	public double[] getEllipseArea()
	{
		return ellipseArea;
	}

	@Override
	public void setEllipseArea(double[] areas) throws Exception
	{
		// A new count truncates or pads the other arrays: new points are 0, new tags null, and
		// each new ellipse gets a row of zeros, one per current interval. Going from 2 to 3
		// ellipses with 4 intervals adds one row of 4 zeros.
		ellipseArea = areas.clone();
		if (pointsPerEllipse.length != areas.length)
		{
			pointsPerEllipse = Arrays.copyOf(pointsPerEllipse, areas.length);
			ellipseTags = Arrays.copyOf(ellipseTags, areas.length);
			double[][] v = new double[areas.length][];
			for (int e = 0; e < areas.length; e++)
			{
				v[e] = e < ellipseValuesDiscrete.length ? ellipseValuesDiscrete[e] : new double[timeIntervalOffsets.length - 1];
			}
			ellipseValuesDiscrete = v;
			totalValues();
		}
	}

	/** Areas after the x and y scaling. */
	@Override
	public double[] getEllipseTrueArea()
	{
		double[] ret = new double[ellipseArea.length];
		for (int e = 0; e < ret.length; e++)
		{
			// A unit area scaled by x 2 and y 3 becomes 6.
			ret[e] = ellipseArea[e] * xScale * yScale;
		}
		return ret;
	}

	/** The radius of the circle of each ellipse's area. */
	@Override
	public double[] getEllipseRadii()
	{
		double[] ret = new double[ellipseArea.length];
		for (int e = 0; e < ret.length; e++)
		{
			// Uses the unscaled areas; an area of 100 * PI gives radius 10. getEllipseTrueRadii
			// uses the scaled areas.
			ret[e] = Math.sqrt(ellipseArea[e] / Math.PI);
		}
		return ret;
	}

	@Override
	public void setEllipseRadii(double[] radii) throws Exception
	{
		double[] areas = new double[radii.length];
		for (int e = 0; e < radii.length; e++)
		{
			// Goes through setEllipseArea, so it also sets the ellipse count.
			areas[e] = Math.PI * radii[e] * radii[e];
		}
		setEllipseArea(areas);
	}

	@Override
	public double[] getEllipseTrueRadii()
	{
		double[] area = getEllipseTrueArea();
		for (int e = 0; e < area.length; e++)
		{
			area[e] = Math.sqrt(area[e] / Math.PI);
		}
		return area;
	}

	/** The value of each ellipse over all time intervals (the live array). */
	@Override
	public double[] getEllipseValues()
	{
		// The array is replaced whenever the discrete values change, so a caller holding it keeps
		// the old totals.
		return ellipseValues;
	}

	private void totalValues()
	{
		ellipseValues = new double[ellipseValuesDiscrete.length];
		for (int e = 0; e < ellipseValues.length; e++)
		{
			for (double v : ellipseValuesDiscrete[e])
			{
				// An ellipse with values 1.5, 2 and 0.5 totals 4.
				ellipseValues[e] += v;
			}
		}
	}

	/** Sets one value per ellipse, as a single time interval over the image's time span. */
	@Override
	public void setEllipseValues(double[] values) throws Exception
	{
		checkCount(values.length);
		// Without both image times, the single interval has zero length.
		long span = getImageBegTime() == null || getImageEndTime() == null ? 0 : getImageEndTime().getTime() - getImageBegTime().getTime();
		double[][] v = new double[values.length][1];
		for (int e = 0; e < values.length; e++)
		{
			v[e][0] = values[e];
		}
		setEllipseValuesDiscrete(new long[] {0, span}, v);
	}

	@Override
	public long[] getTimeIntervalOffsets()
	{
		return timeIntervalOffsets;
	}

	@Override
	public double[][] getEllipseValuesDiscrete()
	{
		return ellipseValuesDiscrete;
	}

	@Override
	public void setEllipseValuesDiscrete(long[] timeIntervalOffsets, double[][] values) throws Exception
	{
		// Rows must match the current ellipse count and hold one value per interval: offsets of
		// length 4 need rows of 3.
		checkCount(values.length);
		for (double[] v : values)
		{
			if (v.length != timeIntervalOffsets.length - 1)
			{
				throw new IllegalArgumentException("Each ellipse needs one value per time interval");
			}
		}
		// The offsets are copied but the values array is kept as given, so the caller's later
		// edits change these values without refreshing the totals.
		this.timeIntervalOffsets = timeIntervalOffsets.clone();
		this.ellipseValuesDiscrete = values;
		totalValues();
	}

	/**
	 * True when the other metadata describes the same mesh (centre, rotation, scale and ellipses),
	 * so a grid built for one can take the values of the other.
	 */
	@Override
	public boolean isReusable(ITinEllipseMetaDataDiscrete other)
	{
		// Doubles are compared exactly, so values that differ by round-off make the mesh not
		// reusable. Tags and values are not compared.
		return other != null && other.getCenterpointInStorageUnits().getX() == centerpointInStorageUnits.getX()
				&& other.getCenterpointInStorageUnits().getY() == centerpointInStorageUnits.getY()
				&& other.getMajorAxisRotationCC() == majorAxisRotationCC && other.getXScale() == xScale && other.getYScale() == yScale
				&& other.getAxisRatio() == axisRatio && Arrays.equals(other.getPointsPerEllipse(), pointsPerEllipse)
				&& Arrays.equals(other.getEllipseArea(), ellipseArea);
	}

	private void checkCount(int n)
	{
		if (n != ellipseArea.length)
		{
			throw new IllegalArgumentException("Expected " + ellipseArea.length + " ellipses, got " + n);
		}
	}
}
