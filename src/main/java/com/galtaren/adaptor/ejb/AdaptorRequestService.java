/*
 * Remote EJB interface that accepts a quote either as a raw string or as an ISMessage, and answers
 * each with a ResponseMessage.
 */
package com.galtaren.adaptor.ejb;

import com.galtaren.is.message.ISMessage;
import com.galtaren.is.message.ResponseMessage;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AdaptorRequestService extends EJBObject
{
    public ResponseMessage acceptQuote(String msg) throws RemoteException;

    public ResponseMessage acceptQuote(ISMessage msg) throws RemoteException;

}
