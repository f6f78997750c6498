/*
 * Writes a small netCDF file laid out like a decoded HRRR precipitation grid and reads it back
 * through HrrrTinProvider. The grid has Lambert conformal x and y coordinates in km and times in
 * hours since a reference time. hrrrFile writes the time_bounds variable only when bounds are
 * given, so the tests can check the time window taken with and without it. The tests also check
 * the point values, the units, the missing points and the provider's registration.
 */
package hec.metvue.ioprovider.hrrr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

class HrrrTinProviderTest
{
	@TempDir
	Path dir;

	/**
	 * A 3 x 2 grid of one hour's precipitation with the variables, names and attributes that the
	 * netcdf library shows for an HRRR GRIB2 file.
	 */
	private String hrrrFile(double time, double[][] bounds) throws Exception
	{
		String path = dir.resolve("hrrr.nc").toString();
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(path, false);
		nc.addDimension("time", 1);
		nc.addDimension("y", 2);
		nc.addDimension("x", 3);
		nc.addDimension("nv", 2);
		// Time and time_bounds share one units string, so both count hours from 12:00 on the same
		// day.
		String units = "Hour since 2023-07-04T12:00:00Z";
		nc.addVariable("time", DataType.DOUBLE, "time");
		nc.addVariableAttribute("time", "units", units);
		nc.addVariableAttribute("time", "long_name", "GRIB forecast or observation time");
		if (bounds != null)
		{
			nc.addVariable("time_bounds", DataType.DOUBLE, "time nv");
			nc.addVariableAttribute("time_bounds", "units", units);
			nc.addVariableAttribute("time_bounds", "long_name", "bounds for time");
		}
		nc.addVariable("x", DataType.FLOAT, "x");
		nc.addVariableAttribute("x", "units", "km");
		nc.addVariable("y", DataType.FLOAT, "y");
		nc.addVariableAttribute("y", "units", "km");
		// A scalar variable that carries only the projection's attributes.
		nc.addVariable("LambertConformal_Projection", DataType.INT, "");
		nc.addVariableAttribute("LambertConformal_Projection", "grid_mapping_name", "lambert_conformal_conic");
		nc.addVariableAttribute("LambertConformal_Projection", "standard_parallel", 38.5);
		// 262.5 degrees east is -97.5, the longitude the test compares the first point against.
		nc.addVariableAttribute("LambertConformal_Projection", "longitude_of_central_meridian", 262.5);
		nc.addVariableAttribute("LambertConformal_Projection", "latitude_of_projection_origin", 38.5);
		nc.addVariableAttribute("LambertConformal_Projection", "earth_radius", 6371229.0);
		String precip = "Total_precipitation_surface_0_Hour";
		nc.addVariable(precip, DataType.FLOAT, "time y x");
		// One kg of water per square metre is a depth of one millimetre.
		nc.addVariableAttribute(precip, "units", "kg.m-2");
		nc.addVariableAttribute(precip, "abbreviation", "APCP");
		// create ends the definition of dimensions and variables; the values can be written only
		// after it.
		nc.create();
		nc.write("time", Array.factory(new double[] {time}));
		if (bounds != null)
		{
			nc.write("time_bounds", Array.factory(bounds));
		}
		nc.write("x", Array.factory(new float[] {-100, -97, -94}));
		nc.write("y", Array.factory(new float[] {200, 203}));
		// Values are in millimetres: 25.4 is 1 inch and 254 is 10 inches, and NaN marks a missing
		// cell.
		nc.write(precip, Array.factory(new float[][][] {{{25.4f, 50.8f, Float.NaN}, {0f, 12.7f, 254f}}}));
		nc.close();
		return path;
	}

	@Test
	void readsGridAndTimeWindow() throws Exception
	{
		List<StatusMessage> messages = new ArrayList<>();
		ITINGrid grid = new HrrrTinProvider().readTinGrid(hrrrFile(0, new double[][] {{0, 1}}), false, false, null, null, messages, null);
		assertNotNull(grid, messages.toString());

		// millimetres of water in inches, from the lower left row by row
		double[] z = grid.getTinPoints().stream().mapToDouble(ITINPoint::getZ).toArray();
		// NaN stays NaN in the result; assertArrayEquals treats two NaNs as equal.
		assertArrayEquals(new double[] {1, 2, Double.NaN, 0, 0.5, 10}, z, 1E-6);
		assertEquals("in", grid.getTINMetaData().getZUnits());
		assertEquals("in", grid.getGridZUnits());
		// The NaN cell, at index 2, is flagged Missing as well as having no value.
		assertEquals(ITINPoint.POINTSTATUS.Missing, grid.getTinPoints().get(2).getPointStatus());
		// the lower left point lies west of the central meridian and north of the origin latitude
		assertTrue(grid.getTinPoints().get(0).getLon() < -97.5 && grid.getTinPoints().get(0).getLat() > 38.5);

		// the bounds' hour 12 plus the first bound plus one, to the span's end plus one
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("2023-07-04 13:00", utc.format(grid.getTINMetaData().getImageBegTime()));
		assertEquals("2023-07-04 14:00", utc.format(grid.getTINMetaData().getImageEndTime()));
		// The data type is taken from the precipitation variable's abbreviation attribute.
		assertEquals("APCP", grid.getTINMetaData().getDataType());
	}

	@Test
	void timeWindowOfALaterForecastHour() throws Exception
	{
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// bounds 4 to 5 hours after 12:00 end an hour after they begin
		ITINGrid grid = new HrrrTinProvider().readTinGrid(hrrrFile(5, new double[][] {{4, 5}}), false, false, null, null, new ArrayList<>(), null);
		assertEquals("2023-07-04 17:00", utc.format(grid.getTINMetaData().getImageBegTime()));
		assertEquals("2023-07-04 18:00", utc.format(grid.getTINMetaData().getImageEndTime()));
		// without bounds the time is the reference hour plus the time value
		grid = new HrrrTinProvider().readTinGrid(hrrrFile(5, null), false, false, null, null, new ArrayList<>(), null);
		assertEquals("2023-07-04 17:00", utc.format(grid.getTINMetaData().getImageBegTime()));
	}

	@Test
	void providerIsRegisteredUnderHrrrName()
	{
		assertTrue(TinProviderRegistry.getIOProviders().stream().anyMatch(p -> p instanceof HrrrTinProvider));
		// The provider is also listed under the name hrrr.
		assertTrue(TinProviderRegistry.getProviderNames().contains("hrrr"));
	}
}
