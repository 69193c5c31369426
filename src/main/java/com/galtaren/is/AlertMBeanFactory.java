package com.galtaren.is;

/**
 * This is the factory class for generating alert management bean objects.
 * It return one alert management bean object.
 */
public class AlertMBeanFactory
{
	private static AlertMBean alertMBean=null;

	private AlertMBeanFactory()
	{
	}

	private static final AlertMBeanFactory factory =new AlertMBeanFactory();

	public static AlertMBeanFactory getInstance()
	{
		return factory;
	}

    public AlertMBean getAlertMBean()
    {
      // The bean is built lazily on the first call and then reused, so all callers share one
      // instance.
      if(alertMBean==null)
        alertMBean=new AlertMBeanC();
      return alertMBean;
    }
}
