/*
 * Serializes a list of TIN points in one binary layout through three sinks (ByteBuffer,
 * OutputStream, ObjectOutput): a 4-byte point count, then each point writing its own fields. Each
 * reader takes the count first and then creates that many TINPoint objects, and each of them
 * consumes its own bytes from the same source, so a reader must be paired with the writer for the
 * same sink kind. The int and double helpers convert values through big-endian ByteBuffers.
 */
package hec.metvue.util.tin;

import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Binary serialization of TIN point lists: a 4-byte point count followed by each point.
 */
public class TinBinaryIo
{
    public static void writeTINtoBuffer(List<ITINPoint> tin, ByteBuffer buffer)
    {
        // putInt uses the buffer's current byte order, so this count matches the stream and
        // ObjectOutput forms only while the buffer keeps the default big-endian order.
        buffer.putInt(tin.size());
        for ( int i = 0; i < tin.size(); i++ )
        {
            tin.get(i).writeToBuffer(buffer);
        }
    }

    public static List<ITINPoint> readTINFromBuffer(ByteBuffer buffer)
    {
        List<ITINPoint> tin = new ArrayList<ITINPoint>();
        // A zero or negative count gives an empty list; each point read moves the buffer's
        // position past its own bytes.
        int tinSize = buffer.getInt();
        for ( int i = 0; i < tinSize; i++ )
        {
            ITINPoint tp = new TINPoint();
            tp.readFromBuffer(buffer);
            tin.add(tp);
        }
        return tin;
    }

    public static void writeTINtoStream(List<ITINPoint> tin, OutputStream stream) throws IOException
    {
        stream.write(toByteArray(tin.size()));
        for ( int i = 0; i < tin.size(); i++ )
        {
            tin.get(i).writeToStream(stream);
        }
    }

    /**
     * ByteBuffer defaults to big-endian, so 3 becomes {0, 0, 0, 3}.
     */
    public static byte[] toByteArray(int value)
    {
        byte[] bytes = new byte[4];
        ByteBuffer.wrap(bytes).putInt(value);
        return bytes;
    }

    /**
     * Only the first four bytes are read, big-endian; fewer than four throws
     * BufferUnderflowException.
     */
    public static int toInt(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] toByteArray(double value)
    {
        byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).putDouble(value);
        return bytes;
    }
    
    public static double toDouble(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes).getDouble();
    }
    public static List<ITINPoint> readTINFromStream(InputStream stream) throws IOException
    {
        List<ITINPoint> tin = new ArrayList<ITINPoint>();
        byte[] b = new byte[4];
        // readFully throws EOFException if the stream ends before four bytes; the DataInputStream
        // wrapper serves only this read, and the points then read from the raw stream.
        new DataInputStream(stream).readFully(b);
        int tinSize = toInt(b);
        for ( int i = 0; i < tinSize; i++ )
        {
            ITINPoint tp = new TINPoint();
            tp.readFromStream(stream);
            tin.add(tp);
        }
        return tin;
    }

    public static void writeTINtoObjectOutput(List<ITINPoint> tin, ObjectOutput out) throws IOException
    {
        out.write(toByteArray(tin.size()));
        for ( int i = 0; i < tin.size(); i++ )
        {
            tin.get(i).writeToObjectOutput(out);
        }
    }

    public static List<ITINPoint> readTINFromObjectInput(ObjectInput in)
            throws IOException
    {
        List<ITINPoint> tin = new ArrayList<ITINPoint>();
        byte[] b = new byte[4];
        in.readFully(b);
        int tinSize = toInt(b);
        for ( int i = 0; i < tinSize; i++ )
        {
            ITINPoint tp = new TINPoint();
            tp.readFromObjectInput(in);
            tin.add(tp);
        }
        return tin;
    }
}
