/*
 * A string check that treats blank text like missing text.
 */
package com.galtaren.util;

public class StringUtilC {

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only strings such as "  " count as empty.
        return s == null || s.trim().isEmpty();
    }
}
