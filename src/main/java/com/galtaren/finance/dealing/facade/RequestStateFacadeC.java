/*
 * Turns each request transition into a replacement of the wrapped request's workflow state, using
 * the same single-helper pattern as the quote facade.
 */
package com.galtaren.finance.dealing.facade;

import com.galtaren.facade.EntityFacadeC;
import com.galtaren.finance.dealing.Request;
import com.galtaren.workflow.WorkflowStateC;

/**
 * Moves its request's workflow state map to the state each transition names.
 */
public class RequestStateFacadeC extends EntityFacadeC implements RequestStateFacade {

    /**
     * Throws ClassCastException if the entity is not a Request; each call sets a new
     * WorkflowStateC without reading the current one.
     */
    private void to(String state) {
        ((Request) getEntity()).getWorkflowStateMap().setState(new WorkflowStateC(state));
    }

    public void setInitial() {
        to("INIT");
    }

    public void setPending() {
        to("PENDING");
    }

    public void setActive() {
        to("ACTIVE");
    }

    public void setDeclined() {
        to("DECLINED");
    }

    public void setQuoted() {
        to("QUOTED");
    }

    /**
     * Accept initiation is stored as ACCEPTED, and accept verification below is stored as
     * EXECUTED.
     */
    public void setAcceptInitiated() {
        to("ACCEPTED");
    }

    public void setAcceptVerified() {
        to("EXECUTED");
    }

    public void setPartial() {
        to("PARTIAL");
    }

    /**
     * Stored as plain EXPIRED.
     */
    public void setExpiredNew() {
        to("EXPIRED");
    }

    public void setCancelled() {
        to("CANCELLED");
    }

    public void setSuspended() {
        to("SUSPENDED");
    }

    public void setException() {
        to("EXCEPTION");
    }

    public void setWithdrawn() {
        to("WITHDRAWN");
    }
}
