package rma.util;

import java.util.NoSuchElementException;

/** 
 * DoubleArrayEnumerator
 * 
 * This class is used to enumerate the values of a DoubleArray
 * 
 *
 */
final class DoubleArrayEnumerator {
    DoubleArray array;
    int index;

    /** 
     * Constructor
     * 
     * @param array an array of double primitive values
     */
    DoubleArrayEnumerator(final DoubleArray array) {
        this.array = array;
        index = 0;
    }

    /** return if there are more values in the array */
    public boolean hasMoreElements() {
        // Reads the live count without locking, so the answer can be stale if the array changes
        // before nextElement().
        return index < array._elementCount;
    }

    /** get the next double value of the array */
    public double
    nextElement() {
	// The count is rechecked under the array's lock; if elements were removed since
	// hasMoreElements(), NoSuchElementException is thrown instead of reading past the count.
	synchronized(array) {
	    if (index < array._elementCount) {
		return array._elementData[index++];
	    }
	}
	throw new NoSuchElementException("DoubleArrayEnumerator");
    }

}
