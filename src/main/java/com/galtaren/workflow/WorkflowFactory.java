/*
 * Static factory methods for the two workflow state map subclasses.
 */
package com.galtaren.workflow;

public class WorkflowFactory {

    /**
     * Returns a new instance on each call, with every field unset.
     */
    public static QuoteWorkflowStateMapDependentC newQuoteWorkflowStateMapDependent() {
        return new QuoteWorkflowStateMapDependentC();
    }

    public static RequestWorkflowStateMapDependentC newRequestWorkflowStateMapDependent() {
        return new RequestWorkflowStateMapDependentC();
    }
}
