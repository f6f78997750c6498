package rma.swing.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;

/**
 * The "Title" settings of a table printout: the title and the texts above and below the tables
 * (several lines each), and whether the window's title is the default title.
 */
public class TitlePageSetupPanel extends DefaultJPanel
{
	private final JTextArea _title = new JTextArea(2, 30);
	private final JTextArea _top = new JTextArea(3, 30);
	private final JTextArea _bottom = new JTextArea(3, 30);
	private final JCheckBox _useWindowTitle = new JCheckBox("Use the window title when there is no title");
	/**
	 * The properties being edited. Until setData is called this is null, and commit does nothing.
	 */
	private TablePrintProperties _props;

	public TitlePageSetupPanel()
	{
		super(new GridBagLayout());
		setName("Title");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = RmaInsets.INSETS5505;
		add(new JLabel("Title:"), c);
		add(new JScrollPane(_title), c);
		add(new JLabel("Text above the tables:"), c);
		add(new JScrollPane(_top), c);
		add(new JLabel("Text below the tables:"), c);
		add(new JScrollPane(_bottom), c);
		add(_useWindowTitle, c);
	}

	/** shows the properties, which commit() then changes */
	public void setData(TablePrintProperties props)
	{
		_props = props;
		// A null text is shown as empty, so commit writes "" back in its place.
		_title.setText(props.titleText == null ? "" : props.titleText);
		_top.setText(props.topText == null ? "" : props.topText);
		_bottom.setText(props.bottomText == null ? "" : props.bottomText);
		_useWindowTitle.setSelected(props.useWindowTitleAsDefault);
	}

	/** shows title as the title when none is set */
	public void setDefaultTitle(String title)
	{
		// The title is filled in only while it is blank, so a title already set or typed is kept.
		// Call this after setData, which replaces the text.
		if (title != null && _title.getText().trim().isEmpty())
			_title.setText(title);
	}

	@Override
	public void commit()
	{
		if (_props == null)
			return;
		// The texts are stored as typed, untrimmed, with their lines separated by newlines.
		_props.titleText = _title.getText();
		_props.topText = _top.getText();
		_props.bottomText = _bottom.getText();
		_props.useWindowTitleAsDefault = _useWindowTitle.isSelected();
	}
}
