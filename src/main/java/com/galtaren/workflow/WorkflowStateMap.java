package com.galtaren.workflow;

/**
 * The workflow state of an entity with the reason codes of its last change.
 */
public interface WorkflowStateMap {

    WorkflowState getState();
    void setState(WorkflowState state);
    String getWorkflowCodeArgument();
    String getInternalWorkflowCodeArgument();
}
