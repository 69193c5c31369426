package com.galtaren.transport.multicast.configuration;

import com.galtaren.system.configuration.IdcMBean;

/**
 * Property keys and accessors for multicast configuration.
 */

public interface MulticastMBean extends IdcMBean
{
  /** base URL of the provisioning server */
  public static final String provisioningBaseURL = "Idc.Multicast.Provisioning.Server.Base.URL";

  /** base context for provisioning */
  public static final String provisioningContextBase = "Idc.Multicast.Provisioning.Context.Base";

  /** Org index resolver class for multicast */
  public static final String mcastOrgIndexResolverClassName = "Idc.Multicast.Organization.Index.Resolver";

  /** Currency index resolver class for multicast */
  public static final String mcastCcyIndexResolverClassName = "Idc.Multicast.Currency.Index.Resolver";

  /** Socket pool size for multicast class */
  public static final String mcastSocketPoolSize = "Idc.Multicast.Socket.Pool.Size";

  /** the number of buffers, for the ByteBufferMemoryManager to track */
  public static final String byteBufferMemoryManagerNumBuffers = "Idc.Multicast.ByteBuffer.Memory.Manager.NumBuffers";

  /** Timer value for the cooperative lock */
  public static final String cooperativeLockReqlinquishControlTimer = "Idc.Multicast.Cooperative.Lock.Relinquish.Control.Timer";

  /** Timeout value for socket */
  public static final String multicastSocketTimeout = "Idc.Multicast.Socket.Timeout";

  /** Default Charset */
  public static final String defaultCharset = "Idc.Multicast.Default.Charset";

  /**
   * @return the provisioningServerBaseURL
   */
  public String getProvisioningServerBaseURL();

  /**
   * @return the provisioningContextBase
   */
  public String getProvisioningContextBase();

   /**
   * @return the defaultCharset
   */
  public String getDefaultCharset();

  /**
   * @return the orgIndexResolver
   */
  public String getOrganizationIndexResolver();

  /**
   * @return the currencyResolver
   */
  public String getCurrencyResolver();

  /**
   * @return the multicastSocketPoolSize
   */
  public int getMulticastSocketPoolSize();

  /**
   * @return byteBufferMemoryManagerNumBuffers
   */
  public int getByteBufferMemoryManagerNumBuffers();

  /**
   * @return cooperativeLockRelinquishControlTimer
   */
  public int getCooperativeLockRelinquishControlTimer();

  /**
   * @return multicastSocketTimeout
   */
  public int getMulticastSocketTimeout();

}
