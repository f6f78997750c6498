package rma.util;

import java.util.NoSuchElementException;

/** 
 * DoubleVectorEnumerator
 * 
 * This class is used to enumerate the values of a DoubleVector
 * 
 *
 */
final class DoubleVectorEnumerator {
    DoubleVector vector;
    int index;

    /** 
     * Constructor
     * 
     * @param vector a vector of double primitive values
     */
    DoubleVectorEnumerator(DoubleVector vector) {
	this.vector = vector;
	index = 0;
    }

    /** return if there are more values in the vector */
    public boolean hasMoreElements() {
	// Reads the live count without locking, so the answer can be stale if the vector changes
	// before nextElement().
	return index < vector._elementCount;
    }

    /** get the next double value of the vector */
    public double
    nextElement() {
	// The count is rechecked under the vector's lock so a shrunk vector throws
	// NoSuchElementException rather than returning stale data.
	synchronized(vector) {
	    if (index < vector._elementCount) {
		return vector._elementData[index++];
	    }
	}
	throw new NoSuchElementException("DoubleVectorEnumerator");
    }

}
