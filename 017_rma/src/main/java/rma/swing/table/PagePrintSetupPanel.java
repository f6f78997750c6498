/*
 * Builds a settings page with a portrait/landscape radio pair and two first-page check boxes,
 * stacked in one grid column. setData selects the controls from a TablePrintProperties and keeps
 * that object. commit writes the controls back into it, and does nothing if setData has not been
 * called.
 */
package rma.swing.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJRadioButton;

/**
 * The "Page" settings of a table printout: orientation, and no header or footer on the first
 * page.
 */
public class PagePrintSetupPanel extends DefaultJPanel
{
	private final RmaJRadioButton _portrait = new RmaJRadioButton("Portrait");
	private final RmaJRadioButton _landscape = new RmaJRadioButton("Landscape");
	private final JCheckBox _noHeader = new JCheckBox("No header on first page");
	private final JCheckBox _noFooter = new JCheckBox("No footer on first page");
	private TablePrintProperties _props;

	public PagePrintSetupPanel()
	{
		super(new GridBagLayout());
		setName("Page");
		// The group makes the two orientation buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(_portrait);
		group.add(_landscape);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = RmaInsets.INSETS5505;
		add(_portrait, c);
		add(_landscape, c);
		add(_noHeader, c);
		add(_noFooter, c);
		c.weightx = 1.0;
		// The weighted empty panel takes the spare space, so the controls stay in the top-left
		// corner.
		c.weighty = 1.0;
		add(new JPanel(), c);
	}

	/** shows the properties, which commit() then changes */
	public void setData(TablePrintProperties props)
	{
		_props = props;
		_portrait.setSelected(props.orientation == TablePrintProperties.ORIENTATION_PORTRAIT);
		// Any orientation other than portrait shows as landscape, so commit turns such a value
		// into ORIENTATION_LANDSCAPE.
		_landscape.setSelected(props.orientation != TablePrintProperties.ORIENTATION_PORTRAIT);
		_noHeader.setSelected(props.noHeaderOnFirstPage);
		_noFooter.setSelected(props.noFooterOnFirstPage);
	}

	@Override
	public void commit()
	{
		if (_props == null)
			return;
		_props.orientation = _landscape.isSelected() ? TablePrintProperties.ORIENTATION_LANDSCAPE
				: TablePrintProperties.ORIENTATION_PORTRAIT;
		_props.noHeaderOnFirstPage = _noHeader.isSelected();
		_props.noFooterOnFirstPage = _noFooter.isSelected();
	}
}
