/*
 * Represents one vertex of a triangulated irregular network (TIN): a longitude/latitude position
 * inherited from LatLonPoint, plus an elevation, a type code, a free tag, a status and a list of
 * neighbouring vertices. Neighbours are stored as integer indexes into a point list that the
 * caller owns and passes into every contiguity call, so the indexes stay valid only while that
 * list keeps its order. The static contigAdd and contigRemove overloads keep each edge recorded on
 * both ends, and isContiguous checks one end. The point can be written and read as a JDOM element,
 * through StAX, as tag text in a ByteBuffer or stream via TinXmlIo, and as binary in a ByteBuffer,
 * ObjectOutput or OutputStream. Each reader expects the field order its matching writer produced,
 * and none of the formats carry the neighbour list, type code or seed index.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;
import hec.metvue.util.tin.TinBinaryIo;
import hec.metvue.util.tin.TinXmlIo;
import hec.metvue.util.util.TriangulateException;
import hec.util.XMLUtilities;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.jdom.Element;

public class TINPoint extends LatLonPoint implements ITINPoint, Serializable {

    /**
     * Elevation of the point; written and read by every serialization format alongside latitude
     * and longitude.
     */
    protected double _z;
    /**
     * Type code; defaults to 0, is copied by clone, and is not written by any of the serialization
     * methods.
     */
    protected short _pointType;
    /**
     * Tag object; the XML readers always restore it as a String holding the written tag's toString
     * text, and the binary formats drop it.
     */
    protected java.lang.Object _tag = null;
    /**
     * Starts Active; isDeleted reports true for every other value.
     */
    protected POINTSTATUS _pointStatus = POINTSTATUS.Active;
    /**
     * Indexes of neighbouring points in the caller's point list, not references. It stays null
     * until first needed, and a null list means no neighbours: contigCount returns 0 and
     * isContiguous returns false.
     */
    protected java.util.ArrayList<Integer> _contig = null;
    /**
     * -1 means no seed triangle has been set; this class only stores and returns the value.
     */
    protected int _triangleSeedIndex = -1;

    /**
     * Ignores the given value, so the hash code always comes from LatLonPoint.
     */
    @Override
    public void setHashCode(int hashCode) {
    }

    /**
     * Delegates to LatLonPoint; this value is what toStringTagAndHash prints.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public TINPoint() {
        super(0, 0);
        _z = 0;
    }

    public TINPoint(double x, double y, double z) {
        super(x, y);
        _z = z;
    }

    public TINPoint(double x, double y, double z, Object tag) {
        super(x, y);
        _z = z;
        _tag = tag;
    }

    public TINPoint(double x, double y, double z, short type, Object tag) {
        super(x, y);
        _z = z;
        _pointType = type;
        _tag = tag;
    }

    @Override
    public ITINPoint clone() {

        // The clone gets the same coordinates, z, type, status and the same tag reference, but an
        // empty neighbour list and a seed index of -1, so it carries no edges into a new point
        // list.
        var cl = new TINPoint(getLon(), getLat(), getZ(), getPointType(), getTag());
        cl.setPointStatus(getPointStatus());
        return cl;

    }

    @Override
    public double getZ() {
        return _z;
    }

    @Override
    public void setZ(double value) {
        _z = value;
    }

    @Override
    public short getPointType() {
        return _pointType;
    }

    @Override
    public void setPointType(short value) {
        _pointType = value;
    }

    /**
     * Returns the Tag object or null if not yet set
     *
     * @return
     */
    @Override
    public Object getTag() {
        return _tag;
    }

    /**
     * Returns the Tag object or null if not yet set. If the Tag is not set and
     * useCoordinates=true, then the coordinates will be returned instead.
     *
     * @param useCoordinates
     * @param coordinateSystem
     * @return
     */
    @Override
    public Object getTag(boolean useCoordinates, ICoordinateConversion coordinateSystem) {

        // A string is built only when the tag is null and useCoordinates is true; otherwise the
        // stored tag, possibly null, is returned. For example, with no tag and no coordinate
        // system, Lon -90.5 and Lat 38.6 give "Lon: -90.5\tLat: 38.6".
        if (_tag == null && useCoordinates) {
            StringBuilder sb = new StringBuilder();
            if (coordinateSystem == null) {
                sb.append("Lon: ").append(getLon()).append("\tLat: ").append(getLat());
            }
            else {
                // With a coordinate system the text uses projected X/Y from getXY instead of raw
                // longitude and latitude.
                IXYPoint sysPoint = getXY(coordinateSystem);
                sb.append("X: ").append(sysPoint.getX()).append("\tY: ").append(sysPoint.getY());
            }
            return sb.toString();

        }
        return _tag;
    }

    @Override
    public void setTag(Object value) {
        _tag = value;
    }

    @Override
    public int contigCount() {
        return _contig == null ? 0 : _contig.size();
    }

    @Override
    public List<Integer> getContigs(boolean create) {
        // With create false this can return null. The list returned is the live field, so changes
        // made through it change this point's neighbours.
        if (_contig == null && create) {
            _contig = new ArrayList<>(3);
        }
        return _contig;
    }

    @Override
    public void setContigArrayInitialSize(int arraySize) {
        // Pre-sizes the neighbour list so that a known number of adds does not trigger repeated
        // growth; existing entries are kept.
        if (_contig == null) {
            _contig = new ArrayList<>(arraySize);
        }
        else {
            _contig.ensureCapacity(arraySize);
        }
    }

    @Override
    public void contigAdd(List<ITINPoint> pointlist, int pntBindex) throws
            TriangulateException {
        if (_contig == null) {
            _contig = new ArrayList<>(3);
        }
        // These two asserts run only when assertions are enabled. The coordinate check below still
        // rejects adding a point to itself, but a repeated index is only caught by the assert.
        assert pointlist.get(pntBindex) != this
                : "Cannot add TINPoint to contiguity array of 'this' TINPoint when they are the same TINPoint.";
        assert !_contig.contains(pntBindex) : "TINPoint item is already in the array. Cannot add again";
        ITINPoint pntB = pointlist.get(pntBindex);
        //protect against adding duplicate TINPoint points
        if (pntB.getLon() == getLon() && pntB.getLat() == getLat()) {
            throw new TriangulateException(
                    "Cannot add TINPoint to contiguity array of 'this' TINPoint when they have the same X,Y coordinate.");
        }
        // Records the edge on this point only; callers that need both ends linked use the static
        // contigAdd.
        _contig.add(pntBindex);
    }

    /**
     * Adds two contiguity links to the delaunay triangulation point list in a
     * fully symmetrical way.
     */
    public static void contigAdd(List<ITINPoint> pointlist, int pntAindex, int pntBindex) throws
            TriangulateException {
        // Adding an existing pair is a no-op, so repeated calls are harmless. The coordinate test
        // is symmetric, so a pair with the same X,Y makes A's add throw before either list
        // changes.
        if (isContiguous(pointlist, pntAindex, pntBindex)) {
            return; //already contiguous pair.
        }
        pointlist.get(pntAindex).contigAdd(pointlist, pntBindex);
        pointlist.get(pntBindex).contigAdd(pointlist, pntAindex);
    }

    @Override
    public boolean contigRemove(int contigIndex) {
        if (_contig == null) {
            return false;
        }
        // Scans by position and removes with remove(int), so the element at position c is removed
        // rather than a matching Integer value. Only the first occurrence is removed.
        for (int c = 0; c < _contig.size(); c++) {
            int testContig = _contig.get(c);
            if (testContig == contigIndex) {
                _contig.remove(c);
                return true;
            }
        }
        return false;
    }

    public static boolean contigRemove(List<ITINPoint> pointlist, int pntAindex, int pntBindex) {
        // Only A's list is checked here (B's is checked by assertion). If A does not list B,
        // nothing changes and false is returned.
        if (isContiguous(pointlist, pntAindex, pntBindex) == false) {
            return false;
        }
        ITINPoint pntA = pointlist.get(pntAindex);
        ITINPoint pntB = pointlist.get(pntBindex);
        pntA.contigRemove(pntBindex);
        pntB.contigRemove(pntAindex);
        return true;
    }

    @Override
    public void contigClear() {
        // Empties only this point's list and keeps it allocated. Neighbours that list this point's
        // index keep that entry.
        if (_contig != null) {
            _contig.clear();
        }
    }

    /**
     * Returns "true" if the point status is anything other than
     * POINTSTATUS.Active, "false" if it is POINTSTATUS.Active.
     *
     * @return
     */
    @Override
    public boolean isDeleted() {

        // Any non-Active status counts as deleted, whatever isMeshMember says for that status.
        return (_pointStatus != POINTSTATUS.Active);

    }

    /**
     * Returns "true" if the point is currently a TIN point.
     */
    @Override
    public boolean isMeshMember() {
        // Decided by the status enum itself, independent of isDeleted.
        return _pointStatus.isPartOfTIN();
    }

    /**
     * Sets the point status to POINTSTATUS.DeletedByUser and returns "true".
     *
     * @return
     */
    @Override
    public boolean deletePoint() {
        return deletePoint(POINTSTATUS.DeletedByUser);
    }

    @Override
    public boolean deletePoint(POINTSTATUS deletionType) {
        // Stores whatever status is given, even Active, and always returns true; neighbour links
        // are left as they are.
        _pointStatus = deletionType;
        return true;
    }

    /**
     * Sets the point status to POINTSTATUS.Active and returns "true".
     */
    @Override
    public boolean unDeletePoint() {
        _pointStatus = POINTSTATUS.Active;
        return true;
    }

    @Override
    public void setPointStatus(POINTSTATUS pntStatus) {
        _pointStatus = pntStatus;
    }

    @Override
    public POINTSTATUS getPointStatus() {
        return _pointStatus;
    }

    @Override
    public int getTriangleSeedIndex() {
        return _triangleSeedIndex;
    }

    @Override
    public void setTriangleSeedIndex(int value) {
        _triangleSeedIndex = value;
    }

    /**
     * This function checks the contiguity between two points.
     *
     * @param pointlist
     * @param pntAindex
     * @param pntBindex
     * @return True, if an edge joining the two points exists, False otherwise.
     */
    public static boolean isContiguous(List<ITINPoint> pointlist, int pntAindex,
            int pntBindex) {
        // Out-of-range indexes throw from List.get. When A lists B, the assertion checks the
        // reverse link to catch one-sided edges.
        ITINPoint pntA = pointlist.get(pntAindex);
        if (pntA.isContiguous(pntBindex)) {
            ITINPoint pntB = pointlist.get(pntBindex);
            assert pntB.isContiguous(pntAindex)
                    : "pnta is contig with pntb but not the other way around. verify that this is ok. Make sure equals() is overridden";
            return true;
        }
        return false;
    }

    /**
     * This function checks the contiguity between this and another point.
     *
     * @param pntBindex
     * @return True, if an edge joining the two points exists, False otherwise.
     */
    @Override
    public boolean isContiguous(int pntBindex) {
        if (_contig == null) {
            return false;
        }
        for (int i = 0; i < _contig.size(); i++) {
            // The int argument forces the Integer element to unbox, so this compares values, not
            // object identity.
            if (pntBindex == _contig.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string containing Tag.Hashcode Does NOT include point status,
     * and does not include Z.
     *
     * @return
     */
    @Override
    public String toStringTagAndHash() {
        StringBuilder retStr = new StringBuilder();

        // A missing tag prints as "(null)" rather than throwing.
        if (_tag != null) {
            retStr.append("\tTag: ").append(_tag.toString());
        }
        else {
            retStr.append("\tTag: (null)");
        }
        retStr.append("\tHashcode: ").append(hashCode());
        return retStr.toString();
    }

    /**
     * Returns a string that represents the Lon,Lat,Z,PointStatus, and
     * Tag.Hashcode.
     *
     * @return
     */
    @Override
    public String toString() {
        StringBuilder retStr = new StringBuilder();
        // Z is cast to float, so it prints with about seven significant digits; for example,
        // 123.456789012 prints as 123.45679.
        retStr.append("Lon: ").append(IXYPoint.GlobalDoubleFormatter.format(getLon())).append(
                "\tLat: ").append(IXYPoint.GlobalDoubleFormatter.format(getLat())).
                append("\tZ: ").append((float) getZ());

        retStr.append(toStringTagAndHash());
        retStr.append("\tPointStatus: ").append(_pointStatus.toString());
        return retStr.toString();
    }

    @Override
    public String toString(ICoordinateConversion coordinateSystem) {
        StringBuilder retStr = new StringBuilder();
        // Same layout as toString(), with projected X/Y in place of longitude and latitude.
        IXYPoint sysPoint = this.getXY(coordinateSystem);
        retStr.append("X: ").append(IXYPoint.GlobalDoubleFormatter.format(sysPoint.getX()))
                .append("\tY: ").append(IXYPoint.GlobalDoubleFormatter.format(sysPoint.getY()))
                .append("\tZ: ").append((float) this.getZ());

        retStr.append(this.toStringTagAndHash());
        retStr.append("\tPointStatus: ").append(_pointStatus.toString());
        return retStr.toString();
    }

    @Override
    public String toString(boolean includeContigs) {
        StringBuilder retStr = new StringBuilder();
        retStr.append(toString());

        // Each neighbour index goes on its own CRLF-prefixed line after the one-line summary; a
        // point with no neighbours prints only the summary.
        if (includeContigs && _contig != null) {
            for (Integer pntIndex : _contig) {
                retStr.append("\r\n\tContig ").append(pntIndex.toString());
            }
        }
        return retStr.toString();
    }

    @Override
    public void buildElement(Element e) {
        // The tag is saved as its string form and only when present; the type code, seed index and
        // neighbours are not saved.
        XMLUtilities.saveChildElement(e, "latitude", getLat());
        XMLUtilities.saveChildElement(e, "longitude", getLon());
        XMLUtilities.saveChildElement(e, "zvalue", _z);
        if (_tag != null) {
            XMLUtilities.saveChildElement(e, "objecttag", String.valueOf(_tag));
        }
        XMLUtilities.saveChildElement(e, "pointstatus", String.valueOf(_pointStatus));
    }

    @Override
    public void readElement(Element e) {
        setLat(java.lang.Double.valueOf(XMLUtilities.getChildElement(e, "latitude").getText()));
        setLon(java.lang.Double.valueOf(XMLUtilities.getChildElement(e, "longitude").getText()));
        _z = java.lang.Double.valueOf(XMLUtilities.getChildElement(e, "zvalue").getText());
        // The tag element is optional; when it is absent the tag already held is kept, not
        // cleared.
        Element el = XMLUtilities.getChildElement(e, "objecttag");
        if (el != null) {
            _tag = el.getText();
        }
        // The status text must exactly match an enum constant name, or valueOf throws
        // IllegalArgumentException.
        _pointStatus = POINTSTATUS.valueOf(XMLUtilities.getChildElement(e,
                "pointstatus").getText());
    }

    @Override
    public void writeToXmlStream(XMLStreamWriter xsw, int index) {
        try {
            // The element name carries the index, e.g. "tinpoint7"; the readers accept any closing
            // name containing "tinpoint".
            xsw.writeStartElement("tinpoint" + index);
            xsw.writeStartElement("latitude");
            xsw.writeCharacters(String.valueOf(getLat()));
            xsw.writeEndElement();
            xsw.writeStartElement("longitude");
            xsw.writeCharacters(String.valueOf(getLon()));
            xsw.writeEndElement();
            xsw.writeStartElement("zvalue");
            xsw.writeCharacters(String.valueOf(_z));
            xsw.writeEndElement();
            if (_tag != null) {
                xsw.writeStartElement("objecttag");
                xsw.writeCharacters(_tag.toString());
                xsw.writeEndElement();
            }
            xsw.writeStartElement("pointstatus");
            xsw.writeCharacters(String.valueOf(_pointStatus));
            xsw.writeEndElement();
            xsw.writeEndElement();
        }
        catch (XMLStreamException ex) {
            // Stream errors are logged, not rethrown, so the caller cannot tell whether the point
            // was fully written.
            Logger.getLogger(TINPoint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void readFromXmlStream(XMLStreamReader xsr) {
        try {
            // Walks events until an end element whose name contains "tinpoint". getElementText
            // consumes each child's end tag, so only container end tags reach the END_ELEMENT
            // branch. Unknown child names are skipped, and fields absent from the input keep their
            // current values.
            while (xsr.hasNext()) {
                xsr.next();
                if (xsr.getEventType() == XMLStreamReader.START_ELEMENT) {
                    String currentElementName = xsr.getLocalName();
                    switch (currentElementName) {
                        case ("latitude"): {
                            setLat(java.lang.Double.valueOf(xsr.getElementText()));
                            break;
                        }
                        case ("longitude"): {
                            setLon(java.lang.Double.valueOf(xsr.getElementText()));
                            break;
                        }
                        case ("zvalue"): {
                            _z = java.lang.Double.valueOf(xsr.getElementText());
                            break;
                        }
                        case ("objecttag"): {
                            _tag = xsr.getElementText();
                            break;
                        }
                        case ("pointstatus"): {
                            _pointStatus = POINTSTATUS.valueOf(xsr.getElementText());
                            break;
                        }
                    }
                }
                else if (xsr.getEventType() == XMLStreamReader.END_ELEMENT) {
                    if (xsr.getLocalName().contains("tinpoint")) {
                        return;
                    }
                }
            }
        }
        catch (XMLStreamException ex) {
            Logger.getLogger(TINPoint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void writeToXmlBuffer(ByteBuffer bb, int index) {
        // write start element for this point
        TinXmlIo.writeStartElementToBuffer(bb, "tinpoint" + index);

        TinXmlIo.writeStartElementToBuffer(bb, "latitude");
        TinXmlIo.writeStringElementToBuffer(bb, String.valueOf(getLat()));
        TinXmlIo.writeEndElementToBuffer(bb, "latitude");

        TinXmlIo.writeStartElementToBuffer(bb, "longitude");
        TinXmlIo.writeStringElementToBuffer(bb, String.valueOf(getLon()));
        TinXmlIo.writeEndElementToBuffer(bb, "longitude");

        TinXmlIo.writeStartElementToBuffer(bb, "zvalue");
        TinXmlIo.writeStringElementToBuffer(bb, String.valueOf(_z));
        TinXmlIo.writeEndElementToBuffer(bb, "zvalue");

        if (_tag != null) {
            TinXmlIo.writeStartElementToBuffer(bb, "objecttag");
            TinXmlIo.writeStringElementToBuffer(bb, _tag.toString());
            TinXmlIo.writeEndElementToBuffer(bb, "objecttag");
        }

        TinXmlIo.writeStartElementToBuffer(bb, "pointstatus");
        TinXmlIo.writeStringElementToBuffer(bb, String.valueOf(_pointStatus));
        TinXmlIo.writeEndElementToBuffer(bb, "pointstatus");

        TinXmlIo.writeEndElementToBuffer(bb, "tinpoint" + index);
    }

    @Override
    public void writeToXmlStream(OutputStream os, int index) throws IOException {
        // write start element for this point
        TinXmlIo.writeStartElementToStream(os, "tinpoint" + index);

        TinXmlIo.writeStartElementToStream(os, "latitude");
        TinXmlIo.writeStringElementToStream(os, String.valueOf(getLat()));
        TinXmlIo.writeEndElementToStream(os, "latitude");

        TinXmlIo.writeStartElementToStream(os, "longitude");
        TinXmlIo.writeStringElementToStream(os, String.valueOf(getLon()));
        TinXmlIo.writeEndElementToStream(os, "longitude");

        TinXmlIo.writeStartElementToStream(os, "zvalue");
        TinXmlIo.writeStringElementToStream(os, String.valueOf(_z));
        TinXmlIo.writeEndElementToStream(os, "zvalue");

        if (_tag != null) {
            TinXmlIo.writeStartElementToStream(os, "objecttag");
            TinXmlIo.writeStringElementToStream(os, _tag.toString());
            TinXmlIo.writeEndElementToStream(os, "objecttag");
        }

        TinXmlIo.writeStartElementToStream(os, "pointstatus");
        TinXmlIo.writeStringElementToStream(os, String.valueOf(_pointStatus));
        TinXmlIo.writeEndElementToStream(os, "pointstatus");

        TinXmlIo.writeEndElementToStream(os, "tinpoint" + index);
    }

    @Override
    public void readFromXmlBuffer(ByteBuffer bb) {
        String el;
        String name;
        // Tokens are skipped until one containing "tinpoint", taken as this point's opening. The
        // inner loop then handles child names until the next "tinpoint" token closes the point. If
        // the input ends first, the method returns with only the fields read so far.
        while (TinXmlIo.hasNext(bb)) {
            el = TinXmlIo.next(bb);
            if (el.contains("tinpoint")) {
                while (TinXmlIo.hasNext(bb)) {
                    name = TinXmlIo.next(bb);
                    if (name.contains("tinpoint")) {
                        return;
                    }
                    switch (name) {
                        case ("latitude"):
                            setLat(java.lang.Double.valueOf(TinXmlIo.getElementText(bb)));
                            break;
                        case ("longitude"):
                            setLon(java.lang.Double.valueOf(TinXmlIo.getElementText(bb)));
                            break;
                        case ("zvalue"):
                            _z = java.lang.Double.valueOf(TinXmlIo.getElementText(bb));
                            break;
                        case ("objecttag"):
                            _tag = TinXmlIo.getElementText(bb);
                            break;
                        case ("pointstatus"):
                            _pointStatus = POINTSTATUS.valueOf(TinXmlIo.getElementText(bb));
                    }
                }
            }
        }
    }

    @Override
    public void readFromXmlStream(InputStream is) throws IOException {
        String el;
        String name;
        // Stream version of readFromXmlBuffer with the same matching rules.
        while (TinXmlIo.hasNext(is)) {
            el = TinXmlIo.next(is);
            if (el.contains("tinpoint")) {
                while (TinXmlIo.hasNext(is)) {
                    name = TinXmlIo.next(is);
                    if (name.contains("tinpoint")) {
                        return;
                    }
                    switch (name) {
                        case ("latitude"):
                            setLat(java.lang.Double.valueOf(TinXmlIo.getElementText(is)));
                            break;
                        case ("longitude"):
                            setLon(java.lang.Double.valueOf(TinXmlIo.getElementText(is)));
                            break;
                        case ("zvalue"):
                            _z = java.lang.Double.valueOf(TinXmlIo.getElementText(is));
                            break;
                        case ("objecttag"):
                            _tag = TinXmlIo.getElementText(is);
                            break;
                        case ("pointstatus"):
                            _pointStatus = POINTSTATUS.valueOf(TinXmlIo.getElementText(is));
                    }
                }
            }
        }
    }

    @Override
    public void writeToBuffer(ByteBuffer bb) {
        // write lat lon
        double lat = getLat();
        double lon = getLon();

        // Binary layout: 8 bytes each for latitude, longitude and z, then a 4-byte length and the
        // status name bytes; "Active" (6 bytes) gives 34 bytes in all. The buffer's byte order
        // applies, and a buffer without room throws BufferOverflowException.
        bb.putDouble(lat);
        bb.putDouble(lon);

        // write z
        bb.putDouble(_z);

        // writing enum to bytebuffer
        String point = _pointStatus.toString();
        // getBytes uses the platform default charset, and the String constructor in each binary
        // reader decodes with it too.
        byte[] pointToBuffer = point.getBytes();

        bb.putInt(pointToBuffer.length);

        bb.put(pointToBuffer);
    }

    @Override
    public void readFromBuffer(ByteBuffer bb) {
        // read lat lon
        double lat = bb.getDouble();
        double lon = bb.getDouble();
        setLat(lat);
        setLon(lon);

        // read z
        _z = bb.getDouble();

        // read enum
        int nBytes = bb.getInt();
        byte[] pointToBuffer = new byte[nBytes];
        bb.get(pointToBuffer);
        String pointString = new String(pointToBuffer);
        _pointStatus = POINTSTATUS.valueOf(pointString);
    }

    @Override
    public void writeToObjectOutput(ObjectOutput objectOutput) throws IOException {
        // write point
        objectOutput.write(TinBinaryIo.toByteArray(getLat()));
        objectOutput.write(TinBinaryIo.toByteArray(getLon()));

        objectOutput.write(TinBinaryIo.toByteArray(_z));

        String point = _pointStatus.toString();
        byte[] pointToBuffer = point.getBytes();

        objectOutput.write(TinBinaryIo.toByteArray(pointToBuffer.length));
        objectOutput.write(pointToBuffer);
    }

    /**
     * Mirrors writeToObjectOutput. Each field is read in full with readFully, so a stream that
     * ends early fails with an EOFException.
     */
    @Override
    public void readFromObjectInput(ObjectInput objectInput) throws IOException {
        // read point
        byte[] dbl64Bit = new byte[8];
        byte[] int32Bit = new byte[4];

        // latitude
        objectInput.readFully(dbl64Bit);
        double read = TinBinaryIo.toDouble(dbl64Bit);
        setLat(read);

        // longitude
        objectInput.readFully(dbl64Bit);
        read = TinBinaryIo.toDouble(dbl64Bit);
        setLon(read);

        // z value
        objectInput.readFully(dbl64Bit);
        read = TinBinaryIo.toDouble(dbl64Bit);
        _z = read;

        objectInput.readFully(int32Bit);
        int nBytes = TinBinaryIo.toInt(int32Bit);
        // A length above 20 is rejected before the array is allocated, which limits the allocation
        // when the length field is corrupted. A name that fits but matches no constant still fails
        // in valueOf.
        if (nBytes > 20) {
            throw new IOException();
        }
        byte[] pointToBuffer = new byte[nBytes];
        objectInput.readFully(pointToBuffer);
        String pointString = new String(pointToBuffer);
        _pointStatus = POINTSTATUS.valueOf(pointString);
    }

    @Override
    public void writeToStream(OutputStream os) throws IOException {
        // write point
        os.write(TinBinaryIo.toByteArray(getLat()));
        os.write(TinBinaryIo.toByteArray(getLon()));

        os.write(TinBinaryIo.toByteArray(_z));

        String point = _pointStatus.toString();
        byte[] pointToBuffer = point.getBytes();

        os.write(TinBinaryIo.toByteArray(pointToBuffer.length));
        os.write(pointToBuffer);
    }

    /**
     * Mirrors writeToStream. Each field is read in full, so a stream that ends early fails with
     * an EOFException.
     */
    @Override
    public void readFromStream(InputStream is) throws IOException {
        // read point
        byte[] dbl64Bit = new byte[8];
        byte[] int32Bit = new byte[4];
        // The wrapper supplies readFully and is never closed, so the caller's stream stays open
        // afterwards.
        DataInputStream in = new DataInputStream(is);

        // latitude
        in.readFully(dbl64Bit);
        double read = TinBinaryIo.toDouble(dbl64Bit);
        setLat(read);

        // longitude
        in.readFully(dbl64Bit);
        read = TinBinaryIo.toDouble(dbl64Bit);
        setLon(read);

        // z value
        in.readFully(dbl64Bit);
        read = TinBinaryIo.toDouble(dbl64Bit);
        _z = read;

        in.readFully(int32Bit);
        int nBytes = TinBinaryIo.toInt(int32Bit);
        // Same 20-byte cap on the status name as readFromObjectInput.
        if (nBytes > 20) {
            throw new IOException();
        }
        byte[] pointToBuffer = new byte[nBytes];
        in.readFully(pointToBuffer);
        String pointString = new String(pointToBuffer);
        _pointStatus = POINTSTATUS.valueOf(pointString);
    }

}
