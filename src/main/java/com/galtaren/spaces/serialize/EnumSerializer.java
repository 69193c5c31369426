package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of an enum constant, by name.
 */
public class EnumSerializer {
}
