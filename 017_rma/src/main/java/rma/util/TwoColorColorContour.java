/*
 * Maps a z value to an RGB triple by blending linearly between two colors, blue and red by
 * default. The setters ignore null arguments. They report each change through the inherited
 * property change support. getRGB0 reads both colors on every call, so a change shows in the next
 * color computed.
 */
package rma.util;

import java.awt.Color;

public class TwoColorColorContour extends rma.util.ColorContour {
	private static final String MAX_COLOR = "maxColor";
	private static final String MIN_COLOR = "minColor";
	
	private Color mMinColor;
	private Color mMaxColor;
	
	public TwoColorColorContour() {
		mMinColor = Color.blue;
		mMaxColor = Color.red;
	}
	
	public void setMinColor(final Color minColor) {
		if (minColor == null) {
			return;
		}
		
		final Color oldColor = mMinColor;
		
		mMinColor = minColor;
		
		mPropertyChangeSupport.firePropertyChange(MIN_COLOR,
				oldColor, mMinColor);
	}
	
	public void setMaxColor(final Color maxColor) {
		if (maxColor == null) {
			return;
		}
		
		final Color oldColor = mMaxColor;
		
		mMaxColor = maxColor;
		
		mPropertyChangeSupport.firePropertyChange(MAX_COLOR,
				oldColor, mMaxColor);
	}
	
	public Color getMinColor() {
		return mMinColor;
	}
	
	public Color getMaxColor() {
		return mMaxColor;
	}
	
	/**
	 *	Interpolates linearly between the min color and the max color
	 *	according to where z lies between minZ and maxZ.
	 */
	protected void getRGB0(final double[] rgb, final double z,
			final double minZ, final double maxZ) {
		// Channels are read as 0–255 ints, but the results are doubles and may be fractional. For
		// example, blue to red at zp 0.5 gives (127.5, 0, 127.5).
		final int redTab = mMinColor.getRed();
		final int blueTab = mMinColor.getBlue();
		final int greenTab = mMinColor.getGreen();
		final int mRedTab = mMaxColor.getRed();
		final int mBlueTab = mMaxColor.getBlue();
		final int mGreenTab = mMaxColor.getGreen();
		
		double zp = 0;
		if (z < minZ) { 
			zp = 0;
		} else if (z > maxZ) {
			zp = 1;
		} else {
			// top reduces to z - minZ, so zp is the fraction of the range covered: minZ 10, maxZ
			// 20 and z 15 give 5/10 = 0.5. Values outside the range clamp to 0 or 1.
			final double bot = maxZ - minZ;
			final double top = bot - (maxZ - z);
			zp = ratio(top, bot);
		}
		
		rgb[0] = redTab + (mRedTab - redTab) * zp;
		rgb[1] = greenTab + (mGreenTab - greenTab) * zp;
		rgb[2] = blueTab + (mBlueTab - blueTab) * zp;
		
		return;
	}
	
	/**
	 * Returns 0 when d2 is 0, so a zero-width range yields the min color.
	 */
	private double ratio(final double d1, final double d2) {
		double outRatio = 0;
		if (d2 != 0) {
			outRatio = d1 / d2;
		}
		return outRatio;
	}

	
	protected double[] getRGB0(final double z, final double minZ,
			final double maxZ) {
		double []rgb = new double[3];
		getRGB0( rgb, z, minZ, maxZ);
		return rgb;
	}
}
