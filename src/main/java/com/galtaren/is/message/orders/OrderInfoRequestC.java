/*
 * Implements OrderInfoRequest; all state and behaviour come from OrderMessageC.
 */
package com.galtaren.is.message.orders;

public class OrderInfoRequestC extends OrderMessageC implements OrderInfoRequest
{
}
