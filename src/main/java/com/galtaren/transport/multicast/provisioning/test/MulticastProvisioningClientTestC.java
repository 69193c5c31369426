/*
 * Integration tests that call a provisioning service over HTTP through the singleton client from
 * MulticastProvisioningClientFactoryC. runTests points the factory at port 8080 on the host named
 * by the server.hostname system property, or localhost if it is unset, and then runs the checks in
 * a fixed order. The @Test methods do not set the base URL themselves when JUnit runs them alone.
 * The group tests save groups and re-read them to compare. The index and resolver methods only log
 * what they get back.
 */
package com.galtaren.transport.multicast.provisioning.test;

import com.galtaren.finance.currency.CurrencyResolver;
import com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory;
import com.galtaren.transport.multicast.provisioning.LogicalPortC;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClient;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClientFactoryC;
import com.galtaren.transport.multicast.provisioning.ProviderMulticastAddressC;
import com.galtaren.transport.multicast.utils.ExceptionUtils;
import com.galtaren.user.OrganizationIndexResolver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class MulticastProvisioningClientTestC {

   private static Logger log = Logger.getLogger( MulticastProvisioningClientTestC.class );

   public static void main( String[] args ) throws Exception {
      MulticastProvisioningClientTestC test = new MulticastProvisioningClientTestC();
      test.runTests();
   }

   public void runTests() throws Exception {
      String hostName;

      // Falls back to localhost only when the property is absent; an empty value is used as it is.
      hostName = System.getProperty( "server.hostname" ) != null ? System.getProperty( "server.hostname" ) : "localhost";

      MulticastProvisioningClientFactoryC.setServiceBaseUrl( "http://" + hostName + ":8080" );
         // One try covers the whole sequence, so the first Exception is logged and skips every
         // later check. Failed asserts throw AssertionError, which is not an Exception, so they
         // escape runTests.
         try {
         exceptionTests();
         savePortTests();
         saveGroupTests();
         getGroupTests();
         getOrganizationIndex();
         getCurrencyIndex();
      } catch( Exception e ) {
         log.error( "Error occurred in running the tests", e );
      }
   }

   /**
    * Saves provider JPMPB on PORTB three times with the flag pairs (false,false), (false,true) and
    * (true,true). After each save the assertions expect the third argument to match isEnabled and
    * the fourth to yield one or more stream addresses. After each save, the group read back with
    * getProviderAddress must be equal to the one save returned.
    */
   @Test
   public void saveGroupTests() throws Exception {
      MulticastProvisioningClient.ProviderMulticastGroup group = MulticastProvisioningClientFactoryC.getInstance().save( "JPMPB", "PORTB", false, false );
      log.info( "Retrieved newly created mcGroup " + group );
      Assert.assertTrue( "Group should be allocated but not enabled and streams should not be allocated", group.isAllocated() && !group.isEnabled() );

      MulticastProvisioningClient.ProviderMulticastGroup group2 = MulticastProvisioningClientFactoryC.getInstance().getProviderAddress( "JPMPB", true );
      Assert.assertTrue( "Group returned from save does not match group read afresh: \nreturned group: " + group2 + "\n saved group: " + group, group2.equals( group ) );

      group = MulticastProvisioningClientFactoryC.getInstance().save( "JPMPB", "PORTB", false, true );
      log.info( "Retrieved already existing mcGroup " + group );
      Assert.assertTrue( "Group should be allocated but not enabled and there should be 1 or more streams", group.isAllocated() && !group.isEnabled() && group.getStreamAddresses().size() > 0 );

      group2 = MulticastProvisioningClientFactoryC.getInstance().getProviderAddress( "JPMPB", true );
      Assert.assertTrue( "Group returned from save does not match group read afresh: \nreturned group: " + group2 + "\n saved group: " + group, group2.equals( group ) );

      group = MulticastProvisioningClientFactoryC.getInstance().save( "JPMPB", "PORTB", true, true );
      log.info( "Retrieved already existing mcGroup " + group );
      Assert.assertTrue( "Group should be allocated and enabled", group.isAllocated() && group.isEnabled() && group.getStreamAddresses().size() > 0 );

      group2 = MulticastProvisioningClientFactoryC.getInstance().getProviderAddress( "JPMPB", true );
      Assert.assertTrue( "Group returned from save does not match group read afresh: \nreturned group: " + group2 + "\n saved group: " + group, group2.equals( group ) );

      // Saves a fresh logical port first so that the BARXA group below can be saved against the
      // port name the service returns.
      MulticastProvisioningClient.LogicalPort port = MulticastProvisioningClientFactoryC.getInstance().save( new LogicalPortC( "TestPort", 44332 ) );
      group = MulticastProvisioningClientFactoryC.getInstance().save( "BARXA", port.getLogicalName(), true, true );
      log.info( "Retrieved already existing mcGroup " + group );
      Assert.assertTrue( "Group should be allocated and enabled", group.isAllocated() && group.isEnabled() && group.getStreamAddresses().size() > 0 );

      group2 = MulticastProvisioningClientFactoryC.getInstance().getProviderAddress( "BARXA", true );
      Assert.assertTrue( "Group returned from save does not match group read afresh: \nreturned group: " + group2 + "\n saved group: " + group, group2.equals( group ) );

   }

   /**
    * First checks that a single saved port comes back with the same name and number. Then it saves
    * ten ports in one list call, named PORT-0 to PORT-9 with numbers 44000 to 44009; that batch
    * result is only logged.
    */
   @Test
   public void savePortTests() throws Exception {
      MulticastProvisioningClient.LogicalPort port1 = new LogicalPortC( "TestingPort", 41234 );
      MulticastProvisioningClient.LogicalPort port2 = MulticastProvisioningClientFactoryC.getInstance().save( port1 );
      Assert.assertTrue( port2 != null
            && port2.getLogicalName().equals( port1.getLogicalName() )
            && port2.getPortNumber() == port1.getPortNumber() );

      LogicalPortC.LogicalPortsC ports = new LogicalPortC.LogicalPortsC();
      for( int i = 0; i < 10; i++ ) {
         LogicalPortC port = new LogicalPortC( "PORT-" + i, 44000 + i );
         ports.add( port );
      }
      List<LogicalPortC> dbPorts = MulticastProvisioningClientFactoryC.getInstance().save( ports.getPorts() );
      log.info( "Saved ports " + dbPorts.toString() );

   }

   /**
    * Asks for stream id 999, which is expected to fail. Any RuntimeException is rethrown,
    * including the one raised when the call returns normally, so the test fails in both cases.
    * Only a checked exception reaches the assertion. That exception's message must contain "Error
    * retrieving streamAddress" and its cause's message must contain "Unable to".
    */
   @Test
   public void exceptionTests() {
      try {
         MulticastProvisioningClientFactoryC.getInstance().getStreamAddress( 999L );
         throw new RuntimeException( "Client was supposed to throw an exception" );
      } catch( Exception e ) {
         if( e instanceof RuntimeException ) {
            throw (RuntimeException) e;
         }
         Assert.assertTrue( "Client was supposed to print \"Unable to obtain the multicast address\" but instead here is the exception: "
               + ExceptionUtils.toString( e ),
                    e.getMessage().contains( "Error retrieving streamAddress" ) && e.getCause().getMessage().contains( "Unable to" ) );
         log.info( "Client exception handling test correctly caught an exception " + e );
      }
   }

   /**
    * Each lookup is in its own try and only logs errors, so failures never fail this test. If the
    * first lookup fails, multicastGroup stays null and the resulting NullPointerException is
    * caught in the second block.
    */
   @Test
   public void getGroupTests() {
      MulticastProvisioningClient.ProviderMulticastGroup multicastGroup = null;
      try {
         multicastGroup = MulticastProvisioningClientFactoryC.getInstance().getProviderAddress( "CITI", true );

         log.info( "Retrieved newly created mcGroup " + multicastGroup );

      } catch( Exception e ) {
         log.error( "getMulticastGroup Test failed", e );
      }
      try {
         // Takes the stream id of the group's first address and fetches that address directly. An
         // empty address list or a null id throws, and the catch below logs it.
         MulticastProvisioningClient.ProviderMulticastAddress address = MulticastProvisioningClientFactoryC.getInstance().getStreamAddress( ( (ProviderMulticastAddressC) multicastGroup.getStreamAddresses().get( 0 ) ).getStreamId().longValue() );
         log.info( "Retrieved newly created mcaddress " + address );

      } catch( Exception e ) {
         log.error( "getMulticastGroup Test failed", e );
      }
   }

   public void getOrganizationIndex() {
      try {
         Map orgList = MulticastProvisioningClientFactoryC.getInstance().getOrganizationShortNameIndex();
         log.info( "Got org list with size " + orgList.size() );
         orgList = MulticastProvisioningClientFactoryC.getInstance().getOrganizationIndexShortNames();
         log.info( "Got org list with size " + orgList.size() );
      } catch( Exception e ) {
         log.error( "getCcy List Test failed", e );
      }
   }

   public void getCurrencyIndex() {
      try {
         Map ccyList = MulticastProvisioningClientFactoryC.getInstance().getCurrencyShortNameIndex();
         log.info( "Got ccy list with size  " + ccyList.size() );
         ccyList = MulticastProvisioningClientFactoryC.getInstance().getCurrencyIndexShortNames();
         log.info( "Got ccy list with size  " + ccyList.size() );
      } catch( Exception e ) {
         log.error( "getCcy List Test failed", e );
      }
   }

   /**
    * instanceof is false for null, so a null resolver is also logged as not initialized.
    */
   public void getCurrencyResolverClass() {
      Object obj = MulticastConfigurationFactory.getInstance().getCurrencyResolverInstance();
      if( !(obj instanceof CurrencyResolver) ) {
         log.error( "Currency Resolver not initialized" );
      }
   }

   public void getOrganizationResolverClass() {
      Object obj = MulticastConfigurationFactory.getInstance().getOrganizationIndexResolverInstance();
      if( !(obj instanceof OrganizationIndexResolver) ) {
         log.error( "Organization Resolver not initialized" );
      }
   }

   static void info( String msg ) {
      trace( msg );
   }


   /**
    * Renders the full stack trace into a string so that the message and trace come out in a single
    * stdout write.
    */
   static void error( String msg, Throwable t ) {
      StringWriter sw = new StringWriter();
      t.printStackTrace( new PrintWriter( sw ) );
      trace( msg + ": " + sw.toString() );
   }

   static void trace( String msg ) {
      System.out.println( msg );
   }
}
