package com.galtaren.workflow;

/**
 * The workflow state map of a quote; also keeps the RFS quote state-change snapshot.
 */
public class QuoteWorkflowStateMapDependentC extends WorkflowStateMapC {

    private String RFSQuoteStateChangeSnapshot;

    public String getRFSQuoteStateChangeSnapshot() {
        return RFSQuoteStateChangeSnapshot;
    }

    public void setRFSQuoteStateChangeSnapshot(String RFSQuoteStateChangeSnapshot) {
        this.RFSQuoteStateChangeSnapshot = RFSQuoteStateChangeSnapshot;
    }
}
