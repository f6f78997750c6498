/*
 * Checks that DepthAreaSummary turns a map from depth to exceeded area into a curve that maps the
 * average depth over each exceeded area to that area, together with the volume, for the sample
 * numbers traced in the comments.
 */
package hec.metvue.base.tin.spatialUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class DepthAreaSummaryTest
{
	@Test
	void averageDepthOverEachExceededArea() throws Exception
	{
		// 100 area units exceed depth 1, 60 exceed depth 2, none exceed 3
		TreeMap<Double, Double> exceedance = new TreeMap<>();
		exceedance.put(1.0, 100.0);
		exceedance.put(2.0, 60.0);
		exceedance.put(3.0, 0.0);
		// The first argument is one hour in milliseconds, matching the span between the two dates.
		DepthAreaSummary s = new DepthAreaSummary(3600000L, new Date(0), new Date(3600000L), exceedance, Double.NaN);
		TreeMap<Double, Double> curve = s.getDepthAreaCurve();
		// over the 100: (1 * 40 + 2 * 60) / 100; over the 60: 2 * 60 / 60
		assertEquals(3, curve.size());
		// The key is the average depth, (40 + 120) / 100 = 1.6, and it maps to the area of 100.
		assertEquals(100.0, curve.get(1.6), 1e-12);
		assertEquals(60.0, curve.get(2.0), 1e-12);
		assertEquals(0.0, curve.get(3.0), 1e-12);
		// 1 * 40 plus 2 * 60 gives 160.
		assertEquals(160.0, s.getComputedVolume(), 1e-9);
	}
}
