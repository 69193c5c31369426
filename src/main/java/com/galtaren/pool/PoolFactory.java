package com.galtaren.pool;

/**
 * Makes the objects of a pool, and readies a returned object for its next use.
 */
public interface PoolFactory<T> {

    T make();

    void recycle(T pooled);
}
