package com.galtaren.is.provider;

import java.util.Date;
import java.util.Map;

/**
 * Interface that defines the JMX properties for the provider
 *
 */
public interface ProviderRuntimeMBean {

    /**
     * Get the last time we received market data
     * @return last md date
     */
    Date getLastMDRecevied();

    /**
     * Set the last time we received market data
     * @param dt of last receipt
     */
    void setLastMDRecevied(Date dt);

    /**
     * Is the provider active
     * @return state
     */
    boolean isActive();

    /**
     * Get the time that the provider has been active since
     * @return date of transition
     */
    Date getActiveSinceTimestamp();

    /**
     * Set the time that the provider has been active since
     * @param dt date
     */
    void setActiveSinceTimestamp(Date dt);

    /**
     * Get the number of messages received by the provider
     * @return count
     */
    long getNumOfMsgsReceived();

    /**
     * Set the count of received messages
     * @param num count
     */
    void setNumOfMsgsReceived(long num);

    /**
     * Time the provider was started
     * @return time in MilliSeconds
     */
    long getStartTime();

    /**
     * Time the provider was started
     * @param st in Milliseconds
     */
    void setStartTime(long st);

    /**
     * Get the provider latency
     * @return latency
     */
    long getProviderLatency();

    /**
     * Set the provider latency
     * @param providerLatency latency
     */
    void setProviderLatency(long providerLatency);

    /**
     * Get the last time a dealable market update was received
     * @return time in Milliseconds
     */
    long getLastDealableReceiveTime();

    /**
     * Set the last time a dealable market update was received
     * @param lastDealableReceiveTime time in Milliseconds
     */
    void setLastDealableReceiveTime(long lastDealableReceiveTime);

    /**
     * Get the time since last update before the provider is
     * rendered stale
     * @return millis
     */
    long getThresholdMillisForStaleness();

    /**
     * Set the time since last update before the provider is
     * rendered stale   
     * @param thresholdMillisForStaleness millis
     */
    void setThresholdMillisForStaleness(long thresholdMillisForStaleness);

    /**
     * Get the market data update rate
     * @return rate
     */
    double getMarketDataUpdateRate();

    /**
     * Set the market data update rate
     * @param marketDataUpdateRate rate
     */
    void setMarketDataUpdateRate(double marketDataUpdateRate);

    /**
     * Get the provider name
     * @return name
     */
    String getName();

    /**
     * Set the provider name
     * @param name name 
     */
    void setName(String name);

    /**
     * Are the rates stale based on the threshold
     * @return state
     */
    boolean isRatesStale();

    /**
     * Get the time of the last down transition
     * @return date of the downtime
     */
    Date getLastDownTimestamp();

    /**
     * Set the time of the last down transition
     * @param lastDownTimestamp date
     */
    void setLastDownTimestamp(Date lastDownTimestamp);

    /**
     * Get the last down period
     * @return time
     */
    long getLastDownPeriodInMillis();

    /**
     * Set the last down period
     * @param lastDownPeriodInMillis time
     */
    void setLastDownPeriodInMillis(long lastDownPeriodInMillis);

    /**
     * Check if the provider is in a state of being stale.
     * @return state
     */
    boolean isStale();

    /**
     * Check if the provider is in a state of being inactive
     * @return state
     */
    boolean isInActive();

    /**
     * Set the provider host name
     * @param providerHostname name
     */
    void setProviderHostname(String providerHostname);

    /**
     * Get the provider host name
     * @return name
     */
    String getProviderHostname();

    /**
     * Set the provider stream subscription status
     * @param status Map indexed by stream(currency pair) and
     * value the status
     */
    void setStreamStatus(Map status);

    /**
     * Get the subscription status 
     * @return status
     */
    Map getStreamStatus();

    /**
     * Set the best quote strategy
     * @param strategy strategy
     */
    void setBestQuoteStrategy(int strategy);

    /**
     * Get the best quote strategy
     * @return strategy
     */
    int getBestQuoteStrategy();

    /**
     * Set the last message guid
     * @param guid for last message processed
     */
    void setLastMsgGuid(String guid);


    /**
     * Get the last message guid
     * @return id
     */
    String getLastMsgGuid();

    /**
     * Get the back end provider type
     * @return type
     */
    String getProviderType();


    /**
     * Set the provider back end type
     * @param providerType Type
     */
    void setProviderType(String providerType);

    /**
     * Get the integer status of the provider
     * @return status
     */
    int getStatus();

    /**
     * Set the integer status of the provider
     * @param status code
     */
    void setStatus(int status);

    /**
     * Is the provider marked not allowed to be accessed by external clients.
     * @return true if not allowed for clients
     */
    boolean isInActiveForClient();

    /**
     * Make the provider in active for clients. i.e not allowed to be used by
     * client traffic
     */
    void makeInActiveForClient();

    /**
     * Make the provider active for clients. i.e allowed to be used by
     * them.
     */
    void makeActiveForClient();

	
}
