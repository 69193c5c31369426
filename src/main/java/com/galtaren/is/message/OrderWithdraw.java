/*
 * Empty marker interface; it declares no methods and extends nothing.
 */
package com.galtaren.is.message;

public interface OrderWithdraw
{
}
