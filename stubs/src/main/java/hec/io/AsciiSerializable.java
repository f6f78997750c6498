package hec.io;

import java.lang.reflect.Field;

/**
 * Stand-in for the maker's text-serialization contract: an object whose fields a text writer reads
 * and sets one by one. Written from this project's implementers.
 */
public interface AsciiSerializable
{
	Object getFieldObject(Field f);

	boolean setFieldObject(Field f, Object v);
}
