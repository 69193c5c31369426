package com.galtaren.util;

/**
 * A pair of values, reached through its public fields.
 */
public class Tuple<A, B> {

    public A first;

    public B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
