/*
 * Home interface whose create call yields a remote RequestService reference.
 */
package com.galtaren.adaptor.request.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RequestServiceHome extends EJBHome
{
    public RequestService create() throws CreateException, RemoteException;
}
