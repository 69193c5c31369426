package com.galtaren.spaces.serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field written by the field-annotated (spaces) serializer: its key, the serializer of its value
 * (one of the classes of this package or of the model's), and for a field of an interface type
 * the class to build when it is read back.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSerializer {

    String shortName();

    Class<?> serializeUsing();

    Class<?> implementationClass() default Object.class;
}
