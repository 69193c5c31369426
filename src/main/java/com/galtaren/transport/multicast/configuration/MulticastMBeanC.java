/*
 * Reads multicast settings through the property lookups inherited from IdcMBeanC, pairing each key
 * constant from MulticastMBean with a default value. The two resolver getters return fully
 * qualified class names that MulticastConfigurationFactory loads by reflection. A value configured
 * under those keys must therefore name a class on the classpath with an accessible no-argument
 * constructor.
 */
package com.galtaren.transport.multicast.configuration;

import com.galtaren.system.configuration.IdcMBeanC;

public class MulticastMBeanC extends IdcMBeanC implements MulticastMBean
{
  /**
   * Package-private, so code outside this package cannot construct it directly;
   * MulticastConfigurationFactory creates the instance.
   */
  MulticastMBeanC()
  {
    super("MulticastMBean");

  }

  public String getMBeanName()
  {

    return "MulticastMBeanC";
  }

  public String getMBeanType()
  {

    return "MulticastProperties";
  }

  public String getMBeanDescription()
  {

    return "Gets properties related to multicasting";
  }

  public void initialize()
  {
    super.initialize();
  }

  /**
   * @return the provisioningServerBaseURL
   */
  public String getProvisioningServerBaseURL()
  {
    return getStringProperty(MulticastMBean.provisioningBaseURL,
        "http://localhost:8080/");
  }

  /**
   * @return the provisioningContextBase
   */
  public String getProvisioningContextBase()
  {
    return getStringProperty(MulticastMBean.provisioningContextBase,
        "/config/provisioning/");
  }

  /**
   * @return the defaultCharset
   */
  public String getDefaultCharset()
  {
    // Passes ISO-8859-1 as the default, a charset that every Java platform must support.
    return getStringProperty(MulticastMBean.defaultCharset, "ISO-8859-1");
  }

  /**
   * @return the orgIndexResolver
   */
  public String getOrganizationIndexResolver()
  {
    // The default names the class the factory instantiates through Class.forName, so renaming or
    // moving that class breaks resolver loading unless this key is set.
    return getStringProperty(MulticastMBean.mcastOrgIndexResolverClassName,
        "com.galtaren.transport.multicast.provisioning.MulticastProvisionClientBasedOrgIndexResolver");
  }

  /**
   * @return the currencyResolver
   */
  public String getCurrencyResolver()
  {
    return getStringProperty(MulticastMBean.mcastCcyIndexResolverClassName,
        "com.galtaren.transport.multicast.provisioning.MulticastProvisionClientBasedCurrencyIndexResolver");
  }

  /**
   * @return the multicastSocketPoolSize
   */
  public int getMulticastSocketPoolSize()
  {
    return getIntProperty(MulticastMBean.mcastSocketPoolSize, 5);
  }

  /**
   * @return byteBufferMemoryManagerNumBuffers
   */
  public int getByteBufferMemoryManagerNumBuffers()
  {
    return getIntProperty(MulticastMBean.byteBufferMemoryManagerNumBuffers,
        10000);
  }

  /**
   * @return cooperativeLockRelinquishControlTimer
   */
  public int getCooperativeLockRelinquishControlTimer()
  {
    // Passes 5000 as the default; the value is returned as read, with no unit conversion here.
    return getIntProperty(
        MulticastMBean.cooperativeLockReqlinquishControlTimer, 5000);
  }
    /**
   * @return multicastSocketTimeout
   */
  public int getMulticastSocketTimeout()
  {
    // Passes 30000 as the default, returned without conversion, in the same way as the timer
    // above.
    return getIntProperty(
        MulticastMBean.multicastSocketTimeout, 30000);
  }

}
