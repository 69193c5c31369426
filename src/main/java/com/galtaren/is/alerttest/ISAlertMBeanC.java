/*
 * Implements the alert-test lookups on top of IdcMBeanC. Each key is built from
 * IDC_IS_ALERT_PREFIX, the action name and a suffix, and each lookup has its own default. The
 * development-mode flag is cached in a field by initialize, while every per-action value is read
 * anew on each call. The setters skip the write when the stored text already equals the new value.
 */
package com.galtaren.is.alerttest;

import com.galtaren.system.configuration.IdcMBeanC;

public class ISAlertMBeanC extends IdcMBeanC implements ISAlertMBean{

    /**
     * Stays false until initialize runs, because the constructor does not load it.
     */
    private boolean developmentMode;

    public ISAlertMBeanC() {
        super("com/galtaren/is/properties/IdcISAlerts");
    }

    /**
     * The flag is cached only here, so a later change to the development-mode property is not seen
     * until initialize runs again.
     */
    public void initialize() {
        super.initialize();
        loadProperties();
    }

    private void loadProperties() {
        developmentMode = getBooleanProperty(IDC_IS_DEVELOPMENTMODE,false);
    }

    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    public boolean isActionEnabled(String action) {
        return getBooleanProperty(IDC_IS_ALERT_PREFIX + action,false);
    }

    public boolean isExceptionEnabled(String action) {
        return getBooleanProperty(IDC_IS_ALERT_PREFIX + action+IDC_IS_ALERT_WORKFLOW_EXCEPTION_SUFFIX,false);
    }

    public int getTimeProperty(String alertName) {        
        return getIntProperty(IDC_IS_ALERT_PREFIX+alertName+
                IDC_IS_ALERT_TIME_SUFFIX,0);
    }

    /**
     * Falls back to java.lang.Exception when no class name is configured.
     */
    public String getException(String alertName) {
       return getStringProperty(IDC_IS_ALERT_PREFIX+alertName+
                IDC_IS_ALERT_EXCEPTION_SUFFIX,"java.lang.Exception");
    }

    public void setActionEnabledProperty(String action, String enable) {
           // The new value is the receiver of equals, so a null enable throws
           // NullPointerException. A missing key reads as null and never compares equal, so that
           // key gets written.
           if(!enable.equals(getStringProperty(IDC_IS_ALERT_PREFIX + action, null)))
               setStringProperty(IDC_IS_ALERT_PREFIX + action, enable);
    }
    public void setTimeProperty(String action, String time)
    {
        if(!time.equals(getStringProperty(IDC_IS_ALERT_PREFIX + action+IDC_IS_ALERT_TIME_SUFFIX, null)))
               setStringProperty(IDC_IS_ALERT_PREFIX + action+IDC_IS_ALERT_TIME_SUFFIX, time);
    }
    public void setExceptionEnabled(String action, String excp)
    {
       if(!excp.equals(getStringProperty(IDC_IS_ALERT_PREFIX + action+
                IDC_IS_ALERT_WORKFLOW_EXCEPTION_SUFFIX, null)))
               setStringProperty(IDC_IS_ALERT_PREFIX + action+IDC_IS_ALERT_WORKFLOW_EXCEPTION_SUFFIX, excp);
    }

    //only sets an existing property when its value changes
    public void setProperty(String key, String newValue) {
        // A missing key is left unset, so this overload never creates a property.
        if(getStringProperty(key,null)!=null) {
            if(!(getStringProperty(key,null).equals(newValue))) {
                setStringProperty(key,newValue);
            }
        }
    }

    public void setProperty(String property, String value,int type,String comment) {
           // Forwards to the base setProperty only when comment is non-null and differs from
           // value; a null comment means nothing is written.
           if(comment!=null && !comment.equals(value)) {
           super.setProperty(property,value,type,comment);
           }
    }
}
