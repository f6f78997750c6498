/*
 * Implements java.util.prefs storage on a JDOM XML document. The top-level instance parses a file,
 * or starts a fresh document with a "root" element when the file cannot be opened, then finds the
 * shallowest "root" element, copies the file to a ".bak" sibling, and loads its "map"/"entry"
 * pairs and the names of its "node" children. childSpi builds child instances on demand; each
 * wraps its own "node" element inside the shared document. Edits change only in-memory maps and
 * set flags. flush and sync are forwarded to the top instance, which writes modified maps back
 * into the elements and then serializes the whole document to the file.
 */
package hec.metvue.gui.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import javax.swing.JOptionPane;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Preferences stored in an XML file.
 */
public class XmlPreferences extends AbstractPreferences {
    /**
     * Null for child nodes and for the no-argument root; sync and flush return early when it is
     * null.
     */
    private final File file;
    /**
     * Checked only on the top-level instance, in flush, where it stops the document from being
     * serialized to disk.
     */
    private final boolean readOnly;
    /**
     * Set only on the top-level file-backed instance; child nodes reach it through their shared
     * element tree.
     */
    private final Document document;
    /**
     * For the top-level instance, the shallowest "root" element; for a child, its own "node"
     * element. Entries and child names are read from here and written back here.
     */
    private final Element rootElement;
    /**
     * A name mapped to null is a child whose "node" element exists in the document but whose
     * instance has not been built yet; childSpi fills the value in later.
     */
    private final Map<String, XmlPreferences> childNodes;
    private final Map<String, String> entries;
    /**
     * Set when this node's own entries or children change, and cleared by markSaved after the
     * entries are copied into the elements.
     */
    private boolean modified;
    /**
     * Set once entries have been copied into the document and cleared only after the file write
     * succeeds, so a failed write is retried by the next flush.
     */
    private boolean pendingWrite;
    /**
     * True for a node that childSpi added in this session and that has not been saved yet;
     * removeNodeSpi uses it to decide whether to flush at once.
     */
    private boolean created;
        
    /**
     * Creates an empty root node that is not backed by a file.
     */
    XmlPreferences() {
        // No file and no element are attached, so sync and flush return at their file null check.
        super(null,"");
        this.childNodes = new TreeMap<String, XmlPreferences>();
        this.entries = new TreeMap<String, String>();
        this.modified = false;
        this.pendingWrite = false;
        this.created = false;
        this.document = null;
        this.rootElement = null;
        this.file = null;
        this.readOnly = false;
    }
    
    /**
     * Constructs a writable XML preferences instance backed by the given file.
     *  
     * @param file the preference file
     */
    public XmlPreferences(File file) {
    	this(file, false);
    }
    
    /**
     * Construct an XML preferences instance for the path represented by the file
     * given in argument.
     * @param file the preference file
     * @param readOnly if true the file is never written
     * @throws IllegalArgumentException if the file is not a valid preferences file
     */
    public XmlPreferences(File file, boolean readOnly) {
    	this(file, readOnly, true);
    }
    
    /**
     * fireShutdownHook is false only for the temporary read-only copy built by sync, so those
     * copies do not register hooks.
     */
    private XmlPreferences(File aFile, boolean ro, boolean fireShutdownHook) {
        super(null, "");
        
        this.childNodes = new TreeMap<String, XmlPreferences>();
        this.entries = new TreeMap<String, String>();
        this.modified = false;
        this.pendingWrite = false;
        this.created = false;
        this.file = aFile;
        this.readOnly = ro;
        // Example: "/cfg/prefs.xml" gives "/cfg/prefs.xml.bak".
        File backupFile = new File(this.file.getAbsolutePath() + ".bak");
        Document doc;
        Element element;
        
        InputStream is = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The inner finally closes the stream whether or not parsing succeeds. A close failure
            // is swallowed so that it cannot hide the parse result.
            try {
                is = new FileInputStream(this.file);
                doc = builder.build(is);
            } finally
            {
                try
                {
                    if ( is != null)
                    {
                        is.close();
                    }
                } catch (Exception ex)
                {
                    // Intentionally nothing
                }
            }
            element = doc.getRootElement();
        } catch (FileNotFoundException fnfe) {
            // New Document
            doc = new Document(new Element("root"));
            // FileInputStream also throws FileNotFoundException when the path exists but cannot be
            // opened, so that case also starts from an empty document. Nothing is written to disk
            // until a later flush.
            element = doc.getRootElement();
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, "New configuration file created: " + this.file.getAbsolutePath() + ".");
        } catch ( Exception e) {
        	// A parse or I/O failure aborts construction before the backup step, so an unreadable
        	// file never overwrites an existing .bak; the message points to that copy.
        	String msg = "Error. Invalid MetVue configuration file: " + this.file.getAbsolutePath();
        	if ( backupFile.exists() ) {
        		msg += System.getProperty("line.separator") + System.getProperty("line.separator") + "IMPORTANT NOTE. A backup file does exist: " + backupFile.getAbsolutePath() + System.getProperty( "line.separator");
        	}
			throw new IllegalArgumentException(msg, e);
		}
        
        this.document = doc;
        // For a freshly created document this returns the document's own root element.
        this.rootElement = findRoot(element, null);
        if (this.rootElement == null) {
            throw new IllegalArgumentException("File is not a valid preferences file.");
        }
        
        // Make a back up copy of config file
        if ( this.file.exists() )
        {
            boolean canBackup = true;
            if ( backupFile.exists() )  {
                if (!backupFile.canWrite()){
                    canBackup = false;
                    String msg = "Warning cannot make a backup copy of the configuration file: " + this.file.getAbsolutePath() + ". File is marked read only.";
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING,  msg);
                    JOptionPane.showMessageDialog(null, msg, "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
            
            if ( canBackup ){
                try {
                    // REPLACE_EXISTING overwrites the previous backup and COPY_ATTRIBUTES keeps
                    // file attributes such as timestamps. A failure here is reported but does not
                    // stop construction.
                    Files.copy( this.file.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.COPY_ATTRIBUTES);
                    Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Backup copy of configuration file created: " + backupFile.getAbsolutePath() + ".");
                } catch (Exception e) {
                    String msg = "Warning cannot make a backup copy of the configuration file: " + this.file.getAbsolutePath() + ". Error is " + e.getMessage();
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, msg);
                    JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    
        readEntries(this.rootElement);
		// The hook holds a reference to this instance for the rest of the JVM's lifetime.
		if ( fireShutdownHook ) {
			Runtime.getRuntime().addShutdownHook(new FlushThread(this));
		}
    }
    
    /**
     * Depth-first search for the "root" element nearest the top of the tree. Depth counts the
     * element and all its ancestors; MAX_VALUE stands for "no candidate yet". A candidate replaces
     * the current one only when it is strictly shallower, so ties go to the first in document
     * order. Example: in a > b > root plus a > root, depths are 3 and 2, so the second wins. A
     * matched root's subtree is not searched. Returns null when no "root" element exists.
     */
    private Element findRoot(Element element, Element oldRoot) {
        int oldDepth = oldRoot == null ? Integer.MAX_VALUE : 0;
        int newDepth = 0;
        Element parent = oldRoot;
        
        while (parent != null) {
            ++oldDepth;
            parent = parent.getParentElement();
        }

        if (element.getName().equals("root")) {
            parent = element;
            
            while (parent != null) {
                ++newDepth;
                parent = parent.getParentElement();
            }

            if (newDepth < oldDepth) {
                oldRoot = element;
            }
        } else {
        	Iterator<?> iter = element.getChildren().iterator();
            while (iter.hasNext()) {
                Element child = (Element)iter.next();
                oldRoot = findRoot(child, oldRoot);
            }
        }
        
        return oldRoot;
    }
    
    /**
     * Same shallowest-match search as findRoot, but for "node" elements whose "name" attribute
     * equals name. It searches the whole subtree, not just direct children, and does not descend
     * into a matching element.
     */
    private Element findNode(Element element, Element oldNode, String name) {
        int oldDepth = oldNode == null ? Integer.MAX_VALUE : 0;
        int newDepth = 0;
        Element parent = oldNode;
        
        while (parent != null) {
            ++oldDepth;
            parent = parent.getParentElement();
        }
        
        if (element.getName().equals("node") && name.equals(element.getAttributeValue("name"))) {
            parent = element;
            
            while (parent != null) {
                ++newDepth;
                parent = parent.getParentElement();
            }
            
            if (newDepth < oldDepth) {
                return element;
            }

            return oldNode;
        }

        Iterator<?>iter = element.getChildren().iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            oldNode = findNode(child, oldNode, name);
        }
        
        return oldNode;
    }
    
    /**
     * Builds a slash-separated path of "name" attributes from below rootElement down to the match,
     * with a trailing slash. Example: root > node "a" > node "b" gives "a/b/" for "b". Returns ""
     * when no match is found.
     */
    public String findChildNode(String name) {
		String path = "";
		Element node = findNode(this.rootElement, null, name);
		if (node != null) {
			Element parent = node;
			while(parent != this.rootElement) {
				String parentName = parent.getAttributeValue("name");
				path = parentName + '/' + path;
				parent = parent.getParentElement();
			}
		}
		return path;	
    }

    /**
     * Child nodes have no file or document of their own; the element passed in is the one they
     * read from and write to.
     */
    private XmlPreferences(XmlPreferences parent, String name, Element element) {
        super(parent, name);
        this.childNodes = new TreeMap<String, XmlPreferences>();
        this.entries = new TreeMap<String, String>();
        this.modified = false;
        this.pendingWrite = false;
        this.created = false;
        this.file = null;
        this.readOnly = false;
        this.document = null;
        this.rootElement = element;
        readEntries(this.rootElement);
    }
    
    /**
     * modified is set only on a real change. Example: with {a=1}, putting a=1 leaves the flag
     * alone, while a=2 sets it. mergeFrom relies on this to detect file values that differ.
     */
    @Override
    protected void putSpi(String key, String value) {
        if (entries.containsKey(key) && value == null) {
            entries.remove(key);
            this.modified = true;
        } else if (entries.containsKey(key) && value != null) {
            if (!value.equals(this.entries.get(key))) {
                this.entries.put(key, value);
                this.modified = true;
            }
        } else {
            this.entries.put(key, value);
            this.modified = true;
        }
    }

    /**
     * Entries that lack a key or a value are skipped. Child names are registered with null
     * placeholders, and duplicate names collapse into a single key. The maps are not cleared
     * first, so this runs only from constructors.
     */
    private void readEntries(Element node) {
        Element map = this.rootElement.getChild("map");
        if (map != null) {
            Iterator<?> i = map.getChildren("entry").iterator();
            while (i.hasNext()) {
                Element entry = (Element)i.next();
                Attribute key = entry.getAttribute("key");
                if (key != null) {
                    Attribute val = entry.getAttribute("value");
                    if (val != null) {
                        this.entries.put(key.getValue(), val.getValue());
                    }
                }
            }
        }
        Iterator<?> i = node.getChildren("node").iterator();
        
        while(i.hasNext()) {
            Element entry = (Element) i.next();
            Attribute key = entry.getAttribute("name");
            if (key != null) {
                this.childNodes.put(key.getValue(), null);
            }
        }
    }

    @Override
    protected String getSpi(String key) {
        return this.entries.get(key);
    }

    @Override
    protected void removeSpi(String key) {
        // Removing an absent key leaves modified unchanged.
        if (this.entries.containsKey(key)) {
            this.modified = true;
            this.entries.remove(key);
        }
    }

    /**
     * AbstractPreferences removes descendants before their parent, calling this for each. A node
     * loaded from the file is flushed right away; one created and not yet saved waits for a later
     * flush.
     */
    @Override
    protected void removeNodeSpi() throws BackingStoreException {
        this.modified = true;
        XmlPreferences parent = (XmlPreferences)parent();
        parent.detachChild(this, !this.created);
    }
    
    /**
     * Finds the child's name by object identity among the built children. If the child is not
     * found, nothing happens. Only the first direct "node" element with that name is detached. A
     * failed save leaves pendingWrite set, so the removal is written by a later flush.
     */
    private void detachChild(XmlPreferences child, boolean saveNow) {
        String name = null;
        Iterator<?> i = this.childNodes.entrySet().iterator();
        
        while (i.hasNext()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>)i.next();
            if (e.getValue() == child) {
                name = (String)e.getKey();
                break;
            }
        }
        
        if (name != null) {
            try {
                this.modified = true;
                this.childNodes.remove(name);
                Element target = null;
                i = this.rootElement.getChildren("node").iterator();
                
                while (i.hasNext()) {
                    Element element = (Element)i.next();
                    if (name.equals(element.getAttributeValue("name"))) {
                        target = element;
                        break;
                    }
                }
                
                if (target != null) {
                    target.detach();
                }
                
                if (saveNow) {
                    flush();
                }
            } catch (BackingStoreException bse) {   
                // Save failure is ignored
            }
        }
    }

    @Override
    protected String[] keysSpi() throws BackingStoreException {
        // Both arrays come out sorted because the maps are TreeMaps.
        return this.entries.keySet().toArray(new String[this.entries.size()]);
    }
    
    @Override
    protected String[] childrenNamesSpi() throws BackingStoreException {
        return this.childNodes.keySet().toArray(new String[this.childNodes.size()]);
    }

    /**
     * AbstractPreferences caches the children it gets from here, so this runs once per name. There
     * are three cases: a built instance is returned as is; an unknown name gets a new "node"
     * element appended and is marked created; a known placeholder is bound to the first direct
     * "node" element with that name.
     */
    @Override
    protected XmlPreferences childSpi(String name) {
        XmlPreferences child = this.childNodes.get(name);
        
        if (child == null) {
            Element element = null;
            // This local shadows the field and is copied onto the new child after construction.
            boolean created = false;
            if (!this.childNodes.containsKey(name)) {
                element = new Element("node");   
                element.setAttribute("name", name);
                this.rootElement.addContent(element);
                created = true;
                this.childNodes.put(name, null);
                this.modified = true;
            }
            
            if (element == null) {
                Iterator<?> i = this.rootElement.getChildren("node").iterator();

                while(i.hasNext()) {
                    Element entry = (Element)i.next();
                    String key =  entry.getAttributeValue("name");
                    if ((key != null ) && (key.equals(name))) {
                        element = entry;
                        break;
                    }
                }
            }
                
            child = new XmlPreferences(this, name, element);
            child.created = created;
            this.childNodes.put(name, child);
        }
        return child;
    }

    /**
     * Always runs on the top-level instance. syncSpi is a no-op because all the work happens here.
     */
    @Override
    public void sync() throws BackingStoreException {
        if (parent() != null) {
            parent().sync();
            return;
        }
        
        if (this.file == null) {
            return;
        }
        
        // A parse failure in the temporary copy comes out as a BackingStoreException.
        try {
            // Re-reads the file as a read-only copy without a shutdown hook, so the disk contents
            // can be merged in below, before this instance's own changes are written to the
            // document.
            XmlPreferences freetz = new XmlPreferences(this.file, true, false);

            // Values from the file overwrite the values of a node with no unsaved changes; a node
            // changed in memory keeps its own values, which are then written.
            mergeFrom(freetz);

            // Merging can set modified on nodes whose file values differ, so their entries are
            // rewritten here before flush serializes the document.
            if (hasChanges()) {
                writeEntries();
                this.pendingWrite = true;
                markSaved();
            }
            flush();
        } catch (Exception e) {
            throw new BackingStoreException(e);
        }
    }

    /**
     * When this node has unsaved edits it iterates an empty map, so none of the file's entries
     * override them. Keys and children that exist here but not in the file are kept. For each
     * child in the file: an unknown name takes the file's element; a name known but not yet built
     * has its element replaced by the file's; a built child is merged recursively.
     */
    private void mergeFrom(XmlPreferences source) throws BackingStoreException {
        Iterator<?>i = (this.modified ? new TreeMap<String, String>() : source.entries).entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
            putSpi((String)entry.getKey(), (String)entry.getValue());
        }

        i = source.childNodes.entrySet().iterator();
        
        while(i.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>)i.next();
            if (!this.childNodes.containsKey(entry.getKey())) {
                this.childNodes.put((String) entry.getKey(), null);
                Element element = source.findNodeElement((String)entry.getKey());
                // JDOM refuses to add an element that still has a parent, so it is detached from
                // the temporary document first.
                element.detach();
                this.rootElement.addContent(element);
            } else if (this.childNodes.get(entry.getKey()) == null) {
                Element element = findNodeElement((String)entry.getKey());
                assert element != null : "How can we have a document node 'node' with no _children value?";
                if (element != null) {
                    element.detach();
                }
                element = source.findNodeElement((String)entry.getKey());
                element.detach();
                this.rootElement.addContent(element);
            } else {
                // The source is read-only and already knows this name, so childSpi there binds to
                // the existing element rather than creating one.
                XmlPreferences childSource = source.childSpi((String)entry.getKey());
                this.childNodes.get(entry.getKey()).mergeFrom(childSource);
            }
        }
    }
    
    /**
     * Unlike findNode, this looks only at direct children and returns the first match.
     */
    private Element findNodeElement(String nodeName) {
        Iterator<?> i = this.rootElement.getChildren("node").iterator();
       
        while (i.hasNext()) {
            Element element = (Element)i.next();
            if (nodeName.equals(element.getAttributeValue("name"))) {
                return element;
            }
        }
        
        return null;
    }

    @Override
    protected void syncSpi() throws BackingStoreException{
        return;
    }

    /**
     * Always runs on the top-level instance. Saved flags are cleared before the file is written;
     * pendingWrite stays set if the write throws, so the next flush retries.
     */
    @Override
    public void flush() throws BackingStoreException {
        if (parent() != null) {
            parent().flush();
            return;
        }
        
        if (this.file == null) {
            return;
        }
        
        try {
            if (hasChanges()) {
                writeEntries();
                this.pendingWrite = true;
                markSaved();
            }
            
            // The temporary copy built by sync is read-only, so its flush never touches the file.
            if (this.readOnly)
            {
                return;
            }
            if (this.pendingWrite) {
				XMLOutputter outputter = new XMLOutputter();
                Writer writer = null;
                try {
					outputter.setFormat(Format.getPrettyFormat());
					// The file is overwritten in place with pretty-printed UTF-8.
					writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
                    outputter.output(this.document, writer);
                    this.pendingWrite = false;
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        } catch (Exception e) {
            throw new BackingStoreException(e);
        }
    }
    
    /**
     * Only a modified node replaces its "map": an empty map removes the element, otherwise every
     * entry is rebuilt in sorted order at child index 0. Example: {b=2, a=1} produces entries a
     * then b. Children are visited whatever this node's flag is, and placeholders are skipped
     * because their elements are unchanged.
     */
    private void writeEntries() {
        if (this.modified) {
            if (this.entries.isEmpty()) {
                Element map = this.rootElement.getChild("map");
                if (map != null) {
                    map.detach();
                }
            } else {
                Element map = this.rootElement.getChild("map");
                if (map == null) {
                    map = new Element("map");
                    this.rootElement.addContent(0, map);
                }
                
                map.removeChildren("entry");
                Iterator<?> i = this.entries.entrySet().iterator();

                while(i.hasNext())
                {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>)i.next();
                    Element e = new Element("entry");
                    e.setAttribute("key", (String)entry.getKey());
                    e.setAttribute("value", (String)entry.getValue());
                    map.addContent(e);
                }
            }
        }

        // Recurse down children
        Iterator<?> i = this.childNodes.entrySet().iterator();
        
        while(i.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>)i.next();
            if (entry.getValue() != null) {
                ((XmlPreferences)entry.getValue()).writeEntries();
            }
        }
    }
    
    /**
     * Depth-first check that stops at the first modified node. Unbuilt placeholders cannot hold
     * edits, so they are skipped.
     */
    private boolean hasChanges() throws Exception {
        if (this.modified) {
            return this.modified;
        }
        
        Iterator<XmlPreferences> i = this.childNodes.values().iterator();
        
        while (i.hasNext()) {
            XmlPreferences child = (XmlPreferences)i.next();
            if (child != null) {
                boolean result = child.hasChanges();
            
                if (result) {
                    return result;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Also clears created across the built subtree, so removing such a node after a save triggers
     * an immediate flush.
     */
    private void markSaved() {
        this.modified = false;
        this.created = false;
        Iterator<XmlPreferences> i = this.childNodes.values().iterator();
        
        while (i.hasNext()) {
            XmlPreferences child = (XmlPreferences)i.next();
            if (child != null) {
                child.markSaved();
            }
        }
    }

    /**
     * A no-op; flush is overridden and does its work on the top-level instance.
     */
    @Override
    protected void flushSpi() throws BackingStoreException {
        return;
    }
}
