/*
 * Turns each named quote transition into a replacement of the wrapped quote's current workflow
 * state. Every public method delegates to one private helper with a fixed state name. All of them
 * therefore share one path: fetch the entity, cast it to Quote, and set a fresh WorkflowStateC on
 * its workflow state map.
 */
package com.galtaren.finance.dealing.facade;

import com.galtaren.facade.EntityFacadeC;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.workflow.WorkflowStateC;

/**
 * Moves its quote's workflow state map to the state each transition names.
 */
public class QuoteStateFacadeC extends EntityFacadeC implements QuoteStateFacade {

    /**
     * The entity must be a Quote or the cast throws ClassCastException; nothing here reads the
     * current state before replacing it.
     */
    private void to(String state) {
        ((Quote) getEntity()).getWorkflowStateMap().setState(new WorkflowStateC(state));
    }

    public void setExpired() {
        to("EXPIRED");
    }

    public void setWithdrawn() {
        to("WITHDRAWN");
    }

    public void setTransferred() {
        to("TRANSFERRED");
    }

    public void setSent() {
        to("SENT");
    }

    public void setManual() {
        to("MANUAL");
    }

    public void setVerified() {
        to("VERIFIED");
    }

    public void setVerificationFailed() {
        to("VERIFICATIONFAILED");
    }

    /**
     * Stores the short name INIT; other names also differ in form from their methods, such as
     * VERIFICATIONFAILED and DEALTAWAY.
     */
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

    public void setAccepted() {
        to("ACCEPTED");
    }

    public void setDealtAway() {
        to("DEALTAWAY");
    }

    public void setException() {
        to("EXCEPTION");
    }

    public void setCancelled() {
        to("CANCELLED");
    }

    public void setExecuted() {
        to("EXECUTED");
    }

    public void setExecutionFailed() {
        to("EXECUTIONFAILED");
    }

    public void setRejected() {
        to("REJECTED");
    }

    public void setSuspended() {
        to("SUSPENDED");
    }
}
