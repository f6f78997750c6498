package rma.util;

import java.util.NoSuchElementException;

/** 
 * FloatArrayEnumerator
 * 
 * This class is used to enumerate the values of a FloatArray
 * 
 *
 */
final class FloatArrayEnumerator {
    FloatArray array;
    int index;

    /** constructor starts the enumeration at the first element */
    FloatArrayEnumerator(FloatArray array) {
	this.array = array;
	index = 0;
    }

    /** return if there are more values in the array */
    public boolean hasMoreElements() {
	// Unlocked read; nextElement() rechecks under the array's lock.
	return index < array._elementCount;
    }

    /** get the next float value of the array */
    public float nextElement() {
	// Locking the array keeps the bounds check and the read consistent; a shrunk array throws
	// NoSuchElementException.
	synchronized(array) {
	    if (index < array._elementCount) {
		return array._elementData[index++];
	    }
	}
	throw new NoSuchElementException("FloatArrayEnumerator");
    }

}
