package rma.swing.list;

import javax.swing.DefaultComboBoxModel;

/**
 * A list and combo box model. A sorted model keeps its elements in the order of their text
 * (case ignored) as they are added.
 */
public class RmaListModel extends DefaultComboBoxModel<Object>
{
	private final boolean _sorted;

	public RmaListModel()
	{
		this(false);
	}

	public RmaListModel(boolean sorted)
	{
		super();
		_sorted = sorted;
	}

	public boolean isSorted()
	{
		return _sorted;
	}

	@Override
	public void addElement(Object element)
	{
		if (!_sorted)
		{
			// An unsorted model simply appends.
			super.addElement(element);
			return;
		}
		String text = String.valueOf(element);
		int i = 0;
		// The element goes after every element whose text compares equal or lower, so equal texts
		// keep their adding order. Adding "b" to ["A","B","c"] gives ["A","B","b","c"].
		while (i < getSize() && String.valueOf(getElementAt(i)).compareToIgnoreCase(text) <= 0)
			i++;
		insertElementAt(element, i);
	}
}
