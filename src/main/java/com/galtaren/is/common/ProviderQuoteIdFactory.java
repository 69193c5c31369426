/*
 * Builds quote id strings of the form G-host-time-provider-sequence, with numbers in lower-case
 * hex and parts joined by '-'. The host part is computed once at class load and shared by every
 * method. The newQuoteId overloads cache the provider id from configuration. The deprecated path
 * looks the id up on each call and counts with its own locked int. newQuoteId(String) re-stamps
 * the time part of an existing id.
 */
package com.galtaren.is.common;

import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicLong;

public class ProviderQuoteIdFactory
{

  private static final String GUID_PREFIX = "G-";
  private static String IPNAME = null;
  private static final char GUID_DELIMITER = '-';
  /**
   * Cached provider id; once a non-null value is stored, later subId arguments are not looked up.
   */
  private static String providerId = null;
  private static int GUID_COUNTER = 0;
  private static final Object GUID_SINGELTON = new Integer( 0 );
  /**
   * Shared by newQuoteId(String, long) and newQuoteIdWithProviderName, so both draw from one
   * series starting at 1.
   */
  private static AtomicLong seqNum = new AtomicLong(0);
  private static Log log = LogFactory.getLog( ProviderQuoteIdFactory.class );

  static
  {
    StringBuilder hostname = new StringBuilder();
    try
    {
      String hostnameWithDot = InetAddress.getLocalHost().getHostAddress();
      for ( int i = 0; i < hostnameWithDot.length(); i++ )
      {
        if ( hostnameWithDot.charAt( i ) != '.' )
        {
          hostname.append( hostnameWithDot.charAt( i ) );
        }
      }

      // The dotless digits are read as a decimal long and written in hex, so digits 1234 give
      // G-4d2; any non-digit left over makes parsing fail into the catch.
      IPNAME = GUID_PREFIX
          + Long.toHexString( Long.parseLong( hostname.toString() ) );
    } catch ( Exception e )
    {
      log.warn(
          "AdaptorQuoteIdFactory: GUID generation host lookup failed ", e );
      // The fixed fallback keeps a host part in every id: 127001 in hex gives G-1f019.
      IPNAME = GUID_PREFIX + Long.toHexString( 127001 );
    }
  }

  /**
   * @deprecated
   */
  @Deprecated
  public static String newProviderQuoteId( String subID, long ts )
  {
    return _newProviderQuoteId( subID, ts );
  }

  /**
   * @deprecated
   */
  @Deprecated
  private static String _newProviderQuoteId( String subID, long ts )
  {
    // This local hides the static cache, so configuration is queried on every call.
    String providerId = ISCommonConfigFactory.getISCommonMBean()
        .getProviderId( subID );
    StringBuffer buffer = new StringBuffer( ProviderQuoteIdFactory.IPNAME );
    buffer.append( GUID_DELIMITER ).append( Long.toHexString( ts ) )
        .append( GUID_DELIMITER ).append( providerId ).append(
            GUID_DELIMITER );
    int num;
    synchronized (GUID_SINGELTON)
    {
      // The lock makes each number distinct; the first is 1, and past Integer.MAX_VALUE the int
      // wraps negative and prints in hex from 80000000 upward.
      num = ++GUID_COUNTER;
    }
    buffer.append( Integer.toHexString( num ) );
    return buffer.toString();
  }

  /**
   * Generates a new quote id by using the ProviderId
   */
  public static String newQuoteId( String subId, long ts )
  {
    if ( providerId == null )
      providerId = ISCommonConfigFactory.getISCommonMBean()
          .getProviderId( subId );
    StringBuilder builder = new StringBuilder( IPNAME );
    builder.append( GUID_DELIMITER ).append( Long.toHexString( ts ) )
        .append( GUID_DELIMITER ).append( providerId )
        .append( GUID_DELIMITER );
    builder.append( Long.toHexString( seqNum.incrementAndGet() ) );
    return builder.toString();
  }

  /**
   * Generates a new quote id by using the ProviderId and the seq number passed in.
   */
  public static String newQuoteId( String subId, long ts, long seqNum )
  {
    if ( providerId == null )
      providerId = ISCommonConfigFactory.getISCommonMBean()
          .getProviderId( subId );
    StringBuilder builder = new StringBuilder( IPNAME );
    builder.append( GUID_DELIMITER ).append( Long.toHexString( ts ) )
        .append( GUID_DELIMITER ).append( providerId )
        .append( GUID_DELIMITER );
    // This seqNum is the parameter, which hides the static counter, so the shared series does not
    // advance.
    builder.append( Long.toHexString( seqNum ) );
    return builder.toString();
  }
  
  /**
   * Generates a new quote id by using the Provider Name
   */
  public static String newQuoteIdWithProviderName( String providerName, long ts )
  {
    StringBuilder builder = new StringBuilder( IPNAME );
    builder.append( GUID_DELIMITER ).append( Long.toHexString( ts ) )
        .append( GUID_DELIMITER ).append( providerName )
        .append( GUID_DELIMITER );
    builder.append( Long.toHexString( seqNum.incrementAndGet() ) );
    return builder.toString();
  }

  public static String newQuoteId( String quoteId )
  {
    StringBuilder sb = new StringBuilder( quoteId );
    // Searching from index 2 skips the prefix, so start is the dash after the host part and end is
    // the one after the time part. For the id in main, start is 12 and end is 24, and the 11
    // digits between are replaced by the current time in hex. An id without those dashes throws or
    // rewrites another span.
    int start = quoteId.indexOf( '-', 2 );
    int end = quoteId.indexOf( '-', start + 1 );
    sb.replace( start + 1, end, Long.toHexString( System
        .currentTimeMillis() ) );
    return sb.toString();
  }

  /**
   * Prints a sample id and its re-stamped copy, which differ only between the second and third
   * dashes.
   */
  public static void main( String[] args )
  {
    String g = "G-2cbe1cf671-11e014f2742-LPW1-2a4";
    System.out.println( g );
    System.out.println( ProviderQuoteIdFactory.newQuoteId( g ) );
  }

}
