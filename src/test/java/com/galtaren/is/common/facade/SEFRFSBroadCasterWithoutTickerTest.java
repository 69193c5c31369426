/*
 * Checks that a broadcast request still moves from INIT through ACTIVE to CANCELLED when
 * TickerFactory.TICKER_CLASS is set to NoSuchTicker.
 */
package com.galtaren.is.common.facade;

import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.ticker.TickerFactory;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SEFRFSBroadCasterWithoutTickerTest {

    @Test
    public void broadcastRequestChangesStateWithoutTicker() {
        // A system property lasts for the rest of the JVM, so later tests in the same run also see
        // this ticker class.
        System.setProperty(TickerFactory.TICKER_CLASS, "com.galtaren.stubs.ticker.NoSuchTicker");
        RequestC request = (RequestC) DealingFactory.newRequest();
        request.setTransactionID("TX4");
        request.setOrderId("TX4");
        // Reuses RFSWorkflowFacadeTest's broadcast setup, the request shape whose state changes
        // log tick events there.
        RFSWorkflowFacadeTest.broadcast(request);
        RFSWorkflowFacade facade = (RFSWorkflowFacade) request.getFacade(RFSWorkflowFacade.NAME);
        // The INIT result is not checked; the ACTIVE and CANCELLED changes after it must both
        // report true.
        facade.setRequestState(ISCommonConstants.REQUEST_STATE_INIT);
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACTIVE));
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_CANCELLED));
        assertEquals(ISCommonConstants.REQUEST_STATE_CANCELLED, facade.getRequestState());
    }
}
