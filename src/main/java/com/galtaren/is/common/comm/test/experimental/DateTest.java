/*
 * Prints the current date, the current time in milliseconds multiplied by one million, and how
 * many times that product fits into Long.MAX_VALUE, all through trace to standard output.
 */
package com.galtaren.is.common.comm.test.experimental;

import java.util.Date;

import org.apache.log4j.Logger;

public class DateTest {

    private static Logger log = Logger.getLogger(DateTest.class);

    public static void main(String[] args) throws Exception {

        DateTest test = new DateTest();
        test.runTests();
    }


    public void runTests() {



        java.util.Date d = new java.util.Date(System.currentTimeMillis());
        trace(""+d);
        long x = System.currentTimeMillis() * 1000000;
        trace(""+x);
        trace(""+(Long.MAX_VALUE/x));



    }


    public static void trace(String msg) {
        System.out.println(msg);
    }

}
