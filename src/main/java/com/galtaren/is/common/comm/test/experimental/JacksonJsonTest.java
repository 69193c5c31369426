/*
 * Round-trips a list of ten Blah objects, each holding a fresh JacksonJsonTest, through a Jackson
 * ObjectMapper into a byte array and back, then prints what was read. The public getters on both
 * classes decide what Jackson writes, and getBar2 carries @JsonIgnore. runTests runs from main or
 * as a JUnit test; it has no assertions, so it fails only when an exception is thrown.
 */
package com.galtaren.is.common.comm.test.experimental;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * Not much of a unit test for now...
 */
public class JacksonJsonTest {




    String foo = new String(" hi "+ System.currentTimeMillis());

    transient String bar = "THis should not be serialized";

    String bar2 = "This should also not be serialized";

    /**
     * Fixed seed, so every instance gets the same r value; myVal in Blah works the same way with
     * seed 999.
     */
    int r = new Random(1000).nextInt();

    private static Logger log = Logger.getLogger(JacksonJsonTest.class);

    public static void main(String[] args) throws Exception {

        JacksonJsonTest test = new JacksonJsonTest();
        test.runTests();
    }


    public static class Blah {
        JacksonJsonTest test = new JacksonJsonTest();
        String myVal = ""+new Random(999).nextInt();

        public String getMyVal() {
            return myVal;
        }

        public void setMyVal(String myVal) {
            this.myVal = myVal;
        }


        public JacksonJsonTest getTest() {
            return test;
        }

        public void setTest(JacksonJsonTest test) {
            this.test = test;
        }

        @Override
        public String toString() {
            return "Blah{" +
                    "test=" + test +
                    '}';
        }
    }


    @Test
    public void runTests() throws Exception {


        ObjectMapper om = new ObjectMapper();
        List<Blah> blahs = new ArrayList<Blah>();
        for(int i=0; i< 10;i++) blahs.add(new Blah());

        ByteArrayOutputStream bos = new ByteArrayOutputStream(200);
        om.writeValue(bos, blahs);

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        // Only ArrayList.class is given, so Jackson has no element type and binds each element to
        // a Map; the list printed holds maps, and the unchecked cast does not check its elements.
        List<Blah> ar = (List<Blah>) om.readValue(bis, ArrayList.class);


        trace(ar.toString());

    }



    public static void trace(String msg){

        System.out.println(msg);
    }

    @JsonIgnore
    public String getBar2() {
        return bar2;
    }

    public void setBar2(String bar2) {
        this.bar2 = bar2;
    }

    public String getBar() {
        return bar;
    }

    public void setBar(String bar) {
        this.bar = bar;
    }

    public String getFoo() {
        return foo;
    }

    public void setFoo(String foo) {
        this.foo = foo;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

}
