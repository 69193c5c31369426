/*
 * Empty marker interface for messaging administration that declares no methods.
 */
package com.galtaren.is.common.comm.messaging;

public interface MessagingAdmin
{
}
