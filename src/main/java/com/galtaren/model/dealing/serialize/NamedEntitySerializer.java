package com.galtaren.model.dealing.serialize;

/**
 * Names, in a spaces {@code @FieldSerializer}, the writing of a named entity (organization, legal
 * entity, user) by its short name; the field's implementationClass is built when it is read back.
 */
public class NamedEntitySerializer {
}
