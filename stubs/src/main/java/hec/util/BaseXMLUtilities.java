package hec.util;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stand-in for the maker's XML helpers: element to text and back, through JDOM. Written from this
 * project's callers.
 */
public class BaseXMLUtilities
{
	/**
	 * Parses the XML text and returns its root element, detached from the document.
	 */
	public static Element buildElement(String xml) throws JDOMException, IOException
	{
		Document doc = new SAXBuilder().build(new StringReader(xml));
		return doc.detachRootElement();
	}

	/**
	 * Writes the element as XML text.
	 */
	public static String toXmlString(Element element) throws IOException
	{
		return new XMLOutputter(Format.getPrettyFormat()).outputString(element);
	}
}
