/*
 * Colors z values in shades of water: red stays 0 while green and blue fall linearly with z's
 * offset from minZ.
 */
package rma.util;

import java.awt.Color;

public class WaterDepthColorContour extends ColorContour {
	private Color m_waterDepthColor;
	
	public WaterDepthColorContour() {
		m_waterDepthColor = Color.blue;
	}
	
	/**
	 *	Fades from light blue-green at minZ to dark blue at maxZ.
	 */
	protected void getRGB0(final double[] rgb, final double z,
	    final double minZ, final double maxZ) {
		final double offset = z - minZ;
		final double range = maxZ - minZ;
		final double depth = maxZ - z;

		final int redVal = 0;
		final int greenMax = 210;
		final int greenMin = 0;
		final int blueMax = 255;
		final int blueMin = 100;

		// At minZ this gives (0, 210, 255), at maxZ (0, 0, 100) and halfway (0, 105, 177.5). A z
		// outside the range is not clamped.
		rgb[0] = redVal;
		rgb[1] = greenMax - (greenMax - greenMin) * offset / range;
		rgb[2] = blueMax - (blueMax - blueMin) * offset / range;
	}

	protected double[] getRGB0(final double z, final double minZ,
			final double maxZ) {
		double []rgb = new double[3];
		getRGB0( rgb, z, minZ, maxZ);
		return rgb;
	}
}
