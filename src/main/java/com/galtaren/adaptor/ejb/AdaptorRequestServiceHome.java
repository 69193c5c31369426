/*
 * Home interface whose create call yields a remote AdaptorRequestService reference, or fails with
 * CreateException or RemoteException.
 */
package com.galtaren.adaptor.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdaptorRequestServiceHome extends EJBHome
{
    public AdaptorRequestService create() throws CreateException, RemoteException;

}
