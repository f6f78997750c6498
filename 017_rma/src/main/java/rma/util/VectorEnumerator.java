/*
 * Walks the longs of a LongVector in index order. nextElement locks the vector so its bounds check
 * and read agree, and it throws once elementCount is reached.
 */
package rma.util;

import java.util.NoSuchElementException;

final class VectorEnumerator {
    LongVector vector;
    int index;

    VectorEnumerator(LongVector v) {
        vector = v;
        index = 0;
    }

    public boolean hasMoreElements() {
        return index < vector.elementCount;
    }

    public long nextElement() {
	synchronized (vector) {
	    if (index < vector.elementCount) {
		return vector.elementData[index++];
	    }
	}
	throw new NoSuchElementException("VectorEnumerator");
    }
}
