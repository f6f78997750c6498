package rma.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import rma.swing.RmaVcrControls;

/**
 * Plays a VCRPlayer from its current position to its last one: after each pause of the player's
 * delay it moves the player one position on, shows the new position and location on the controls
 * (on the event thread; setting the controls' position does not call their listeners back), then
 * runs the Runnable if one is set. It can be paused and stopped.
 */
public class VCRPlayerThread extends Thread
{
	private final VCRPlayer _player;
	private final RmaVcrControls _controls;
	private volatile Runnable _runner;
	private volatile boolean _stop;
	private volatile boolean _processing;
	/**
	 * Read and written only while holding this object's lock, so it needs no volatile.
	 */
	private boolean _paused;

	public VCRPlayerThread(VCRPlayer player, RmaVcrControls controls)
	{
		super("VCRPlayer");
		// A daemon, so playback left running does not keep the JVM alive.
		setDaemon(true);
		_player = player;
		_controls = controls;
	}

	public void setRunnable(Runnable r)
	{
		_runner = r;
	}

	/** ends playback after the current step */
	public synchronized void stopPlay()
	{
		_stop = true;
		notifyAll();
	}

	/** true while the thread is still stepping */
	public boolean isProcessing()
	{
		// _processing is false until run starts, so a thread just started may briefly report
		// false.
		return _processing && isAlive();
	}

	public synchronized void setPaused(boolean pause)
	{
		_paused = pause;
		notifyAll();
	}

	@Override
	public void run()
	{
		_processing = true;
		try
		{
			int position = _player.getCurrentPosition();
			// The loop stops at getPlaySize()-1; a player already there plays nothing.
			while (!_stop && position < _player.getPlaySize() - 1)
			{
				synchronized (this)
				{
					// wait rather than sleep, so stopPlay and setPaused cut the pause short. A
					// delay of 0 or less becomes 1 ms, because wait(0) waits until notified.
					wait(Math.max(1, _player.getDelay()));
					while (_paused && !_stop)
						wait();
				}
				if (_stop)
					break;
				final int next = ++position;
				if (VCRDebug.debug)
					System.out.println("VCRPlayerThread.run: position " + next);
				_player.setCurrentPosition(next);
				final String location = _player.getCurrentLocation();
				final boolean noData = !_player.hasData();
				// invokeAndWait holds this thread until the controls are updated, so steps never
				// run ahead of the display.
				SwingUtilities.invokeAndWait(() -> {
					_controls.setCurrentPosition(next);
					_controls.setCurrentLocation(location);
					_controls.setNoData(noData);
				});
				Runnable r = _runner;
				if (r != null)
					r.run();
			}
		}
		catch (InterruptedException | InvocationTargetException e)
		{
			if (VCRDebug.debug)
				e.printStackTrace(System.out);
		}
		finally
		{
			_processing = false;
		}
	}
}
