/*
 * Stores the XYZ provider's read settings in a Preferences node and loads them into a second
 * settings object on the same node. The tests cover the sub-image rectangle, time filtering, the
 * alternate time zone, relative dates, a bad stored enum value and the map panel extents source.
 * Each test gets a new node with a random name under the user root, and the node is removed
 * afterwards, so no test sees another test's keys.
 */
package hec.metvue.plugins.tinprovider.base.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.plugins.tinprovider.xyzprovider.MyTinProviderReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The read constraints (rectangle, time span, time zone) kept by the providers' read settings.
 */
class BaseTinReadSettingsTest
{
	private Preferences node;

	@BeforeEach
	void createNode()
	{
		// The random UUID keeps the node apart from real settings and from other runs.
		node = Preferences.userRoot().node("metvue-test-" + UUID.randomUUID());
	}

	@AfterEach
	void removeNode() throws Exception
	{
		// Deletes the node and every key written during the test.
		node.removeNode();
	}

	@Test
	void constraintsAreSavedAndReadBack() throws Exception
	{
		MyTinProviderReadSettings settings = new MyTinProviderReadSettings(node, "XYZ");
		settings.setSubImageConstraintActive(true);
		settings.setSubimageConstraintRect(new LatLonBox(new LatLonPoint(-100.5, 35.25), new LatLonPoint(-95.0, 40.0)));
		settings.setEnableTimeFiltering(true);
		settings.setTimeSpanFilteringType(TimeSpanFilteringType.Intersection);
		settings.setUseAlternateTimeZoneForRead(true);
		settings.setAlternateTimezone(TimeZone.getTimeZone("America/Chicago"));
		settings.setAbsoluteBegDate(new Date(1000000L));
		// The setters mark the settings as modified until they are saved.
		assertTrue(settings.isModified());
		settings.saveSettings();

		// A new object on the same node loads what saveSettings wrote.
		MyTinProviderReadSettings read = new MyTinProviderReadSettings(node, "XYZ");
		assertTrue(read.isSubImageConstraintActive());
		assertEquals(-100.5, read.getSubimageConstraintRect().min().getLon());
		assertEquals(35.25, read.getSubimageConstraintRect().min().getLat());
		assertEquals(-95.0, read.getSubimageConstraintRect().max().getLon());
		assertEquals(40.0, read.getSubimageConstraintRect().max().getLat());
		assertTrue(read.isEnableTimeFiltering());
		assertEquals(TimeSpanFilteringType.Intersection, read.getTimeSpanFilteringType());
		assertEquals("America/Chicago", read.getAlternateTimezone().getID());
		// With no relative begin set, getBegDate returns the absolute date that was stored.
		assertEquals(new Date(1000000L), read.getBegDate());
		// A freshly loaded object counts as unmodified.
		assertFalse(read.isModified());
	}

	/**
	 * A relative window is measured from the reference date: -6 h to +1 h around 12:00 gives
	 * 06:00 to 13:00.
	 */
	@Test
	void relativeWindowFollowsReferenceDate()
	{
		MyTinProviderReadSettings settings = new MyTinProviderReadSettings(node, "XYZ");
		settings.setIsBegDateRelative(true);
		settings.setIsEndDateRelative(true);
		settings.setRelativeBegDateMs(-6L * 3600000L);
		settings.setRelativeEndDateMs(3600000L);
		Date noon = new Date(12L * 3600000L);
		assertEquals(new Date(6L * 3600000L), settings.getBegDate(noon));
		assertEquals(new Date(13L * 3600000L), settings.getEndDate(noon));
	}

	/**
	 * A stored filtering type that no longer exists throws out of the load, which clears every
	 * stored key.
	 */
	@Test
	void badStoredValueClearsStoredSettings() throws Exception
	{
		node.putBoolean("enabletimefiltering", true);
		// Written directly in the stored key format, as if an older run had saved them.
		node.put("timespanfilteringtype", "NoSuchType");
		MyTinProviderReadSettings read = new MyTinProviderReadSettings(node, "XYZ");
		// When loading fails, the filtering type falls back to StartTime.
		assertEquals(TimeSpanFilteringType.StartTime, read.getTimeSpanFilteringType());
		// The failed load cleared every key, including the valid one written above.
		assertEquals(null, node.get("enabletimefiltering", null));
	}

	@Test
	void mapPanelSourceIsSelectedAgainWhenThePanelReopens()
	{
		LatLonBox map = new LatLonBox(new LatLonPoint(-100.0, 30.0), new LatLonPoint(-90.0, 40.0));
		// The proxy answers getCurrentLLBounds with the map box and returns null for every other
		// method.
		IMapPanel mapPanel = (IMapPanel) Proxy.newProxyInstance(IMapPanel.class.getClassLoader(), new Class<?>[] {IMapPanel.class},
				(proxy, method, args) -> method.getName().equals("getCurrentLLBounds") ? map : null);
		// as saved with Map Panel chosen: the source and the bounds the map showed then
		MyTinProviderReadSettings settings = new MyTinProviderReadSettings(node, "XYZ");
		settings.setSubImageConstraintSource(TargetExtents.MapPanel);
		// The saved rectangle differs from the map box, so the assertion shows which one the panel
		// uses.
		settings.setSubimageConstraintRect(new LatLonBox(new LatLonPoint(-95.0, 35.0), new LatLonPoint(-94.0, 36.0)));

		ReadConstraintsPanel panel = new ReadConstraintsPanel(settings, mapPanel);
		assertTrue(panel.jRadioButtonExtentsTypeMapPanel.isSelected());
		// The panel shows the map's current west edge of -100, not the saved -95.
		assertEquals(-100.0, panel.jFormattedTextFieldRectLon1.getValue());
	}
}
