package rma.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler for the tree viewer: warnings and errors are printed with their line and
 * column, a fatal error is thrown on.
 */
public class JTreeErrorHandler implements ErrorHandler
{
	public void warning(SAXParseException e)
	{
		System.out.println("Parsing warning: " + describe(e));
	}

	public void error(SAXParseException e)
	{
		System.out.println("Parsing error: " + describe(e));
	}

	public void fatalError(SAXParseException e) throws SAXException
	{
		System.out.println("Fatal parsing error: " + describe(e));
		// Rethrowing stops the parse. Warnings and errors only print, and parsing goes on.
		throw e;
	}

	private static String describe(SAXParseException e)
	{
		// SAX reports -1 for a line or column it does not know.
		return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
	}
}
