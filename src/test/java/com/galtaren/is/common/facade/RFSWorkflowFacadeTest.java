package com.galtaren.is.common.facade;

import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.RequestAttributesC;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.dealing.RequestClassificationC;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.user.Organization;
import com.galtaren.user.OrganizationC;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RFSWorkflowFacadeTest {

    private static Organization org(String name) {
        OrganizationC org = new OrganizationC();
        org.setShortName(name);
        return org;
    }

    @Test
    public void requestWithTwoQuotesGoesToAccepted() {
        RequestC request = (RequestC) DealingFactory.newRequest();
        request.setTransactionID("TX1");
        RequestAttributesC attributes = new RequestAttributesC();
        attributes.setRFQ(true);
        request.setRequestAttributes(attributes);
        request.setRequestClassification(new RequestClassificationC("RFQ"));
        Organization lp1 = org("LP1"), lp2 = org("LP2");
        List<Organization> lps = new ArrayList<Organization>(Arrays.asList(lp1, lp2));
        request.setToOrganizations(lps);

        RFSWorkflowFacade facade = (RFSWorkflowFacade) request.getFacade(RFSWorkflowFacade.NAME);
        assertSame(facade, request.getFacade(RFSWorkflowFacade.NAME));
        facade.createLpQuotes(lps);
        assertEquals(2, facade.getLpQuotes().size());
        assertEquals(ISCommonConstants.QUOTE_STATE_INIT, facade.getLpQuoteState(lp1));

        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_INIT));
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACTIVE));
        assertEquals(ISCommonConstants.REQUEST_STATE_ACTIVE, facade.getRequestState());
        facade.setLpQuoteState(lp1, ISCommonConstants.QUOTE_STATE_ACTIVE, "RateReceived");
        facade.setLpQuoteState(lp2, ISCommonConstants.QUOTE_STATE_DECLINED, "Declined");
        assertFalse(facade.isAllLPQuotesInTerminalState());
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_QUOTED));
        assertEquals(ISCommonConstants.REQUEST_STATE_QUOTED, facade.getRequestState());

        facade.setLpQuoteState(lp1, ISCommonConstants.QUOTE_STATE_EXECUTED, "Verified");
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACCEPTED));
        assertEquals(ISCommonConstants.REQUEST_STATE_ACCEPTED, facade.getRequestState());
        assertEquals(ISCommonConstants.QUOTE_STATE_EXECUTED, facade.getLpQuoteState(lp1));
        assertEquals(ISCommonConstants.QUOTE_STATE_DECLINED, facade.getLpQuoteState(lp2));
        assertTrue(facade.isAllLPQuotesInTerminalState());
        assertEquals(Arrays.asList("RateReceived", "Verified"), new ArrayList<Object>(facade.getLpQuoteStateChangeTimes(lp1).keySet()));
        facade.commitLpQuotes();
    }
}
