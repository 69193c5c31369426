package com.galtaren.util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Marks objects as warm-up objects, which go through the workflow to warm it and are not reported.
 */
public class IdcUtilC {

    private static final Set<Object> warmUpObjects = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Object, Boolean>()));

    public static boolean isWarmUpObject(Object object) {
        return object != null && warmUpObjects.contains(object);
    }

    public static void setAsWarmUpObject(Object object) {
        warmUpObjects.add(object);
    }
}
