/*
 * Helpers for the monitor tests. One part connects to the in-process ActiveMQ broker and turns
 * each received message into a flat string map. The other part builds model objects
 * (organizations, users, trading parties, prices, legs, requests and trades), all for EUR/USD
 * between org CUST and providers LP1 and LP2, with the fields the tests assert on. Each builder
 * creates new objects on every call, so no test shares them with another.
 */
package com.galtaren.is.management;

import com.galtaren.finance.counterparty.LegalEntityC;
import com.galtaren.finance.counterparty.TradingPartyC;
import com.galtaren.finance.currency.CurrencyC;
import com.galtaren.finance.currency.CurrencyPairC;
import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.dealing.RequestAttributesC;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.dealing.RequestClassificationC;
import com.galtaren.finance.dealing.fx.FXLegDealingPriceC;
import com.galtaren.finance.fx.FXLegC;
import com.galtaren.finance.fx.FXPaymentParametersC;
import com.galtaren.finance.fx.FXRateC;
import com.galtaren.finance.trade.TradeC;
import com.galtaren.user.OrganizationC;
import com.galtaren.user.UserC;
import org.apache.activemq.ActiveMQConnectionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import static org.junit.Assert.assertNotNull;

/**
 * A subscriber on the JMS broker the monitors send to (the embedded vm:// broker of JMSManager's
 * settings), and the model objects the monitor tests send.
 */
public class MonitorTestSupport {

    public static MessageConsumer subscribe(String topic) throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false");
        // ActiveMQ refuses to deserialize ObjectMessage payloads from untrusted packages; trusting
        // all of them lets tests read the Notification objects sent.
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        connection.start();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        return session.createConsumer(session.createTopic(topic));
    }

    /**
     * The next message's properties and, for a text message, its name=value lines (the last of a name)
     * and its whole text ("text").
     */
    public static Map<String, String> receive(MessageConsumer consumer) throws Exception {
        // Waits up to 10 s; a missing message fails the test instead of returning an empty map.
        Message message = consumer.receive(10000);
        assertNotNull("no monitor message", message);
        Map<String, String> values = new HashMap<String, String>();
        for (Object name : java.util.Collections.list(message.getPropertyNames())) {
            // Every property value is turned into a string, so a null property becomes the text
            // null.
            values.put((String) name, String.valueOf(message.getObjectProperty((String) name)));
        }
        if (message instanceof TextMessage) {
            values.put("text", ((TextMessage) message).getText());
            for (String line : ((TextMessage) message).getText().split("\n")) {
                // Splits at the first = only, so a value may itself contain =; lines without =, or
                // starting with it, are skipped. For name=LP1 and ProviderHostname=lp1-host the
                // map gains name LP1 and ProviderHostname lp1-host, and a later line with the same
                // name overwrites an earlier one.
                int eq = line.indexOf('=');
                if (eq > 0) values.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return values;
    }

    public static CurrencyPairC eurUsd() {
        CurrencyPairC pair = new CurrencyPairC();
        pair.setBaseCurrency(new CurrencyC("EUR"));
        pair.setVariableCurrency(new CurrencyC("USD"));
        return pair;
    }

    public static OrganizationC org(String name) {
        OrganizationC org = new OrganizationC();
        org.setShortName(name);
        return org;
    }

    public static UserC user(String name, OrganizationC org) {
        UserC user = new UserC();
        user.setShortName(name);
        // The full name joins user and org, e.g. U1@CUST.
        user.setFullName(name + "@" + org.getShortName());
        user.setOrganization(org);
        return user;
    }

    /**
     * A trading party of the org, through a legal entity of the org.
     */
    public static TradingPartyC party(String name, OrganizationC org) {
        // The legal entity shares the party's short name and org, and the party also records that
        // org as its legal entity's organization.
        LegalEntityC le = new LegalEntityC();
        le.setShortName(name);
        le.setOrganization(org);
        TradingPartyC party = new TradingPartyC();
        party.setShortName(name);
        party.setOrganization(org);
        party.setLegalEntity(le);
        party.setLegalEntityOrganization(org);
        return party;
    }

    /**
     * bidOffer is passed through unchanged as the bid/offer mode. The amount is in EUR, the dealt
     * currency, and the rate serves as both rate and spot rate of an EUR/USD quote.
     */
    public static FXLegDealingPriceC price(String name, int bidOffer, double amount, double rate) {
        FXLegDealingPriceC price = new FXLegDealingPriceC();
        price.setName(name);
        price.setBidOfferMode(bidOffer);
        price.setDealtAmount(amount);
        price.setDealtCurrency(new CurrencyC("EUR"));
        price.setSettledCurrency(new CurrencyC("USD"));
        price.setDealtCurrencyProperty("currency1");
        FXRateC fxRate = new FXRateC();
        fxRate.setRate(rate);
        fxRate.setSpotRate(rate);
        fxRate.setCurrencyPair(eurUsd());
        price.setFXRate(fxRate);
        return price;
    }

    /**
     * An EUR/USD request of user U1 of org CUST to LP1 and LP2, classified as given.
     */
    public static RequestC request(String classification, String txId, DealingPrice... prices) {
        // The order id equals the transaction id, and the prices and target organizations are
        // copied into new ArrayLists, so the request's lists can be changed later.
        RequestC request = (RequestC) DealingFactory.newRequest();
        OrganizationC cust = org("CUST");
        request.setTransactionID(txId);
        request.setOrderId(txId);
        request.setUser(user("U1", cust));
        request.setCounterparty(party("CUST-LE", cust));
        request.setOrganization(cust);
        request.setRequestClassification(new RequestClassificationC(classification));
        request.setRequestAttributes(new RequestAttributesC());
        request.setRequestPrices(new ArrayList<DealingPrice>(Arrays.asList(prices)));
        request.setToOrganizations(new ArrayList<com.galtaren.user.Organization>(Arrays.asList(org("LP1"), org("LP2"))));
        request.setCurrencyPair(eurUsd());
        request.setCreatedDate(new Date());
        request.setTradeChannel("FIX/ESP/1");
        return request;
    }

    public static FXLegC leg(String name, double amount1, double rate) {
        FXLegC leg = new FXLegC();
        leg.setName(name);
        FXPaymentParametersC payment = new FXPaymentParametersC();
        payment.setCurrency1(new CurrencyC("EUR"));
        payment.setCurrency2(new CurrencyC("USD"));
        payment.setCurrency1Amount(amount1);
        // The USD amount is derived from the EUR amount, e.g. 1000 at 1.1 gives 1100.
        payment.setCurrency2Amount(amount1 * rate);
        payment.setDealtCurrency1(true);
        FXRateC fxRate = new FXRateC();
        fxRate.setRate(rate);
        fxRate.setSpotRate(rate);
        fxRate.setCurrencyPair(eurUsd());
        payment.setFXRate(fxRate);
        leg.setFXPayment(payment);
        return leg;
    }

    /**
     * Fills the trade's common fields: id, classification, parties CUST-LE (A) and LP1-LE (B).
     */
    public static <T extends TradeC> T trade(T trade, String txId, String classification) {
        trade.setTransactionID(txId);
        trade.setTradeClassification(new RequestClassificationC(classification));
        OrganizationC cust = org("CUST");
        trade.setCounterpartyA(party("CUST-LE", cust));
        trade.setEntryUser(user("U1", cust));
        trade.setCounterpartyB(party("LP1-LE", org("LP1")));
        trade.setCreatedDate(new Date());
        trade.setExecutionDateTime(new Date());
        return trade;
    }
}
