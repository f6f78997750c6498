package rma.util;

import rma.swing.RmaVcrControls;
import rma.swing.VCRControlsListener;

/**
 * An implementation of the VCRControlsListener interface.  This
 * class calls the methods of an object that implements VCRPlayer
 * to actually do the playing.
 *
 */
public class VCRControlsListenerImpl implements VCRControlsListener {

	/**
	 * The object to play back.
	 */
	protected VCRPlayer _player = null;

	/**
	 * The VCRControls associated with the player.
	 */
	protected RmaVcrControls _controls = null;

	/**
	 * The thread that is used to play back in sync with the slider.
	 */
	protected VCRPlayerThread _playerThread = null;

	/**
	 * Should a RmaVcrControls object display the current location
	 * of the associated VCRPlayer object?
	 */
	protected boolean _displayCurrentLoc = true;

	/**
	 * A Runnable that gets called after a position change
	 * has been executed.
	 */
	protected Runnable _runner; 

	private int	fastForwardDelay = 100;

	private int playDelay = 1000;

	/**
	 * Create a VCRControlsListenerImpl object.  The VCRPlayer use for
	 * playback is set to null, so it should be set with setVCRPlayer before
	 * any attempt to control the player is made.
	 *
	 * @param controls The object to listen to for control events.
	 */
	public VCRControlsListenerImpl(RmaVcrControls controls) {
		_controls = controls;
	}

	/**
	 * Create a VCRControlsListenerImpl object.  The VCRPlayer use for
	 * playback is set to null, so it should be set with setVCRPlayer before
	 * any attempt to control the player is made.
	 *
	 * @param controls The object to listen to for control events.
	 * @param r		   A Runnable that will be called after a position change.
	 */
	public VCRControlsListenerImpl(RmaVcrControls controls, Runnable r) {
		this(controls);
		_runner = r;
	}

	/**
	 * Create a VCRControlsListenerImpl object.
	 *
	 * @param controls The object to listen to for control events.
	 * @param player The VCRPlayer object that will play back.
	 */
	public VCRControlsListenerImpl(RmaVcrControls controls, VCRPlayer player) {
		_controls = controls;
		// This goes through the setter so that subclasses overriding setVCRPlayer also see the
		// initial player.
		setVCRPlayer(player);
	}

	/**
	 * Set the Runnable to be called at every position change.
	 *
	 * @param r	 A Runnable.
	 */
	public void setRunnable(Runnable r) {
		_runner = r;

		if (_playerThread != null) {
			// A running playback thread is handed the new Runnable too, so the change takes effect
			// without restarting playback.
			_playerThread.setRunnable(r);
		}
	}

	/**
	 * Get the VCRPlayer this class uses for playback.
	 * @return VCRPlayer or null if not set.
	 */
	public VCRPlayer getPlayer() {
		return _player;
	}

	/**
	 * Set the VCRPlayer used for playback.
	 *
	 * @return the previously set VCRPlayer.
	 */
	public VCRPlayer setVCRPlayer(VCRPlayer player) {

		VCRPlayer oldPlayer = _player;

		_player = player;

		return oldPlayer;
	}

	public void setFastForwardDelay(int delay) {  fastForwardDelay = delay; }

	public void setPlayDelay(int delay) { playDelay = delay; }

	/**
	 * This method is called by a RmaVcrControls object when an action is
	 * selected from the GUI.
	 *
	 * @param control		The action selected.
	 */
	public void controlSelected(int control) {
		// Every control is ignored until a player has been set.
		if (_player == null)
			return;

		switch (control) {
		case 0: // rewind
			// Rewind only moves the controls' position. It neither stops nor restarts a running
			// playback thread.
			_controls.setCurrentPosition(0);
			break;
		case 1: // pause
			setPaused(true);
			break;
		case 2: // resume
			setPaused(false);
			break;
		case 3: // stop
			stop();
			break;
		case 4: // play
			// The delay is set on the player before play, so the new thread starts with the play
			// rate. Fast forward sets its shorter delay the same way.
			_player.setDelay(playDelay);
			play(_controls.getCurrentPosition());
			break;
		case 5: // fast forward
			_player.setDelay(fastForwardDelay);
			fastForward(_controls.getCurrentPosition());
			break;
		default:
			break;
		}
	}

	/**
	 * Play back the VCRPlayer in a separate thread.
	 */
	protected void play(int position) {
		if (VCRDebug.debug)
			System.out.println("VCRControlsListenerImpl.play: START " +
			    position);

		// kill any existing play back thread
		if (_playerThread != null) {
			// The old thread must have finished before a new one drives the same player. This loop
			// spins until it stops processing.
			_playerThread.stopPlay();

			// wait for the thread to die, can't start a new one until then
			while (_playerThread.isProcessing());
		}

		// A fresh thread is made for each play, because a Java thread cannot be started twice.
		_playerThread = new VCRPlayerThread(_player, _controls);

		if (_runner != null) {
			_playerThread.setRunnable(_runner);
		}

		// below priority of GUI thread
		_playerThread.setPriority(Thread.MIN_PRIORITY + 1);

		// a position beyond the end of the play range would generate
		// no data, so move the player to the last position first
		if (position >= _player.getPlaySize() )
			_player.setCurrentPosition(_player.getPlaySize() - 1);

		// The player is positioned before the thread starts, so playback begins at the requested
		// position.
		_player.setCurrentPosition(position);
		_playerThread.start();
	} 

    /** Starts playback unless a playback thread is already running. */
    public void fastForward(int position) {
	if( VCRDebug.debug)
	    System.out.println("VCRControlsListenerImpl.fastForward: START " + position);

	// A live thread is left running at the delay just set on the player. Only when no thread is
	// alive does this start a new playback.
	if( _playerThread == null || _playerThread.isAlive() == false)
		    play(position);

    }

	/**
	 * Stops the player from playing back.
	 */
	protected void stop() {
		if (_playerThread != null) {
			_playerThread.stopPlay();
		}
	} // end stop

	public void setPaused(boolean pause) {
		// Pause and resume do nothing when no playback thread is alive.
		if (_playerThread != null && _playerThread.isAlive()) {
			_playerThread.setPaused(pause);
		}
	}

	
	/**
	 * When the slider has been moved this method is called.  By default
	 * this method sets the position in the VCRPlayer he listens for
	 * changes on, and calls the Runnable that was set.  If enabled, the
	 * current location of the VCRPlayer and whether it has data are
	 * passed on to the RmaVcrControls.
	 *
	 * This method can be overridden for more detailed processing.
	 */
	public void sliderMoved(int position) {
		if (_player == null)
			return;

		if (VCRDebug.debug)
			System.out.println("VCRControlsListenerImpl.sliderMoved: " +
				"position :" + position);

		// The player moves first so that the location and data flag read below, and the Runnable,
		// all see the new position.
		_player.setCurrentPosition(position);

		if (_displayCurrentLoc) {
			String currentLoc = _player.getCurrentLocation();
			_controls.setCurrentLocation(currentLoc);
			_controls.setNoData(! _player.hasData());

		} // end if we can display current location

		if (_runner != null)
			_runner.run();
	}

	/**
	 * Whether or not the RmaVcrControls object should display the current
	 * location of the VCRPlayer object.
	 *
	 * @param displayCurrentLoc		True to display the current location,
	 *						false otherwise.
	 */
	public void setDisplayCurrentLocation(boolean displayCurrentLoc) {
		_displayCurrentLoc = displayCurrentLoc;
	}

} // end VCRControlsListenerImpl class
