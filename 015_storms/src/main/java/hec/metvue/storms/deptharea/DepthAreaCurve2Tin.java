package hec.metvue.storms.deptharea;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.base.tin.util.EllipseBuilder;
import hec.metvue.client.TimeSpanParser;
import hec.metvue.storms.curvesmoothing.spline.CubicSplineCurve;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor.RotationUnits;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINMetaData.DATATYPECODE;
import hec.metvue.util.primitives.EllipsePoint;
import hec.metvue.util.primitives.NumericConstants;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.LogFormatter;
import hec.metvue.util.util.PrivateLogfileFormatter.FormatChoice;
import hec.metvue.util.util.TinProviderRegistry;
import hec.metvue.util.util.UnitNames;

import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * <p>Class DepthAreaCurve2Tin.</p>
 */
public class DepthAreaCurve2Tin 
{
	
	private static final Logger LOG;
	private static DepthAreaCurve2Tin m_instance = new DepthAreaCurve2Tin();

    /**
     * <p>main.</p>
     *
     * @param args an array of {@link java.lang.String} objects.
     */
    public static void main(String [] args)
	{
		TinProviderRegistry.Initialize();
		DepthAreaCurve2Tin tinwriter = new DepthAreaCurve2Tin( );
		DepthAreaConfig scfg = null;
		
		try
		{
			scfg = tinwriter.parseCommandLine(args);
			// A null config means help was printed. Processing stops without configuring the
			// logger.
			if ( scfg == null )
				return;
			// The private logger is configured only after a successful parse, so parse messages go
			// through the logger's default setup.
			tinwriter.configurePrivateLogger(true, scfg.logFileName, Level.ALL, System.out);
		}
		catch( Exception ex )
		{
			LOG.log(Level.SEVERE, "Exception while trying to process command line: " + ex.getMessage(), ex);
			return;
		}
		
		try
		{
			if ( scfg.label == null )
			{
				scfg.label = "Storm derived from depth area data with a point rainfall of " + scfg.missingValue;
			}

            if ( scfg.durations == null )
			{
				// With no output areas given, the input curve's own areas are used as output
				// areas. The copy keeps the two arrays independent.
				scfg.durations = Arrays.copyOf(scfg.depths, scfg.depths.length);
			}
						
			LOG.log(Level.INFO, "Processing curves to TIN...");	
			
			ITINGrid sink = tinwriter.generateTinFromDepthAreaCurve(scfg.depths, scfg.areas, scfg.durations, scfg.logEnabled, scfg.inverted, 
																	scfg.missingValue, scfg.location, scfg.bias, scfg.scaleFactor, 
																	scfg.durationHours, scfg.offset);
				
			LOG.log(Level.INFO, "Processing curves finished...");

			if ( sink != null )
			{
				ITINMetaData metaData = sink.getTINMetaData();	
				metaData.setTitle(scfg.label);

				metaData.setImageBegTime(scfg.startDate);

				metaData.setImageEndTime(scfg.endDate);
				metaData.setStorageObject(scfg.rfFileName);

				// The file path is taken from the metadata storage object set just above.
				TinFileIO.writeTINObject(sink);

				LOG.log(Level.INFO, "Image saved to " + sink.getTINMetaData().getStorageObject().toString());
			
			}
		}
		catch( Exception ex )
		{
			LOG.log(Level.SEVERE, "Exception while trying to process data: " + ex.getMessage(), ex);
		}
		finally
		{
			// Always runs, so the log file handler is closed even when processing fails.
			tinwriter.deconfigurePrivateLogger();
		}
	}
	
    /**
     * Constructor DepthAreaCurve2Tin() is a hidden constructor.
     */
    private DepthAreaCurve2Tin()
	{	
	}
	
    /**
     * <p>Getter for the field <code>instance</code>.</p>
     *
     * @return a {@link hec.metvue.storms.deptharea.DepthAreaCurve2Tin} object.
     */
    public static DepthAreaCurve2Tin getInstance()
	{
		return m_instance;
	}
	
    /**
     * <p>generateTinFromDepthAreaCurve.</p>
     *
     * @param inputDepths an array of {@link double} objects.
     * @param inputAreas an array of {@link double} objects.
     * @param outputAreas an array of {@link double} objects.
     * @param enableLogInterpolation a boolean.
     * @param enableSmoothing a boolean.
     * @param maxPrecipValue a double.
     * @param geoCenter a {@link hec.metvue.util.interfaces.IXYPoint} object.
     * @param ellipseRotation a double.
     * @param majorMinorRatio a double.
     * @param numPointsPerEllipse a int.
     * @param minPointDistance a double.
     * @return a {@link hec.metvue.util.interfaces.tin.ITINGrid} object.
     * @throws java.lang.Exception if any.
     */
    public ITINGrid generateTinFromDepthAreaCurve(double[] inputDepths, double[] inputAreas, double[] outputAreas, boolean enableLogInterpolation, boolean enableSmoothing,
			 double maxPrecipValue, IXYPoint geoCenter, double ellipseRotation, double majorMinorRatio, int numPointsPerEllipse, double minPointDistance) throws Exception
	{
		// All ellipse geometry is in miles on this fixed projection. Offsets from gridCenter are
		// converted back to lon/lat with the same convertor, and the TIN metadata stores it as the
		// storage converter, so all three must stay the same instance.
		ICoordinateConversion convertor = new AlbersConversion(-99.5, 39.5, 20.0, 40.0, UnitNames.MILE_NAME);
		IXYPoint gridCenter = convertor.LLToXY(geoCenter.getX(), geoCenter.getY());
		try
		{
			// Paired arrays must match in length. A mismatch is logged and returns null, not an
			// exception.
			if ( inputDepths.length != inputAreas.length )
			{
				LOG.log(Level.SEVERE, "The defined areas and the indexed precip amounts must have the same number of ordinals");
				return null;
			}
		}
		catch( Exception ex )
		{
			throw ex;
		}
	
		LOG.log(Level.INFO, "------------------------------------------------------------------");
		LOG.log(Level.INFO, "Use log interpolation for area curve: " + enableLogInterpolation);
		LOG.log(Level.INFO, "Smooth supplied depth-area curve: " + enableSmoothing);
		LOG.log(Level.INFO, "Major/minor ellipse ratio: " + majorMinorRatio);
		LOG.log(Level.INFO, "Points per ellipse: " + numPointsPerEllipse);
		LOG.log(Level.INFO, "Point precip value: " + maxPrecipValue);
		LOG.log(Level.INFO, "Area curve supplied: " + Arrays.toString(inputDepths));
		LOG.log(Level.INFO, "Coincident indexed precip supplied: " + Arrays.toString(inputAreas));
		
		TreeMap<Double, Double> areaPrecipCurve = new TreeMap<>();
		
		/* OK Check the inputs and build a dataset */
		double [] curveAreas = inputDepths;
		
		//Either use the log of the areas if log interpolation is used
		//or just use the curve as given.
		if ( enableLogInterpolation )
		{
			curveAreas = new double[inputDepths.length];
	
			for(int i = 0; i < inputDepths.length; i++)
			{
				// Any non-positive value aborts the whole run with null rather than skipping the
				// point.
				if ( inputDepths[i] <= 0 )
				{
					LOG.log(Level.SEVERE, "cannot use log interpolation on curves that have areas <= 0");
					return null;
				}
			
				// The zero branch is never reached because values <= 0 already return above. The
				// log10 keys make the TreeMap lookups below work in log space.
				curveAreas[i] = Math.log10( (inputDepths[i]==0.0)?NumericConstants.FLOAT_EPSILON:inputDepths[i] );	
			}
		}

		//smooth the data if asked to do so. 
		if ( enableSmoothing )
		{ 	
			//Then compute the interpolation to this curve.
			CubicSplineCurve curve = new CubicSplineCurve(curveAreas, inputAreas);
			
			// The argument sets how densely the spline is sampled between input points.
			List<Point2D> smoothed = curve.getSmoothedLine(10);
			
			/*now stuff these data in our structure, skipping points outside the area range of the curve */
			for(Point2D p : smoothed)
			{
				// The spline can produce x values outside the input range. Those points are
				// dropped so the curve is never extrapolated. This assumes curveAreas is in
				// ascending order.
				if ( p.getX() < curveAreas[0] || p.getX() > curveAreas[curveAreas.length - 1] )
					continue;

				areaPrecipCurve.put(p.getX(), p.getY());
			}
		
			LOG.log(Level.FINE, "------------------------------------------------------------------");
			if ( enableLogInterpolation )
			{
				LOG.log(Level.FINE, "Smoothed curve (log10 of areas): " + (areaPrecipCurve.toString()));
			}
			else
			{
				LOG.log(Level.FINE, "Smoothed curve: " + (areaPrecipCurve.toString()));
			}
		}
		else //if not smoothing, then just use the raw data.
		{ 
			for(int i = 0; i < curveAreas.length; i++ )
			{
				areaPrecipCurve.put(curveAreas[i], inputAreas[i]);
			}
		}
		
		//Use the curve that has been compiled above to get the point below while interpolating if necessary
		double [] areaF = new double[outputAreas.length];
		
		for(int i = 0; i < outputAreas.length; i++)
		{
			double area = outputAreas[i];
			if ( enableLogInterpolation )
			{
				if ( area <= 0.0 )
				{
					LOG.log(Level.SEVERE, "Requested curve has an area <= 0. Cannot use log interpolation on curves with areas <= 0");
					return null;
				}
				area = Math.log10( area==0? NumericConstants.FLOAT_EPSILON: area );		
			}
			
			//Find the items in the map that bracket the value.
			Map.Entry<Double, Double> lowerEntry = areaPrecipCurve.floorEntry(area);
			Map.Entry<Double, Double> upperEntry = areaPrecipCurve.ceilingEntry(area);

			//If the requested area is outside the bounds of the curve, log an error and give up.
			if ( lowerEntry == null || upperEntry == null )
			{
				// A requested area outside the curve range cannot be interpolated. The whole TIN
				// is abandoned and null is returned.
				LOG.log(Level.SEVERE, "****The area requested:" + outputAreas[i] + " is outside the range of the given input curves.");
				return null;
			}
			
			//An exact match in the curve needs no interpolation.
			if ( lowerEntry.getKey().equals(upperEntry.getKey()) )
			{ 
				areaF[i] = lowerEntry.getValue();
			}
			else
			{
				// Linear interpolation between the bracketing curve points. With log interpolation
				// on, the keys and the area are log10 values, so the interpolation is linear in
				// log area.
				areaF[i] = lowerEntry.getValue() +  (upperEntry.getValue() - lowerEntry.getValue()) * (area - lowerEntry.getKey())/(upperEntry.getKey() - lowerEntry.getKey());
			}
		}
		
		//Allocate the outputs arrays
		double [] incrementAreas = new double[outputAreas.length];
		double [] incrementBandPrecip = new double[outputAreas.length];
		double [] incrementIsoPrecip = new double[outputAreas.length];
		
		//Next step is the get the corresponding average band precip for each Fi 
		
		//This is computed by simple subtraction of cumulative precip between one band
		//and the next divided by the incremental area between the bands.
		incrementAreas[0] = outputAreas[0];
		// Scales the curve so the first output area carries the point value. Example: point value
		// 10 with areaF[0] = 0.5 gives a factor of 20. A zero areaF[0] makes every later value
		// infinite or NaN.
		double scaleFactor = maxPrecipValue/areaF[0];
		incrementBandPrecip[0] = areaF[0] * scaleFactor;

		for(int i = 1; i < outputAreas.length; i++)
		{
			// Cumulative volume at each isoline is index value times scale times area, and the
			// band volume is the difference between consecutive isolines. Example: areas 10 and
			// 100, index 1.0 and 0.9, scale 10 gives 0.9*10*100 - 1.0*10*10 = 800 over a band of
			// 90, so the band average is about 8.89. Output areas must strictly increase, or the
			// band area is zero or negative.
			double cumulativePrecip = areaF[i]*scaleFactor*outputAreas[i] - areaF[i-1]*scaleFactor*outputAreas[i-1];
			incrementAreas[i] = outputAreas[i]-outputAreas[i-1];
			incrementBandPrecip[i] = cumulativePrecip/incrementAreas[i];
		}
	
		LOG.log(Level.INFO, "------------------------------------------------------------------");
		
		//The isoline precip is a weighted average of the band precip of the bands that bound it,
		//weighted by the band areas. The last isoline is extrapolated from its band and the one inside it.
		for(int i = 0; i < outputAreas.length; i++ )
		{
			if ( i == 0 )
			{
				// The innermost isoline is the area-weighted average of the bands on either side
				// of it. This needs at least two output areas, or index i+1 is out of bounds.
				incrementIsoPrecip[i] = (incrementAreas[i]*incrementBandPrecip[i] + incrementAreas[i+1]*incrementBandPrecip[i+1])/(incrementAreas[i]+incrementAreas[i+1]);
			}
			else if ( i == (outputAreas.length-1) )
			{
				// The outermost isoline has no band beyond it, so it is extrapolated linearly:
				// twice its band value minus the weighted average with the band inside it.
				// Example: bands 6 and 4 with areas 100 and 300 give 2*4 - (100*6 + 300*4)/400 =
				// 3.5.
				incrementIsoPrecip[i] = 2*incrementBandPrecip[i] - (incrementAreas[i]*incrementBandPrecip[i] + incrementAreas[i-1]*incrementBandPrecip[i-1])/(incrementAreas[i]+incrementAreas[i-1]);
			}
			else //fully bounded by bands
			{
				incrementIsoPrecip[i] = (incrementAreas[i]*incrementBandPrecip[i] + incrementAreas[i+1]*incrementBandPrecip[i+1])/(incrementAreas[i]+incrementAreas[i+1]);
			}
		}
		
		LOG.log(Level.INFO, "------------------------------------------------------------------");	
	
		LOG.log(Level.INFO, "Areas output: " + Arrays.toString(outputAreas));
		LOG.log(Level.INFO, "Indexed precip output: " + Arrays.toString(areaF));
		LOG.log(Level.INFO, "Incremental areas output: " + Arrays.toString(incrementAreas));
		LOG.log(Level.INFO, "Incremental precip (avg for band) output: " + Arrays.toString(incrementBandPrecip));
		LOG.log(Level.INFO, "Isoline precip output: " + Arrays.toString(incrementIsoPrecip));

		//Log the isoline precip deltas. 
		//Usually the isoprecip gets progressively lower as you go to larger areas, so the deltas are negative.
		//A positive delta means the isoprecip goes back up, which may indicate an issue with the curve.
		double [] isoDeltas = Arrays.copyOf(incrementIsoPrecip, incrementIsoPrecip.length);
	
		// Runs from the end so each delta uses the original previous value, which has not been
		// overwritten yet. A positive delta means the isoline value rises with area; it is only
		// logged.
		for(int i = isoDeltas.length - 1; i > 0; i-- )
		{
			isoDeltas[i] = isoDeltas[i] - isoDeltas[i-1];
			if ( isoDeltas[i] > 0.0 )
			{
				LOG.log(Level.SEVERE, "***Warning isoline level for ellipse area " + outputAreas[i] + " is going back up!");		
			}
		}
		// The first isoline has no predecessor, so its delta is set to zero.
		isoDeltas[0] = 0.0;
		LOG.log(Level.INFO, "Isoline precip deltas: " + Arrays.toString(isoDeltas));
		LOG.log(Level.INFO, "------------------------------------------------------------------");
		
		List<ITINPoint> ellipsePoints = new ArrayList<>();
				
		//The data are ready, now compute the appropriate ellipse data.
		for(int j = 0; j < outputAreas.length; j++ )
		{
			LOG.log(Level.INFO, "Computing ellipse for area " + outputAreas[j] + " index precip " + areaF[j]);
			// Each ellipse is centred at the origin in projected miles with the requested area. It
			// is shifted to gridCenter below.
			List<EllipsePoint> ellipse = EllipseBuilder.ellipseFromArea(outputAreas[j],
						majorMinorRatio, numPointsPerEllipse, 8, minPointDistance, Double.MAX_VALUE);

			//For checking computed against actual area
			double ellipseArea = 0;
			for(int i = 0; i < ellipse.size(); i++)
			{
				// Shoelace (trapezoid) area of the closed polygon. The modulo wraps the last
				// vertex back to the first. The absolute value removes the sign that depends on
				// point ordering. The result is only logged for comparison.
				ellipseArea += (ellipse.get((i + 1)%ellipse.size()).getX() - ellipse.get(i).getX()) * 
							((ellipse.get((i + 1)%ellipse.size()).getY() + ellipse.get(i).getY())/2.0);
			}
			ellipseArea = Math.abs(ellipseArea);
			LOG.log(Level.FINEST, "Ellipse area requested vs actual: " + outputAreas[j] + " vs " + ellipseArea);
			
			for(int i = 0; i < ellipse.size(); i++ )
			{
				TINPoint tinPoint = new TINPoint();
				
				convertor.XYToLL(gridCenter.getX() + (ellipse.get(i).getX()), gridCenter.getY() + (ellipse.get(i).getY()), tinPoint);
				
				// Every point on an ellipse carries that isoline's precip, and its tag is the
				// output area, so points can be grouped by ellipse.
				tinPoint.setZ(incrementIsoPrecip[j]);
				tinPoint.setTag(Double.toString(outputAreas[j]));
			
				ellipsePoints.add(tinPoint);
			}
		}
		
		ITINGrid sink = new BaseTinGrid();
		
		// Triangulation needs the points to be set first. The metadata counts below are read after
		// triangulation, so they reflect the final triangles.
		sink.setTinPoints(ellipsePoints, true, true);
		
		//Triangulate the ellipse points.
		sink.triangulate(false, convertor, null);	
	
		ITINMetaData metadata = new RainFileMetaData();
		
		metadata.setDataOrigin("D-A CRV");
		metadata.setDataType("PRECIP");
		metadata.setDataTypeCode(DATATYPECODE.RainfallData);
		
		//Set number of points and triangles
		metadata.setNumpnt(sink.getTinPoints().size());
		metadata.setNumtri(sink.getTriangles().size());
		
		metadata.setStorageToLLConverter(convertor);
		metadata.setXYUnits( metadata.getStorageToLLConverter().getUnits());
		metadata.setZUnits(UnitNames.INCH_NAME);
		metadata.setZUnitsOriginal(UnitNames.INCH_NAME);
		
		sink.setTINMetaData(metadata);
		sink.setModified(true);
		sink.getTINMetaData().setGridType(GridType.UnGridded);
		sink.setGridZUnits(UnitNames.INCH_NAME);
		
		//rotate the tin around the XYPoint representing its center in the XY plane.
		if ( ellipseRotation != 0.0  )
		{
			TinEditor editor = new TinEditor(sink);
			editor.rotateTinOnXYPlane(gridCenter.getX(), gridCenter.getY(), ellipseRotation, RotationUnits.degrees, convertor);
		}
			
		return sink;
	}
		
    /**
     * <p>computeBandPrecip.</p>
     *
     * @param curveAreas an array of {@link double} objects.
     * @param indexedPrecip an array of {@link double} objects.
     * @param maxPrecipValue a double.
     * @param majorMinorRatio a double.
     * @return an array of {@link double} objects.
     * @throws java.lang.Exception if any.
     */
    private double [] computeBandPrecip(double [] curveAreas, double [] indexedPrecip, double maxPrecipValue, double majorMinorRatio) throws Exception
	{
		List<Double> bandPrecip = new ArrayList<>();
		
		double [] out = new double[indexedPrecip.length];
		
		double [] cumulativeFArea = new double[indexedPrecip.length];
		double [] increFArea = new double[indexedPrecip.length];
		
		for(int i = 0; i < curveAreas.length; i++ )
		{
			if ( i == 0 )
			{
				// The first band has no inner ellipse, so its value is the scaled index and its
				// volume is area times value.
				out[i] = indexedPrecip[i]*maxPrecipValue;
				cumulativeFArea[i] = curveAreas[i]*out[i];
				increFArea[i] = curveAreas[i]*out[i];
				continue;
			}
			// Ellipse axes come from area = PI*a*b with a fixed axis ratio. Both the current and
			// previous ellipse are needed for the band between them.
			double minorAxis = Math.sqrt(curveAreas[i]*majorMinorRatio/Math.PI );
			double majorAxis = minorAxis/majorMinorRatio;
			
			double prevMinor = Math.sqrt(curveAreas[i-1]*majorMinorRatio/Math.PI );
			double prevMajor = prevMinor/majorMinorRatio;

			cumulativeFArea[i] = indexedPrecip[i]*maxPrecipValue*curveAreas[i];	
			increFArea[i] = cumulativeFArea[i] - cumulativeFArea[i-1];

			//Compute the precip volume over the previous ellipse
			double pArea = Math.PI * out[i-1]*prevMinor*prevMajor;

			//Compute the volume term between the previous and the current ellipse.
			double vArea = ((Math.PI/3.0) * 
							((minorAxis*majorAxis*minorAxis)/(minorAxis - prevMinor) -
							(prevMinor*prevMajor*minorAxis)/(minorAxis - prevMinor) +
							prevMinor*prevMajor));
			
			// Solves for the current isoline value so the band volume matches the curve's
			// incremental volume. The denominator can reach zero for some axis combinations.
			out[i] =  (increFArea[i] + pArea - vArea*out[i-1]) / (Math.PI* 
					(minorAxis*majorAxis) - vArea);
				
		}
		
		return out;
	}
	
    /**
     * <p>configurePrivateLogger.</p>
     *
     * @param logToFile a boolean.
     * @param fileName a {@link java.lang.String} object.
     * @param level a {@link java.util.logging.Level} object.
     * @param outStream a {@link java.io.OutputStream} object.
     * @throws java.lang.Exception if any.
     */
    public void configurePrivateLogger(boolean logToFile, String fileName, Level level, OutputStream outStream) throws Exception
	{
		//Remove the previous handlers from the logger.
		deconfigurePrivateLogger();
	
		// Stops records from also reaching the root handlers, which would print them twice.
		LOG.setUseParentHandlers(false);
		LOG.setLevel(level);
					
		if ( logToFile )
		{
			Handler fh = new FileHandler(fileName);
			fh.setLevel(level);
			LOG.addHandler(fh);
			fh.setFormatter(new LogFormatter(FormatChoice.WithDate, true));
		}
					
		if ( outStream != null )
		{
			LogFormatter lf = new LogFormatter(FormatChoice.WithDate, true);
			StreamHandler str = new StreamHandler(outStream, lf);
			str.setLevel(level);
			LOG.addHandler(str);
		}									
	}
	
    /**
     * <p>deconfigurePrivateLogger.</p>
     */
    public void deconfigurePrivateLogger()
	{
		//Remove the previous handlers from the logger.
		for(int i = LOG.getHandlers().length-1; i >= 0; i-- )
		{
			if ( LOG.getHandlers()[i] instanceof FileHandler )
				LOG.getHandlers()[i].close();
			else
				LOG.getHandlers()[i].flush();

			LOG.removeHandler(LOG.getHandlers()[i]);
		}
	}
	
    /**
     * <p>parseCommandLine.</p>
     *
     * @param args an array of {@link java.lang.String} objects.
     * @return a {@link hec.metvue.storms.deptharea.DepthAreaCurve2Tin.DepthAreaConfig} object.
     * @throws java.lang.Exception if any.
     */
    private DepthAreaConfig parseCommandLine(String [] args) throws Exception
	{
		DepthAreaConfig scfg = new DepthAreaConfig();
		String optArg = null;		
		boolean haveBeginTime = false;
		boolean haveEndTime = false;
		boolean haveDuration = false;

		try
		{
			for (int i = 0 ; i < args.length ; i++)
			{
				LOG.log(Level.INFO, "Processing command line argument " + args[i]);
	
				// Arguments not starting with '-' are ignored. A bare "-" throws from charAt(1).
				if ( args[i].charAt(0) != '-' )
					continue;
				
				switch (args[i].charAt(1))
				{
					case '?':
					case 'h':
					case 'H':
						printUsage(args);
						return null;

					case 'a':
					case 'A':
						if ( args[i].length() == 2 )
						{
							// A two-character option takes its value from the next argument and
							// advances the index. Otherwise the value is attached to the option,
							// as in "-a1,2".
							optArg = args[++i];
							scfg.depths = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.depths = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
						break;
					case 'b':
					case 'B':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.startDate = DepthAreaConfig.parseDateString(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.startDate = DepthAreaConfig.parseDateString(optArg.trim());
						}
						haveBeginTime = true;
						break;
					case 'c':
					case 'C':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.durationHours = Integer.parseInt(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.durationHours = Integer.parseInt(optArg.trim());
						}
						break;
					case 'd':
					case 'D':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
						}
						else
						{
							optArg = args[i].substring(2);
						}
						scfg.offsetMillis = TimeSpanParser.parseTimespanString(optArg.trim());
						haveDuration = true;
						break;
					case 'e':
					case 'E':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.endDate = DepthAreaConfig.parseDateString(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.endDate = DepthAreaConfig.parseDateString(optArg.trim());
						}		
						haveEndTime = true;
						break;
					case 'g':
					case 'G':
						scfg.logEnabled = true;
						break;
					case 'l':
					case 'L':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.logFileName = optArg.trim();
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.logFileName = optArg.trim();
						}	
						break;
					case 'm':
					case 'M':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.missingValue = Double.parseDouble(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.missingValue = Double.parseDouble(optArg.trim());
						}
						break;
					case 'o':								
					case 'O':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.rfFileName = optArg.trim();
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.rfFileName = optArg.trim();
						}		
						break;
					case 'p':								
					case 'P':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.areas = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.areas = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}		
						break;
					case 'r':
					case 'R':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.scaleFactor = Double.parseDouble(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.scaleFactor = Double.parseDouble(optArg.trim());
						}	
						break;
					case 's':
					case 'S':
						scfg.inverted = true;
						break;
					case 't':
					case 'T':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.label = optArg.trim();
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.label = optArg.trim();
						}
						break;
					case 'u':
					case 'U':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.durations = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.durations = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
						break;
					case 'v':
					case 'V':
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							scfg.offset = Double.parseDouble(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							scfg.offset = Double.parseDouble(optArg.trim());
						}		
						break;
					case 'x':
					case 'X':
						double[] opt_data;
						if ( args[i].length() == 2 )
						{
							optArg = args[++i];
							opt_data = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
						else
						{
							optArg = args[i].substring(2);
							opt_data = DepthAreaConfig.parseDoubleArray(optArg.trim());
						}
		
						// One or two values give no rotation. A third value is the rotation angle.
						if ( opt_data.length >= 2 )
						{
							scfg.location = new XYPoint(opt_data[0], opt_data[1]);
						}
						if ( opt_data.length >= 3 )
						{
							scfg.bias = opt_data[2];
						}
						break;
					default:
						throw new Exception("[" + args[i] + "] option not recognized. Processing aborted. " +
								"Use -? for help");
				}
			}
			
			//Resolve dates. Exactly 2 of the date arguments are needed to proceed
			if ( haveBeginTime && haveEndTime )
			{
				if ( haveDuration )
					throw new Exception("Only 2 of the arguments -b, -e, or -d may be used");	
			}
			else if ( haveBeginTime && haveDuration )
			{
				scfg.endDate = new Date(scfg.startDate.getTime() + Math.abs(scfg.offsetMillis) );
			}
			else if ( haveEndTime && haveDuration )
			{
				scfg.startDate = new Date(scfg.endDate.getTime() - Math.abs(scfg.offsetMillis) );
			}else if ( haveBeginTime || haveEndTime || haveDuration )
			{
				// Any other combination with only one of the three is rejected here.
				throw new Exception("At least 2 of the arguments -b, -e, or -d must be used (or none)");
			}
			
			if ( scfg.depths == null )
				throw new Exception("The command line argument -a must be used with an accompanying array");
			
			if ( scfg.areas == null )
				throw new Exception("The command line argument -p must be used with an accompanying array");
			
			// The point precipitation defaults to NaN, which marks it as not given.
			if ( Double.isNaN(scfg.missingValue) )
				throw new Exception("The -m argument for point precipitation must be specified.");
		}
		catch( Exception ex)
		{
			throw ex;
		}
		
		return scfg;
	}
	
    /**
     * <p>printUsage.</p>
     *
     * @param args an array of {@link java.lang.String} objects.
     */
    private void printUsage(String [] args)
	{
		StringBuilder builder = new StringBuilder();

		builder.append("\nUsage:\n\n");

		builder.append("\n-o outputfile - Specifies the data file to place the triangulated TIN data into. Defaults to DepthAreaCurve2Tin.rf if not specified");

		builder.append("\n\nThe next three options specify start and end times to encode in the datafile.");
		builder.append("\nTwo of the three must be specified if any are. e.g. either specify none or two of the three.");

		builder.append("\n-b time1 - Beginning date & time of data. The format of the data can be one of the following:");
		builder.append("\n   yy/mm/dd,hh:mm:ss or yyyy/mm/dd,hh:mm:ss or ddmmmyy,hhmmss or ddmmmyyyy,hhmmss");
		builder.append("\n-e time2 - Ending date & time of data.");
		builder.append("\n-d timespan - the amount of time from either the start or end time expressed in one of 2 formats:");
		builder.append("\n   nnX where nn is the number of intervals of the given interval type. e.g. -d 10days or -d3600seconds");
		builder.append("\n   ddd.hh:mm:ss where days is optional but the hours minutes and seconds are required. e.g. -d 4.8:11:00");
		builder.append("\n");

		builder.append("\n-t title is used to specify a title for the output file. If none is specified the program will generate one.");
		builder.append("\n   The title MUST be enclosed double quotes (\"). e.g. -t \"this is my title\"");
		
		builder.append("\n-m pointPrecip value. This is the value for the maximum precip used in all computation.");
		builder.append("\n-a areaArray. A comma separated array of input areas. MUST be enclosed double quotes (\").");
		builder.append("\n   e.g. -a \"1, 10, 1000, 5000\"");
		builder.append("\n-p indexedPrecipArray. A comma separated array of input indexed precip values. MUST be enclosed double quotes (\").");
		builder.append("\n   e.g. -p \"1, .969, .858, .444\". The number of items in the list MUST match the items in the list specified by -a");
		builder.append("\n-u areaArrayOut. A comma separated array of output areas to generate ellipses for. MUST be enclosed double quotes (\")");
		builder.append("\n   and be encompassed within the bounds of the areaArray specified above. e.g. -o \"1,2,5,10,100,500,1000,2000,5000\".");
		builder.append("\n   If no array is specified then the array specified using the -a argument is used.");
		builder.append("\n-s smooth the input arrays specified using the -a and -p option using a spline fit. The default is to use the raw curve");
		builder.append("\n-g use log interpolation of the input curve for the areas. The default is to use linear interpolation");
		builder.append("\n-r ellipseRatio. Specify the ellipse ratio to use (major/minor axis ratio). If not specified a value of 2.5 is used. Value should be 1.0 or greater.");
		builder.append("\n-c points per ellipse. If not specified the default of 72 is used (5 degrees). This must be a whole number.");
		builder.append("\n   There may be fewer points if the -v argument is specified also.");
		builder.append("\n-v distance in miles. The minimum distance along an ellipse between points. Default is 0 so that the -c option controls");
		builder.append("\n   point placement. If -v is specified the points along the ellipse are guaranteed to be no closer than what is specified");
		builder.append("\n-x \"lon,lat,angle\" centerpoint and rotation of the resultant TIN. MUST be enclosed double quotes (\"). e.g. -x \"-95.25,33.50\".");
		builder.append("\n   The angle defaults to 0 CCW from the X axis if not specified.");
		builder.append("\n-l logfile. Specify the output file for results/error review. If not specified it defaults to DepthAreaCurve2Tin.log");
		builder.append("\n\nThe options -m, -a, and -p MUST be specified.");

		System.err.println(builder.toString());
	}

    static
	{
		// The logger is created in a static block placed after the m_instance initializer. The
		// constructor does not touch LOG, so this order is harmless.
		LOG = Logger.getLogger("DepthAreaCurve2TinPrivateLogger");
	}
	
    /**
     * Holds defaults for the RF and log file options; fields are package-visible and meant to be
     * overwritten after construction.
     */
	private static class DepthAreaConfig
	{
	    private DepthAreaConfig() {}
    
	    //  default values for control options for RF file
	    String rfFileName = "DepthAreaCurve2Tin.rf";
	    Date startDate = new Date();                    // today
	    /**
	     * 86400000 ms is 24 hours, so the default window is one day starting now.
	     */
	    Date endDate = new Date(startDate.getTime() + 86400000L);       // today plus 24 hours
	    long offsetMillis = 0L;
	    String label = null;
	    double missingValue = Double.NaN;
	    double[] depths = null;
	    double[] areas = null;
	    double[] durations = null;
	    boolean inverted = false;
    
	    //  default values for control options for Log file
	    boolean logEnabled = false;
	    double scaleFactor = 2.5;
	    int durationHours = 72;
	    double offset = 0.0;
	    IXYPoint location = new XYPoint (-95.0411667, 36.499825);
	    double bias = 0.0;
	    String logFileName = "DepthAreaCurve2Tin.log";

	    //  various date format strings
	    static String[] dateFormats = { "ddMMMyy,HHmmss", "ddMMMyyyy,HHmmss", "yy/MM/dd,HH:mm:ss", "yyyy/MM/dd,HH:mm:ss" };

	    public static Date parseDateString(String dateString)
	    {
	        // One formatter is reused; applyPattern swaps the pattern on each try. Patterns are tried
	        // in order and the first parse that succeeds wins.
	        SimpleDateFormat fmt = new SimpleDateFormat();
	        for (String dateFormatString : dateFormats)
	        {
	            try
	            {
	                fmt.applyPattern(dateFormatString);
	                // parse may accept a leading match and ignore trailing text, so an earlier pattern
	                // can win over a better later one. A null dateString throws instead of returning
	                // null.
	                return fmt.parse(dateString.trim());
	            }
	            catch (ParseException px)
	            {
	                //  try the next format
	            }
	        }
	        //  must be in error if we get here. no format matched
	        return null;
	    }

	    /**
	     * Parse a comma-separated list of values into an array of type double
	     * 
	     * @param valueList the user-supplied list of values
	     * @return an array of values as double values
	     * @throws Exception if one of the values cannot be parsed into the double value
	     */
	    public static double[] parseDoubleArray(String valueList) throws Exception
	    {
	        // Double quotes become spaces before splitting, so "1,2" and 1,2 parse alike; an empty
	        // entry makes parseDouble throw.
	        String[] parts = valueList.replace('"',' ').trim().split(",");
	        double[] data = new double[parts.length];
	        try
	        {
	            for (int i = 0; i < parts.length; ++i)
	            {
	                data[i] = Double.parseDouble(parts[i].trim());
	            }
	            return data;
	        }
	        catch (Exception ex)
	        {
	            throw passThrough(ex);
	        }
	    }

	    DepthAreaConfig(ConfigAccessTag tag)
	    {
	        this();
	    }

	    private static Exception passThrough(Exception ex)
	    {
	        return ex;
	    }
	}
}
