package com.galtaren.is.configuration;

import com.galtaren.system.configuration.IdcMBeanC;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * ISCommonMBean Implementation
 *
 */
public class ISCommonMBeanC extends IdcMBeanC implements ISCommonMBean {

    ////////////////////////////
    // CONSTRUCTORS
    ////////////////////////////

    /**
     * Constructs a new ISCommonMBeanC object.
     */
    protected ISCommonMBeanC() {
        super("com/galtaren/is/properties/ISCommonMBean");

        // The alert count table is built once here from configuration and rebuilt only through
        // setProperty.
        loadAlertModCountMap(getStringProperty(ISCommonMBean.IDC_IS_MONITOR_ALERT_MOD_COUNT,null));
    }
    ///////////////////////////
    // INSTANCE DATA
    ///////////////////////////
    private volatile Map<String,Integer> alertModCountMap = null;
    private String tradeJmsTopic;
    private String tradeJmsBroker;
    private int tradeReportDeliveryMode;
    /**
     * Stays -1 until setTradeTimeToLive is called.
     */
    private int tradeTimeToLive = -1;
    private String monitorSenderInitProps;
    private boolean monitoringMessageIMTPEnabled;
    private boolean enableMarketSnaphostOptimization;
    private volatile boolean useMultipleTradeTopics;    
    private String spreadStrategy;
    private long liveFXMDS;
    
    
    ///////////////////////////
    // INSTANCE METHODS
    ///////////////////////////

    @Override
	public void initialize() {
        super.initialize();

        // On the first initialize the old value is null and the new one is at least "", so a
        // change notification is always sent once.
        String oldMonitorSenderInitProps = monitorSenderInitProps;
        // disable monitor update messages by default
        monitorSenderInitProps = getStringProperty(MONITOR_MESSAGE_SENDER_INIT_PROPS, "");
        if (!monitorSenderInitProps.equals(oldMonitorSenderInitProps)) {
            super.sendAttributeChangeNotification("monitorSenderInitProps changed", "monitorSenderInitProps", "String",
                    oldMonitorSenderInitProps, monitorSenderInitProps, null);
        }
        
        // The old value starts false, so the first initialize notifies only if the property is
        // true.
        boolean oldMonitoringMessageIMTPEnabled = monitoringMessageIMTPEnabled;
        monitoringMessageIMTPEnabled = getBooleanProperty(MONITOR_MESSAGE_IMTP_ENABLED, false);
        if (oldMonitoringMessageIMTPEnabled != monitoringMessageIMTPEnabled) {
            super.sendAttributeChangeNotification("monitoringMessageIMTPEnabled changed", "monitoringMessageIMTPEnabled",
                    "Boolean", oldMonitoringMessageIMTPEnabled, monitoringMessageIMTPEnabled, null);
        }
        
        // Defaults are: snapshot optimization on, multiple trade topics on, LiveFXMDS strategy,
        // and frequency 5000. They are re-read on each initialize.
        enableMarketSnaphostOptimization = getBooleanProperty(IS_ENABLE_MARKET_SNAPSHOT_OPTIMIZATION, true);
        useMultipleTradeTopics = getBooleanProperty(IDC_IS_USE_MULTIPLE_TRADE_TOPIC, true);
        spreadStrategy = getStringProperty(IDC_IS_SPREAD_APPLICATION_STRATEGY, IS_SPREAD_STRATEGY_LIVEFXMDS);
        liveFXMDS = getLongProperty(IS_SPREAD_LIVEFXMDS_FREQUENCEY, 5000L);
    }
    
    /**
     * Retrieves the GFINet entity Id.
     *
     * @return The GFINet entity Id.
     */
    public String getGFINetEntityId() {
        String defaultValue = "EntityId";

        return getStringProperty(GFINET_ENTITY_ID, defaultValue);
    }

    /**
     * Returns the GFINet pricing center.
     *
     * @return The GFINet pricing center.
     */
    public String getGFINetPricingCenter() {
        return getStringProperty(GFINET_PRICING_CENTER, "PricingCenter");
    }

    /**
     * Returns the GFINet limit currency.
     *
     * @return The GFINet limit currency.
     */
    public String getGFINetLimitCurrency() {
        String defaultValue = "USD";

        return getStringProperty(GFINET_LIMIT_CURRENCY, defaultValue);
    }
    

    /**
     * Get integral system user name as defined in the properties.
     */
    public String getISSystemUser() {

        // check config and return that value if present, if not, default to "Integral".
        return getStringProperty(IDC_IS_IS_SYSTEM_USER, "Integral");
    }
    
    /**
     * Returns the application name
     */
    @Override
    public String getApplicationName() {
        return getStringProperty(APPLICATION_NAME, "FXIDirect");
    }
    
 
    /**
     * Returns the provider Id corresponding to a deal booking account.
     *
     * @param account The account.
     *
     * @return The provider Id.
     */
    public String getProviderId(String account) {
        // The account is used both in the key and as the fallback. For example, an unconfigured
        // "ACC1" maps to "ACC1".
        return getStringProperty(PROVIDERID + "." + account, account);
    }
    
    public Integer getMonitorAlertModCount(String alertFilterCode,String alertFilterParamName){
    	// The key must match how loadAlertModCountMap splits entries, which is everything before
    	// the last '~'.
    	if(alertFilterParamName!=null)
    		return alertModCountMap.get(alertFilterCode+"~"+alertFilterParamName);
    	else
    		return alertModCountMap.get(alertFilterCode);
    }
    
    public void setProperty(String property, String value, int scope, String org) {
        try {
            super.setProperty(property, value, scope, org);
            
            // A null value leaves the previous table in place. A blank value clears it.
            if(property.equals(IDC_IS_MONITOR_ALERT_MOD_COUNT) && value!=null){
            	loadAlertModCountMap(value);
            }
        } catch (Exception e) {
            // Failures from the parent setter or parsing are logged here and not rethrown.
            log.error("IntegrationServerMBeanC.setProperty :: error while setting the property " + property + " to "
                    + value + " scope" + scope, e);
        }
    }
    
    private synchronized void loadAlertModCountMap(String codes){
    	// The new table is built locally and assigned once, so a reload replaces all entries
    	// instead of merging them with old ones.
    	Map<String,Integer> modCountMap = new HashMap<String,Integer>();
    	
    	if(codes!=null && !codes.trim().equals("")){
    		//parse the names
    		StringTokenizer tok = new StringTokenizer(codes,"|");
    		while(tok.hasMoreTokens()){
    			String kvPair = tok.nextToken();
    			// lastIndexOf splits at the final '~'. For example, "A~p~3|B~5" gives {"A~p"=3,
    			// "B"=5}.
    			int idx = kvPair.lastIndexOf('~');
    			// Entries without '~', or with nothing after it, are skipped silently.
    			if(idx != -1 && idx != kvPair.length() -1){
    				String k = kvPair.substring(0,idx);
    				String v = kvPair.substring(idx+1);
    				
    				try {
    					modCountMap.put(k,Integer.parseInt(v));
    				} catch (NumberFormatException ne){
    					// A non-integer count is logged and only that entry is dropped.
    					log.error("ISCommonMBeanC.loadAlertModCountMap : Exception " + ne);
    				}
    			}
    		}	
    	}
    	
    	alertModCountMap = modCountMap;
    }
    
    /**
     * set method for the trade topic JMSTopic and JMSTopicFactory
     * 
     * @param jmsTopic
     *            tradeJmsNamePrefix
     */
    public void setTradeJmsTopic(String jmsTopic) {
        tradeJmsTopic = jmsTopic;
    }

    /**
     * setter for JMSBroker.
     */
    public void setTradeJmsBroker(String jmsBroker) {
        tradeJmsBroker = jmsBroker;
    }

    /**
     * setter for trade report delivery mode.
     */
    public void setTradeReportDeliveryMode(int tradeReportDeliveryMode) {
        this.tradeReportDeliveryMode = tradeReportDeliveryMode;
    }

    /**
     * setter for trade time to live.
     */
    public void setTradeTimeToLive(int ttl) {
        tradeTimeToLive = ttl;
    }

    /**
     * getter for the trade topic JMSTopic.
     */
    public String getTradeJmsTopic() {
        return tradeJmsTopic;
    }

    /**
     * getter for JMSBroker.
     */
    public String getTradeJmsBroker() {
        return tradeJmsBroker;
    }

    /**
     * getter for trade report delivery mode.
     */
    public int getTradeReportDeliveryMode() {
        return tradeReportDeliveryMode;
    }

    /**
     * getter for trade time to live.
     */
    public int getTradeTimeToLive() {
        return tradeTimeToLive;
    }

    public boolean isSeparateJmsTradeTopic() {
        // Unlike the flags cached by initialize, this one is read from properties on every call.
        return getBooleanProperty(IS_SEPARATE_JMS_TRADE_TOPIC, false);
    }

    public String getMonitorMessageSenderInitProps() {
        return monitorSenderInitProps;
    }

    public boolean isMonitoringMessageIMTPEnabled() {
        return monitoringMessageIMTPEnabled;
    }
    
    public boolean enableMarketSnapshotOptimization() {
        return this.enableMarketSnaphostOptimization;
    }
    
    public boolean isUseMultipleTradeTopic() {
        return useMultipleTradeTopics;
    }
	
	public String getSpreadStrategy() {
		return this.spreadStrategy;
	}
	
	public long getLiveFXMDSFrequency() {
		return this.liveFXMDS;
	}
}  // End ISCommonMBeanC
