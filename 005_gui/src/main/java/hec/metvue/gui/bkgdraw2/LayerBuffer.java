/*
 * Holds one layer's image buffer together with a flag recording whether that layer finished
 * drawing.
 */
package hec.metvue.gui.bkgdraw2;

import java.awt.image.BufferedImage;

public class LayerBuffer {
	private BufferedImage imageBuffer;
	/**
	 * False from construction until a paint pass reports the layer complete.
	 */
	private boolean drawCompleted;
	
	public LayerBuffer(BackgroundLayeredPaint owner, BufferedImage imageBuffer) {
		drawCompleted = false;
		this.imageBuffer = imageBuffer;
	}
	
	public boolean isDrawCompleted() {
		return drawCompleted;
	}
	public void setDrawCompleted(boolean drawCompleted) {
		this.drawCompleted = drawCompleted;
	}
	public BufferedImage getImageBuffer() {
		return imageBuffer;
	}
	public void setImageBuffer(BufferedImage imageBuffer) {
		this.imageBuffer = imageBuffer;
	}
}
