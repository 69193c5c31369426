/*
 * A workflow state that is only its short name.
 */
package com.galtaren.workflow;

import java.io.Serializable;

public class WorkflowStateC implements WorkflowState, Serializable {

    /**
     * Final and set once; equals is not overridden, so two states with the same name are equal
     * only if they are the same object.
     */
    private final String shortName;

    public WorkflowStateC(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public String toString() {
        return shortName;
    }
}
