/*
 * Holds one shared factory, created on the first getInstance call, whose private constructor
 * builds the single ISAlertMBeanC that getAlertMBean returns on every call.
 */
package com.galtaren.is;

import com.galtaren.is.alerttest.ISAlertMBean;
import com.galtaren.is.alerttest.ISAlertMBeanC;

public class ISAlertFactory {
    private static ISAlertFactory ourInstance;
    private ISAlertMBean alertMBean;

    public static ISAlertFactory getInstance() {
        if (ourInstance == null) {
            ourInstance = new ISAlertFactory();
        }
        return ourInstance;
    }

    private ISAlertFactory() {
        alertMBean=new ISAlertMBeanC();
    }

    public ISAlertMBean getAlertMBean(){
        return alertMBean;
    }
}
