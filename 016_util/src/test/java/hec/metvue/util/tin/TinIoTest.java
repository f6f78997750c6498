/*
 * Round-trips TIN points through TinBinaryIo and TinXmlIo in memory and checks that each point
 * comes back with exactly its lon, lat and z. The cases cover the raw byte stream, XML as a string
 * and as a character stream, and Java object streams with enough points to cross block boundaries.
 * The int and double byte conversions are checked on their own.
 */
package hec.metvue.util.tin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TinIoTest
{
    /**
     * These values are exact in binary floating point, so the comparisons below need no tolerance.
     */
    private static final List<ITINPoint> POINTS = Arrays.<ITINPoint>asList(
            new TINPoint(-96.25, 38.5, 1.75), new TINPoint(-95.0, 39.125, 0.0), new TINPoint(-94.5, 37.0, 12.5));

    private static void assertSamePoints(List<ITINPoint> read)
    {
        assertEquals(POINTS.size(), read.size());
        for (int i = 0; i < POINTS.size(); i++)
        {
            // Equality is exact: any rounding in writing or reading fails the test.
            assertEquals(POINTS.get(i).getLon(), read.get(i).getLon());
            assertEquals(POINTS.get(i).getLat(), read.get(i).getLat());
            assertEquals(POINTS.get(i).getZ(), read.get(i).getZ());
        }
    }

    @Test
    void binaryStreamRoundTrip() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TinBinaryIo.writeTINtoStream(POINTS, out);
        assertSamePoints(TinBinaryIo.readTINFromStream(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    void xmlRoundTrip() throws Exception
    {
        // The string form and the stream form are each written and read back by their own pair of
        // methods.
        assertSamePoints(TinXmlIo.readXmlTIN(TinXmlIo.writeTINtoXml(POINTS)));
        StringWriter w = new StringWriter();
        TinXmlIo.writeTINtoXmlStream(POINTS, w);
        assertSamePoints(TinXmlIo.readXmlTINFromStream(new StringReader(w.toString())));
    }

    @Test
    void objectStreamRoundTripOfManyPoints() throws Exception
    {
        // Enough points that some values straddle the object stream's data blocks.
        List<ITINPoint> many = new ArrayList<ITINPoint>();
        // Values such as -96.0 + i * 0.01 are not exact in binary, so the exact comparison below
        // also shows that every bit survives.
        for (int i = 0; i < 200; i++)
            many.add(new TINPoint(-96.0 + i * 0.01, 38.0 + i * 0.02, i * 0.5));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before its bytes are taken, because an ObjectOutputStream buffers
        // block data and toByteArray would otherwise miss the tail.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            TinBinaryIo.writeTINtoObjectOutput(many, out);
        }
        List<ITINPoint> read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
        {
            read = TinBinaryIo.readTINFromObjectInput(in);
        }
        assertEquals(many.size(), read.size());
        for (int i = 0; i < many.size(); i++)
        {
            assertEquals(many.get(i).getLon(), read.get(i).getLon());
            assertEquals(many.get(i).getLat(), read.get(i).getLat());
            assertEquals(many.get(i).getZ(), read.get(i).getZ());
        }
    }

    @Test
    void byteConversions()
    {
        // An int and a double are each turned into bytes and back, and must come out unchanged.
        assertEquals(0x01020304, TinBinaryIo.toInt(TinBinaryIo.toByteArray(0x01020304)));
        assertEquals(-2.5e-7, TinBinaryIo.toDouble(TinBinaryIo.toByteArray(-2.5e-7)));
    }
}
