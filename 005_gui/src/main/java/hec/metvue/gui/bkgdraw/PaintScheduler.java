package hec.metvue.gui.bkgdraw;

import javax.swing.SwingUtilities;

/**
 * The PaintScheduler handles the task periodically bltblting background layers and then blt'ing
 * the results to the UI thread via runnables and the swing event thread utilities.
 * 
 *
 */
public class PaintScheduler implements Runnable
{
	//CONSTRUCTORS=====================================================================================

	/**
	 * Constructor.
	 * @param creator
	 * @param paintInvokeSequenceNumber - the current paint sequence number. Used to cancel timer when a newer number is needed.
	 */
	public PaintScheduler(DoubleBufferedPainter creator, int paintInvokeSequenceNumber)
	{
		_creator = creator;
		_invokeSequence = paintInvokeSequenceNumber;
	}

	/**
	 * Constructor.
	 * @param creator
	 * @param paintInvokeSequenceNumber - the current paint sequence number. Used to cancel timer when a newer number is needed.
	 * @param paintCount - the maximum number of bitblts to schedule
	 */
	public PaintScheduler(DoubleBufferedPainter creator, int paintInvokeSequenceNumber, int paintCount)
	{
		_creator = creator;
		_invokeSequence = paintInvokeSequenceNumber;
		_maxPaintCount = paintCount;
	}

	//OVERRIDES========================================================================================
	
	@Override
	public void run()
	{
		int paintCounter = 0;
		try
		{
			long _intervalInMs=_creator.getBitBltIntervalInMs();

			while (true)
			{
				if (_invokeSequence != _creator.getInvokeSequence())
					break; // newer paint list, stop 
				if (_creator.isOkToPaint() == false)
					break; // no longer visible/showing, used for frame closed events
				if (paintCounter >= _maxPaintCount)
					break;
				// The thread sleeps before each blt check, so even the first blt waits one
				// interval.
				Thread.sleep(_intervalInMs);
				if (!(_creator.isOkToBitBlt()))
				{
					// While a painter on top is still rendering or another painter is
					// initializing, the background interval is used and no blt is counted.
					_intervalInMs = _creator.getBackgroundBitBltIntervalInMs();
					continue;
				}
				
				_intervalInMs=_creator.getBitBltIntervalInMs(); 
				// Each queued runnable carries the sequence number, so a blt that runs after a
				// newer paint has started can be recognised.
				SwingUtilities.invokeLater(new BitBltRunnable(_invokeSequence, _creator));//bitblt on the UI thread
				paintCounter++;
			}
		}
		catch(Exception ex)
		{
			// we handling internal kill....
		}
	}
	
	//PRIVATE==========================================================================================
	
	// keep track of parent creator. We don't interfere with our creator's internals, we just check for start rendering or a restop render
	private DoubleBufferedPainter _creator = null;
	private int _invokeSequence = 0;
	private int _maxPaintCount = Integer.MAX_VALUE;
}
