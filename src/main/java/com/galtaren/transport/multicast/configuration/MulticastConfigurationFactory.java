/*
 * Serves one process-wide factory that lazily creates the multicast configuration bean and then,
 * from class names that bean reports, the organization and currency resolvers. getInstance returns
 * the single DefaultMulticastConfigurationFactory held by the nested holder class. Each public
 * getter checks its volatile field, then checks it again under the factory's monitor before
 * calling the subclass's create method, and that method must store its result in the field so
 * later calls skip the lock. The resolver create methods call getMulticastMBean while they already
 * hold the same monitor, which works because Java monitors are reentrant.
 */
package com.galtaren.transport.multicast.configuration;

import com.galtaren.finance.currency.CurrencyResolver;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.user.OrganizationIndexResolver;
import com.galtaren.util.Factory;

public abstract class MulticastConfigurationFactory extends Factory
{
  protected static Log log = LogFactory
      .getLog("com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory");

  protected volatile MulticastMBean multicastMBean;

  // Lazily created from the configured class names via their no-argument constructors
  protected volatile OrganizationIndexResolver orgIndexResolver;
  protected volatile CurrencyResolver currencyResolver;

  /**
   * The holder class is initialized on the first call to getInstance, and JVM class initialization
   * guarantees the instance is created once without explicit locking.
   */
  private static class InstanceHolder
  {
    static final MulticastConfigurationFactory instance = new DefaultMulticastConfigurationFactory();
  }

  public static MulticastConfigurationFactory getInstance()
  {
    return InstanceHolder.instance;
  }

  public MulticastMBean getMulticastMBean()
  {
    // The unlocked check avoids synchronization once the bean exists; the second check inside the
    // lock stops two threads that both saw null from creating it twice. Because the field is
    // volatile, threads reading it outside the lock see the fully constructed bean.
    if (multicastMBean == null)
    {

      synchronized (this)
      {

        if (multicastMBean == null)
        {
          createMulticastMBeanInstance();
        }
      }
    }

    return multicastMBean;
  }

  /**
   * Called while the factory's lock is held; it must assign multicastMBean, because
   * getMulticastMBean returns the field rather than a result.
   */
  protected abstract void createMulticastMBeanInstance();

  public OrganizationIndexResolver getOrganizationIndexResolverInstance()
  {
    if (orgIndexResolver != null)
      return orgIndexResolver;

    synchronized (this)
    {
      if (orgIndexResolver != null)
        return orgIndexResolver;

      // Returns the field that the create method sets; if creation fails the field stays null, so
      // the next call tries again.
      return createOrganizationIndexResolverInstance();
    }
  }

  protected abstract OrganizationIndexResolver createOrganizationIndexResolverInstance();

  public CurrencyResolver getCurrencyResolverInstance()
  {
    if (currencyResolver != null)
      return currencyResolver;

    synchronized (this)
    {
      if (currencyResolver != null)
        return currencyResolver;

      return createCurrencyIndexResolverInstance();
    }
  }

  protected abstract CurrencyResolver createCurrencyIndexResolverInstance();

  public static class DefaultMulticastConfigurationFactory extends
      MulticastConfigurationFactory
  {
    @Override
    protected void createMulticastMBeanInstance()
    {
      multicastMBean = new MulticastMBeanC();
    }

    @Override
    protected CurrencyResolver createCurrencyIndexResolverInstance()
    {
      String currencyIndexResolverClass = getMulticastMBean()
          .getCurrencyResolver();

      try
      {
        @SuppressWarnings("unchecked")
        Class<CurrencyResolver> currIndexClass = (Class<CurrencyResolver>) Class
            .forName(currencyIndexResolverClass);

        // The unchecked cast is not checked by forName. A class of the wrong type fails with
        // ClassCastException on this assignment, and the catch below logs it just as it logs a
        // missing class or constructor.
        currencyResolver = currIndexClass.newInstance();

      }
      catch (Exception e)
      {
        log
            .error(
                "Exception happened in getting currIndexResolver - please set correct class value in MulticastMBean.properties file based on deployemnt : "
                    + currencyIndexResolverClass, e);

      }

      // Null when loading failed, and the field stays unset so that the next
      // getCurrencyResolverInstance call tries again.
      return currencyResolver;

    }

    @Override
    protected OrganizationIndexResolver createOrganizationIndexResolverInstance()
    {

      String orgIndexResolverClass = getMulticastMBean()
          .getOrganizationIndexResolver();

      try
      {
        @SuppressWarnings("unchecked")
        Class<OrganizationIndexResolver> orgIndexClass = (Class<OrganizationIndexResolver>) Class
            .forName(orgIndexResolverClass);

        // Loaded by the same rules as the currency resolver: any failure is logged and leaves the
        // field null.
        orgIndexResolver = orgIndexClass.newInstance();

      }
      catch (Exception e)
      {
        log
            .error(
                "Exception happened in getting orgIndexResolver - please set correct class value in MulticastMBean.properties file based on deployemnt : "
                    + orgIndexResolverClass, e);

      }

      return orgIndexResolver;

    }

  }

}
