package com.galtaren.persistence;

import java.io.Serializable;

/**
 * An outside system that orders come through (an order's channel).
 */
public interface ExternalSystem extends Serializable {

    String getShortName();

    String getName();
}
