/*
 * Round-trips multicast provisioning objects through Jackson JSON and prints each result to
 * standard output; there are no assertions. runTests fills in one group and three stream
 * addresses. The address list goes out through the static serialize helper and back through
 * deserialize. The group goes through its own serialize and ProviderMulticastGroupC.deserialize
 * instead. Both static helpers log an IOException and return null rather than throwing.
 */
package com.galtaren.transport.multicast.provisioning.test;

import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClient;
import com.galtaren.transport.multicast.provisioning.ProviderMulticastAddressC;
import com.galtaren.transport.multicast.provisioning.ProviderMulticastGroupC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class JsonSerializationTest {

   private static Logger log = Logger.getLogger( JsonSerializationTest.class );

   public static void main( String[] args ) throws Exception {
      JsonSerializationTest test = new JsonSerializationTest();
      test.runTests();
   }

   /**
    * Builds a new ObjectMapper on each call. The OutputStreamWriter is created without a charset,
    * so the bytes are in the platform default encoding.
    */
   public static byte[] serialize( Object input ) {
      ObjectMapper objectMapper = new ObjectMapper();

      ByteArrayOutputStream bos = new ByteArrayOutputStream( 1000 );
      try {
         OutputStreamWriter ow = new OutputStreamWriter( bos );
         objectMapper.writeValue( ow, input );
         return bos.toByteArray();
      } catch( IOException e ) {
         log.error( "Error serializing group " + input, e );
         return null;
      }
   }

   /**
    * Used only by deserialize; serialize makes its own mapper instead of sharing this one.
    */
   static ObjectMapper objectMapper = new ObjectMapper();

   /**
    * Binds to the raw class it is given. With List.class Jackson has no element type, so the
    * entries come back as generic JSON maps rather than ProviderMulticastAddressC objects.
    */
   public static Object deserialize( Class outClass, byte[] bytes ) {

      try {
         Object output = objectMapper.readValue( new ByteArrayInputStream( bytes ), outClass );
         return output;
      } catch( IOException e ) {
         log.error( "Error deserializing to ProviderMulticastGroupC", e );
         return null;
      }

   }

   @Test
   public void runTests() throws UnsupportedEncodingException {

      MulticastProvisioningClient.ProviderMulticastGroup group = new ProviderMulticastGroupC();

      group.setProviderShortName( "TestShortName" );
      group.setMulticastGroupId( 123L );
      group.setMulticastBaseAddress( "239.1.2.0" );
      group.setEnabled( true );
      group.setAllocated( true );
      group.setLastModified( System.currentTimeMillis() );
      group.setLogicalPort( "PORTx" );
      group.setOrgId( 123456L );
      group.setAllocateStreams( true );
      group.setProviderLongName( "testLongName" );

      List<ProviderMulticastAddressC> addresses = new ArrayList<ProviderMulticastAddressC>();
      for( int i = 0; i < 3; i++ ) {
         ProviderMulticastAddressC address = new ProviderMulticastAddressC();
         address.setMulticastAddress( "239.1.2." + i );
         address.setMulticastGroupId( group.getMulticastGroupId() );
         address.setOffset( i );
         address.setStreamId( 11223340L + i );
         address.setStreamName( "Stream" + i );
         addresses.add( address );

      }

      byte[] bytes = serialize( addresses );
      // ISO-8859-1 maps every byte to exactly one char, so the printed text shows the raw
      // serialized bytes one for one.
      trace( "Serialized addresses= " + new String( bytes,"ISO-8859-1") );
      try {
         List list = (List) deserialize( List.class, bytes );
         trace( "Deserialized addresses=" + list.toString() );
      } catch( Exception e ) {
         log.error( "Error deserializing addresses", e );
      }


      try {
         // Uses the group's own serialization rather than the static helper, and the result is
         // read back through the matching static deserialize on ProviderMulticastGroupC.
         byte[] b = group.serialize( true );
         trace( "Serialized group is " + new String( b,"ISO-8859-1" ) );
         MulticastProvisioningClient.ProviderMulticastGroup group2 = ProviderMulticastGroupC.deserialize( b );
         trace( "Deserialized group is " + group2 );
      } catch( Exception e ) {
         e.printStackTrace();
      }

   }

   public static void trace( String msg ) {
      System.out.println( msg );
   }

}
