package com.galtaren.is;

import com.galtaren.system.configuration.IdcMBeanC;

/**
 * This is the implementation class for populating error related information.
 * All alerts are currently defined in properties file.
 * Note the default log category for
 * text based message logging is "com.galtaren.alert.message" and
 * for data based message logging is "com.galtaren.alert.data".
 */
public class AlertMBeanC extends IdcMBeanC implements AlertMBean
{
	/**
	 * Protected, so only the package and subclasses can construct it; AlertMBeanFactory hands out
	 * the shared instance.
	 */
	protected AlertMBeanC()
	{
		super("com.galtaren.is.properties.IdcAlertMessages");
	}

	/**
	 * Returns the text message log category for the data being logged.
	 * Typically log4j "logs/logger category"
	 * @return String
	 */
	public String getMessageLogCategory()
	{
		return getStringProperty(AlertMBean.IDC_IS_MESSAGE_LOGF4J_CATEGORY,"com.galtaren.alert.message");
	}

	/**
	* Returns the data based category for the data being logged.
	* Typically log4j "logs/logger category"
     * @return String
     */
	public String getDataLogCategory()
	{
		return getStringProperty(AlertMBean.IDC_IS_DATA_LOGF4J_CATEGORY, "com.galtaren.alert.data");
	}

	/**
	 * returns the action configured for the given alert
	 * @param alertName String
	 * @return String
	 */
	public String getAlertAction(String alertName)
	{
		// Returns an empty string rather than null when the alert has no configured action.
		return getStringProperty(IDC_IS_ALERT_PREFIX + alertName,"");
	}

	/**
	 * returns the severity level configured for the given alert
	 * @param alertName String
	 * @return int
	 */
	public int getAlertSeverityLevel(String alertName)
	{
		// Defaults to severity 1 when the alert has no "<prefix><name>.SEVERITY.LEVEL" entry.
		return getIntProperty(IDC_IS_ALERT_PREFIX+alertName +
			IDC_IS_ALERT_SEVERITY_LEVEL_SUFFIX,1);
	}
}
