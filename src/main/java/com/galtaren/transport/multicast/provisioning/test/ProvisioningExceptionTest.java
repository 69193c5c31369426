/*
 * Tests JSON round-trips of exception data with Jackson. The nested TestSer bean writes its two
 * fields by hand with a streaming JsonGenerator and reads them back through data binding. A
 * ProvisioningException that wraps a caught exception is then round-tripped through its own
 * serialize and deserialize. Results are printed, and any failure is rethrown as a
 * RuntimeException so JUnit reports it.
 */
package com.galtaren.transport.multicast.provisioning.test;

import com.galtaren.transport.multicast.provisioning.ProvisioningException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.junit.Test;

public class ProvisioningExceptionTest {

   private static Logger log = Logger.getLogger( ProvisioningExceptionTest.class );

   /**
    * The public no-arg constructor and setters let Jackson's readValueAs build an instance when
    * binding.
    */
   public static class TestSer {

      String message;

      public TestSer() {
      }

      public TestSer( String message ) {
         this.message = message;
      }

      public String getMessage() {
         return message;
      }

      public void setMessage( String message ) {
         this.message = message;
      }

      /**
       * serialize never writes the static ClassName, and setClassName discards its argument, so it
       * keeps its initial value through a round-trip.
       */
      public static String ClassName = "ProvisioningException";
      private String exceptionClassName;

      @JsonIgnore
      public static String getClassName() {
         return ClassName;
      }

      public static void setClassName( String className ) {
      }

      public String getExceptionClassName() {
         return exceptionClassName;
      }

      public void setExceptionClassName( String exceptionClassName ) {
         this.exceptionClassName = exceptionClassName;
      }

      /**
       * MappingJsonFactory attaches an ObjectMapper as codec. flush is required because the
       * generator buffers its output; without it bos could still be empty when toByteArray runs.
       */
      public byte[] serialize() throws IOException {
         JsonFactory jsonFactory = new MappingJsonFactory();
         ByteArrayOutputStream bos = new ByteArrayOutputStream( 2048 );
         JsonGenerator jg = jsonFactory.createJsonGenerator( bos, JsonEncoding.UTF8 );


         jg.writeStartObject();
         jg.writeStringField( "message", getMessage() );
         jg.writeStringField( "exceptionClassName", getExceptionClassName() );

         jg.writeEndObject();
         jg.flush();
         byte[] results = bos.toByteArray();
         return results;


      }


      /**
       * readValueAs needs the codec that MappingJsonFactory provides; a plain JsonFactory parser
       * has none and cannot bind. Fields are filled through setMessage and setExceptionClassName.
       */
      public static TestSer deserialize( byte[] bytes ) throws IOException {
         JsonFactory jsonFactory = new MappingJsonFactory();
         JsonParser jp = jsonFactory.createJsonParser( new ByteArrayInputStream( bytes ) );
         TestSer test = (TestSer) jp.readValueAs( TestSer.class );
         return test;
      }

      @Override
      public String toString() {
         return "TestSer{" +
               "exceptionClassName='" + exceptionClassName + '\'' +
               ", message='" + message + '\'' +
               '}';
      }
   }

   public static void main( String[] args ) throws Exception {
      ProvisioningExceptionTest test = new ProvisioningExceptionTest();
      test.runTests();
   }

   /**
    * The first block round-trips message "Hi there" with class name "MyClass". The second block
    * throws and catches a real IllegalArgumentException so the wrapped cause has a stack trace. It
    * then prints the deserialized exception's stack trace string.
    */
   @Test
   public void runTests() {


      TestSer test = new TestSer( "Hi there" );
      test.setExceptionClassName( "MyClass" );
      try {
         byte[] b = test.serialize();
         TestSer test2 = TestSer.deserialize( b );
         trace( "test2 is " + test2 );
      } catch( Exception e1 ) {
         e1.printStackTrace();
         throw new RuntimeException( e1 );
      }

      try {
         throw new IllegalArgumentException( "Test exception" );
      } catch( Exception e ) {

         ProvisioningException pe = new ProvisioningException( "Hey what's the deal?", e );
         try {
            byte[] b = pe.serialize();
            trace( "Serialized exception is " + new String( b, "ISO-8859-1" ) );
            ProvisioningException p2 = ProvisioningException.deserialize( b );
            trace( "Deserialized exception is " + p2 + " (stackTrace is " + p2.getStackTraceString() + ")" );
         } catch( Exception e1 ) {
            e1.printStackTrace();
            throw new RuntimeException( e1 );
         }
      }
   }


   public static void trace( String msg ) {
      System.out.println( msg );
   }

}
