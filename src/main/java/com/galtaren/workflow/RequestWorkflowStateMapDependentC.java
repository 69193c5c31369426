package com.galtaren.workflow;

import java.util.Date;

/**
 * The workflow state map of a request, with the times it expired or was withdrawn by its consumer.
 */
public class RequestWorkflowStateMapDependentC extends WorkflowStateMapC {

    private Date expired;
    private Date withdrawnByConsumer;

    public Date getExpired() {
        return expired;
    }

    public void setExpired(Date expired) {
        this.expired = expired;
    }

    public Date getWithdrawnByConsumer() {
        return withdrawnByConsumer;
    }

    public void setWithdrawnByConsumer(Date withdrawnByConsumer) {
        this.withdrawnByConsumer = withdrawnByConsumer;
    }
}
