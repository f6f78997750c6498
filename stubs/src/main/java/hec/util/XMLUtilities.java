package hec.util;

import org.jdom.Element;

/**
 * Stand-in for the maker's XML helpers for child elements holding one value each. Written from this
 * project's callers.
 */
public class XMLUtilities extends BaseXMLUtilities
{
	/**
	 * The first child of the given name, or null.
	 */
	public static Element getChildElement(Element parent, String name)
	{
		return parent == null ? null : parent.getChild(name);
	}

	/**
	 * Adds a child of the given name holding the text, replacing a child of that name.
	 */
	public static Element saveChildElement(Element parent, String name, String value)
	{
		parent.removeChild(name);
		Element child = new Element(name);
		child.setText(value == null ? "" : value);
		parent.addContent(child);
		return child;
	}

	/**
	 * Adds a child of the given name holding the number, replacing a child of that name.
	 */
	public static Element saveChildElement(Element parent, String name, double value)
	{
		return saveChildElement(parent, name, String.valueOf(value));
	}
}
