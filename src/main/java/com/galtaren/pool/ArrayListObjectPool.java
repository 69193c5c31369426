package com.galtaren.pool;

import java.util.ArrayList;

/**
 * A synchronized pool of at most size idle objects. A borrow takes an idle object, or makes a new
 * one when none is idle; a returned object is recycled and kept only while the pool has room.
 */
public class ArrayListObjectPool<T> {

    private final PoolFactory<T> factory;

    private final int size;

    private final ArrayList<T> idle;

    public ArrayListObjectPool(PoolFactory<T> factory, int size) {
        this.factory = factory;
        this.size = size;
        this.idle = new ArrayList<T>(size);
    }

    public synchronized T syncBorrowObject() {
        return idle.isEmpty() ? factory.make() : idle.remove(idle.size() - 1);
    }

    public synchronized void syncReturnObject(T pooled) {
        factory.recycle(pooled);
        if (idle.size() < size) {
            idle.add(pooled);
        }
    }

    /** The number of idle objects. */
    public synchronized int syncGetSize() {
        return idle.size();
    }

    /** The number of idle objects, read without the lock (for reports). */
    public int getSize() {
        return idle.size();
    }
}
