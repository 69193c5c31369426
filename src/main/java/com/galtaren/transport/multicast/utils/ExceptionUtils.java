package com.galtaren.transport.multicast.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

    /** The stack trace of t as text. */
    public static String toString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
