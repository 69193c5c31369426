/*
 * Declares one no-argument transition per quote workflow state; callers move a quote by calling
 * the method for the target state, and QuoteStateFacadeC maps each method to a fixed state name.
 */
package com.galtaren.finance.dealing.facade;

import com.galtaren.facade.EntityFacade;

/**
 * The workflow transitions of a quote.
 */
public interface QuoteStateFacade extends EntityFacade {

    void setExpired();
    void setWithdrawn();
    void setTransferred();
    void setSent();
    void setManual();
    void setVerified();
    void setVerificationFailed();
    void setInitial();
    void setPending();
    void setActive();
    void setDeclined();
    void setAccepted();
    void setDealtAway();
    void setException();
    void setCancelled();
    void setExecuted();
    void setExecutionFailed();
    void setRejected();
    void setSuspended();
}
