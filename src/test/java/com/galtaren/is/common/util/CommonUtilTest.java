/*
 * Exercises ISCommonUtilC and the SEF and USI helpers on requests, trades and RFS messages built
 * from small organizations. org gives each organization a default legal entity with a short name,
 * an LEI and the CFTC jurisdiction, and party wraps that entity as a trading party, so each party
 * renders in the SEF parameters as name, name-LE and LEIname. The first test covers warm-up
 * marking, counterparty organization lookup and correlation ids. The second fills SEF parameters
 * onto a trade request and a subscription, reads them back, and copies USIs from a trade response
 * onto the request.
 */
package com.galtaren.is.common.util;

import com.galtaren.SEF.SEFUtilC;
import com.galtaren.finance.counterparty.LegalEntityC;
import com.galtaren.finance.counterparty.TradingPartyC;
import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.fx.FXLegC;
import com.galtaren.finance.fx.FXPaymentParametersC;
import com.galtaren.finance.fx.FXSingleLegC;
import com.galtaren.finance.fx.FXSwapC;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.finance.trade.TradeLegC;
import com.galtaren.is.message.ISMessageC;
import com.galtaren.is.message.rfs.RFSFXLeg;
import com.galtaren.is.message.rfs.RFSFXLegC;
import com.galtaren.is.message.rfs.RFSSubscribeC;
import com.galtaren.is.message.rfs.RFSTradeRequestC;
import com.galtaren.is.message.rfs.RFSTradeResponseC;
import com.galtaren.management.order.OrderManagementObjectC;
import com.galtaren.user.OrganizationC;
import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CommonUtilTest {

    private static OrganizationC org(String name) {
        OrganizationC org = new OrganizationC();
        org.setShortName(name);
        LegalEntityC le = new LegalEntityC();
        le.setShortName(name + "-LE");
        le.setOrganization(org);
        le.setLEI("LEI" + name);
        le.setJurisdiction("CFTC");
        org.setDefaultDealingEntity(le);
        return org;
    }

    private static TradingPartyC party(OrganizationC org) {
        TradingPartyC party = new TradingPartyC();
        party.setLegalEntity(org.getDefaultDealingEntity());
        party.setLegalEntityOrganization(org);
        return party;
    }

    @Test
    public void warmUpMarkingCounterpartiesAndCorrelationId() {
        // Four unrelated types, each checked to be unmarked first and marked after
        // setAsWarmUpObject.
        Object[] objects = {new ISMessageC(), new OrderManagementObjectC("O1"), new HashMap<String, String>(), DealingFactory.newRequest()};
        for (Object object : objects) {
            assertFalse(ISCommonUtilC.isWarmUpObject(object));
            ISCommonUtilC.setAsWarmUpObject(object);
            assertTrue(object.getClass().getName(), ISCommonUtilC.isWarmUpObject(object));
        }
        // A map is marked with a WARM_UP entry holding the string "true".
        assertEquals("true", ((Map) objects[2]).get("WARM_UP"));

        OrganizationC bank = org("BANK"), broker = org("BRK"), lp = org("LP1");
        // The broker belongs to the bank, so the counterparty-A broker lookups on both the trade
        // and the request resolve to it.
        bank.setBrokerOrganization(broker);
        FXSingleLegC trade = new FXSingleLegC();
        trade.setCounterpartyA(party(bank));
        trade.setCounterpartyB(party(lp));
        RequestC request = (RequestC) DealingFactory.newRequest();
        // A request without a counterparty yields null rather than throwing.
        assertNull(ISCommonUtilC.getCounterpartyAOrganization(request));
        request.setCounterparty(party(bank));
        // Expected order: the trade's party A, its broker, the trade's party B, then the request's
        // party A and its broker.
        assertEquals(Arrays.asList(bank, broker, lp, bank, broker), Arrays.asList(ISCommonUtilC.getCounterpartyAOrganization(trade),
                ISCommonUtilC.getCounterpartyABrokerOrganization(trade), ISCommonUtilC.getCounterpartyBOrganization(trade),
                ISCommonUtilC.getCounterpartyAOrganization(request), ISCommonUtilC.getCounterpartyABrokerOrganization(request)));

        request.setOrderId("1001C2C3");
        // With no correlation id set, the expected value is the order id cut before its last C:
        // 1001C2C3 gives 1001C2.
        assertEquals("1001C2", ISCommonUtilC.getCorelationId(request));
        request.setCorelationId("CO7");
        // A correlation id set on the request is returned unchanged.
        assertEquals("CO7", ISCommonUtilC.getCorelationId(request));
    }

    @Test
    public void sefParametersOntoRFSMessagesAndUSIsBack() {
        OrganizationC taker = org("TAKER"), lp = org("LP1"), cm = org("CM"), ch = org("CH"), sdr = org("SDR"), sef = org("SEF");
        // The SEF organization is set through a static setter and provides the ExecutionVenue
        // entry.
        SEFUtilC.setSEFOrg(sef);
        FXSwapC swap = new FXSwapC();
        swap.setCounterpartyA(party(taker));
        swap.setCounterpartyB(party(lp));
        swap.setCounterpartyC(party(cm));
        swap.setClearingHouse(ch);
        swap.setSDR(sdr);
        // Party B is the reporting party, which renders as an rptPty entry ending in CptyB.
        swap.setReportingParty(swap.getCounterpartyB());
        swap.setSEF(true);
        swap.setUSILinkId("LINK1");
        RequestC request = (RequestC) DealingFactory.newRequest();
        request.setSEF(true);
        request.setTrade(swap);
        request.setCounterparty(swap.getCounterpartyA());
        request.setUPI("UPI1");
        // Accepted at 5000 ms, which appears as QuoteAcceptTimeInMills=5000.
        request.setAcceptedDate(new Date(5000));

        RFSTradeRequestC tradeRequest = new RFSTradeRequestC();
        SEFISUtilC.updateRFSParameters(request, tradeRequest);
        // The TreeMap sorts the keys so the comparison does not depend on map order. Counterparty
        // C appears as CM1, and the clearing house and SDR render from their organizations.
        assertEquals("{BlockTrade=false, CH=CH,CH-LE,LEICH, CM1=CM,CM-LE,LEICM, ClearingExempt=false, ExecutionVenue=SEF,SEF-LE,LEISEF, ExecutionVenueType=SEF, "
                + "IsSEFTrade=true, Jurisdiction=CFTC, QuoteAcceptTimeInMills=5000, RequiredTransaction=true, SDR=SDR,SDR-LE,LEISDR, UPI=UPI1, "
                + "USILinkId=LINK1, cptyA=TAKER,TAKER-LE,LEITAKER, cptyB=LP1,LP1-LE,LEILP1, rptPty=LP1,LP1-LE,LEILP1,CptyB, tkrPty=TAKER,TAKER-LE,LEITAKER}", new TreeMap<String, String>(tradeRequest.getSEFParameters()).toString());
        // Reads party B's organization, entity and LEI back from its rendered value; no second
        // clearing member was set, so that entry is null.
        assertEquals(Arrays.asList("LP1", "LP1-LE", "LEILP1", null, "UPI1", "LINK1"), Arrays.asList(SEFISUtilC.getOrganization(SEFISUtilC.getSEFDetails(SEFISUtilC.getCptyB(tradeRequest))),
                SEFISUtilC.getLegalEntity(SEFISUtilC.getSEFDetails(SEFISUtilC.getCptyB(tradeRequest))), SEFISUtilC.getLEI(SEFISUtilC.getSEFDetails(SEFISUtilC.getCptyB(tradeRequest))),
                SEFISUtilC.getClearingMember2(tradeRequest), SEFISUtilC.getUPI(tradeRequest), SEFISUtilC.getUSILinkId(tradeRequest)));

        RFSSubscribeC subscribe = new RFSSubscribeC();
        SEFISUtilC.updateSEFParametersOnSubscriptionRequest(request, subscribe);
        // A subscription gets only the venue, venue type, SEF flag and jurisdiction.
        assertEquals("{ExecutionVenue=SEF,SEF-LE,LEISEF, ExecutionVenueType=SEF, IsSEFTrade=true, Jurisdiction=CFTC}",
                new TreeMap<String, String>(subscribe.getSEFParameters()).toString());

        // a spot trade off the SEF gets no SEF parameters
        FXPaymentParametersC spot = new FXPaymentParametersC();
        // A spot trade on a request that is not marked SEF leaves the parameter map null, not
        // empty.
        spot.setTenor(Tenor.SPOT_TENOR);
        FXLegC leg = new FXLegC();
        leg.setFXPayment(spot);
        FXSingleLegC spotTrade = new FXSingleLegC();
        spotTrade.setFXLeg(leg);
        RequestC spotRequest = (RequestC) DealingFactory.newRequest();
        spotRequest.setTrade(spotTrade);
        RFSTradeRequestC spotTradeRequest = new RFSTradeRequestC();
        SEFISUtilC.updateRFSParameters(spotRequest, spotTradeRequest);
        assertNull(spotTradeRequest.getSEFParameters());

        // USIs back from the trade response: a leg with a USI, one with namespace and identifier, one with a namespace only
        TradeLegC tradeLeg = new TradeLegC();
        tradeLeg.setUSI("USI-N");
        RFSFXLegC near = new RFSFXLegC("nearLeg"), far = new RFSFXLegC("farLeg"), other = new RFSFXLegC("leg3");
        // The near leg takes its USI from the trade leg.
        SEFISUtilC.setRequestUSI(tradeLeg, near);
        far.setUSINamespace("NS");
        far.setUSIIdentifier("ID-F");
        other.setUSINamespace("NS");
        RFSTradeResponseC response = new RFSTradeResponseC();
        response.setTradeId("FXI9");
        response.setTradeLegs(Arrays.<RFSFXLeg>asList(near, far, other));
        response.initSEFParameters();
        response.getSEFParameters().put("USILinkId", "LINK2");
        USIUtilC.updateExternalUSIs(request, response);
        // leg3, which has a namespace but no identifier, gives no entry, so only the near and far
        // legs are kept.
        assertEquals(2, request.getExternalUSIs().size());
        // Every entry carries the response's trade id; the far leg keeps its namespace and
        // identifier and has no USI of its own.
        assertEquals(Arrays.asList("FXI9", "USI-N", null, "NS", "ID-F"), Arrays.asList(request.getExternalUSIs().get("nearLeg").getTransactionId(),
                request.getExternalUSIs().get("nearLeg").getUSI(), request.getExternalUSIs().get("farLeg").getUSI(),
                request.getExternalUSIs().get("farLeg").getNamespace(), request.getExternalUSIs().get("farLeg").getIdentifier()));
        // The response's USILinkId parameter becomes the request's link id.
        assertEquals("LINK2", request.getUSILinkId());
    }
}
