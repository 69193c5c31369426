package com.galtaren.concurrent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that many threads read without locking while few write.
 */
public class ConcurrentReaderHashMap<K, V> extends ConcurrentHashMap<K, V> {

    public ConcurrentReaderHashMap() {
    }

    public ConcurrentReaderHashMap(int initialCapacity) {
        super(initialCapacity);
    }
}
