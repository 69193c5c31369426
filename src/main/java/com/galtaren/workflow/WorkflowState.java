package com.galtaren.workflow;

/**
 * A workflow state, known by its short name.
 */
public interface WorkflowState {

    String getShortName();
}
