package rma.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Playback controls: rewind, pause/resume, stop, play and fast forward buttons, a position slider
 * and a label for the current location. Buttons and user slider moves are passed to the
 * VCRControlsListeners; setting the position from code moves the slider without calling them.
 */
public class RmaVcrControls extends JPanel
{
	public static final int REWIND = 0;
	public static final int PAUSE = 1;
	public static final int RESUME = 2;
	public static final int STOP = 3;
	public static final int PLAY = 4;
	public static final int FAST_FORWARD = 5;

	private final List<VCRControlsListener> _listeners = new ArrayList<>();
	/**
	 * The range starts at 0..0; setPlaySize widens it to 0..size-1.
	 */
	private final JSlider _slider = new JSlider(0, 0, 0);
	private final JLabel _locationLabel = new JLabel(" ");
	private final JButton _pauseButton = new JButton("||");
	private boolean _paused;
	/**
	 * This is true while code changes the slider, so the change listener does not report the
	 * change as a user move.
	 */
	private boolean _settingPosition;
	private Color _locationColor;

	public RmaVcrControls()
	{
		this(1);
	}

	/**
	 * @param size the number of positions
	 */
	public RmaVcrControls(int size)
	{
		super(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		buttons.add(button("|<<", "Rewind", REWIND));
		_pauseButton.setToolTipText("Pause");
		_pauseButton.addActionListener(e -> {
			// The pause button toggles. The first press fires PAUSE and shows ">||"; the next
			// press fires RESUME and shows "||" again.
			_paused = !_paused;
			_pauseButton.setText(_paused ? ">||" : "||");
			fireControl(_paused ? PAUSE : RESUME);
		});
		buttons.add(_pauseButton);
		buttons.add(button("[]", "Stop", STOP));
		buttons.add(button(">", "Play", PLAY));
		buttons.add(button(">>", "Fast Forward", FAST_FORWARD));
		// The range is set before the change listener is added, so building the panel fires
		// nothing.
		setPlaySize(size);
		_slider.addChangeListener(e -> {
			if (!_settingPosition)
				fireSlider(_slider.getValue());
		});
		// The label's starting color is kept so that setNoData(false) can restore it.
		_locationColor = _locationLabel.getForeground();
		add(_locationLabel, BorderLayout.NORTH);
		add(_slider, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton button(String text, String tip, int control)
	{
		JButton b = new JButton(text);
		b.setToolTipText(tip);
		b.addActionListener(e -> {
			// STOP, PLAY and REWIND clear the paused state without firing PAUSE or RESUME.
			// FAST_FORWARD leaves the paused state as it is.
			if (control == STOP || control == PLAY || control == REWIND)
			{
				_paused = false;
				_pauseButton.setText("||");
			}
			fireControl(control);
		});
		return b;
	}

	public void addVCRControlsListener(VCRControlsListener l)
	{
		_listeners.add(l);
	}

	public void removeVCRControlsListener(VCRControlsListener l)
	{
		_listeners.remove(l);
	}

	protected void fireControl(int control)
	{
		// This loops over a copy, so a listener may add or remove listeners while it is being
		// called.
		for (VCRControlsListener l : new ArrayList<>(_listeners))
			l.controlSelected(control);
	}

	protected void fireSlider(int position)
	{
		for (VCRControlsListener l : new ArrayList<>(_listeners))
			l.sliderMoved(position);
	}

	/** sets the number of positions the slider runs over */
	public void setPlaySize(int size)
	{
		// Changing the maximum can move the slider value, and that move must not reach the
		// listeners as a user move.
		_settingPosition = true;
		try
		{
			// Size 10 gives positions 0..9. A size of 0 or less gives the single position 0.
			_slider.setMaximum(Math.max(0, size - 1));
		}
		finally
		{
			_settingPosition = false;
		}
	}

	public int getCurrentPosition()
	{
		return _slider.getValue();
	}

	/** moves the slider without calling the listeners */
	public void setCurrentPosition(int position)
	{
		_settingPosition = true;
		try
		{
			_slider.setValue(position);
		}
		finally
		{
			_settingPosition = false;
		}
	}

	public void setCurrentLocation(String location)
	{
		// Null or empty text is shown as one space, so the label keeps a line's height in the
		// layout.
		_locationLabel.setText(location == null || location.isEmpty() ? " " : location);
	}

	/** shows the location greyed when the current position has no data */
	public void setNoData(boolean noData)
	{
		_locationLabel.setForeground(noData ? Color.gray : _locationColor);
	}
}
