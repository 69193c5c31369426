/*
 * Points a facade at a message before its getters read from it.
 */
package com.galtaren.is.common.client.handler.datamessage;

import com.galtaren.message.Message;

public interface ISMessageCompactionFacade
{	                                           
	public void setMessage(Message message);
}
