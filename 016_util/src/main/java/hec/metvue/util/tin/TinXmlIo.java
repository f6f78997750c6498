/*
 * Converts lists of TIN points to and from XML text in several forms: a JDOM element tree or
 * string, StAX writers and readers, raw byte streams, and ByteBuffers holding 2-byte chars. Every
 * writer emits a numPoints element holding the count and then has each point write itself with its
 * list index. Every streaming reader scans forward to the numPoints start tag, parses the count,
 * then lets each new TINPoint consume its own element from the same source, so the read position
 * is shared between the tag scanners, getElementText and the point readers. The small
 * next/getElementText helpers do a minimal tag scan over buffers and streams, with no escaping or
 * attribute handling.
 */
package hec.metvue.util.tin;

import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.util.BaseXMLUtilities;
import hec.util.XMLUtilities;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

import org.jdom.Element;
import org.jdom.JDOMException;

public class TinXmlIo
{
    /**
     * In the JDOM form each point element is named with "_" and its index appended, e.g.
     * tinPoint_2.
     */
    public static final String POINT = "tinPoint";
    public static final String GRID = "tinGrid";
    public static final String SIZE = "numPoints";
    public static final String ELEMENT_NAME = "Tin_transfer_tester";
    /**
     * The buffer writers emit these characters as 2-byte chars; the stream writers emit only the
     * low byte of each.
     */
    public static final String DEFAULT_XMLDECL = "<?xml version=\"1.0\" ?>";
    public static final char OPEN_START_TAG = '<';
    public static final String OPEN_END_TAG = "</";
    public static final char CLOSE_TAG = '>';

    public static List<ITINPoint> readXmlTIN(String xml) throws
        JDOMException, IOException
    {
        List<ITINPoint> tin = new ArrayList<ITINPoint>();

        // The root element's name is not checked; only its numPoints and tinGrid children are
        // used, which is the layout buildElement produces.
        Element grid = BaseXMLUtilities.buildElement(xml);
        Element sizeE = XMLUtilities.getChildElement(grid, SIZE);
        // Integer.valueOf throws NumberFormatException if the numPoints text is not a plain
        // integer.
        int count = Integer.valueOf(sizeE.getText());
        Element tinE = XMLUtilities.getChildElement(grid, GRID);
        for ( int i = 0; i < count; i++ )
        {
            tin.add(new TINPoint());
            // Points are looked up by name, tinPoint_0 to tinPoint_(count-1), inside tinGrid, not
            // by document order.
            Element pointE = XMLUtilities.getChildElement(tinE, POINT + "_" + i);
            tin.get(i).readElement(pointE);
        }
        return tin;
    }

    public static String writeTINtoXml(List<ITINPoint> tin) throws IOException
    {
        // The root wraps the numPoints and tinGrid children added by buildElement, so readXmlTIN
        // can read this output back.
        Element test =
            new Element(ELEMENT_NAME);
        buildElement(test, tin);
        return BaseXMLUtilities.toXmlString(test);
    }

    /**
     * XMLStreamException is logged and rethrown as an IOException; a failed write can still leave
     * partial output.
     */
    public static void writeTINtoXmlStream(List<ITINPoint> tin, Writer w) throws
        IOException
    {
        try
        {
            XMLOutputFactory xof = XMLOutputFactory.newInstance();
            XMLStreamWriter out = xof.createXMLStreamWriter(w);
            out.writeStartDocument();

            // In this form tinGrid is the document root and contains numPoints followed by the
            // points, each written by the point itself with its index.
            out.writeStartElement(GRID);
            out.writeStartElement(SIZE);
            out.writeCharacters(String.valueOf(tin.size()));
            out.writeEndElement();
            for ( int i = 0; i < tin.size(); i++ )
            {
                tin.get(i).writeToXmlStream(out, i);
            }
            out.writeEndElement();
            out.writeEndDocument();
            // Closing the StAX writer does not close the underlying Writer, which stays with the
            // caller.
            out.close();
        }
        catch ( XMLStreamException ex )
        {
            Logger.getLogger(TinXmlIo.class.getName()).
                log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }


    }
    
    public static void writeTINtoXmlStream(List<ITINPoint> tin, OutputStream os) throws
        IOException
    {

        for(int i = 0; i < DEFAULT_XMLDECL.length(); i++){
               try {
                // write(int) keeps only the low 8 bits of each char, so the declaration goes out
                // as single ASCII bytes.
                os.write(DEFAULT_XMLDECL.charAt(i));
               } catch (IOException ex) {
                   throw ioError(ex);
               }
           }
        // Tag names go out as UTF-8 bytes through the helpers below, and the count text is written
        // unescaped.
        writeStartElementToStream(os, GRID);
        writeStartElementToStream(os, SIZE);
        writeStringElementToStream(os, String.valueOf(tin.size()));
        writeEndElementToStream(os, SIZE);
        for ( int i = 0; i < tin.size(); i++ )
        {
            tin.get(i).writeToXmlStream(os, i);
        }
        writeEndElementToStream(os, GRID);
        // The same declaration text is written again after the closing tinGrid tag, so the output
        // both starts and ends with it; getNumBytesXml counts it twice for this reason.
        for(int i = 0; i < DEFAULT_XMLDECL.length(); i++){
               try {
                os.write(DEFAULT_XMLDECL.charAt(i));
               } catch (IOException ex) {
                   throw ioError(ex);
               }
           }

    }
    

    public static void writeTINtoXmlBuffer(List<ITINPoint> tin, ByteBuffer buff) throws IOException
    {
        for(int i = 0; i < DEFAULT_XMLDECL.length(); i++){
                // Each putChar takes two bytes in the buffer's byte order and throws
                // BufferOverflowException when space runs out; getNumBytesXml gives a capacity
                // estimate.
                buff.putChar(DEFAULT_XMLDECL.charAt(i));
        }
            writeStartElementToBuffer(buff, GRID);
            writeStartElementToBuffer(buff, SIZE);
            writeStringElementToBuffer(buff, String.valueOf(tin.size()));
            writeEndElementToBuffer(buff, SIZE);
            for ( int i = 0; i < tin.size(); i++ )
            {
                // Each point continues writing at the buffer's current position, after the closing
                // numPoints tag.
                tin.get(i).writeToXmlBuffer(buff, i);
            }
            writeEndElementToBuffer(buff, GRID);
            for(int i = 0; i < DEFAULT_XMLDECL.length(); i++){
                buff.putChar(DEFAULT_XMLDECL.charAt(i));
        }
    }    


    public static List<ITINPoint> readXmlTINFromStream(Reader r) throws
        IOException
    {

        List<ITINPoint> tin = new ArrayList<ITINPoint>();

        try
        {
            XMLInputFactory eventFac = XMLInputFactory.newInstance();
            // no DTDs or external entities in TIN documents
            eventFac.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            eventFac.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // The Reader is expected to contain the layout written by the Writer-based
            // writeTINtoXmlStream.
            XMLStreamReader xsr = eventFac.createXMLStreamReader(r);
            // Skips events until the numPoints start tag; reaching the end first raises an
            // XMLStreamException, which is rethrown below as an IOException.
            while ( true )
            {
                if ( xsr.hasNext() )
                {
                    xsr.next();
                }
                else
                {
                    throw new XMLStreamException("Missing " + SIZE + " element");
                }

                if ( xsr.getEventType() == XMLEvent.START_ELEMENT )
                {
                    if ( xsr.getLocalName().equals(SIZE) )
                    {
                        break;
                    }
                }
            }


            // getElementText reads the count text and leaves the reader on the numPoints end
            // element, so the first point reader starts right after it; non-numeric text throws
            // NumberFormatException.
            int tinSize = Integer.valueOf(xsr.getElementText());
            for ( int i = 0; i < tinSize; i++ )
            {
                ITINPoint tp = new TINPoint();
                tp.readFromXmlStream(xsr);
                tin.add(tp);
            }

            // Closing the StAX reader does not close the underlying Reader.
            xsr.close();
        }
        catch ( XMLStreamException ex )
        {
            Logger.getLogger(TinXmlIo.class.
                getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }

        return tin;
    }

  
    
    /**
     * E.g. "tinGrid" becomes '<', seven name chars and '>', 9 chars or 18 bytes.
     */
    public static void writeStartElementToBuffer(ByteBuffer buff, String element){
        buff.putChar(OPEN_START_TAG);
        writeNameToBuffer(buff, element);
        buff.putChar(CLOSE_TAG);
    }
    /**
     * E.g. "numPoints" becomes "</numPoints>", 12 chars or 24 bytes.
     */
    public static void writeEndElementToBuffer(ByteBuffer buff, String element) {
        buff.putChar(OPEN_START_TAG);
        buff.putChar('/');
        writeNameToBuffer(buff, element);
        buff.putChar(CLOSE_TAG);
    }
    
    
    private static void writeNameToBuffer(ByteBuffer buff, String name){
        int length = name.length();
        for(int i = 0; i < length; i++){
            buff.putChar( name.charAt(i) );
        }
    }

    /**
     * Text is written exactly like a name, unescaped; getElementText stops at the first '<', so
     * the text must not contain one.
     */
    public static void writeStringElementToBuffer(ByteBuffer buff, String name){
        int length = name.length();
        for(int i = 0; i < length; i++){
            buff.putChar( name.charAt(i) );
        }
    }
  
    
    public static void writeStartElementToStream(OutputStream os, String element) throws IOException{
        os.write(OPEN_START_TAG);
        writeNameToStream(os, element);
        os.write(CLOSE_TAG);
    }
    public static void writeEndElementToStream(OutputStream os, String element) throws IOException{
         os.write(OPEN_START_TAG);
         os.write('/');
        writeNameToStream(os, element);
        os.write(CLOSE_TAG);
    }
    
    
    /**
     * readChar turns each byte back into one char, so only ASCII names read back unchanged.
     */
    private static void writeNameToStream(OutputStream os, String name) throws IOException{
        byte[] bytes = name.getBytes(Charset.forName("UTF-8"));
            os.write(bytes);
    }

    public static void writeStringElementToStream(OutputStream os, String name) throws IOException{
        byte[] bytes = name.getBytes(Charset.forName("UTF-8"));
        os.write(bytes);
    }
    
    /**
     * True while at least one byte is left; a single leftover byte still counts, but getChar then
     * throws BufferUnderflowException.
     */
    public static boolean hasNext(ByteBuffer buff){
        return (buff.remaining() > 0);
    }
    
       /**
        * Collects chars up to the next '>' and drops only the first '<'. E.g. "<numPoints>" gives
        * "numPoints", "</numPoints>" gives "/numPoints", and "5</x>" gives "5/x" because text
        * before the tag is kept. An empty buffer gives "".
        */
       public static String next(ByteBuffer buff) {
        boolean hasOpenTag = false;
        String name = "";
        char c;
        while (hasNext(buff)) {
            c = buff.getChar();
            if (!hasOpenTag && c == OPEN_START_TAG) {
                hasOpenTag = true;
            }else if ( c == CLOSE_TAG) {
                break;
            } else {
                name += c;
            }

        }
        return name;
    }
       
       /**
        * Collects chars up to the next '<', skips to the matching '>' and returns the collected
        * text. E.g. "12</numPoints>" returns "12" and leaves the position just after '>'.
        */
       public static String getElementText(ByteBuffer buff){
           String asString = "";
           char c;
           while(hasNext(buff)){
               c = buff.getChar();
               if(c == OPEN_START_TAG){
                   while(hasNext(buff)){
                       if(buff.getChar() == CLOSE_TAG){
                           return asString;
                       }
                    }
               }
               asString += c;
           }
           return asString;
       }
       
       /**
        * Always true, so the stream loops below end only through a matching tag or through the
        * EOFException that readChar throws at end of stream.
        */
       public static boolean hasNext(InputStream in) throws IOException{
           return true;
       }
    
       /**
        * Same scan as the ByteBuffer version, reading one byte per char; e.g. "<tinGrid>" gives
        * "tinGrid".
        */
       public static String next(InputStream in) throws IOException {
        boolean hasOpenTag = false;
        String name = "";
        char c;
        while (hasNext(in)) {
            c = readChar(in);
            if (!hasOpenTag && c == OPEN_START_TAG) {
                hasOpenTag = true;
               continue;
            }
            if ( c == CLOSE_TAG) {
                break;
            } else {
                name += c;
            }

        }
        return name;
    }

       /**
        * Same as the ByteBuffer version, except that the end of the stream throws EOFException
        * through readChar instead of returning the text read so far.
        */
       public static String getElementText(InputStream in)throws IOException{
           String asString = "";
           char c;
           while(hasNext(in)){
               c = readChar(in);
               try {
                   if(c == OPEN_START_TAG){
                       while(hasNext(in)){
                           if(readChar(in) == CLOSE_TAG){
                               return asString;
                           }
                        }
                   }
               } catch (IOException ex) {
                   throw ioError(ex);
               }
               asString += c;
           }
           return asString;
       }
       
    
    /**
     * Builds the same document as writeTINtoXml, but logs an IOException as a warning and returns
     * null instead of throwing it.
     */
    public String toXmlString( List<ITINPoint> tin)
    {
        String out = null;
        Element test = new Element(ELEMENT_NAME);
        buildElement(test, tin);
        try
        {
            out = BaseXMLUtilities.toXmlString(test);
        }
        catch ( IOException ex )
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,
                "toXmlString:Caught IOException.", ex);
        }
        
        return out;
    }
    
    public static void buildElement(Element test, List<ITINPoint> tin)
    {
        // A null root adds nothing and returns quietly.
        if(test == null)
        {
            return;
        }
        Element tinS = new Element(SIZE);
        tinS.setText(String.valueOf(tin.size()));
        test.addContent(tinS);
        Element t = new Element(GRID);
        
        test.addContent(t);
        // Each non-null point keeps its list index in its element name, so [p0, null, p2] gives
        // tinPoint_0 and tinPoint_2 under tinGrid while numPoints says 3.
        for(int i = 0; i < tin.size(); i++)
        {
            ITINPoint tp = tin.get(i);
            if(tp != null)
            {
                    Element tE = new Element(POINT + "_" + i);
                    tp.buildElement(tE);
                    t.addContent(tE);
            }
            else
            {
                test.removeChild(POINT);
            }
        }
    }

    public static List<ITINPoint> readXmlTINFromBuffer(ByteBuffer buffer) throws IOException {
        List<ITINPoint> tin = new ArrayList<ITINPoint>();

        // The input must use the writeTINtoXmlBuffer encoding (2-byte chars in the same byte
        // order). E.g. the declaration scans as "?xml version=\"1.0\" ?" and "<tinGrid>" as
        // "tinGrid", and neither matches; the loop stops after "<numPoints>".
        while(true){
            if(hasNext(buffer)){
                if(next(buffer).equals(SIZE)){
                    break;
                }
            } else {
                // An exhausted buffer with no numPoints tag ends the read with EOFException.
                throw new EOFException();
            }
        }
        
        int tinSize;
        // Reads the count and consumes "</numPoints>", so each point starts reading right after
        // it; reading stops after the last point, so trailing content such as the second
        // declaration is left unread.
        tinSize = Integer.valueOf(getElementText(buffer));
        for (int i = 0; i <tinSize; i++) {
            ITINPoint tp = new TINPoint();
            tp.readFromXmlBuffer(buffer);
            tin.add(tp);
        }

        
        return tin;
    }

    public static List<ITINPoint> readXmlTINFromStream(InputStream in) throws IOException {
        List<ITINPoint> tin = new ArrayList<ITINPoint>();

        // This loop ends only at a numPoints tag; end of stream before one throws EOFException
        // from readChar.
        while (true) {
            if (hasNext(in)) {
                if (next(in).equals(SIZE)) {
                    break;
                }
            }
        }

        int tinSize;
        tinSize = Integer.valueOf(getElementText(in));
        for (int i = 0; i < tinSize; i++) {
           ITINPoint tp = new TINPoint();
            // Each point reads its own element from the same stream, one byte per char, matching
            // the OutputStream writer.
            tp.readFromXmlStream(in);
            tin.add(tp);
        }


        return tin;
    }
    
    /** Estimated number of bytes needed to write a TIN of the given size as XML. */
    public static int getNumBytesXml(int tinSize) {
        int totalSize = 0;

        String size = String.valueOf(tinSize);
        totalSize += 130;
        // The per-point allowance grows with the digit count of tinSize. E.g. tinSize 100: (336 +
        // 3*4) * 100 = 34800, and the total is 130 + 34800 + 10 + 2*22 = 34984.
        totalSize += (336 + size.length() * 4) * tinSize;
        totalSize += 10;
        // The declaration is counted twice because the writers emit it before and after the
        // tinGrid element.
        totalSize += 2 * DEFAULT_XMLDECL.length();
         return totalSize;
    }
    
    private static IOException ioError(IOException ex){
        // Returns the same exception unchanged, so throw ioError(ex) rethrows the original
        // IOException.
        return ex;
    }

    private static char readChar(InputStream in) throws IOException {
        // Reads one byte as one char with no multibyte decoding; -1 from read at end of stream
        // becomes EOFException.
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return (char) b;
    }

}
