/*
 * Builds a settings page of six labeled text fields, one for each header and footer position, laid
 * out in a two-column grid. setData copies the six strings from a TablePrintProperties into the
 * fields, showing null as empty text, and keeps that object. commit writes every field back into
 * the same object, so setData must run first or commit does nothing.
 */
package rma.swing.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * The "Header/Footer" settings of a table printout: the left, center and right texts of the
 * header and of the footer.
 */
public class HeaderFooterPrintSetupPanel extends DefaultJPanel
{
	private static final String[] LABELS = {"Header Left:", "Header Center:", "Header Right:", "Footer Left:",
			"Footer Center:", "Footer Right:"};

	/**
	 * Indexed in step with LABELS: indexes 0 to 2 are the header's left, center and right texts,
	 * and 3 to 5 the footer's. setData and commit both depend on this order.
	 */
	private final RmaJTextField[] _fields = new RmaJTextField[LABELS.length];
	private TablePrintProperties _props;

	public HeaderFooterPrintSetupPanel()
	{
		super(new GridBagLayout());
		setName("Header/Footer");
		GridBagConstraints c = new GridBagConstraints();
		c.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < LABELS.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(LABELS[i]), c);
			_fields[i] = new RmaJTextField(25);
			c.gridx = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_fields[i], c);
		}
		c.gridy = LABELS.length;
		c.gridx = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel("%p: page number, %n: number of pages, %d: date"), c);
		c.gridy++;
		// The empty panel with vertical weight takes the spare height, so the rows stay packed at
		// the top.
		c.weighty = 1.0;
		add(new JPanel(), c);
	}

	/** shows the properties, which commit() then changes */
	public void setData(TablePrintProperties props)
	{
		_props = props;
		String[] texts = {props.headerLeft, props.headerCenter, props.headerRight, props.footerLeft,
				props.footerCenter, props.footerRight};
		for (int i = 0; i < texts.length; i++)
			_fields[i].setText(texts[i] == null ? "" : texts[i]);
	}

	@Override
	public void commit()
	{
		if (_props == null)
			return;
		_props.headerLeft = _fields[0].getText();
		_props.headerCenter = _fields[1].getText();
		_props.headerRight = _fields[2].getText();
		_props.footerLeft = _fields[3].getText();
		_props.footerCenter = _fields[4].getText();
		_props.footerRight = _fields[5].getText();
	}
}
