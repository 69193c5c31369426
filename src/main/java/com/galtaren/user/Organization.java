package com.galtaren.user;

import java.io.Serializable;

/**
 * An organization (customer or provider), known by its short name.
 */
public interface Organization extends Serializable {

    String getShortName();
}
