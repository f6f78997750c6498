package hec.metvue.nb.actions;

import hec.metvue.nb.options.MRUFilesOptions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.openide.awt.Mnemonics;
import org.openide.util.actions.Presenter;

/**
 * The File menu's list of recently used project files; picking one opens it as the current project.
 */
public final class MRUFilesAction extends AbstractAction implements Presenter.Menu
{
	private final JMenu _menu;

	public MRUFilesAction()
	{
		super(Bundle.getMruFilesActionText());
		_menu = new JMenu();
		Mnemonics.setLocalizedText(_menu, Bundle.getMruFilesActionText());
		// the list is rebuilt each time the menu opens
		_menu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				// The list is fetched again on every open, so it is never stale.
				fillMenu(_menu, MRUFilesOptions.getInstance().getMRUFileList());
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		fillMenu(_menu, MRUFilesOptions.getInstance().getMRUFileList());
		// an empty list disables the menu, so a file added to the list enables it again
		MRUFilesOptions.getInstance().addPropertyChangeListener(e -> fillMenu(_menu, MRUFilesOptions.getInstance().getMRUFileList()));
	}

	public void actionPerformed(ActionEvent e)
	{
		// the menu presenter does the work
	}

	public JMenuItem getMenuPresenter()
	{
		return _menu;
	}

	/**
	 * One numbered item per file; the menu is disabled while the list is empty.
	 */
	static void fillMenu(JMenu menu, List<String> files)
	{
		// Cleared first so that repeated fills do not stack items.
		menu.removeAll();
		int i = 1;
		// Each item's listener keeps its own path.
		for (final String path : files)
		{
			JMenuItem item = new JMenuItem(i + "  " + path);
			// Item i gets the character '0' + i, so items 1 to 9 get the digits 1 to 9.
			item.setMnemonic('0' + i);
			item.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					FileNewAction.changeProjectFiles(new File(path));
					MRUFilesOptions.getInstance().addFile(path);
				}
			});
			menu.add(item);
			i++;
		}
		// An empty list leaves a disabled menu with no items.
		menu.setEnabled(!files.isEmpty());
	}
}
