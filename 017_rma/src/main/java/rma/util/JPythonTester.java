/*
 * Provides a Swing window for editing, loading, saving and running Jython scripts, or runs a
 * script file directly when a path is given on the command line. Menu items are bound to the
 * editor's methods by method name through a ReflectMultiListener. Open and Save both feed
 * addRecentFile, which keeps up to five most-recent paths as menu items at the end of the File
 * menu. Those paths are loaded from jpythonTester.props in the user's home directory when the
 * window is built and written back by exitApp. Each Execute press hands the editor text to
 * runScript, which uses a fresh interpreter every time.
 */
package rma.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

import rma.swing.FontChooser;
import rma.swing.event.ReflectMultiListener;

public class JPythonTester extends JFrame  implements ActionListener
{
	JTextArea _scriptText;
	JButton _runScriptButton;
	JMenu _fileMenu;
        /**
         * Recent-file menu items, most recent first, each labelled with an absolute path; kept at
         * five or fewer by createMenuItem and the setSize(5) trims.
         */
        Vector _lastMenus = new Vector();
        /**
         * Dispatches menu actions to the named methods of this frame; the same instance is shared
         * by every menu item below.
         */
        ReflectMultiListener _listener;


	public JPythonTester()
	{
		setTitle("JPython Tester");
		// Closing is routed to the windowClosing handler added at the end of the constructor, so
		// exitApp can save the recent-file list before the JVM exits.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setLocation(100,100);
                _listener = new ReflectMultiListener();
		getContentPane().setLayout(new GridBagLayout());

		// text panel to type python script
		_scriptText = new JTextArea(20,80);

		GridBagConstraints constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = 0;
		constr.gridwidth = 1;
		constr.weightx = 1.0;
		constr.weighty = 1.0;
		constr.anchor = GridBagConstraints.NORTH;
		constr.fill = GridBagConstraints.BOTH;
		constr.insets = new Insets(5,5,0,5);
		getContentPane().add(new JScrollPane(_scriptText),constr);

		_runScriptButton = new JButton("Execute");
		constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = 1;
		constr.gridwidth = 1;
		constr.weightx = 1.0;
		constr.anchor = GridBagConstraints.SOUTH;
		constr.fill = GridBagConstraints.NONE;
		constr.insets = new Insets(5,5,0,5);
		getContentPane().add(_runScriptButton,constr);

		_runScriptButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				runScript(_scriptText.getText());
			}
		});

		// build menu
		JMenuBar mainMenu = new JMenuBar();
		_fileMenu = new JMenu("File");
		_fileMenu.setMnemonic('F');
		mainMenu.add(_fileMenu);
		// Open is registered through _listener under the method name "openFile", while recent-file
		// items use the same name as an action command handled by actionPerformed.
		JMenuItem menuItem = new JMenuItem("Open",java.awt.event.KeyEvent.VK_0);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O,
                                                               java.awt.Event.CTRL_MASK,false));
		menuItem.addActionListener(_listener.add(this,menuItem,"openFile"));
		_fileMenu.add(menuItem);
		menuItem = new JMenuItem("Save",java.awt.event.KeyEvent.VK_S);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S,
                                                               java.awt.Event.CTRL_MASK,false));
		menuItem.addActionListener(_listener.add(this,menuItem,"saveFile"));
		_fileMenu.add(menuItem);
		_fileMenu.addSeparator();
		menuItem = new JMenuItem("Exit",'x');
		menuItem.addActionListener(_listener.add(this,menuItem,"exitApp"));
		_fileMenu.add(menuItem);
		JMenu editMenu = new JMenu("Edit");
		mainMenu.add(editMenu);
		menuItem = new JMenuItem("Cut", java.awt.event.KeyEvent.VK_T);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,
                                                               java.awt.Event.CTRL_MASK,false));
		menuItem.addActionListener(_listener.add(this,menuItem,"cut"));
		editMenu.add(menuItem);
		menuItem = new JMenuItem("Copy", java.awt.event.KeyEvent.VK_C);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C,
                                                               java.awt.Event.CTRL_MASK,false));
		menuItem.addActionListener(_listener.add(this,menuItem,"copy"));
		editMenu.add(menuItem);
		menuItem = new JMenuItem("Paste", java.awt.event.KeyEvent.VK_P);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V,
                                                               java.awt.Event.CTRL_MASK,false));
		menuItem.addActionListener(_listener.add(this,menuItem,"paste"));
		editMenu.add(menuItem);
		editMenu.addSeparator();
		menuItem = new JMenuItem("Select All", java.awt.event.KeyEvent.VK_A);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A,
                                                               java.awt.Event.CTRL_MASK,false));
		menuItem.addActionListener(_listener.add(this,menuItem,"selectAll"));
		editMenu.add( menuItem);
		JMenu formatMenu = new JMenu("Format");
		menuItem = new JMenuItem("Font", java.awt.event.KeyEvent.VK_F);
		menuItem.addActionListener(_listener.add(this,menuItem,"selectFont"));
		formatMenu.add(menuItem);
		JMenu mi = new JMenu("Colors");
		mi.setMnemonic('C');
		formatMenu.add(mi);
		menuItem = new JMenuItem("Foreground");
		menuItem.addActionListener(_listener.add(this,menuItem,"selectForeground"));
		mi.add(menuItem);
		menuItem = new JMenuItem("Background");
		menuItem.addActionListener(_listener.add(this,menuItem,"selectBackground"));
		mi.add(menuItem);
		mainMenu.add(formatMenu);

		//try to load recent files.

		String home = System.getProperty("user.home");
		if (home == null)
		{
			return;
		}
		// One absolute path per line, in the order written by saveRecentFiles.
		String s = home + File.separator + "jpythonTester.props";

                // Separates the Exit item from the recent-file items that updateRecentMenu appends
                // after it.
                _fileMenu.addSeparator();
                {
                    File f = new File(s);
                    try
                    {
                        if (f.exists())
                        {
                            BufferedReader in = new BufferedReader(new FileReader(f));
                            String ss;
                            while ((ss = in.readLine()) != null)
                            {
                                ss = ss.trim();
				// Blank lines are skipped, so a hand-edited file with empty lines still loads.
				if (ss.length() == 0)
				{
					continue;
				}

                                JMenuItem mItem = createMenuItem(ss);
				// createMenuItem returns null once five items are held, so reading stops after
				// five paths even if the file lists more.
				if (mItem == null)
				{
					break;
				}

                                _lastMenus.add(mItem);
                            }
                            in.close();
                            // The loop only fills _lastMenus; the items reach the File menu here.
                            updateRecentMenu();
                        }
                    }
                    catch(Exception e)
                    {
                        // Any read failure is only logged, and the window still opens with
                        // whatever items were read before it.
                        System.out.println("buildMenus: error opening/reading " + s + " Error:" + e);
                    }
                }

		setJMenuBar(mainMenu);


		pack();
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exitApp();
			}
		});
	}

	/**
	 * Builds a recent-file item whose action command "openFile" and listener this send clicks to
	 * actionPerformed, which opens the file named by the label; returns null while five items are
	 * already held, so callers must make room first.
	 */
	private JMenuItem createMenuItem(String label)
	{
		if (_lastMenus.size() >= 5)
		{
			return null;
		}
                JMenuItem mItem  = new JMenuItem(label);
                mItem.setActionCommand("openFile");
                mItem.addActionListener(this);
		return mItem;
	}

        /**
         * Detaches every recent item from the File menu and appends them again in list order, so
         * the menu tail always mirrors _lastMenus after a reorder.
         */
        private void updateRecentMenu()
        {
            _fileMenu.getMenuComponentCount();
            for(int i =0; i < _lastMenus.size(); i++)
            {
                JMenuItem mItem = (JMenuItem) _lastMenus.get(i);
                if (mItem == null)
                {
                    return;
                }
                _fileMenu.remove(mItem);
            }

	    // Caps the list at five before the items are put back.
	    if (_lastMenus.size() > 5)
	    {
		_lastMenus.setSize(5);
	    }
            for(int i =0; i < _lastMenus.size(); i++)
            {
                JMenuItem mItem = (JMenuItem) _lastMenus.get(i);
                if (mItem == null)
                {
                    continue;
                }
                _fileMenu.add(mItem);
            }
        }

	public void openFile()
	{

		// The dialog starts in the current working directory on every call; no last-used folder is
		// kept.
		JFileChooser fc = new JFileChooser(new File("."));

		fc.setFileFilter(new RMAFilenameFilter("py","JPython files"));
		int ret = fc.showOpenDialog(this);
		if (ret != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
                String s = fc.getSelectedFile().getAbsolutePath();

		s = readFile(s);
		if (s != null)
		{
			_scriptText.setText(s);
		}
		else
		{
			_scriptText.setText("");
		}
		_scriptText.setCaretPosition(0);
                // The absolute path is stored, so the recent entry opens the same file regardless
                // of the working directory later.
                addRecentFile(fc.getSelectedFile().getAbsolutePath());
	}


        /**
         * Moves s to the front of the recent list. With [A, B, C] and s = C, C is found at index
         * 2, removed and reinserted, giving [C, A, B]. With five entries and a new path, the
         * oldest item is dropped from both list and menu first, leaving four, so createMenuItem
         * does not return null.
         */
        void addRecentFile(String s)
        {
            int index = -1;
            for (int i = 0; i < _lastMenus.size(); i++)
            {
                JMenuItem mItem = (JMenuItem) _lastMenus.get(i);
                if (mItem == null)
                {
                    continue;
                }
                // Matches on the exact path string, so different spellings of one file count as
                // separate entries.
                if (mItem.getText().equals(s))
                {
                    index = i;
                    break;
                }
            }
            if (index == -1)
            {
                //add a new element
                if (_lastMenus.size() >= 5)
                {
                    _fileMenu.remove((JMenuItem) _lastMenus.remove(_lastMenus.size() - 1));
                }
                _lastMenus.add(0,createMenuItem(s));
            }
            else
            {
                Object o = _lastMenus.remove(index);
                _lastMenus.add(0,o);
            }
	    if (_lastMenus.size() > 5)
	    {
		_lastMenus.setSize(5);
	    }
            updateRecentMenu();
        }
        /**
         * Overwrites the props file with the current list, most recent first, which is the order
         * the constructor reads back.
         */
        private void saveRecentFiles()
        {
            String home = System.getProperty("user.home");
            if (home == null)
            {
                return;
            }
            String s = home + File.separator + "jpythonTester.props";
            BufferedWriter b = null;
            try
            {
                b = new BufferedWriter(new FileWriter(s));
                for(int i =0; i < _lastMenus.size(); i++)
                {
                    JMenuItem mItem = (JMenuItem) _lastMenus.get(i);
                    if (mItem == null)
                    {
                        continue;
                    }
                    b.write(mItem.getText());
                    b.newLine();
                }
                b.close();
            }
            catch(Exception e)
            {
                // Write failures are only logged; exit still proceeds.
                System.out.println("saveLastFile: error opening/writing " + s + " Error:" + e);
            }
        }

	public void saveFile()
	{
		JFileChooser fc = new JFileChooser(new File("."));

		fc.setFileFilter(new RMAFilenameFilter("py","JPython files"));
		int ret = fc.showSaveDialog(this);
		if (ret != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
                String s = fc.getSelectedFile().getAbsolutePath();
		// Forces the extension, so choosing "/tmp/test" writes "/tmp/test.py", and that suffixed
		// path is the one recorded as recent.
		if (!s.endsWith(".py"))
		{
			s = s + ".py";
		}
		saveFile(s);
                addRecentFile(s);

	}

	/**
	 * Creates a new PythonInterpreter per call, so no variables or imports carry over between
	 * runs; static so main can run a script without building the window.
	 */
	static void runScript(String script)
	{
		PythonInterpreter interp = new PythonInterpreter();
		interp.exec("import sys");
		try
		{
			interp.exec(script);
		}
		catch(PyException e)
		{
			// Only script errors raised as PyException are caught and printed to standard output;
			// other exceptions reach the caller.
			System.out.println("runScript.execute:Error in script " + e);
		}
	}

	public void saveFile(String fileName)
	{
		if (fileName == null)
		{
			return;
		}
		try
		{
			// Replaces the file's contents and appends one line break after the editor text.
			BufferedWriter b = new BufferedWriter(new FileWriter(fileName));
			b.write(_scriptText.getText());
			b.newLine();
			b.close();

		}
		catch(IOException e)
		{
			System.out.println("saveFile: error saving " + fileName + " Error:" + e);
			JOptionPane.showMessageDialog(this,"error saving " + fileName + "\nError:"+ e,"Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Joins the file's lines with a "\n" after each, so a file holding "a\nb" becomes "a\nb\n". On
	 * an IOException it returns whatever was read before the failure, possibly an empty string;
	 * null comes back only for a null name.
	 */
	static String readFile(String fileName)
	{
		if (fileName == null)
		{
			return null;
		}
		System.out.println("reading " + fileName);
		StringBuffer b = new StringBuffer(100);
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			String s;
			while((s = reader.readLine()) != null)
			{
				b.append(s);
				b.append("\n");
			}
			reader.close();
		}
		catch(IOException e)
		{
			System.out.println("readFile: error saving " + fileName + " Error:" + e);
		}
		return b.toString();
	}

    @Override
    public void actionPerformed(ActionEvent aEvt)
    {
        // Only recent-file items reach this handler, and they are recognised by the "openFile"
        // action command set in createMenuItem.
        Object o = aEvt.getSource();
        if (o instanceof JMenuItem)
        {
            JMenuItem mi = (JMenuItem) o;
            if ("openFile".equals(mi.getActionCommand()))
            {
                // The item label is the absolute path stored by addRecentFile.
                String s = readFile(mi.getText());
		if (s != null)
		{
			_scriptText.setText(s);
		}
		else
		{
			_scriptText.setText("");
		}
		_scriptText.setCaretPosition(0);
            }
        }
    }

    void selectForeground()
    {
        Color c = JColorChooser.showDialog(
                     this,
                     "Select Foreground Color",
                     _scriptText.getForeground());
        if (c == null)
            return;
	_scriptText.setForeground(c);
    }

    void selectBackground()
    {
        Color c = JColorChooser.showDialog(
                     this,
                     "Select Background Color",
                     _scriptText.getForeground());
        if (c == null)
            return;
	_scriptText.setBackground(c);
    }

    void selectFont()
    {
        // The chooser is built with true and read right after construction, so getSelectedFont is
        // expected to hold the user's choice, or null when none was made.
        FontChooser fc = new FontChooser(this,"Select Font",true,_scriptText.getFont());
	Font f = fc.getSelectedFont();
	if (f == null)
	{
		return;
	}
	_scriptText.setFont(f);
    }

    void cut()
    {
	_scriptText.cut();
    }

    void copy()
    {
	_scriptText.copy();

    }

    void paste()
    {
	_scriptText.paste();
    }

    void selectAll()
    {
	_scriptText.selectAll();
    }


	public void exitApp()
	{
            // The recent list is saved before System.exit, since nothing runs after exit.
            saveRecentFiles();
            setVisible(false);
            System.exit(0);

	}

	public static void main(String args[])
	{
		// With no arguments the editor window opens; otherwise args[0] is read and run at once
		// without showing any window.
		if (args == null || args.length == 0)
		{
			JPythonTester g = new JPythonTester();
			g.setVisible(true);
			return;
		}

		String script = readFile(args[0]);
		if (script != null)
		{
			runScript(script);
		}
	}

}
