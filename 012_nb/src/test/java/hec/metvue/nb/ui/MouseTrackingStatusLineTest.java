/*
 * The first test looks up MouseTrackingStatusLine in the default lookup. It checks that this same
 * object is among the StatusLineElementProviders. The second test drives its own instance with
 * maps of tracking choice to text and inspects the per-choice panels in panelsByChoice.
 */
package hec.metvue.nb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseTrackingChoice;

import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.openide.awt.StatusLineElementProvider;
import org.openide.util.Lookup;

/**
 * The mouse-tracking status line: found in the default lookup both by the status bar and by the
 * map's status updater, showing one segment per tracking choice that has text.
 */
class MouseTrackingStatusLineTest {

	@Test
	void theStatusBarAndTheUpdaterFindTheSameStatusLine() {
		MouseTrackingStatusLine printer = Lookup.getDefault().lookup(MouseTrackingStatusLine.class);
		boolean found = false;
		for (StatusLineElementProvider p : Lookup.getDefault().lookupAll(StatusLineElementProvider.class)) {
			// Compares by identity, so both lookups must hand out the very same instance.
			found |= p == printer;
		}
		assertTrue(found);
	}

	@Test
	void onlyChoicesWithTextAreShownAndASegmentNeverShrinks() {
		MouseTrackingStatusLine line = new MouseTrackingStatusLine();
		HashMap<MouseTrackingChoice, String> texts = new HashMap<>();
		texts.put(MouseTrackingChoice.LatLonCoords, " Lat: 38.5000 Lon: -121.5000 ");
		line.printElements(texts);

		JPanel latLon = line.panelsByChoice.get(MouseTrackingChoice.LatLonCoords);
		// The segment's text label is the panel's second child.
		JLabel label = (JLabel) latLon.getComponent(1);
		assertTrue(latLon.isVisible());
		assertEquals(" Lat: 38.5000 Lon: -121.5000 ", label.getText());
		assertFalse(line.panelsByChoice.get(MouseTrackingChoice.InterpolatedZ).isVisible());
		// Width measured with the long coordinate text, for comparison after a shorter text.
		int wide = label.getPreferredSize().width;

		texts.put(MouseTrackingChoice.LatLonCoords, " Lat: 1 ");
		line.printElements(texts);
		// A shorter text keeps the earlier preferred width, so the segment does not shrink.
		assertEquals(wide, label.getPreferredSize().width);

		// With no texts at all, the segment is hidden and its label emptied.
		line.printElements(new HashMap<>());
		assertFalse(latLon.isVisible());
		assertEquals("", label.getText());
	}
}
