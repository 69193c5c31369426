/*
 * Creates the objects for a keyed pool, choosing what to build from the String key. Quote keys
 * yield quotes preloaded with inactive bid and offer prices per tier, while the compaction facade
 * and WorkflowMessage class names yield fresh instances of those types. Any other key yields null
 * after an error log. setObjectPool must be called before makeObject, which reads pool counts for
 * its debug line.
 */
package com.galtaren.is.common.pool;

import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.fx.FXDealingFactory;
import com.galtaren.finance.dealing.fx.FXDealingPriceElement;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXFactory;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.price.fx.FXPrice;
import com.galtaren.finance.price.fx.FXPriceFactory;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.is.common.client.handler.datamessage.ISRatesMessageCompactionFacade;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.message.MessageFactory;
import com.galtaren.message.WorkflowMessage;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class ISKeyedPoolableObjectFactoryC extends BaseKeyedPoolableObjectFactory
{
    private static Log log = LogFactory.getLog(ISKeyedPoolableObjectFactoryC.class);
    /**
     * These counters are static, so every factory instance shares them, and this class only ever
     * increments them.
     */
    public static long quotesCount = 0;
    public static long quotesCreatedInLastMinute = 0;
    /**
     * dpCount rises once per tier, so it counts bid/offer pairs: a 3-tier quote adds 3 here while
     * holding 6 prices.
     */
    public static long dpCount = 0;
    public GenericKeyedObjectPool pool = null;

    public void setObjectPool(GenericKeyedObjectPool pool)
    {
        // A second call is only warned about; the new pool still replaces the old reference.
        if (this.pool != null) {
            log.warn("Object Pool is already set ");
        }
        this.pool = pool;
    }

    @Override
    public Object makeObject(Object key) {
        String strKey = (String) key;
        // The message is built before log.debug runs, so pool must already be set even with debug
        // off, or this throws NullPointerException.
        log.debug("Pool statistics for " + key + " --> Active=" + pool.getNumActive(key) + ", Idle=" + pool.getNumIdle(strKey));
        if (strKey.startsWith("Quote") || strKey.startsWith("FilterQuote")) {
            // "Quote" keys carry the tier count after the prefix
            int tiers = strKey.startsWith("Quote") ? Integer.parseInt(strKey.substring(5)) : 1;
            return createQuote(strKey, tiers);
        } else if (strKey.startsWith(ISRatesMessageCompactionFacade.class.getName())) {
            return new ISRatesMessageCompactionFacade();
        } else if (strKey.equals(WorkflowMessage.class.getName())) {
            return MessageFactory.newWorkflowMessage();
        } else {
            log.error("ISKeyedPoolableObjectFactoryC.makeObject Key " + strKey + " is not supported.");
            return null;
        }
    }

    /**
     * Returns a quote tagged with its pool key and two prices per tier, e.g. tier 2 gives BID,
     * OFFER, BID1, OFFER1; tier 0 leaves an empty list.
     */
    private Quote createQuote(String poolKey, int tier) {
        quotesCount++;
        quotesCreatedInLastMinute++;
        Quote quote = DealingFactory.newQuote();
        quote.setPoolKey(poolKey);
        Collection quotePrices = new ArrayList();
        for (int i = 0; i < tier; i++) {
            dpCount++;
            quotePrices.add(getBidDealingPrice(i));
            quotePrices.add(getOfferDealingPrice(i));
        }
        quote.setQuotePrices(quotePrices);
        return quote;
    }

    /**
     * Builds one inactive spot bid leg named BID for tier 0 or BIDn for tier n, with a fresh rate
     * set only on the bid side and dealt amount 0.
     */
    private DealingPrice getBidDealingPrice(int tier) {
        FXLegDealingPrice bidDealingPrice = FXDealingFactory.newFXLegDealingPrice();
        bidDealingPrice.setTier(tier);
        bidDealingPrice.setName(tier == 0 ? "BID" : "BID" + tier);
        bidDealingPrice.setGroupIndex(0);
        bidDealingPrice.setBidOfferMode(0);
        bidDealingPrice.setTenor(Tenor.SPOT_TENOR);
        FXDealingPriceElement dpe_bid = FXDealingFactory.newFXDealingPriceElementDependent();
        dpe_bid.setName("FinalPrice");
        FXPrice bidPrice = FXPriceFactory.newFXPrice();
        FXRate bidRate = FXFactory.newFXRate();
        bidPrice.setBidFXRate(bidRate);
        dpe_bid.setPrice(bidPrice);
        bidDealingPrice.setPriceElement(dpe_bid);
        bidDealingPrice.setDealtAmount(0);
        bidDealingPrice.setActive(false);
        return bidDealingPrice;
    }

    /**
     * Mirrors the bid leg with group index 1, mode 2, names OFFER or OFFERn, and a rate set only
     * on the offer side.
     */
    private DealingPrice getOfferDealingPrice(int tier) {
        FXLegDealingPrice offerDealingPrice = FXDealingFactory.newFXLegDealingPrice();
        offerDealingPrice.setTier(tier);
        offerDealingPrice.setName(tier == 0 ? "OFFER" : "OFFER" + tier);
        offerDealingPrice.setGroupIndex(1);
        offerDealingPrice.setBidOfferMode(2);
        offerDealingPrice.setTenor(Tenor.SPOT_TENOR);
        FXDealingPriceElement dpe_offer = FXDealingFactory.newFXDealingPriceElementDependent();
        dpe_offer.setName("FinalPrice");
        FXPrice offerPrice = FXPriceFactory.newFXPrice();
        FXRate offerRate = FXFactory.newFXRate();
        offerPrice.setOfferFXRate(offerRate);
        dpe_offer.setPrice(offerPrice);
        offerDealingPrice.setPriceElement(dpe_offer);
        offerDealingPrice.setDealtAmount(0);
        offerDealingPrice.setActive(false);
        return offerDealingPrice;
    }
}
