/*
 * Declares a TIN vertex contract that extends ILatLonPoint with a Z value, a point type, a tag,
 * its list of contiguous neighbours, a triangle seed index and a deletion status. Points can be
 * written and read through JDOM elements, StAX streams, XML byte buffers, ObjectInput and
 * ObjectOutput, binary buffers and raw streams. POINTSTATUS decides which statuses still count as
 * part of the TIN.
 */
package hec.metvue.util.interfaces.tin;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.util.TriangulateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.jdom.Element;

public interface ITINPoint extends ILatLonPoint, Serializable {

  /**
   * String keys for the latitude, longitude, Z, tag and status fields and for the point itself.
   */
  public static final String LAT = "latitude";
  public static final String LON = "longitude";
  public static final String Z = "zvalue";
  public static final String TAG = "objecttag";
  public static final String STATUS = "pointstatus";
  public static final String TINPOINT = "tinpoint";

  /**
   * The hash code can be set directly, so equal points hash alike only if callers set it
   * consistently.
   */
  public void setHashCode(int hash);

  public double getZ();

  public void setZ(double zValue);

  public short getPointType();

  public void setPointType(short pointType);

  public Object getTag();

  /**
   * @param includeAdvancedTag - If you need a full rich object not a class handle, use this method
   * @param coordTransform - allows using CoordinateConversion (or coord system context) for
   *     LatForecastSite objects
   * @return the tag
   */
  public Object getTag(boolean includeAdvancedTag, ICoordinateConversion coordTransform);

  public void setTag(Object tag);

  /**
   * It has no public modifier, but interface methods are implicitly public.
   */
  int contigCount();

  /**
   * The includeDeleted flag controls whether neighbours that are deleted appear in the returned
   * indexes.
   */
  public List<Integer> getContigs(boolean includeDeleted);

  /**
   * The point receives the whole point list and its own index within it, so neighbours are tracked
   * by index into that list; failures surface as TriangulateException.
   */
  public void contigAdd(List<ITINPoint> allPoints, int indexOfThisPoint) throws TriangulateException;

  public boolean contigRemove(int contigToRemoveIndex);

  public void contigClear();

  public boolean isContiguous(int pointIndex);

  public int getTriangleSeedIndex();

  public void setTriangleSeedIndex(int triangleSeedIndex);

  public boolean isDeleted();

  public boolean isMeshMember();

  /**
   * The no-argument overload and the one taking a status both report success as a boolean;
   * unDeletePoint reverses either.
   */
  boolean deletePoint();

  boolean deletePoint(ITINPoint.POINTSTATUS status);

  boolean unDeletePoint();

  public void setPointStatus(ITINPoint.POINTSTATUS pointStatus);

  public ITINPoint.POINTSTATUS getPointStatus();

  /** {@inheritDoc} */
  public ITINPoint clone();

  /** {@inheritDoc} */
  public String toString(boolean includeZ);

  public String toString(final ICoordinateConversion transform);

  public void buildElement(Element rootEle);

  public void readElement(Element currentEle);

  /**
   * The XML writers take an int projection type that the readers do not, so the read side gets no
   * projection argument.
   */
  public void writeToXmlStream(XMLStreamWriter streamWriter, int projectionType);

  public void writeToXmlBuffer(ByteBuffer xmlBuffer, int projectionType);

  public void writeToXmlStream(OutputStream xmlStream, int projectionType) throws IOException;

  public void readFromXmlStream(XMLStreamReader streamReader);

  public void readFromXmlBuffer(ByteBuffer xmlBuffer);

  public void readFromXmlStream(InputStream xmlStream) throws IOException;

  public void writeToBuffer(ByteBuffer outputBuffer);

  public void writeToObjectOutput(ObjectOutput objectStream) throws IOException;

  public void readFromObjectInput(ObjectInput objectInput) throws IOException;

  public void readFromBuffer(ByteBuffer inputBuffer);

  public void writeToStream(OutputStream outputStream) throws IOException;

  public void readFromStream(InputStream inputStream) throws IOException;

  /**
   * Only sizes the neighbour list in advance; it holds no neighbours itself.
   */
  public void setContigArrayInitialSize(int estimatedContigArraySize);

    public enum POINTSTATUS {
        /**
         * Active, Missing and OutOfBounds pass true, so a missing or out-of-bounds point still
         * counts as part of the TIN; only the two deleted statuses pass false.
         */
        Active(true),
        DeletedDuplicateXY(false),
        DeletedByUser(false),
        Missing(true),
        OutOfBounds(true);

        /**
         * The field is final and set only by the enum constructor, so each status's membership is
         * fixed.
         */
        private final boolean _isPartOfTIN;

        private POINTSTATUS(boolean isPartOfTIN) {
            _isPartOfTIN = isPartOfTIN;
        }

        public boolean isPartOfTIN() {
            return _isPartOfTIN;
        }
    }
}
