package com.galtaren.model.dealing;

/**
 * A reference to an object of the dealing model.
 */
public interface DealingModelRef {

    String getUid();
    DealingModel getObject();
}
