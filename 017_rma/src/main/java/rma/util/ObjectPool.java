/*
 * Hands out objects built by a subclass, keeps up to poolSize idle objects for reuse, and blocks
 * callers while maxSize objects are out. The constructor prebuilds poolSize objects. getObject
 * takes the first idle object or builds a new one, and returnObject keeps an object only while the
 * pool has room, then wakes any waiting callers.
 */
package rma.util;

import java.util.Vector;

public abstract class ObjectPool {

	int poolSize;
	int objectsOut;
	int maxSize = Integer.MAX_VALUE;
	Vector pool;

	public ObjectPool(int size) {
		if (size < 1) {
			poolSize = 1;
		} else {
			poolSize = size;
		}

		pool = new Vector(poolSize);

		fillPool();
		objectsOut = 0;
	}

	public ObjectPool(int size, int maxSize) {
		this(size);
		// A maximum below the pool size becomes one more than the pool size; for example, size 5
		// with max 3 gives 6.
		if (maxSize < this.poolSize) {
			this.maxSize = this.poolSize + 1;
		} else {
			this.maxSize = maxSize;
		}
	}

	private void fillPool() {
		for (int i = 0; i < poolSize; i++) {
			pool.addElement(buildObject());
		}
	}

	protected abstract Object buildObject();

	public synchronized Object getObject() {
		while (objectsOut >= maxSize) {
			try {
				wait();
			} catch (InterruptedException ie) {
				System.out.println("getObject: interrupted exception wait for the next available object " + ie);
			}

		}

		Object obj;
		if (pool.size() < 1) {
			obj = buildObject();
		} else {
			obj = pool.elementAt(0);
			if (obj == null) {
				obj = buildObject();
			} else {
				pool.removeElementAt(0);
			}
		}
		objectsOut++;
		return obj;
	}

	public synchronized void returnObject(Object obj) {
		if (pool.size() < poolSize) {
			pool.addElement(obj);
		} else {
			obj = null;
		}
		notifyAll();
		objectsOut--;
	}

	public int size() {
		return poolSize;
	}

	public synchronized void setMaxSize(int max) {
		maxSize = max;
		notifyAll();
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * Number of objects that have been requested but not returned
	 */
	public int getObjectOut() {
		return objectsOut;
	}

}
