package com.galtaren.is;

/**
 * Interface fields are implicitly public static final, so every constant here is a compile-time
 * constant shared by all implementations. The alert names are appended to IDC_IS_ALERT_PREFIX to
 * form property keys.
 */
public interface AlertMBean
{
  /**
   * This is still a public static final constant even without the modifiers, because every field
   * of an interface is.
   */
  public String DATADELIM = "%";
	/**
	 * Each value becomes a key segment, so renaming one changes which property is read. For
	 * example, ORDERFILLED reads "IDC.IS.ALERT.ORDERFILLED" for its action and
	 * "IDC.IS.ALERT.ORDERFILLED.SEVERITY.LEVEL" for its severity.
	 */
	public static final String ORDERIDGENERATION = "ORDERIDGENERATION";	
	public static final String ORDERCREATION = "ORDERCREATION";
	public static final String ORDERFILLED = "ORDERFILLED";
	public static final String ORDERFAILED = "ORDERFAILED";
	public static final String ORDERCANCELLED = "ORDERCANCELLED";

	public static final String REQUESTVALIDATION="REQUESTVALIDATION";
	public static final String TXNIDGENERATION="TXNIDGENERATION";
	public static final String DEALAUDITING = "DEALAUDITING";
	public static final String DEALCREATION = "DEALCREATION";
	public static final String DEALSUBMITSUCCESS = "DEALSUBMITSUCCESS";
	public static final String DEALSUBMITFAILED = "DEALSUBMITFAILED";
	public static final String DEALSUBMITERROR = "DEALSUBMITERROR";
	public static final String DEALPENDINGVERIFICATION = "DEALPENDINGVERIFICATION";
	public static final String DEALVERIFIED = "DEALVERIFIED";
	public static final String DEALREJECTED = "DEALREJECTED";
	public static final String ISQSLOOKUP = "ISQSLOOKUP";
	public static final String ADAPTORDSLOOKUP = "ADAPTORDSLOOKUP";
	public static final String ADAPTOREXCEPTION = "ADAPTOREXCEPTION";
	public static final String NETWORKDOWN = "NETWORKDOWN";
	public static final String ADAPTORDOWN = "ADAPTORDOWN";
	public static final String AUDITING = "AUDITING";
	public static final String EMAIL = "EMAIL";
	public static final String MONITORING = "MONITORING";
	public static final String VERIFICATIONAUDIT = "VERIFICATIONAUDIT";
	public static final String VERIFICATIONINCORRECT = "VERIFICATIONINCORRECT";
	public static final String JMSMSGADAPTORTOIS = "JMSMSGADAPTORTOIS";
	public static final String ISRSLOOKUP = "ISRSLOOKUP";
	public static final String ISOSLOOKUP = "ISOSLOOKUP";
	public static final String STP = "STP";
	public static final String TRADEDOWNLOAD = "TRADEDOWNLOAD";
	public static final String VERIFIEDAMOUNTMISMATCH = "VERIFIEDAMOUNTMISMATCH";
	public static final String TEMPQUEUE = "TEMPQUEUE";
	public static final String ADAPTORTOPROVIDER = "ADAPTORTOPROVIDER";
	

// Request types
  public static final String NEWTRADE = "NEWTRADE";
  /**
   * Each value equals its constant's name, so a value seen in a log or a property maps directly
   * back to the constant.
   */
  public static final String VERIFYTRADE = "VERIFYTRADE";
  public static final String CONFIRMTRADE = "CONFIRMTRADE";
  public static final String REJECTTRADE = "REJECTTRADE";
  public static final String FAILTRADE = "FAILTRADE";
  public static final String PARENTDEALFILLED = "PARENTDEALFILLED";
  
	/**
	 * This String defines the message log category key in the property file
	 */
	public static final String IDC_IS_MESSAGE_LOGF4J_CATEGORY = "IDC.IS.MESSAGE.LOGF4J.CATEGORY";

	/**
	 * This String defines the data log category key in the property file
	 */
	public static final String IDC_IS_DATA_LOGF4J_CATEGORY = "IDC.IS.DATA.LOGF4J.CATEGORY";

	/**
	 * This is the key prefix identifying alert related properties
	 */
	public static final String IDC_IS_ALERT_PREFIX = "IDC.IS.ALERT.";

	/**
	 * This is the key suffix for idc alert severity level
	 */
	public static final String IDC_IS_ALERT_SEVERITY_LEVEL_SUFFIX = ".SEVERITY.LEVEL";

	public static final String QUOTE_SERVICE_NOT_FOUND = "QuoteService_Not_Found";

/**
	 * Returns the log category for message logging.
	 * Typically log4j "logs/logger category"
	 * @return category for message based logging
	 */
	public String getMessageLogCategory();

	/**
	 * Returns the log category for data logging.
	 * Typically log4j "logs/logger category"
	 * @return category for data based logging
	 */
	public String getDataLogCategory();

	/**
	 * returns the action configured for the given alert
	 * @param alertName String
	 * @return String
	 */
	public String getAlertAction(String alertName);

	/**
	 * returns the severity level configured for the given alert
	 * @param alertName String
	 * @return int
	 */
	public int getAlertSeverityLevel(String alertName);

}
