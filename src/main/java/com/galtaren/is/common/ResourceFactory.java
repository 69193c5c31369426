/*
 * Creates a named Resource; ResourceManager picks the factory by resource type.
 */
package com.galtaren.is.common;

public interface ResourceFactory
{
  public Resource create(String resourceName);
}
