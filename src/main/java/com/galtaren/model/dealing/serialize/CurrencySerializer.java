package com.galtaren.model.dealing.serialize;

/**
 * Names, in a spaces {@code @FieldSerializer}, the writing of a currency by its short name.
 */
public class CurrencySerializer {
}
