/*
 * Builds a tradable RFS quote for request FXI1 with three EUR/USD prices, wrapped in a workflow
 * message. The prices are a bid-only one, an offer-only one and a two-way single leg. The test
 * checks that ISRatesMessageCompactionFacade exposes the message, quote, request, organization and
 * legal-entity fields as plain values, and the prices as formatted strings. The bid and offer
 * prices are read as quote facades from their lists. The single leg comes back as an RFS facade
 * with bid and offer rates, spot rates and forward points.
 */
package com.galtaren.is.common.client.handler.datamessage;

import com.galtaren.finance.counterparty.LegalEntityC;
import com.galtaren.finance.currency.CurrencyC;
import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.QuoteC;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.dealing.RequestClassificationC;
import com.galtaren.finance.dealing.fx.FXDealingPriceElementC;
import com.galtaren.finance.dealing.fx.FXLegDealingPriceC;
import com.galtaren.finance.fx.FXRateC;
import com.galtaren.finance.price.fx.FXPriceC;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.message.WorkflowMessageC;
import com.galtaren.scheduler.ExpirationC;
import com.galtaren.time.DateTimeFactory;
import com.galtaren.user.OrganizationC;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static com.galtaren.is.management.MonitorTestSupport.eurUsd;
import static org.junit.Assert.assertEquals;

public class ISRatesMessageCompactionFacadeTest {

    /**
     * Forward points are rate minus spot, as the facade expects them. For example 1.10052 - 1.1 =
     * 0.00052 shows as "0.0005", and 1.10071 - 1.10015 = 0.00056 shows as "0.0006".
     */
    private static FXRateC rate(double rate, double spot) {
        FXRateC fxRate = new FXRateC();
        fxRate.setCurrencyPair(eurUsd());
        fxRate.setRate(rate);
        fxRate.setSpotRate(spot);
        fxRate.setForwardPoints(rate - spot);
        return fxRate;
    }

    /**
     * The mode value 3 given to the single leg comes back named TWO_WAY. The dealt amount, tenor
     * and value date are the same on all three prices.
     */
    private static FXLegDealingPriceC price(String name, int mode, FXRateC bid, FXRateC offer) {
        FXPriceC fxPrice = new FXPriceC();
        fxPrice.setBidFXRate(bid);
        fxPrice.setOfferFXRate(offer);
        FXDealingPriceElementC element = new FXDealingPriceElementC();
        element.setPrice(fxPrice);
        FXLegDealingPriceC price = new FXLegDealingPriceC();
        price.setName(name);
        price.setBidOfferMode(mode);
        price.setPriceElement(element);
        price.setDealtCurrency(new CurrencyC("EUR"));
        price.setDealtAmount(1000000);
        price.setTenor(Tenor.SPOT_TENOR);
        // The facade shows this instant as the value date 2024-01-05.
        price.setValueDate(DateTimeFactory.newDate(new Date(1704412800000L)));
        return price;
    }

    @Test
    public void readsAQuoteMessageAsText() {
        RequestC request = (RequestC) DealingFactory.newRequest();
        request.setTransactionID("FXI1");
        OrganizationC lp = new OrganizationC(), ns = new OrganizationC();
        lp.setShortName("LP1");
        ns.setShortName("MAIN");
        lp.setNamespace(ns);
        LegalEntityC le = new LegalEntityC();
        le.setShortName("LP1-LE");
        le.setNamespace(ns);
        QuoteC quote = (QuoteC) DealingFactory.newQuote();
        quote.setRequest(request);
        quote.setOrganization(lp);
        quote.setLegalEntity(le);
        // An expiration of 30 appears as the time to live "30".
        quote.setExpiration(new ExpirationC(30));
        quote.setQuoteClassification(new RequestClassificationC("RFS"));
        quote.setQuotePrices(Arrays.asList(price("BID", 0, rate(1.1, 1.1), null), price("OFFER", 2, null, rate(1.10025, 1.10025)),
                price("singleLeg", 3, rate(1.10052, 1.1), rate(1.10071, 1.10015))));
        WorkflowMessageC message = new WorkflowMessageC();
        message.setObject(quote);
        message.setMessageId(42);
        message.setReferenceId("REF1");
        // The parameter appears both as the quote type and as the one entry of the parameter map.
        message.setParameterValue("QuoteType", "Tradable");

        ISRatesMessageCompactionFacade facade = new ISRatesMessageCompactionFacade();
        facade.setMessage(message);
        // Organization and legal entity share the namespace MAIN, so "MAIN" is expected twice.
        assertEquals(Arrays.asList(42L, "REF1", quote.getGUID(), request.getGUID(), "FXI1", "30", "RFS", "LP1", "MAIN", "LP1-LE", "MAIN", "Tradable"),
                Arrays.asList(facade.getMessageId(), facade.getReferenceId(), facade.getQuoteReferenceId(), facade.getQuoteRequestId(),
                        facade.getTransactionId(), facade.getQuoteTimeToLiveInSeconds(), facade.getQuoteClassification(), facade.getOrganization(),
                        facade.getOrganizationNamespace(), facade.getLegalEntity(), facade.getLegalEntityNamespace(), facade.getQuoteType()));
        assertEquals(Collections.singletonMap("QuoteType", "Tradable"), facade.getWorkflowMessageParameters());

        ISRatesMessageCompactionFacade.QTMessageCompactionFacade bid =
                (ISRatesMessageCompactionFacade.QTMessageCompactionFacade) facade.getBidPrices().iterator().next();
        ISRatesMessageCompactionFacade.QTMessageCompactionFacade offer =
                (ISRatesMessageCompactionFacade.QTMessageCompactionFacade) facade.getOfferPrices().iterator().next();
        // The bid list holds one entry, the price named BID.
        assertEquals(1, facade.getBidPrices().size());
        // Rates show at least four decimal places: 1.1 becomes "1.1000", while 1.10025 keeps its
        // fifth place. The dealt amount shows as "1000000.0000".
        assertEquals(Arrays.asList("BID", "EUR", "USD", "1.1000", "1.1000", "2024-01-05", "EUR", "1000000.0000", "OFFER", "1.10025"),
                Arrays.asList(bid.getName(), bid.getBaseCurrency(), bid.getVariableCurrency(), bid.getRate(), bid.getSpotRate(), bid.getValueDate(),
                        bid.getDealtCurrency(), bid.getDealtAmount(), offer.getName(), offer.getRate()));

        ISRatesMessageCompactionFacade.RFSMessageCompactionFacade leg = facade.getSingleLegPrice();
        // The mid rate was never set and shows as "0.0"; the spot tenor shows as "SPOT".
        assertEquals(Arrays.asList("singleLeg", "TWO_WAY", "EUR", "USD", "1.10052", "1.1000", "0.0005", "1.10071", "1.10015", "0.0006", "0.0", "SPOT"),
                Arrays.asList(leg.getName(), leg.getBidOfferMode(), leg.getBaseCurrency(), leg.getVariableCurrency(), leg.getBidRate(),
                        leg.getBidSpotRate(), leg.getBidForwardPoints(), leg.getOfferRate(), leg.getOfferSpotRate(), leg.getOfferForwardPoints(),
                        leg.getMidRate(), leg.getTenor()));
    }
}
