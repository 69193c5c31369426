/*
 * Talks to a provisioning REST service through RESTUtils to read and save provider multicast
 * groups, stream addresses and logical ports, and to fetch reference index data and FX rate basis
 * entries. Most remote methods send one request and then route the response bytes through
 * isNoDataFound (which gives null), isException (which rebuilds the server error and throws a
 * ProvisioningException) or a Jackson deserializer. Per-provider stream maps, the currency and
 * organization index maps with their reverse views, and the FX rate basis map are cached in
 * instance fields, and each is refilled while it is null or empty. Stream maps can also be
 * reloaded on a background thread, guarded by one shared flag.
 */
package com.galtaren.transport.multicast.provisioning;

import com.galtaren.concurrent.ConcurrentReaderHashMap;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.transport.multicast.utils.RESTUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

@SuppressWarnings({"unchecked"})
public class MulticastProvisioningClientC implements MulticastProvisioningClient
{
    private static Log log = LogFactory.getLog(MulticastProvisioningClientC.class);

    private RESTUtils restUtils;

    // Shared Jackson mapper, used here by getFXRateBasis and save(List) and also by
    // ProviderMulticastAddressC.deserialize.
    static ObjectMapper objectMapper = new ObjectMapper();
    // Holds the key-to-value index map from getIndexData, paired with a reverse map of value to
    // key; the pair is rebuilt whenever either side is null or empty.
    private Map currencyIndexMap = null;
    private Map reverseCurrencyIndexMap = null;

    private Map organizationIndexMap= null;
    private Map reverseOrganizationIndexMap = null;

    // Keyed by the provider's short name, then by stream offset.
    private final Map<String, Map<Integer, ProviderMulticastAddress>> providerStreamMap;
    // One flag covers every provider: while any background load runs, loadProviderStreamMapAsync
    // ignores further requests, whatever provider they name.
    private AtomicBoolean loadingMap = new AtomicBoolean();

    // Package-private, so instances come from MulticastProvisioningClientFactoryC, which passes
    // the base URL joined with the context path.
    MulticastProvisioningClientC(String serviceBaseUrl)
    {
        this.restUtils = new RESTUtils(serviceBaseUrl);

        providerStreamMap = new ConcurrentHashMap<String, Map<Integer, ProviderMulticastAddress>>();
    }

    public ProviderMulticastGroup getProviderAddress(String providerShortName, boolean includeStreams) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The flag is sent as the text "true" or "false".
        params.add(new BasicNameValuePair("includeStreams", "" + includeStreams));

        byte[] payload = restUtils.doGet("group", providerShortName, params);

        if ( isNoDataFound(payload))
        {
            if ( log.isDebugEnabled() )
            {
                log.debug("MulticastProvisioningClient.getProviderAddress: no data found for " + providerShortName);
            }
            return null;
        } else if ( isException(payload))
        {
            // deserializeAndRethrowException always throws, so this return and the matching ones
            // in the other methods only satisfy the compiler.
            deserializeAndRethrowException("Error getting ProviderAddress for " + providerShortName, payload);
            return null;
        }

        ProviderMulticastGroup multicastGroup =
                ProviderMulticastGroupC.deserialize(payload);
        if ( log.isDebugEnabled() )
        {
            log.debug("MulticastProvisioningClient.getProviderAddress: returning " + multicastGroup);
        }
        return multicastGroup;
    }


    public ProviderMulticastAddress getStreamAddress(long streamId) throws Exception
    {
        // Zero and negative ids are rejected before any request is made.
        if (streamId <=0 )
        {
            throw new IllegalArgumentException("Please provide a legal streamId (" + streamId + ")");
        }

        byte[] payload = restUtils.doGet("address", "" + streamId, null);


        if ( isNoDataFound(payload))
        {
             if ( log.isDebugEnabled() )
            {
                log.debug("MulticastProvisioningClient.getStreamAddress: no data found for " + streamId);
            }
            return null;
        } else if ( isException(payload))
        {
            deserializeAndRethrowException("Error retrieving streamAddress for streamId=" + streamId, payload);
            return null;
        }

        ProviderMulticastAddress address =
                ProviderMulticastAddressC.deserialize(payload);
        if ( log.isDebugEnabled() )
        {
            log.debug("MulticastProvisioningClient.getStreamAddress: returning " + address);
        }
        return address;
    }


    public void loadProviderStreamMap(final String providerShortName) throws Exception
    {
        // The group is fetched with its streams included, because the offset map is built from
        // them.
        final ProviderMulticastGroup group = getProviderAddress(providerShortName, true);

        if ( group != null )
        {
            final List<ProviderMulticastAddressC> streamAddresses = group.getStreamAddresses();
            // A capacity of 1.5 times the count keeps the map under the default 0.75 load factor:
            // 10 addresses give 15, which HashMap rounds to 16 with a resize threshold of 12. If
            // two addresses share an offset, the later one in the list replaces the earlier.
            final Map<Integer, ProviderMulticastAddress> streamOffsetMap = new HashMap<Integer, ProviderMulticastAddress>((int)(streamAddresses.size() * 1.5));
            for ( ProviderMulticastAddress addr : streamAddresses)
            {
                streamOffsetMap.put(addr.getOffset(), addr);
            }

            // The provider's whole map is swapped in with one put, so readers in getStreamAddress
            // see either the old map or the complete new one, never a half-filled map.
            providerStreamMap.put(providerShortName, streamOffsetMap);
            log.info("Loaded Provider Stream Map for Provider:" + providerShortName );
        }
        else
            log.info("Unable to load Provider Stream Map for Provider:" + providerShortName);
    }

    public void loadProviderStreamMapAsync(final String providerShortName)
    {
        // Only the caller that flips the flag from false to true starts a thread; any other caller
        // returns at once, and its provider is not queued.
        if ( loadingMap.compareAndSet(false, true) )
        {
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        loadProviderStreamMap(providerShortName);
                    } catch (Exception e)
                    {
                        // Failures are only logged; callers of the async method never see them.
                        log.error("Unable to load Provider Stream Map for Provider: " + providerShortName, e);
                    }
                    finally
                    {
                        // Cleared in finally, so a failed load does not block later loads.
                        loadingMap.set(false);
                    }
                }
            }.start();
        }
    }

    // Answers from the cache and never waits on the network. On a miss, a load only starts in the
    // background, so the immediate re-read usually finds nothing and null is returned; a later
    // call sees the loaded map.
    public ProviderMulticastAddress getStreamAddress(String providerShortName, int streamOffset) throws Exception
    {
        Map<Integer, ProviderMulticastAddress> streamOffsetMap = providerStreamMap.get(providerShortName);
        if ( streamOffsetMap == null )
        {
            loadProviderStreamMapAsync(providerShortName);
            streamOffsetMap = providerStreamMap.get(providerShortName);
        }
        if ( streamOffsetMap == null )
        {
            return null;
        }

        ProviderMulticastAddress result = streamOffsetMap.get(streamOffset);
        if ( result == null )
        {
            loadProviderStreamMapAsync(providerShortName);
            // This reads the same map object that was fetched above, and a reload stores a new map
            // for the provider, so this lookup cannot see addresses that the reload adds.
            result = streamOffsetMap.get(streamOffset);
        }
        return result;
    }

    public ProviderMulticastGroup save(String providerShortName, String logicalPortName, boolean enabled, boolean allocateStreams) throws Exception
    {
        ProviderMulticastGroup group = new ProviderMulticastGroupC();
        group.setProviderShortName(providerShortName);
        group.setLogicalPort(logicalPortName);
        group.setEnabled(enabled);
        group.setAllocateStreams(allocateStreams);
        // The new group is always saved with its streams included in the request.
        return save(group, true);
    }

    public ProviderMulticastGroup save(ProviderMulticastGroup providerMulticastGroup, boolean includeStreams) throws Exception
    {

        byte[] data = ProviderMulticastGroupC.serialize(providerMulticastGroup, includeStreams);

        if ( log.isDebugEnabled() )
        {
            // ISO-8859-1 maps every byte to a char, so decoding the body for this log line cannot
            // fail on bad bytes.
            log.debug("MulticastProvisioningClient.save(providerMulticastGroup) with data " + new String(data, "ISO-8859-1"));
        }
        // Posted to the "group" noun under the provider short name; the group parsed from the
        // service's reply is returned, not the argument.
        byte[] payload = restUtils.doPost("group", providerMulticastGroup.getProviderShortName(), data);
        if ( isNoDataFound(payload))
        {
            if ( log.isDebugEnabled() )
            {
                log.debug("MulticastProvisioningClient.save(providerMulticastGroup): no data found for " + providerMulticastGroup);
            }
            return null;
        }
        else if ( isException(payload))
        {
            deserializeAndRethrowException("Error saving multicastGroup " + providerMulticastGroup, payload);
            return null;
        }

        ProviderMulticastGroup multicastGroup =
                ProviderMulticastGroupC.deserialize(payload);

        if ( log.isDebugEnabled() )
        {
            log.debug("MulticastProvisioningClient.save(" + providerMulticastGroup + "): returning " + multicastGroup);
        }

        return multicastGroup;
    }

    public List<LogicalPort> getLogicalPorts() throws Exception
    {
        // Defaults are no pattern, no ordering and a page size of 0.
        return getLogicalPorts(null, null, 0);
    }

    public List<LogicalPort> getLogicalPorts(String searchPattern, String orderBy, int pageSize) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null argument is sent as the literal text "null", since "" + null yields that word.
        params.add(new BasicNameValuePair("searchPattern", "" + searchPattern));
        params.add(new BasicNameValuePair("orderBy", "" + orderBy));
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));

        byte[] payload = restUtils.doGet("ports", "", params);


        if ( isNoDataFound(payload))
        {
             if ( log.isDebugEnabled() )
            {
                log.debug("MulticastProvisioningClient.getLogicalPorts(" + searchPattern + "," + orderBy + "," + pageSize + "): no data found");
            }
            return null;
        } else if ( isException(payload))
        {
            deserializeAndRethrowException("Error retrieving logical ports for pattern " + searchPattern, payload);
            return null;
        }

        // deserializeToList returns null if the body cannot be parsed.
        return deserializeToList(payload);

    }


  public Map<String, String> getOrganizationIndexShortNames()
  {
    // Both maps are rebuilt when either one is missing or empty, so an empty result from
    // getIndexData (no data or a failed request) makes every later call ask the service again.
    if (organizationIndexMap == null || reverseOrganizationIndexMap== null || organizationIndexMap.size() == 0 || reverseOrganizationIndexMap.size() == 0)
    {
      organizationIndexMap = getIndexData("organization_index");

      // Swaps keys and values; if two keys share a value, the one iterated last wins.
      reverseOrganizationIndexMap = new ConcurrentReaderHashMap(organizationIndexMap.size());
      Set<String> orgKeys = (Set<String>)organizationIndexMap.keySet();
      for (String orgIdx : orgKeys)
      {
        reverseOrganizationIndexMap.put(organizationIndexMap.get(orgIdx), orgIdx);
      }
    }

    return organizationIndexMap;
  }

  public Map<String, String> getOrganizationShortNameIndex()
  {
    // Only the reverse map is checked here; the forward method rebuilds both maps together.
    if (reverseOrganizationIndexMap == null || reverseOrganizationIndexMap.size() == 0)
    {
      getOrganizationIndexShortNames();
    }

    if (log.isDebugEnabled())
    {
        log.debug("Organization index map is " + organizationIndexMap
                 + " reverse index map " + reverseOrganizationIndexMap);
    }

    return reverseOrganizationIndexMap;
  }

    public Map<String, String> getCurrencyIndexShortNames()
    {
        // Same refill rule as the organization maps, applied to the "currency_index" data.
        if (currencyIndexMap == null || reverseCurrencyIndexMap == null || currencyIndexMap.size() == 0 || reverseCurrencyIndexMap.size() == 0)
        {
            currencyIndexMap = getIndexData("currency_index");

            reverseCurrencyIndexMap = new ConcurrentReaderHashMap(currencyIndexMap.size());
            Set<String> ccyKeys = (Set<String>)currencyIndexMap.keySet();
            for (String ccyIdx : ccyKeys)
            {
                reverseCurrencyIndexMap.put(currencyIndexMap.get(ccyIdx), ccyIdx);
            }
        }

        return currencyIndexMap;
    }


    public Map<String, String> getCurrencyShortNameIndex()
    {
        if (reverseCurrencyIndexMap == null || reverseCurrencyIndexMap.size() == 0)
        {
            getCurrencyIndexShortNames();
        }

        if (log.isDebugEnabled())
        {
            log.debug("currency index map is " + currencyIndexMap
                     + " reverse index map " + reverseCurrencyIndexMap);
        }

        return reverseCurrencyIndexMap;
    }

    private Map<String,Map<String,String>> fxRateBasisMap = null;

    public Map<String,Map<String,String>> getFXRateBasis(String quoteConvention)
    {
        // Once the map is filled, it is returned whatever quoteConvention is passed, so only the
        // convention of the call that loaded it takes effect.
        if(fxRateBasisMap == null || fxRateBasisMap.size() == 0)
        {
            // Built from the factory's base URL rather than the RESTUtils base, and fetched with a
            // plain HTTP GET instead of the noun-based calls.
            String url = MulticastProvisioningClientFactoryC.getServiceBaseUrl() + "/admin/MarketDefinition.service?action=FXRateBasis";
            if(quoteConvention != null && !quoteConvention.trim().isEmpty())
            {
                url += "&QuoteConvention=" + quoteConvention;
            }

            try
            {
                byte[] payload = restUtils.doHttpGet(url);

                if (isNoDataFound(payload))
                {
                    log.error("MulticastProvisioningClient.getFXRateBasis : no data found");
                    // This empty map is not cached, so the next call sends the request again.
                    return new HashMap<String, Map<String,String>>();
                }

                // Assigned before parsing; the catch block below resets it to null if parsing
                // fails.
                fxRateBasisMap = new ConcurrentHashMap<String,Map<String,String>>();
                TypeReference<HashMap<String,String>[]> typeRef = new TypeReference<HashMap<String,String>[]>() {};
                HashMap<String,String> maps[] = objectMapper.readValue(new ByteArrayInputStream(payload), typeRef);
                for(HashMap<String,String> oneMap : maps)
                {
                    // Rows carrying a Status key are skipped. Other rows are keyed by their
                    // CurrencyPair value, and a later row with the same pair replaces an earlier
                    // one.
                    if(!oneMap.containsKey("Status"))
                    {
                        fxRateBasisMap.put(oneMap.get("CurrencyPair"), oneMap);
                    }
                }
            }
            catch(Exception e)
            {
                // On any failure the cache is cleared and this method returns null.
                log.error("Error obtaining FXRateBasis from AdminService using Url: " + url, e);
                fxRateBasisMap = null;
            }
        }

        return fxRateBasisMap;
    }



    // Fetches a key/value list for the given noun and returns it as a map, and never throws. No
    // data, an error response or any exception all give an empty map; an exception only logs a
    // warning.
    public Map getIndexData(String noun)
    {
        Map map = new HashMap();
        try
        {
            byte[] payload = restUtils.doGet(noun, "");

            if ( isNoDataFound(payload) )
            {
                log.error("MulticastProvisioningClient.getIndexData : no data found");
                return new HashMap();
            }

            if ( isException(payload) )
            {
                // The ProvisioningException thrown here is caught below and logged as a warning,
                // so the server error never reaches the caller.
                deserializeAndRethrowException("Error occurred in getIndexData", payload);
            }
            else
            {
                KeyValuePairTransporterC.KeyValuePairTransportersC obj = KeyValuePairTransporterC.objectMapper.readValue(new ByteArrayInputStream(payload), KeyValuePairTransporterC.KeyValuePairTransportersC.class);
                List<KeyValuePairTransporterC> al = obj.getKeyValuePairTransporters();

                // Replaced only after the body has parsed, so a parse failure still returns the
                // empty HashMap created above.
                map = new ConcurrentReaderHashMap();
                for (KeyValuePairTransporterC kvpt : al)
                {
                    map.put(kvpt.getKey(),kvpt.getValue());
                }
            }
        }
        catch (Exception e)
        {
            log.warn("Multicast REFERENCE DATA Not loaded- Service URL Specified: "+restUtils.getUrlBase()+".check property Idc.Multicast.Provisioning.Server.Base.URL");
            log.debug("Exception",e);
         }
        return map;
    }






    public LogicalPort save(LogicalPort port) throws Exception
    {
        byte[] data = port.serialize();


        // Posted under the port's logical name; the port parsed from the service's reply is
        // returned.
        byte[] payload = restUtils.doPost("port", port.getLogicalName(), data);
        if ( isNoDataFound(payload))
        {
            if ( log.isDebugEnabled() )
            {
                log.debug("MulticastProvisioningClient.save(LogicalPort) no data found for " + port);
            }
            return null;
        } else if ( isException(payload))
        {
            deserializeAndRethrowException("Error getting ProviderAddress for " + port, payload);
            return null;
        }

        return
                LogicalPortC.deserialize(payload);
    }


    public List<LogicalPortC> save(List<LogicalPortC> ports) throws Exception
    {
        if ( ports == null || ports.size() == 0 )
        {
            log.error("Trying to save a null or empty ports list");
            return null;
        }

        // all ports are sent in a single request
        ByteArrayOutputStream gos = new ByteArrayOutputStream(40 * ports.size());
        try
        {
            // Written as UTF-8, which the reader detects.
            OutputStreamWriter ow = new OutputStreamWriter(gos, "UTF-8");
            LogicalPortC.LogicalPortsC portsHolder = new LogicalPortC.LogicalPortsC(ports);
            objectMapper.writeValue(ow, portsHolder);
        } catch (IOException e)
        {
            log.error("Error saving Ports List " + ports.toString(), e);
            return null;
        }

        // The whole list goes to the "ports" noun with an empty name; the reply is parsed back
        // into a port list.
        byte[] payload = restUtils.doPost("ports", "", gos.toByteArray());

        if ( isNoDataFound(payload))
        {
            if ( log.isDebugEnabled() )
            {
                log.debug("MulticastProvisioningClient.save(" + ports + "): no data found");
            }
            return null;
        } else if ( isException(payload))
        {
            deserializeAndRethrowException("Error saving logical ports", payload);
            return null;
        }

        LogicalPortC.LogicalPortsC ports2 =
                LogicalPortC.LogicalPortsC.deserialize(payload);
        return ports2.getPorts();
    }

    boolean isNoDataFound(byte[] payload)
    {
        // Null, zero-length and any body whose first two bytes are "[]" count as no data.
        return payload == null || payload.length == 0
                || (payload[0] == '[' && payload[1] == ']');
    }



    // Every serialized ProvisioningException is expected to start with this prefix: the className
    // key followed by ProvisioningException.ClassName.
    public static String EXCEPTION_SERIALIZATION_STARTS_WITH = "{\"className\":\"" + ProvisioningException.ClassName;
    static byte[] exceptionBytes;
    // Encoded once in ISO-8859-1, which gives one byte per char, so isException can compare by
    // index up to the string's length.
    static
    {
         try
        {
            exceptionBytes = EXCEPTION_SERIALIZATION_STARTS_WITH.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e)
        {
            log.error("Unable to encode the exception starts with string", e);
        }
    }

    boolean isException(byte[] payload)
    {
        // Matching is on the exact byte prefix. A shorter payload is never an exception, and a
        // body with different key order or leading whitespace does not match.
        if ( payload == null || payload.length < EXCEPTION_SERIALIZATION_STARTS_WITH.length() )
        {
            return false;
        }
         for ( int i = 0; i < EXCEPTION_SERIALIZATION_STARTS_WITH.length(); i++)
        {
            if ( payload[i] != exceptionBytes[i] )
            {
                return false;
            }
        }

        return true;
    }

    void deserializeAndRethrowException(String message, byte[] payload) throws ProvisioningException
    {
        // Parsed first; if parsing fails, deserializeException throws its own
        // ProvisioningException with the raw payload, and the steps below are skipped.
        Exception e = deserializeException(payload);
            try
            {
                // Thrown and caught only to capture the local call stack as text. That text is
                // appended to the message, so the final exception shows the client-side stack and
                // carries the server-side exception as its cause.
                throw new ProvisioningException(message);
            } catch (ProvisioningException e1)
            {
                e1.getStackTrace();
                StringWriter sw = new StringWriter();
                e1.printStackTrace(new PrintWriter(sw));

                throw new ProvisioningException(message + " localStackTrace: " + sw.toString(), e);
            }
    }

    ProvisioningException deserializeException(byte[] payload) throws ProvisioningException
    {
        try
        {
            return  ProvisioningException.deserialize(payload);

        } catch (Exception e)
        {
            log.error("Error deserializing to ProvisioningException", e);
            try
            {
                // When the error body cannot be parsed, the raw payload goes into the message; if
                // ISO-8859-1 is unavailable, a shorter message without it is thrown.
                throw new ProvisioningException("An error occurred deserializing an exception from the ProvisioningService." +
                    " Here is the original payload: \n" + new String(payload, "ISO-8859-1") + "\n");

            } catch (UnsupportedEncodingException e1)
            {
                log.error("Error encoding an exception", e1);
                throw new ProvisioningException("An error occurred deserializing an exception from the ProvisioningService.");
            }
        }
    }

    // Returns null on an IOException.
    public static List<LogicalPort> deserializeToList(byte[] bytes)
    {
        try
        {
            List<LogicalPort> providerMulticastGroup = new ArrayList<LogicalPort>();
            // Reads a JSON array into an ArrayList of LogicalPort using LogicalPortC's mapper.
            return LogicalPortC.objectMapper.readValue(new ByteArrayInputStream(bytes), LogicalPortC.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, LogicalPort.class));
        } catch (IOException e)
        {
            log.error("Error deserializing to ProviderMulticastGroupC", e);
        }
        return null;
    }

    // Puts a backslash before each of the eleven characters in specials and copies all other
    // characters unchanged; null and empty input are returned as they are. Example: a,b"c becomes
    // a\,b\"c.
    public static String escapeJson(String in)
    {
        if ( in == null  || in.length() == 0 )
        {
            return in;
        }

        // Sized 10% above the input length; the builder grows if more characters need escaping.
        StringBuilder sb = new StringBuilder((int)(in.length() * 1.1));
        char specials[] = new char[]{'\\', '[', ']', '>', '<', '|', ',', '{', '}', '\'', '"'};
        for(int i = 0; i < in.length(); i++)
        {
            char c = in.charAt(i);
            for ( int j = 0; j < specials.length; j++)
            {
                if ( c == specials[j] )
                {
                    sb.append("\\");
                    break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }



    // Implemented by beans that report a class name, such as ProviderMulticastAddressC.
    public interface JSONBean
    {
        String getClassName();
    }
}
