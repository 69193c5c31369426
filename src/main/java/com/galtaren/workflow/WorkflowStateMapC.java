/*
 * A mutable holder of an entity's workflow state and two code arguments, extended by the quote and
 * request state maps.
 */
package com.galtaren.workflow;

import java.io.Serializable;

public class WorkflowStateMapC implements WorkflowStateMap, Serializable {

    /**
     * Declared as the interface type, which is not Serializable itself; serializing this map
     * succeeds only if the state's class is Serializable, as WorkflowStateC is.
     */
    private WorkflowState state;
    private String workflowCodeArgument;
    private String internalWorkflowCodeArgument;

    public WorkflowState getState() {
        return state;
    }

    public void setState(WorkflowState state) {
        this.state = state;
    }

    public String getWorkflowCodeArgument() {
        return workflowCodeArgument;
    }

    /**
     * Setters only store the value; nothing ties the code arguments to a state change.
     */
    public void setWorkflowCodeArgument(String workflowCodeArgument) {
        this.workflowCodeArgument = workflowCodeArgument;
    }

    public String getInternalWorkflowCodeArgument() {
        return internalWorkflowCodeArgument;
    }

    public void setInternalWorkflowCodeArgument(String internalWorkflowCodeArgument) {
        this.internalWorkflowCodeArgument = internalWorkflowCodeArgument;
    }
}
