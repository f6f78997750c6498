package hec.metvue.base.tin.spatialUtil;

import hec.data.Units;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.ChartConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adds TINs together: two grids into one, or the TIN files named by its options into one output
 * file. Points of either TIN take the combined value of both surfaces at their place; how two
 * values at one place are combined is the coincident-point action.
 */
public class AddTin
{
	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum TRNCombineOption {
	    Intersection,
	    Union
	}

	/**
	 * Internal use only.
	 */
	enum TinGroupType {
		/**
		 * Code that maps these constants by ordinal() depends on this order, so add new constants at
		 * the end.
		 */
		TINOnly,
		TRNOnly,
		TINAndTRN
	}

	/** Options of combining files; see {@link #combineFiles()}. */
	final AddTinOptions options = new AddTinOptions(this, null);

	/** How many headers gatherHeaders reads at the same time. */
	private final int readerThreads;

	/** Set to stop an aggregation in progress; see {@link #cancelTask(boolean)}. */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);

	public AddTin()
	{
		this(1);
	}

	/**
	 * @param readerThreads how many TIN headers are read at the same time
	 */
	public AddTin(int readerThreads)
	{
		// A fixed thread pool needs at least one thread, so a count of zero or less becomes one.
		this.readerThreads = Math.max(1, readerThreads);
	}

	/**
	 * Reads the headers of the given TIN sources, leaving out the ones that cannot be read.
	 *
	 * @param sources TIN files or provider data objects
	 * @param skipUnreadable leave unreadable sources out instead of failing
	 * @return one entry per readable source, in the order given
	 */
	public List<MetaDataEntry> gatherHeaders(Object[] sources, boolean skipUnreadable, ChartConfig readConstraint) throws Exception
	{
		// Each call gets its own pool. The finally block shuts it down, so its threads end even
		// when a read throws.
		ExecutorService pool = Executors.newFixedThreadPool(readerThreads);
		try
		{
			List<Future<ITINMetaData>> reads = new ArrayList<>();
			for (Object source : sources)
			{
				// Every read is submitted before any is awaited, so up to readerThreads headers
				// are read at the same time.
				reads.add(pool.submit(() -> TinFileIO.readTINHeader(null, source, (ITINProvider) null, skipUnreadable, readConstraint, null)));
			}
			List<MetaDataEntry> ret = new ArrayList<>();
			for (int i = 0; i < sources.length; i++)
			{
				ITINMetaData md;
				try
				{
					// Results are awaited in submission order, so the list keeps the order of
					// sources whichever read finishes first.
					md = reads.get(i).get();
				}
				catch (java.util.concurrent.ExecutionException ex)
				{
					// Throws the read's own exception rather than the wrapper. A cause that is not
					// an Exception stays wrapped.
					throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
				}
				// A null header leaves that source out of the result.
				if (md != null)
				{
					ret.add(new MetaDataEntry(sources[i], md));
				}
			}
			return ret;
		}
		finally
		{
			pool.shutdown();
		}
	}

	/**
	 * Combines two TINs. Two regular grids with the same points are combined point by point (the
	 * first grid is changed and returned); otherwise a new TIN holds the points of both.
	 *
	 * @param convertUnits bring the values of the second TIN into the units of the first
	 * @param action how the two values at one place are combined
	 * @param trnCombine Intersection keeps only the places both TINs cover, Union all of them
	 * @param conversion the plane the new TIN is triangulated in; null for longitude and latitude
	 */
	public ITINGrid mergeTinGrids(ITINGrid first, ITINGrid second, boolean convertUnits, ITINGrid.COINCIDENTPOINTACTION action,
			TRNCombineOption trnCombine, ICoordinateConversion conversion) throws Exception
	{
		double factorSecond = 1.0;
		double offsetSecond = 0.0;
		// The second TIN's values are used as they are unless both units are known and differ,
		// ignoring case.
		if (convertUnits && first.getGridZUnits() != null && second.getGridZUnits() != null
				&& !first.getGridZUnits().equalsIgnoreCase(second.getGridZUnits()))
		{
			// The conversion is taken as linear, z * factor + offset. If 0 converts to 32 and 1 to
			// 33.8, the offset is 32, the factor is 1.8, and 10 becomes 50.
			offsetSecond = Units.convertUnits(0.0, second.getGridZUnits(), first.getGridZUnits());
			factorSecond = Units.convertUnits(1.0, second.getGridZUnits(), first.getGridZUnits()) - offsetSecond;
		}
		boolean union = trnCombine == TRNCombineOption.Union;
		ITINGrid ret;
		// TRNOnly means both are ITRNGrid with the same points in the same order, so point i of
		// one matches point i of the other.
		if (groupType(first, second) == TinGroupType.TRNOnly)
		{
			// This path changes the first grid in place and returns it.
			ret = first;
			for (int i = 0; i < first.getTinPoints().size(); i++)
			{
				ITINPoint a = first.getTinPoints().get(i);
				ITINPoint b = second.getTinPoints().get(i);
				boolean hasA = hasValue(a), hasB = hasValue(b);
				// Both have values: combine them. Only the second has a value under Union: take
				// it. Only the first has a value under Intersection: drop it. Otherwise the point
				// is left as it is.
				if (hasA && hasB)
				{
					a.setZ(combine(a.getZ(), b.getZ() * factorSecond + offsetSecond, action));
				}
				else if (hasB && union)
				{
					a.setZ(b.getZ() * factorSecond + offsetSecond);
					a.setPointStatus(ITINPoint.POINTSTATUS.Active);
				}
				else if (hasA && !union)
				{
					a.setPointStatus(ITINPoint.POINTSTATUS.Missing);
				}
			}
		}
		else
		{
			List<ITINPoint> points = new ArrayList<>();
			for (ITINPoint a : first.getTinPoints())
			{
				if (!hasValue(a))
				{
					continue;
				}
				// NaN when the point is outside the second surface. NaN stays NaN through the unit
				// conversion.
				double other = valueAt(second, a) * factorSecond + offsetSecond;
				// Intersection keeps only points inside the other surface. Union keeps them all,
				// with their own value where the other has none.
				if (!Double.isNaN(other) || union)
				{
					ITINPoint c = a.clone();
					c.contigClear();
					c.setZ(Double.isNaN(other) ? a.getZ() : combine(a.getZ(), other, action));
					points.add(c);
				}
			}
			for (ITINPoint b : second.getTinPoints())
			{
				// A second-TIN point at the place of a valued first-TIN point was already combined
				// in the first loop, so it is skipped here to avoid a duplicate.
				if (!hasValue(b) || isAt(first, b))
				{
					continue;
				}
				// This value is read from the first TIN, already in its units, so only the
				// second's z is converted. Arguments stay in first-then-second order.
				double other = valueAt(first, b);
				if (!Double.isNaN(other) || union)
				{
					ITINPoint c = b.clone();
					c.contigClear();
					double z = b.getZ() * factorSecond + offsetSecond;
					c.setZ(Double.isNaN(other) ? z : combine(other, z, action));
					points.add(c);
				}
			}
			ret = new BaseTinGrid(points);
			// The metadata is cloned so the first grid's own metadata is not changed. The storage
			// object is cleared so the new grid does not point at the first grid's source.
			ITINMetaData md = first.getTINMetaData() == null ? null : first.getTINMetaData().clone();
			if (md != null)
			{
				md.setGridType(ITINGrid.GridType.UnGridded);
				md.setStorageObject(null);
				ret.setTINMetaData(md);
			}
			ret.setGridZUnits(first.getGridZUnits());
			ret.triangulate(true, conversion, null);
		}
		// The time range is widened to cover both TINs. A null time on either side takes the
		// other's.
		ITINMetaData md = ret.getTINMetaData();
		ITINMetaData md2 = second.getTINMetaData();
		if (md != null && md2 != null)
		{
			md.setImageBegTime(earlier(md.getImageBegTime(), md2.getImageBegTime()));
			md.setImageEndTime(later(md.getImageEndTime(), md2.getImageEndTime()));
			md.updateMetaDataFromGrid(ret);
		}
		ret.setModified(true);
		return ret;
	}

	/**
	 * Sets or clears the flag that stops an aggregation in progress; a new aggregation starts from
	 * the flag as it is, so a caller clears it before starting one.
	 */
	public void cancelTask(boolean cancel)
	{
		cancelled.set(cancel);
	}

	/**
	 * Builds the image for the active time range: the active TINs read and added together (their
	 * values aggregated where they coincide, the union of their places kept).
	 *
	 * @param tinGrid the current grid, whose point list may be filled again by the first read
	 * @param allEntries every known TIN in time order (begin time to entry); the image is built
	 *     from the active ones only
	 * @param activeEntries the TINs of the active range in time order, as map entries whose values
	 *     are {@link MetaDataEntry} objects (their data is the source read)
	 * @param conversion the plane new TINs are triangulated in; null for longitude and latitude
	 * @return the aggregated grid, or null when there is no active TIN or the task was cancelled
	 */
	public ITINGrid adjustTinImageAggregation(ITINGrid tinGrid, Map<?, ?> allEntries, List<?> activeEntries, ChartConfig constraint,
			ICoordinateConversion conversion) throws Exception
	{
		if (activeEntries == null || activeEntries.isEmpty())
		{
			return null;
		}
		ITINGrid sum = null;
		for (Object item : activeEntries)
		{
			if (cancelled.get())
			{
				return null;
			}
			Object value = item instanceof Map.Entry ? ((Map.Entry<?, ?>) item).getValue() : item;
			Object source = value instanceof MetaDataEntry ? ((MetaDataEntry) value).data : value;
			// Only the first read is handed tinGrid. Later reads get null so they cannot refill
			// the grid the sum is built on.
			ITINGrid grid = TinFileIO.readTINObject(null, true, true, source, constraint, sum == null ? tinGrid : null, cancelled);
			if (grid == null)
			{
				// A source that reads as null is skipped, not counted as empty.
				continue;
			}
			sum = sum == null ? grid : mergeTinGrids(sum, grid, true, ITINGrid.COINCIDENTPOINTACTION.Aggregate, TRNCombineOption.Union, conversion);
		}
		// A cancel that arrives during the last read or merge still yields null.
		return cancelled.get() ? null : sum;
	}

	/**
	 * Adds the TIN files named by the options (inputFiles in inputPath) and writes the sum to
	 * outputFileName in inputPath.
	 *
	 * @return the combined TIN
	 */
	public ITINGrid combineFiles() throws Exception
	{
		File out = new File(options.inputPath, options.outputFileName);
		// Only an explicit false blocks overwriting; null allows it. This is checked before any
		// input is read.
		if (out.exists() && Boolean.FALSE.equals(options.overwrite))
		{
			throw new IllegalStateException(out.getPath() + " exists and may not be overwritten");
		}
		ITINGrid sum = null;
		for (String name : options.inputFiles)
		{
			ITINGrid grid = TinFileIO.readTINObject(null, true, true, new File(options.inputPath, name).getPath(), null, null, null);
			// NaN means no missing-value marker. Points exactly equal to the marker are made
			// Missing so they stay out of the sum.
			if (!Double.isNaN(options.missingValue))
			{
				for (ITINPoint p : grid.getTinPoints())
				{
					if (p.getZ() == options.missingValue)
					{
						p.setPointStatus(ITINPoint.POINTSTATUS.Missing);
					}
				}
			}
			sum = sum == null ? grid : mergeTinGrids(sum, grid, true, options.coincidentPointAction, options.trnCombineOption, null);
		}
		// With no input files nothing is written and null is returned.
		if (sum != null)
		{
			sum.getTINMetaData().setStorageObject(out.getPath());
			TinFileIO.writeTINObject(sum);
		}
		return sum;
	}

	/**
	 * TRNOnly needs both grids to be ITRNGrid with equal point counts and exactly equal longitude
	 * and latitude at every index. One difference makes it TINAndTRN.
	 */
	private static TinGroupType groupType(ITINGrid first, ITINGrid second)
	{
		boolean trnA = first instanceof ITRNGrid, trnB = second instanceof ITRNGrid;
		if (trnA && trnB && first.getTinPoints().size() == second.getTinPoints().size())
		{
			for (int i = 0; i < first.getTinPoints().size(); i++)
			{
				ITINPoint a = first.getTinPoints().get(i), b = second.getTinPoints().get(i);
				if (a.getLon() != b.getLon() || a.getLat() != b.getLat())
				{
					return TinGroupType.TINAndTRN;
				}
			}
			return TinGroupType.TRNOnly;
		}
		return trnA || trnB ? TinGroupType.TINAndTRN : TinGroupType.TINOnly;
	}

	/**
	 * A point has a value only when it is Active and its z is not NaN.
	 */
	private static boolean hasValue(ITINPoint p)
	{
		return p.getPointStatus() == ITINPoint.POINTSTATUS.Active && !Double.isNaN(p.getZ());
	}

	/** Two values at one place, combined by the coincident-point action. */
	static double combine(double a, double b, ITINGrid.COINCIDENTPOINTACTION action)
	{
		// Actions reach a case through CoincidentActionMap.switchMap; any action mapped elsewhere
		// averages.
		switch (CoincidentActionMap.switchMap[action.ordinal()])
		{
			case 1:
				return a + b;
			case 3:
				// Zero counts as no value here: 0 and 4 give 4, while 2 and 4 give 3.
				if (a == 0)
				{
					return b;
				}
				if (b == 0)
				{
					return a;
				}
				return (a + b) / 2;
			case 4:
				return Math.max(a, b);
			case 5:
				return Math.min(a, b);
			default:
				return (a + b) / 2;
		}
	}

	/**
	 * Only points with a value and an exactly equal position count.
	 */
	private static boolean isAt(ITINGrid grid, ILatLonPoint p)
	{
		for (ITINPoint q : grid.getTinPoints())
		{
			if (hasValue(q) && q.getLon() == p.getLon() && q.getLat() == p.getLat())
			{
				return true;
			}
		}
		return false;
	}

	/** The value of the TIN's surface at the place, or NaN outside it. */
	static double valueAt(ITINGrid grid, ILatLonPoint p) throws Exception
	{
		// Triangulates on demand in longitude and latitude, so this call can change the grid.
		if (!grid.areTrianglesMade())
		{
			grid.triangulate(false, null, null);
		}
		int t = grid.getEnclosingTriangleIndex(p, 0.0);
		if (t < 0)
		{
			return Double.NaN;
		}
		Triangle tri = grid.getTriangles().get(t);
		ITINPoint a = grid.getTinPoints().get(tri.getVertexIndex(0));
		ITINPoint b = grid.getTinPoints().get(tri.getVertexIndex(1));
		ITINPoint c = grid.getTinPoints().get(tri.getVertexIndex(2));
		double det = (b.getLat() - c.getLat()) * (a.getLon() - c.getLon()) + (c.getLon() - b.getLon()) * (a.getLat() - c.getLat());
		// A flat triangle has no unique plane, so its value is NaN, as outside.
		if (det == 0)
		{
			return Double.NaN;
		}
		// Barycentric weights in longitude and latitude. At corner a, wa is 1 and wb is 0, giving
		// a's z.
		double wa = ((b.getLat() - c.getLat()) * (p.getLon() - c.getLon()) + (c.getLon() - b.getLon()) * (p.getLat() - c.getLat())) / det;
		double wb = ((c.getLat() - a.getLat()) * (p.getLon() - c.getLon()) + (a.getLon() - c.getLon()) * (p.getLat() - c.getLat())) / det;
		return wa * a.getZ() + wb * b.getZ() + (1 - wa - wb) * c.getZ();
	}

	/**
	 * Null-tolerant. When the two times are equal, b is returned.
	 */
	private static Date earlier(Date a, Date b)
	{
		return a == null ? b : b == null ? a : a.before(b) ? a : b;
	}

	private static Date later(Date a, Date b)
	{
		return a == null ? b : b == null ? a : a.after(b) ? a : b;
	}
}
