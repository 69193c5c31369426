/*
 * Abstract base implementing the empty admin interface, adding no state or behaviour.
 */
package com.galtaren.is.common.comm.messaging;

public abstract class MessagingAdminC implements MessagingAdmin
{
}
