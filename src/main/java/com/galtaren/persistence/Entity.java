package com.galtaren.persistence;

/**
 * A persistent object of the platform, identified by its GUID.
 */
public interface Entity {

    String getGUID();
}
