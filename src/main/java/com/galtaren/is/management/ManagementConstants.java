package com.galtaren.is.management;

import com.galtaren.management.ManagementEvent;

/**
 * <code>ManagementConstants</code> is an interface that declares
 * constants used for IS management either for sending 
 * or handling events.
 * 
 * Please note that all the constants should be separated into meaningful groups
 * so that it is easy to find them if necessary
 */
public interface ManagementConstants {

    /**
     * Management JMS Topic
     */
    public static final String MANAGEMENT_JMS_TOPIC = "TOPIC.MANAGEMENT";

    /**
     * An event indicating that a user has logged in
     */   
    public static final String EVENT_LOGIN = "Login";
    
    /**
     * An event indicating that a user has logged out
     */   
    public static final String EVENT_LOGOUT = "Logout;";
    
    /**
     * An event indicating that a usert's status has been checked. 
     */   
    public static final String EVENT_STATUS_CHECK = "StatusCheck";
    
    /**
     * A string indicating a reason for when the client has logged out. 
     */   
    public static final String LOGOUT_REASON = "LogoutReason";
    
    /**
     * A string indicating a default null value. 
     */   
    public static final String DEFAULT_NULL_VALUE_STR = "-";
    
    /**
     * A string indicating that inforation is not applicable
     */
    public static final String NOT_APPLICABLE_STR = "N/A";

    /**
     * A string indicating that inforation is not available
     */
    public static final String NOT_AVAILABLE_STR = "NA";

    /**
     * A string indicating that the maker of a trade
     */
    public static final String MAKER = "Maker";
    
    /**
     * A string indicating that the taker of a trade
     */
    public static final String TAKER = "Taker";
    
    /**
     * A string indicating that the Buy deal
     */
    public static final String BUY = "Buy";
    
    /**
     * A string indicating that the Sell deal
     */
    
    public static final String SELL = "Sell";

    /**
     * A string indicating that the bid rate
     */
    
    public static final String BID = "Bid";
    
    /**
     * A string indicating that the ask rate
     */
    public static final String Offer = "Offer";
    

    /**
     * A string delimiter that separates the key-value pair groups
     */
    public static final String FIELD_GROUP_DELIMITER = "~";
    
    /**
     * A string delimiter that separates the fields within a group
     */
    public static final String FIELD_DELIMITER = "|";

    /**
     * A string delimiter that separates the key and the value
     */
    public static final String FIELD_KEY_VALUE_DELIMITER = "=";

    /**
     * A string indicating client IP info.
     */   
    public static final String USER_IP_ADDRESS = "ipAddress";
    
    /**
     * A string indicating protocol used by the client.
     */
    public static final String USER_PROTOCOL = "protocol";

    /**
     * A string indicating API version used by the client.
     */
    public static final String USER_CLIENT_VERSION = "clientVersion";

    /**
     * A string indicating network type info.
     */
    public static final String USER_NETWORK = "network";

    /**
     * A string indicating network latency info.
     */
    public static final String USER_LATENCY = "Latency";
    
    /**
     * A string indicating user organization info.
     */
    public static final String ORGANIZATION_PROPERTY = "Organization";
    
    /**
     * Broker organization.
     */
    public static final String BROKER_ORGANIZATION_PROPERTY = "BrokerOrganization";
    
    /**
     * A string indicating domain name of the user.
     */
    public static final String DOMAIN_NAME = "DomainName";

    /**
     * A string indicating Management JMS Topic
     */
    public static final String mgmtTopic = "TOPIC.MANAGEMENT";
        
    
    /**
     * String that indicate the MARKET_SNAPSHOT
     */
    public static final String MARKET_SNAPSHOT = "MARKET_SNAPSHOT";
    
    /**
    *  String that indicate the SYSTEM_SNAPSHOT
    */
   public static final String SYSTEM_SNAPSHOT = "SYSTEM_SNAPSHOT";

    
    /**
     * String that indicate AUDIT trail
     */
    public static final String AUDIT_TRAIL = "AUDIT_TRAIL";
    
    /**
     * String that indicate EXECUTION_TIME
     */
    public static final String EXECUTION_TIME = "EXECUTION_TIME";
	
    /**
     * The value repeats the constant name, in the upper-case style of the snapshot and trail keys
     * above rather than the spaced event-time labels below.
     */
    public static final String CLIENT_ACCEPTED_RATE = "CLIENT_ACCEPTED_RATE";
    
    /**
     * Following trade related constants describe trade states
     */
    
    /**
     * String that indicate the SUBMITTED state of a trade
     */
    public static final String TRADE_SUBMITTED = "SUBMITTED";

    /**
     * String that indicate the PRE_SUBMIT state of a trade
     */
    public static final String TRADE_PRE_SUBMIT = "PRE-SUBMIT";

    /**
     * String that indicate the SUBMIT_FAILED state of a trade
     */
    public static final String TRADE_SUBMIT_FAILED = "SUBMIT-FAILED";

    /**
     * String that indicate the VERIFIED state of a trade
     */
    public static final String TRADE_VERIFIED = "VERIFIED";
    
    /**
     * String that indicate the VERIFIED_CONFIRMED state of a trade
     */
    public static final String TRADE_VERIFIED_CONFIRMED = "VERIFIED_CONFIRMED";
    
    /**
     * String that indicate the REJECTED_SYNTHESIZED state of a trade
     */
    public static final String TRADE_REJECTED_SYNTHESIZED = "REJECTED_SYNTHESIZED";
    
    /**
     * String that indicate the VERIFIED_SYNTHESIZED state of a trade
     */
    public static final String TRADE_VERIFIED_SYNTHESIZED = "VERIFIED_SYNTHESIZED";
    
    /**
     * String that indicate the FAILED_SYNTHESIZED state of a trade
     */
    public static final String TRADE_FAILED_SYNTHESIZED = "FAILED_SYNTHESIZED";

    /**
     * String that indicate the REJECTED state of a trade
     */
    public static final String TRADE_REJECTED = "REJECTED";

    /**
     * String that indicate the CONFIRMED state of a trade
     */
    public static final String TRADE_CONFIRMED = "CONFIRMED";

    /**
     * String that indicate the PENDING state of a trade
     */
    public static final String TRADE_PENDING = "PENDING";

    /**
     * String that indicate the CANCELLED state of a trade
     */
    public static final String TRADE_CANCELLED = "CANCELLED";    

    /**
     * String that indicate the AMENDED state of a trade
     */
    public static final String TRADE_AMENDED = "AMENDED";

    /**
     * String that indicate the RISK-POSITION state of a trade
     */
    public static final String TRADE_RISK_POSITION = "RISK-POSITION";
    
    /**
     * String that indicate the TRADE_EXCEPTION state of a trade
     */
    public static final String TRADE_EXCEPTION = "TRADE_EXCEPTION";
    
    
    /**
     * String that indicate the TRADE_EXCEPTION_VERIFIED state of a trade
     */
    public static final String TRADE_EXCEPTION_VERIFIED = "TRADE_EXCEPTION_VERIFIED";

    /**
     * String that indicate the TRADE_EXCEPTION_REJECTED state of a trade
     */
    public static final String TRADE_EXCEPTION_REJECTED = "TRADE_EXCEPTION_REJECTED";

    /**
     * String that indicate the NETTED state of a trade
     */
    public static final String TRADE_NETTED = "NETTED";

    /**
     * String that indicate the NET state of a trade
     */
    public static final String TRADE_NET = "NET";

    /**
     * String that indicate the CH_SDR_UPDATE_EVENT
     */
    public static final String CH_SDR_UPDATE_EVENT = "CH_SDR_UPDATE_EVENT";

    /**
     * String that indicate the CH_SDR_ERRORREASON_KEY
     */
    public static final String CH_SDR_ERRORREASON_KEY = "CH_SDR_ERRORREASON_KEY";
    
    /**
     * Following trade manual cover related constants
     */
    /**
     * String that signifies whether the trade is Manually covered or not.
     */
    public static final String MANUAL_COVER = "MANUAL-COVER";
    /**
     * String that signifies whether the trade is Manual or not.
     */
    public static final String MANUAL = "MANUAL";
    /**
     * String that signifies whether the covered trade is Pending or not.
     */
    public static final String PENDING = "PENDING";
    /**
     * String that signifies whether the covered trade is REJECTED-BY-INTEGRAL or not.
     */
    public static final String REJECTED_BY_INTEGRAL = "REJECTED-BY-INTEGRAL";
    /**
     * String that signifies whether the covered trade is REJECTED-BY-INTEGRAL-VERIFIED or not.
     */
    public static final String REJECTED_BY_INTEGRAL_VERIFIED = "REJECTED-BY-INTEGRAL-VERIFIED";
    /**
     * String that signifies whether the covered trade is REJECTED-BY-INTEGRAL-REJECTED or not.
     */
    public static final String REJECTED_BY_INTEGRAL_REJECTED = "REJECTED-BY-INTEGRAL-REJECTED";
    /**
     * String that signifies whether the covered trade is PENDING-VERIFIED or not.
     */
    public static final String PENDING_VERIFIED = "PENDING-VERIFIED";
    /**
     * String that signifies whether the covered trade is PENDING-REJECTED or not.
     */
    public static final String PENDING_REJECTED = "PENDING-REJECTED";
    /**
     * String that indicate the uniform resource locator
     */
    public static final String TRADE_EXCEPTION_URL = "TRADE_EXCEPTION_URL";
    
    
    /**
     * String representing CoverTrade property
     */
    public static final String COVER_TRADE = "CoveredTrade";
    
    /**
     * String representing CoverTradeId property
     */
    public static final String COVER_TRADE_ID = "CoverTradeId";
    
    /**
     * String that indicate the TRADE_DATE
     */
    public static final String TRADE_DATE = "TRADE_DATE";
    /**
     *  String that indicates ACCEPTED_TIER
     */
    public static final String ACCEPTED_TIER = "ACCEPTED_TIER";
    
    /**
     * Management events
     */
    /**
     * Management event for storing
     */
    public static final ManagementEvent MGMT_EVT_STORE = new ManagementEvent("STORE");      
    
    /**
     * Management event for resetting
     */
    public static final ManagementEvent MGMT_EVT_RESET= new ManagementEvent("RESET");
	/*
	 * EventTime constants
	 */
	final public static String RATE_PUBLISHED = "Rate Published"; 
	/**
	 * Event-time labels are exact, case-sensitive text with spaces. Changing a value breaks any
	 * lookup keyed on the old text.
	 */
	final public static String RATE_RECEIVED = "Rate Received"; 
	final public static String RATE_SENT = "Rate Sent"; 
	final public static String RATE_DISPLAYED = "Rate Displayed"; 
	final public static String RATE_TAKEN = "Rate Taken";
	/**
	 * DEAL_REQUEST_RECEIVED and DEAL_REQUEST_SENT differ only in the last word. Check which side
	 * is meant before reusing one.
	 */
	final public static String DEAL_REQUEST_RECEIVED = "Deal Request Received";
	/**
	 * "Next Rate Received" does not match the "NextRateReceived" name that
	 * GMMessageCompactionCodes registers. The two spellings are not interchangeable.
	 */
	final public static String NEXT_RATE_RECEIVED = "Next Rate Received";
	final public static String DEAL_REQUEST_SENT = "Deal Request Sent";
	final public static String DEAL_RESPONSE_RECEIVED = "Deal Response Received"; 
	/**
	 * The deal response labels differ only in their last word: received, sent, acknowledged.
	 */
	final public static String DEAL_RESPONSE_SENT = "Deal Response Sent"; 
	final public static String DEAL_DOWNLOAD_SENT = "Deal Download Sent";
	final public static String DEAL_RESPONSE_ACKNOWLEDGED = "Deal Response Acknowledged";

	/**
	 * No two labels in this block may share a value, or code keyed on the text could not tell them
	 * apart.
	 */
	final public static String CUSTOMER_THINKING_TIME = "Customer Thinking Time";
	final public static String PROVIDER_ROUND_TRIP = "Provider Round Trip";
	/**
	 * "Round Trip" occurs inside the provider and system round-trip labels. Compare whole strings,
	 * not substrings, or these labels would be conflated.
	 */
	final public static String ROUND_TRIP = "Round Trip"; 
	final public static String RATE_PROCESSING = "Rate Processing";
	final public static String CUSTOMER_EXECUTION_RESPONSE = "Customer Execution Response";
	/**
	 * This label differs from USER_LATENCY ("Latency"), which is a user property key, not an
	 * event-time label.
	 */
	final public static String PROVIDER_NETWORK_LATENCY = "Provider Network Latency";
	/**
	 * The label says per second while DEALS_PER_MINUTE says per minute. Keep any rate reported
	 * under either label in that unit.
	 */
	final public static String RATES_PER_SECOND = "Rates Per Second";
	/**
	 * "Provider System Round Trip" is a separate label from "Provider Round Trip" and "System
	 * Round Trip".
	 */
	final public static String PROVIDER_SYSTEM_ROUND_TRIP = "Provider System Round Trip";
	final public static String SYSTEM_ROUND_TRIP = "System Round Trip";
	final public static String EXECUTION_PROCESSING = "Execution Processing";
	final public static String PROVIDER_EXECUTION_RESPONSE = "Provider Execution Response";
	/**
	 * This label pairs with PROVIDER_NETWORK_LATENCY; only the first word differs.
	 */
	final public static String CUSTOMER_NETWORK_LATENCY = "Customer Network Latency";
	final public static String DEALS_PER_MINUTE = "Deals Per Minute";
	/**
	 * This value is camel case with no spaces, unlike the labels above. It also differs from
	 * REJECTED_BY_INTEGRAL ("REJECTED-BY-INTEGRAL"), so the two cannot stand in for each other.
	 */
	final public static String EVENT_TIME_REJECTED_BY_INTEGRAL = "RejectedByIntegral";
	/**
	 * This value differs from TRADE_PENDING and PENDING, which both hold "PENDING". Matching on
	 * one will not find the other.
	 */
	final public static String EVENT_TIME_DEAL_PENDING = "DealPending";
	/*
	 *  Covered trade details
	 */
	public final static String COVEREDDEALID = "CoveredDealId";
	/**
	 * These covered-deal keys are separate from COVER_TRADE ("CoveredTrade") and COVER_TRADE_ID
	 * ("CoverTradeId"), despite the similar wording.
	 */
	public final static String COVEREDDEALORDERID = "CoveredDealOrderId";
	/**
	 * This key shares the "CoveredDeal" prefix with the two above. Any prefix test on
	 * "CoveredDeal" matches all three.
	 */
	public final static String COVEREDDEALUSER = "CoveredDealUser";
	}
