package com.galtaren.is.configuration;

import com.galtaren.system.configuration.IdcMBean;

/**
 * Provides access to IS properties.
 *
 */
public interface ISCommonMBean extends IdcMBean {
    /**
     * These constants are property keys, except the strategy values below, which are values for
     * IDC_IS_SPREAD_APPLICATION_STRATEGY.
     */
    public static final String GFINET_ENTITY_ID = "GFINET.ENTITY.ID";

    /**
     * The application name.
     */
    public static final String APPLICATION_NAME = "IDC.IS.APP.NAME";

    public static final String GFINET_PRICING_CENTER = "GFINET.PRICINGCENTER";
    public static final String GFINET_LIMIT_CURRENCY = "GFINET.LIMIT.CURRENCY";

    /**
     * This is a prefix: the key for account "ACC1" is "PROVIDERID.ACC1", and the default is the
     * account name itself.
     */
    public static final String PROVIDERID = "PROVIDERID";
    
    /**
     * Controls whether or not trades are sent out to a separate JMS trade topic. Defaults to false
     */
    public static final String IS_SEPARATE_JMS_TRADE_TOPIC = "IDC.IS.SEPARATE_JMS_TRADE_TOPIC";
	
	/**
	 * Defaults to true in the implementation.
	 */
	public static final String IDC_IS_USE_MULTIPLE_TRADE_TOPIC = "IDC.IS.USE.MULTIPLE.TRADE.TOPIC";

    /**
     * Keys for monitor/price updates
     */
    public static final String MONITOR_MESSAGE_SENDER_INIT_PROPS = "IDC.IS.MonitorMessageSender.InitProps";
    /**
     * Defaults to false in the implementation.
     */
    public static final String MONITOR_MESSAGE_IMTP_ENABLED = "IDC.IS.MonitorMessageSender.EnableIMTP";

    /**
     * Key for market snapshot optimization 
     */
    public static final String IS_ENABLE_MARKET_SNAPSHOT_OPTIMIZATION = "IDC.IS.MarketSnapshot.Optimization";

    /**
     * Key for spread application
     */
    public static final String IDC_IS_SPREAD_APPLICATION_STRATEGY = "IDC.IS.SPREAD.Application.Strategy";
    /**
     * LiveFXMDS is the default strategy value and pairs with the frequency key below, whose
     * default is 5000.
     */
    public static final String IS_SPREAD_STRATEGY_LIVEFXMDS = "LiveFXMDS";
    // TODO: should be TBT
    public static final String IS_SPREAD_STRATEGY_TICKBYTICK = "TICK";
    public static final String IS_SPREAD_LIVEFXMDS_FREQUENCEY = "IDC.IS.SPREAD.Application.LiveFXMDS.FREQUENCY";
    public static final String IDC_IS_IS_SYSTEM_USER = "IDC.IS.PROVIDER.ISSYSTEMUSER";

    public static final String IDC_IS_TEXT_MESSAGE_TO_GM = "IDC.IS.TEXT.MESSAGE.TO.GM";
    
    /**
     * Format is entries separated by '|', each "code~count" or "code~param~count". The text after
     * the last '~' must be an integer.
     */
    public static final String IDC_IS_MONITOR_ALERT_MOD_COUNT = "IDC.IS.MONITOR.ALERT.MOD.COUNT";
    
    /**
     * Retrieves the GFINet entity Id.
     * 
     * @return  The GFINet entity Id.
     */
    public String getGFINetEntityId();

    /**
     * Returns the GFINet pricing center.
     * 
     * @return  The GFINet pricing center.
     */
    public String getGFINetPricingCenter();
    
    /**
     * Returns the GFINet limit currency.
     * 
     * @return  The GFINet limit currency.
     */
    public String getGFINetLimitCurrency();
    
    /**
     * Defaults to "Integral".
     */
    public String getISSystemUser();
    
    public String getApplicationName();
    
    /**
     * Returns the provider Id corresponding to a deal booking account.
     *
     * @param account The account.
     *
     * @return  The provider Id.
     */
    public String getProviderId(String account);
    
    /**
     * Looks up "code~param" when a param is given, otherwise "code" alone. Returns null when no
     * entry matches.
     */
    public Integer getMonitorAlertModCount(String alertFilterCode,String alertFilterParamName);
    
    /**
     * set method for the trade topic JMSTopic and JMSTopicFactory
     * 
     * @param jmsTopic
     * tradeJmsNamePrefix
     */
    public void setTradeJmsTopic(String jmsTopic);

    /**
     * setter for JMSBroker.
     */
    public void setTradeJmsBroker(String jmsBroker);
    
    /**
     * setter for trade report delivery mode.
     */
    public void setTradeReportDeliveryMode(int tradeReportDeliveryMode);
    
    /**
     * setter for trade time to live.
     */
    public void setTradeTimeToLive(int tradeTimeToLive);
    
    /**
     * get method for the trade topic JMSTopic.
     */
    public String getTradeJmsTopic();
    
    /**
     * getter for JMSBroker.
     */
    public String getTradeJmsBroker();
    
    /**
     * getter for trade report delivery mode.
     */
    public int getTradeReportDeliveryMode();
    
    /**
     * getter for trade time to live.
     */
    public int getTradeTimeToLive();

    /**
     * Returns true if trades are to be sent over a jms topic
     * 
     */
    public boolean isSeparateJmsTradeTopic();

    /**
     *  Get Monitor init props
     */
    public String getMonitorMessageSenderInitProps();

    /**
     *  Return whether or not IMTP is used for monitoring  
     */
    public boolean isMonitoringMessageIMTPEnabled();
    
    /*
     * returns whether or not market snapshot optimization is enabled
     */
    public boolean enableMarketSnapshotOptimization();
   
    /*
     * returns whether or not to publish trades to multiple JMS topic instead
     * of one
     */
    public boolean isUseMultipleTradeTopic();
	
	/** 
	 * Return Spread Strategy
	 */
	public String getSpreadStrategy();
    
	/** 
	 * Return LiveFXMDS spread application frequency
	 */
	public long getLiveFXMDSFrequency();
    

	
}   // End ISCommonMBean
