/*
 * A holder of three values in public, mutable fields.
 */
package com.galtaren.util;

import java.io.Serializable;

/**
 * Three values.
 */
public class Triplet <A, B, C> implements Serializable {

    /**
     * Java serialization of a Triplet succeeds only if each non-null value is itself Serializable.
     */
    public A first;
    public B second;
    public C third;

    public Triplet(A first, B second, C third) {
        this.first = first; this.second = second; this.third = third;
    }
}
