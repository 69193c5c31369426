package com.galtaren.util;

/**
 * Base class of the platform's factories.
 */
public abstract class Factory {
}
