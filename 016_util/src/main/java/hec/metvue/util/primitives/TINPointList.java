/*
 * An ArrayList of TIN points that serializes itself as a 4-byte big-endian count followed by each
 * point's own encoding. It offers three parallel forms: Java object streams, plain byte streams
 * and ByteBuffers. Each read method must be paired with its matching write, because the points
 * pick their encoding per form. Reading always builds TINPoint instances, whatever concrete type
 * was written.
 */
package hec.metvue.util.primitives;

import hec.metvue.util.interfaces.tin.ITINPoint;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TINPointList extends ArrayList<ITINPoint> implements Externalizable {

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // The count is written first so the reader knows how many points follow.
        output.write(this.toByteArray(this.size()));
        for (int i = 0; i < this.size(); i++) {
            this.get(i).writeToObjectOutput(output);
        }
    }

    public void writeExternal(OutputStream output) throws IOException {
        output.write(this.toByteArray(this.size()));
        for (int i = 0; i < this.size(); i++) {
            this.get(i).writeToStream(output);
        }
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        byte[] sizeBuffer = new byte[4];

        input.readFully(sizeBuffer);
        int count = this.toInt(sizeBuffer);
        for (int i = 0; i < count; i++) {
            ITINPoint point = new TINPoint();
            point.readFromObjectInput(input);
            this.add(point);
        }
    }

    public void readExternal(InputStream input) throws IOException, ClassNotFoundException {
        byte[] sizeBuffer = new byte[4];

        // DataInputStream is used only to readFully the count; the points are then read from the
        // unwrapped stream.
        new java.io.DataInputStream(input).readFully(sizeBuffer);
        int count = this.toInt(sizeBuffer);
        for (int i = 0; i < count; i++) {
            ITINPoint point = new TINPoint();
            point.readFromStream(input);
            this.add(point);
        }
    }

    public static byte[] toByteArray(int value) {
        // ByteBuffer is big-endian by default, so 1 becomes bytes 00 00 00 01, and toInt reverses
        // this.
        byte[] raw = new byte[4];
        java.nio.ByteBuffer.wrap(raw).putInt(value);
        return raw;
    }

    public static int toInt(byte[] raw) {
        return java.nio.ByteBuffer.wrap(raw).getInt();
    }

    public static byte[] toByteArray(double value) {
        byte[] raw = new byte[8];
        java.nio.ByteBuffer.wrap(raw).putDouble(value);
        return raw;
    }

    public static double toDouble(byte[] raw) {
        return java.nio.ByteBuffer.wrap(raw).getDouble();
    }

    public void writeTINtoBuffer(ByteBuffer buff) {
        buff.putInt(this.size());
        for (int i = 0; i < this.size(); i++) {
            this.get(i).writeToBuffer(buff);
        }
    }

    public void readTINFromBuffer(ByteBuffer buff) throws Exception {
        int pointSize = buff.getInt();
        // The list is cleared before the count is checked, so a count of 0 or less leaves it empty
        // and raises a plain Exception. The catch passes any failure on unchanged, possibly after
        // some points were already added.
        this.clear();
        try {
            if (pointSize > 0) {
                for (int i = 0; i < pointSize; i++) {
                    TINPoint pt = new TINPoint();
                    pt.readFromBuffer(buff);
                    this.add(pt);
                }
            } else {
                throw new Exception();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

}
