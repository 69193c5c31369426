/*
 * Tracks the runtime state of one provider for monitoring through the ProviderRuntimeMBean
 * interface, mostly as plain getter and setter pairs over timestamps, counters and settings.
 * setName is the step that registers the object as an MBean, so this class does not make it
 * visible until it is named. setLastMDRecevied does more than store a date: it also bumps the
 * message count and clears the latency. isRatesStale combines the status code with the time since
 * the last dealable update and the staleness threshold. A separate client-access flag, toggled by
 * makeActiveForClient and makeInActiveForClient, starts out blocking clients.
 */
package com.galtaren.is.provider;

import com.galtaren.system.configuration.IdcMBeanC;
import java.util.Date;
import java.util.Map;

/**
 * Class that can be used to get the provider runtime info
 *
 */
public class ProviderRuntime implements ProviderRuntimeMBean {

	/**
	 * Assigned by setName, which also registers this object as an MBean under that same name.
	 */
	protected String name;
	// 0 = active, 1 = inactive, 2 = stale
	protected int status = 1;
	/**
	 * In milliseconds, according to the interface, and it stays 0 until setStartTime is called.
	 */
	protected long startTime;

	/**
	 * activeSinceTimestamp and lastDownTimestamp stay null until they are set, and nothing in this
	 * class updates them when the status changes.
	 */
	protected Date activeSinceTimestamp = null;
    protected Date lastDownTimestamp = null;
	protected Date lastMDRecevied = null;

    /**
     * Starts at construction time, so a new provider counts as just updated. The default status of
     * 1 still makes isRatesStale report stale until the status becomes 0.
     */
    protected long lastDealableReceiveTime = System.currentTimeMillis();
    /**
     * Incremented by each setLastMDRecevied call and overwritten by setNumOfMsgsReceived.
     */
    protected long numOfMsgsReceived = 0;
    /**
     * Reset to 0 by every setLastMDRecevied call.
     */
    protected long providerLatency;
    /**
     * Defaults to 0, which makes isRatesStale report stale for an active provider whenever the
     * elapsed time is zero or more.
     */
    protected long thresholdMillisForStaleness;
    protected double marketDataUpdateRate = 0.0;
    /**
     * Holds the last answer from isRatesStale, which is the method in this class that writes it.
     */
    protected boolean ratesStale;
    /**
     * Starts true, so a new provider is blocked for clients until makeActiveForClient is called.
     * This flag is independent of status.
     */
    protected boolean isInActiveForClient = true;
    protected long lastDownPeriodInMillis;
    protected String providerHostname;
    protected Map streamStatus;
    protected int bestQuoteStrategy;
    private String lastMsgGuid;

    private String providerType;


    
    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getStatus()
     */
    @Override
    public int getStatus() {
		return status;
	}

    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setStatus(int)
     */
    @Override
    public void setStatus(int status) {
		// Accepts any int. Codes other than 0, 1 and 2 make isActive, isStale and isInActive all
		// return false, while isRatesStale treats them as stale.
		this.status = status;
	}

    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getLastMDRecevied()
     */
    @Override
    public Date getLastMDRecevied() {
		return lastMDRecevied;
	}
	
	
	
	public boolean isInActiveForClient() {
		return isInActiveForClient;
	}

	public void makeInActiveForClient() {
		this.isInActiveForClient = true;
	}
	
	public void makeActiveForClient() {
		this.isInActiveForClient = false;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setLastMDRecevied(java.util.Date)
     */
    @Override
    public void setLastMDRecevied(Date lastMDRecevied) {
		// Besides storing the timestamp, each call counts one received message and clears the
		// latency. Any latency set before this call is lost, so call setProviderLatency afterwards
		// to keep one.
		this.lastMDRecevied = lastMDRecevied;
		numOfMsgsReceived++; 
		providerLatency = 0;
    }
    
    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#isActive()
     */
    @Override
    public boolean isActive() {
		return status == 0;
	}

    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#isStale()
     */
    @Override
    public boolean isStale() {
		return status == 2;
	}
	
    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#isInActive()
     */
    @Override
    public boolean isInActive() {
		return status == 1;
	}
	
	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getActiveSinceTimestamp()
     */
    @Override
    public Date getActiveSinceTimestamp() {
		return activeSinceTimestamp;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setActiveSinceTimestamp(java.util.Date)
     */
    @Override
    public void setActiveSinceTimestamp(Date activeSinceTimestamp) {
		this.activeSinceTimestamp = activeSinceTimestamp;
	}


	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getNumOfMsgsReceived()
     */
    @Override
    public long getNumOfMsgsReceived() {
		return numOfMsgsReceived;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setNumOfMsgsReceived(long)
     */
    @Override
    public void setNumOfMsgsReceived(long numOfMsgsReceived) {
		// Overwrites the running count kept by setLastMDRecevied, and later market-data calls keep
		// counting up from the new value.
		this.numOfMsgsReceived = numOfMsgsReceived;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getStartTime()
     */
    @Override
    public long getStartTime() {
		return startTime;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setStartTime(long)
     */
    @Override
    public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	
	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getProviderLatency()
     */
    @Override
    public long getProviderLatency() {
		return providerLatency;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setProviderLatency(long)
     */
    @Override
    public void setProviderLatency(long providerLatency) {
		// Lasts only until the next setLastMDRecevied call, which sets it back to 0.
		this.providerLatency = providerLatency;
	}
	

	
	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getLastDealableReceiveTime()
     */
    @Override
    public long getLastDealableReceiveTime() {
		return lastDealableReceiveTime;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setLastDealableReceiveTime(long)
     */
    @Override
    public void setLastDealableReceiveTime(long lastDealableReceiveTime) {
		// isRatesStale measures elapsed time from this value, using System.currentTimeMillis as
		// the clock.
		this.lastDealableReceiveTime = lastDealableReceiveTime;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getThresholdMillisForStaleness()
     */
    @Override
    public long getThresholdMillisForStaleness() {
		return thresholdMillisForStaleness;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setThresholdMillisForStaleness(long)
     */
    @Override
    public void setThresholdMillisForStaleness(long thresholdMillisForStaleness) {
		this.thresholdMillisForStaleness = thresholdMillisForStaleness;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getMarketDataUpdateRate()
     */
    @Override
    public double getMarketDataUpdateRate() {
		return marketDataUpdateRate;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setMarketDataUpdateRate(double)
     */
    @Override
    public void setMarketDataUpdateRate(double marketDataUpdateRate) {
		this.marketDataUpdateRate = marketDataUpdateRate;
	}
	
    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getName()
     */
    @Override
    public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
		// Registration happens here rather than in a constructor, so each further call to setName
		// calls registerMBean again with the new name.
		this.name = name;
		// Named, the provider is visible through JMX as com.galtaren:type=ProviderRuntime,name=<name>.
		IdcMBeanC.registerMBean(this, "ProviderRuntime", name);
	}
	
    /* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#isRatesStale()
     */
    @Override
    public boolean isRatesStale() {
    	// Any status other than 0, whether inactive, stale or an unknown code, counts as stale
    	// before the clock is checked, and the result is cached in ratesStale on every branch.
    	if (!isActive()) {
    		ratesStale = true;
    		return true;
    	}
		// Example: with the last dealable update at 1,000 ms and the time now 1,500 ms, 500 ms
		// have elapsed. A threshold of 500 gives stale because the test is >=, while a threshold
		// of 600 gives fresh.
		long millisSinceLastDealableRate = System.currentTimeMillis() - getLastDealableReceiveTime();    		
		if (millisSinceLastDealableRate >= getThresholdMillisForStaleness()) {
			ratesStale = true;
			return true;
		}
		else {
			ratesStale = false;
			return false;			
		}
    }

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getLastDownTimestamp()
     */
    @Override
    public Date getLastDownTimestamp() {
		return lastDownTimestamp;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setLastDownTimestamp(java.util.Date)
     */
    @Override
    public void setLastDownTimestamp(Date lastDownTimestamp) {
		this.lastDownTimestamp = lastDownTimestamp;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getLastDownPeriodInMillis()
     */
    @Override
    public long getLastDownPeriodInMillis() {
		return lastDownPeriodInMillis;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setLastDownPeriodInMillis(long)
     */
    @Override
    public void setLastDownPeriodInMillis(long lastDownPeriodInMillis) {
		this.lastDownPeriodInMillis = lastDownPeriodInMillis;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setProviderHostname(java.lang.String)
     */
    @Override
    public void setProviderHostname(String providerHostname) {
		this.providerHostname = providerHostname;
	}
	
	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getProviderHostname()
     */
    @Override
    public String getProviderHostname() {
		return providerHostname;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getStreamStatus()
     */
    @Override
    public Map getStreamStatus() {
		return streamStatus;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setStreamStatus(java.util.Map)
     */
    @Override
    public void setStreamStatus(Map status) {
		// Stores the given map itself, so later changes the caller makes to it show through
		// getStreamStatus.
		this.streamStatus = status;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setBestQuoteStrategy(int)
     */
    @Override
    public void setBestQuoteStrategy(int strategy) {
		// Stored as given, with no range of strategy codes checked here.
		this.bestQuoteStrategy = strategy;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getBestQuoteStrategy()
     */
    @Override
    public int getBestQuoteStrategy() {
		return this.bestQuoteStrategy;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setLastMsgGuid(java.lang.String)
     */
    @Override
    public void setLastMsgGuid(String guid) {
		this.lastMsgGuid = guid;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getLastMsgGuid()
     */
    @Override
    public String getLastMsgGuid() {
		return this.lastMsgGuid;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#getProviderType()
     */
    @Override
    public String getProviderType() {
		return this.providerType;
	}

	/* (non-Javadoc)
     * @see com.galtaren.is.provider.ProviderRuntimeMBean#setProviderType(java.lang.String)
     */
    @Override
    public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

}
