package com.galtaren.model.dealing;

/**
 * An object of the dealing model, known by its id.
 */
public interface DealingModel {

    String get_id();
}
