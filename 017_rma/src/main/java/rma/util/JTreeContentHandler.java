/*
 * Turns SAX parse events into a tree of labelled DefaultMutableTreeNode objects rooted at the node
 * passed to the constructor. currentNode tracks the insertion point: startElement adds an element
 * node and descends into it, and endElement climbs back to its parent, so events must arrive
 * balanced as a SAX parser delivers them. prefixMap records active namespace declarations keyed by
 * URI, so element and attribute nodes can show the prefix that goes with their namespace.
 */
package rma.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Custom SAX ContentHandler for generating a JTree
 *  representing the contents of an XML document.
 */

class JTreeContentHandler extends DefaultHandler {
  private Locator locator;
  /**
   * Keyed by namespace URI with the prefix as value, the reverse of how prefixes are declared,
   * because lookups start from a URI.
   */
  private Map prefixMap;
  private DefaultTreeModel treeModel;
  private DefaultMutableTreeNode currentNode;

  public JTreeContentHandler(DefaultTreeModel treeModel,
                             DefaultMutableTreeNode currentNode) {
    this.treeModel = treeModel;
    // The starting parent under which all top-level nodes are added.
    this.currentNode = currentNode;
    prefixMap = new HashMap();
  }

  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  public void startDocument() throws SAXException {

  }

  public void endDocument() throws SAXException {

  }

  public void processingInstruction(String target, String data)
         throws SAXException {
    DefaultMutableTreeNode node =
      new DefaultMutableTreeNode("PI (target = '" +
                                 target + "', data = '" + data + "')");
    currentNode.add(node);
  }

  public void startPrefixMapping(String prefix, String uri) {
    prefixMap.put(uri, prefix);
  }

  /**
   * Removes the first URI whose value is this prefix; the loop breaks right after remove, so the
   * iterator is never advanced past a changed map.
   */
  public void endPrefixMapping(String prefix) {
    Iterator keyIter = prefixMap.keySet().iterator();
    while(keyIter.hasNext()) {
      String uri = (String)keyIter.next();
      if(prefix.equals(prefixMap.get(uri))) {
        prefixMap.remove(uri);
        break;
      }
    }
  }

  public void startElement(String namespaceURI, String elementName,
                           String qName, Attributes attributes)
         throws SAXException {
    // Without namespace processing the local name is empty, so the qualified name is used as the
    // label instead.
    if(elementName.length() == 0)
      elementName = qName;

    DefaultMutableTreeNode node =
      new DefaultMutableTreeNode("Element: " + elementName);
    currentNode.add(node);
    currentNode = node;

    if(namespaceURI.length() > 0) {
      String prefix = (String)prefixMap.get(namespaceURI);
      // A null or empty prefix, as for a default namespace, is shown as "[None]".
      if(prefix == null || prefix.equals(""))
        prefix = "[None]";

      DefaultMutableTreeNode childNode =
        new DefaultMutableTreeNode("Namespace: prefix = '" +
                                    prefix + "', URI = '" +
                                    namespaceURI + "'");
      currentNode.add(childNode);
    }

    for(int i = 0; i < attributes.getLength(); i++) {
      String attrName = attributes.getLocalName(i);
      if(attrName.length() == 0)
        attrName = attributes.getQName(i);

      DefaultMutableTreeNode attrNode =
        new DefaultMutableTreeNode("Attribute (name = '" + attrName +
                                   "', value = '" + attributes.getValue(i) +
                                   "')");

     String uri = attributes.getURI(i);
     if(uri.length() > 0) {
      String prefix = (String)prefixMap.get(uri);
      if(prefix == null || prefix.equals(""))
        prefix = "[None]";

      attrNode.add(new DefaultMutableTreeNode("Namespace: prefix = '" +
                                               prefix + "', URI = '" + uri +
                                               "'"));
     }

     currentNode.add(attrNode);
    }
  }

  public void endElement(String namespaceURI, String localName, String qName)
         throws SAXException {
    // Returns to the parent added under in startElement; each endElement must pair with a
    // startElement or the insertion point drifts.
    currentNode = (DefaultMutableTreeNode)currentNode.getParent();
  }

  public void characters(char[] ch, int start, int length)
         throws SAXException {
    if(length == 0)
      return;

    // A parser may split one text run across several calls, and each call becomes its own node.
    String s = new String(ch, start, length);
    DefaultMutableTreeNode node =
      new DefaultMutableTreeNode("Character Data: '" + s + "'");
    currentNode.add(node);
  }

  /**
   * Whitespace the parser reports as ignorable is dropped and adds no node.
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
         throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
    DefaultMutableTreeNode node =
      new DefaultMutableTreeNode("Skipped Entity: '" + name + "'");
    currentNode.add(node);
  }
}
