/*
 * Contract for objects that ResourceManager initializes right after creating them.
 */
package com.galtaren.is.common;

public interface Resource
{
  public void init();
}
