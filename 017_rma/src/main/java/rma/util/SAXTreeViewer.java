package rma.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
* Displays an XML document as a tree using the SAX API. The raw xml is also
* displayed in a JTextArea.
*/
public class SAXTreeViewer extends JFrame {

	/**
	 * This field is never read. The parser comes from SAXParserFactory.newInstance.
	 */
	private String vendorParserClass = "javax.xml.parsers.SAXParser";

	private JTextArea _rawFileTxt;

	private JTabbedPane _tabbedPane;

	private JTextField _filenameTxt;

	private JTree jTree;

	DefaultTreeModel defaultTreeModel;

	/**
	* Constructor
	*/
	public SAXTreeViewer() {
		super("XML Viewer");
		// Closing the window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(600, 450);
	}

	/**
	 * This must run before init, because init uses _filenameTxt and jTree, which are created here.
	 */
	private void createLayout() {
		getContentPane().setLayout(new GridBagLayout());
		_tabbedPane = new JTabbedPane();
		// create file panel
		JPanel filePanel = new JPanel(new GridBagLayout());
		JLabel fileLabel = new JLabel("File:");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(5, 5, 0, 5);
		filePanel.add(fileLabel, c);
		_filenameTxt = new JTextField();
		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(_filenameTxt, c);
		JButton fileBrowseBtn = new JButton("...");
		fileBrowseBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				chooseFile();
			}
		});
		c.gridx++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		filePanel.add(fileBrowseBtn, c);
		// The file panel reuses the same constraints at column 0, row 0 and stretches across the
		// whole width.
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		getContentPane().add(filePanel, c);
		// XML Text Area
		_rawFileTxt = new JTextArea();
		_rawFileTxt.setEditable(false);
		// JTree
		jTree = new JTree();
		// Add the tabs in
		// XML Text
		_tabbedPane.addTab("XML", new JScrollPane(jTree));
		_tabbedPane.addTab("Raw", new JScrollPane(_rawFileTxt));
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		getContentPane().add(_tabbedPane, c);
	}

	private void chooseFile() {
		// The text field's current path is the directory the chooser starts in.
		JFileChooser fileDialog = new JFileChooser(_filenameTxt.getText());
		int rc = fileDialog.showOpenDialog(this);
		if (rc == JFileChooser.APPROVE_OPTION) {
			File file = fileDialog.getSelectedFile();
			if (file == null) {
				return;
			}
			// A failed load only prints the error. The tree model may already have been replaced
			// and left partly filled.
			try {
				init(file.getAbsolutePath());
			} catch (Exception e) {
				System.out.println("browse:Error loading file "
						+ file.getAbsolutePath() + " Error:" + e);
			}
		}
	}

	/**
	* Initializes the example.
	*
	* @param xmlURI
	*            path of the XML document to display.
	*/
	public void init(String xmlURI) throws IOException, SAXException {
		// Create the tree nodes
		_filenameTxt.setText(xmlURI);
		DefaultMutableTreeNode rootNode;
		rootNode = new DefaultMutableTreeNode("XML Document: " + xmlURI);
		// Create the tree model
		defaultTreeModel = new DefaultTreeModel(rootNode);
		jTree.setModel(defaultTreeModel);
		buildTree(defaultTreeModel, rootNode, xmlURI);
		// Update the raw text box
		BufferedReader reader = new BufferedReader(new FileReader(xmlURI));
		_rawFileTxt.read(reader, null);
		reader.close();
		// Expand some
		jTree.expandRow(0);
		jTree.expandRow(1);
	}

	/**
	* Uses JAXP to create a SAX parser, parse the document, and build the
	* JTree.
	*
	* @param defaultTreeModel
	*            Empty DefaultTreeModel that will be filled with nodes parsed
	*            from xmlURI.
	* @param root
	*            Root node of the defaultTreeModel.
	* @param xmlURI
	*            path of the XML document to parse into a treenode
	*            structure.
	*/
	public void buildTree(DefaultTreeModel defaultTreeModel,
			DefaultMutableTreeNode root, String xmlURI) throws IOException,
			SAXException {
		// Create a JAXP SAXParserFactory
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// External general and parameter entities are turned off when the parser supports
			// these features.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// keep the parser's defaults when these features are not supported
		}
		SAXParser xmlReader = null;
		// Create a JAXP SAXParser
		try {
			// A parser that cannot be created leaves the tree showing only the root node.
			xmlReader = factory.newSAXParser();
		} catch (Exception e) {
			System.out.println("Failed to create parser " + e);
			return;
		}
		// The content handler fills the tree model
		JTreeContentHandler jTreeContentHandler = new JTreeContentHandler(
				defaultTreeModel, root);
		// the error handler is created but not registered
		new JTreeErrorHandler();
		// Parse the XML document
		xmlReader.parse(new File(xmlURI), jTreeContentHandler);
	}

	/**
	* Main
	*/
	public static void main(String[] args) {
		try {
			// System.exit stops the program here, so execution never reaches args[0] without an
			// argument.
			if (args.length != 1) {
				System.out.println("Usage: java javaxml2.SAXTreeViewer [XML Document URI]");
				System.exit(0);
			}
			SAXTreeViewer tv = new SAXTreeViewer();
			tv.createLayout();
			tv.init(args[0]);
			tv.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
