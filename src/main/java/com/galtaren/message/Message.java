package com.galtaren.message;

/**
 * A message of the platform.
 */
public interface Message {


}
