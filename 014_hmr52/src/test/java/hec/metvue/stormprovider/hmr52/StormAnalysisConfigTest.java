/*
 * Fills a config with run, DAD-curve, storm-size, ordinal-order and pattern-area settings, writes
 * it out with getConfigDataAsString(false), parses that text into a new config and compares the
 * two. It also checks that a root element with another name is refused.
 */
package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.TreeMap;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * The storm settings as the XML that is kept in the storm grid's metadata.
 */
class StormAnalysisConfigTest {

	/**
	 * Parses XML text with JDOM and returns its root element, the form the config constructor
	 * takes.
	 */
	private static Element parse(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml)).getRootElement();
	}

	@Test
	void settingsSurviveTheXmlRoundTrip() throws Exception {
		StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
		config.setRunOption(StormAnalysisOptions.RunOption.pattern);
		config.setDadCurveOption(StormAnalysisOptions.PositionOption.userOverride);
		TreeMap<Double, Double> curve = new TreeMap<>();
		curve.put(10.0, 20.5);
		curve.put(1000.0, 12.25);
		TreeMap<Long, TreeMap<Double, Double>> curves = new TreeMap<>();
		curves.put(6 * 3600000L, curve);
		config.setDADCurveOverride(curves);
		config.setStormSizeArea(450);
		config.setHyet6OrdinalOrder(new int[] { 2, 1, 3 });
		config.setRunPattArea(-96, 35, -95, 36);

		StormAnalysisConfig copy = new StormAnalysisConfig(parse(config.getConfigDataAsString(false)));
		assertEquals(StormAnalysisOptions.RunOption.pattern, copy.getRunOption());
		assertEquals(StormAnalysisOptions.PositionOption.userOverride, copy.getDadCurveOption());
		assertEquals(curves, copy.getDADCurveOverride());
		assertEquals(450, copy.getStormSizeArea(), 0);
		assertArrayEquals(new int[] { 2, 1, 3 }, copy.getHyet6OrdinalOrder());
		// The run-once longitude was never set, so it comes back as NaN; JUnit treats two NaN
		// doubles as equal here.
		assertEquals(Double.NaN, copy.getRunOnceLongitude(), 0);
		// Comparing the whole serialised text catches any setting lost or changed that the single
		// checks above miss.
		assertEquals(config.getConfigDataAsString(false), copy.getConfigDataAsString(false));
	}

	@Test
	void otherXmlIsRejected() {
		assertThrows(Exception.class, () -> new StormAnalysisConfig(new Element("Other")));
	}
}
