/*
 * Declares the request workflow transitions; RequestStateFacadeC maps each to a fixed state name,
 * and some names match quote states, such as PENDING and CANCELLED.
 */
package com.galtaren.finance.dealing.facade;

import com.galtaren.facade.EntityFacade;

/**
 * The workflow transitions of a request.
 */
public interface RequestStateFacade extends EntityFacade {

    void setInitial();
    void setPending();
    void setActive();
    void setDeclined();
    void setQuoted();
    void setAcceptInitiated();
    void setAcceptVerified();
    void setPartial();
    void setExpiredNew();
    void setCancelled();
    void setSuspended();
    void setException();
    void setWithdrawn();
}
