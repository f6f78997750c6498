package hec.dssgui;

import hec.heclib.dss.HecDss;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Stand-in for the DSS browser window: pick a DSS file of the DSS stand-in, see the pathnames of
 * its records and select some; OK keeps the selection and closes the window, Cancel closes it with
 * none. Written from this project's callers.
 */
public class BrowseDSS extends JDialog
{
	private final JTextField _fileField = new JTextField(30);
	private final DefaultListModel<String> _pathModel = new DefaultListModel<>();
	private final JList<String> _pathList = new JList<>(_pathModel);
	private String _directory = System.getProperty("user.dir");
	private List<String> _selection = null;
	private String _selectionFile = null;

	public BrowseDSS(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JButton openButton = new JButton("Open...");
		openButton.addActionListener(e -> chooseFile());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(_fileField);
		top.add(openButton);
		_fileField.addActionListener(e -> loadCatalog(_fileField.getText()));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> closeWithSelection(true));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> closeWithSelection(false));
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(ok);
		bottom.add(cancel);
		JScrollPane scroll = new JScrollPane(_pathList);
		scroll.setBorder(BorderFactory.createTitledBorder("Pathnames"));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(600, 400);
	}

	/** The folder the file chooser starts in. */
	public void setDirectory(String directory)
	{
		_directory = directory;
	}

	private void chooseFile()
	{
		JFileChooser chooser = new JFileChooser(_directory);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File f = chooser.getSelectedFile();
			_directory = f.getParent();
			_fileField.setText(f.getAbsolutePath());
			loadCatalog(f.getAbsolutePath());
		}
	}

	private void loadCatalog(String fileName)
	{
		_pathModel.clear();
		HecDss dss = null;
		try
		{
			dss = HecDss.open(fileName, true);
			List<String> paths = dss.getCatalogedPathnames();
			Collections.sort(paths);
			for (String p : paths)
			{
				_pathModel.addElement(p);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "Cannot read " + fileName + ": " + e.getMessage());
		}
		finally
		{
			if (dss != null)
			{
				dss.done();
			}
		}
	}

	/**
	 * Keeps the selected pathnames (or none when not accepted) and tells the window it is done.
	 */
	protected void closeWithSelection(boolean accepted)
	{
		_selection = accepted ? new ArrayList<>(_pathList.getSelectedValuesList()) : null;
		_selectionFile = _fileField.getText().trim();
		selectionDone(accepted);
	}

	/** Closes the window; the window listeners read the selection. */
	protected void selectionDone(boolean accepted)
	{
		dispose();
	}

	/**
	 * The selected pathnames, or null when nothing was accepted.
	 */
	public List<String> getSelectionVector()
	{
		return _selection == null ? null : new ArrayList<>(_selection);
	}

	/**
	 * The selected records with their file, empty when nothing was accepted.
	 */
	public DataReferenceSet getSelectedPathnames()
	{
		DataReferenceSet set = new DataReferenceSet();
		if (_selection != null)
		{
			for (String p : _selection)
			{
				set.add(new DataReference(p, _selectionFile));
			}
		}
		return set;
	}
}
