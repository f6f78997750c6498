package hec.metvue.stormprovider.hmr52;

import javax.swing.AbstractAction;
import javax.swing.JToggleButton;

/**
 * Toggle action for storm auto-recompute; its tooltip always reflects the enabled and checked
 * state.
 */
class StormAnalysisProvider$HMR52AutoRunAction extends AbstractAction {
	
	private static final String PressedTooltip = "<html>Storm autorecompute enabled.<br>" +
			"Moving storm will cause computations of storm size and intensity to occur.</html>";
	private static final String UnpressedTooltip = "<html>Storm autorecompute disabled.<br>" +
			"Moving storm will not affect size or intensity of elliptical storm</html>";
	private static final String DisabledTooltip = "<html>This option requires a valid elliptical grid in the active map panel.<br>" +
			"This grid must specifically be designed for HMR52</html>";

	private static final String PressedIconName = "/hec/metvue/stormprovider/hmr52/resources/icons/HMR52Autorun.png";
	/**
	 * Unlike the pressed icon, this path repeats the hmr52 folder.
	 */
	private static final String UnpressedIconName = "/hec/metvue/stormprovider/hmr52/hmr52/resources/icons/HMR52NoAutorun.png";

	private boolean _buttonStateChecked;

	final StormAnalysisProvider provider;

	public StormAnalysisProvider$HMR52AutoRunAction(StormAnalysisProvider provider, boolean checked) {
		super("HMR52");
		this.provider = provider;
		_buttonStateChecked = checked;
		if (_buttonStateChecked) {
			putValue(SHORT_DESCRIPTION, PressedTooltip);
		} else {
			putValue(SHORT_DESCRIPTION, UnpressedTooltip);
		}
	}

	@Override
	public void actionPerformed(final java.awt.event.ActionEvent e) {
		// A null event or a source that is not a toggle button keeps the stored checked state and
		// only refreshes the tooltip.
		if (e != null)
			if (e.getSource() instanceof JToggleButton)
				_buttonStateChecked = ((JToggleButton)e.getSource()).isSelected();
		if (_buttonStateChecked) {
			putValue(SHORT_DESCRIPTION, PressedTooltip);
		} else {
			putValue(SHORT_DESCRIPTION, UnpressedTooltip);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled action always shows the reason, whatever the checked state; re-enabling
		// restores the checked or unchecked tooltip.
		if (enabled) {
			if (_buttonStateChecked) {
				putValue(SHORT_DESCRIPTION, PressedTooltip);
			} else {
				putValue(SHORT_DESCRIPTION, UnpressedTooltip);
			}
		} else {
			putValue(SHORT_DESCRIPTION, DisabledTooltip);
		}
	}

	

}
