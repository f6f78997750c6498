package rma.swing;

/**
 * Hears the VCR controls: a button pressed (RmaVcrControls.REWIND ... FAST_FORWARD) or the
 * position slider moved by the user.
 */
public interface VCRControlsListener
{
	void controlSelected(int control);

	/**
	 * Only user moves arrive here; setCurrentPosition and setPlaySize never call this.
	 */
	void sliderMoved(int position);
}
