package rma.util;

/**
 * Something played back step by step by VCR controls: a sequence of positions 0 to getPlaySize()-1.
 */
public interface VCRPlayer
{
	/** the number of positions */
	int getPlaySize();

	/**
	 * Positions run 0 to getPlaySize()-1; VCRPlayerThread moves one at a time and stops at the
	 * last.
	 */
	void setCurrentPosition(int position);

	int getCurrentPosition();

	/** a description of the current position, shown by the controls */
	String getCurrentLocation();

	/** whether the current position has data */
	boolean hasData();

	/** the pause between steps of playback, in milliseconds */
	void setDelay(int delay);

	/**
	 * In milliseconds, as given to setDelay.
	 */
	int getDelay();
}
