/*
 * A single shared registry in which factories are registered per resource type. addNew uses a
 * factory to create, initialize and cache a resource under its name, and addInstance caches a
 * ready object directly. getResource looks entries up by name and returns null when none is
 * stored.
 */
package com.galtaren.is.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceManager
{
  private static ResourceManager ref = new ResourceManager();
  private Map _resourcesCache = new ConcurrentHashMap();
  private Map<String, ResourceFactory> factories = new ConcurrentHashMap<String, ResourceFactory>();

  private ResourceManager()
  {

  }

  public static ResourceManager getInstance()
  {
    return ref;
  }

  public void registerFactory(String resourceType, ResourceFactory factory)
  {
    if (resourceType == null || factory == null)
    {
      throw new IllegalArgumentException();
    }

    factories.put(resourceType, factory);
  }

  public void addNew(String resourceType, String resourceName)
  {
    if (resourceType == null || resourceName == null)
    {
      throw new IllegalArgumentException();
    }
    
    // An unregistered type gives a null factory, and the next call throws NullPointerException.
    ResourceFactory factory = factories.get(resourceType);    
    Resource resource = factory.create(resourceName);
    resource.init();
    // Cached only after init returns, so a failing init leaves nothing behind; a repeated name
    // replaces the earlier entry.
    _resourcesCache.put(resourceName, resource);
  }

  public Object getResource(String resourceName)
  {
    return _resourcesCache.get(resourceName);
  }

  public void addInstance(String registeredName, Object instance)
  {
    _resourcesCache.put(registeredName, instance);
  }

}
