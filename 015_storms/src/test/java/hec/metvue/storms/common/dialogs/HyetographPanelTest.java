package hec.metvue.storms.common.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The pattern's bar chart: the bar of rank r rises 1 - exp(-3r / n) of the height down from the top
 * (n intervals), so rank 1 (the heaviest interval) gets the tallest bar.
 */
class HyetographPanelTest {

	@Test
	void barsFollowTheRanks() {
		HyetographPanel panel = new HyetographPanel();
		// Two bars share the 60-pixel width, so x = 15 falls in the first bar and x = 45 in the
		// second.
		panel.setSize(60, 100);
		panel.setDecayArray(new int[] { 1, 2 });
		BufferedImage image = new BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		int cyan = new Color(0, 255, 255).getRGB();
		int white = Color.WHITE.getRGB();
		// rank 1: top at 100 * (1 - exp(-1.5)) = 77; rank 2: top at 100 * (1 - exp(-3)) = 95
		assertEquals(cyan, image.getRGB(15, 88));
		assertEquals(white, image.getRGB(15, 70));
		// y = 90 lies above the rank-2 top (95), so it is background.
		assertEquals(white, image.getRGB(45, 90));
		assertEquals(cyan, image.getRGB(45, 97));
	}
}
