/*
 * Resets pooled quotes as they are returned, so the next borrower gets a blank quote with the tier
 * layout its key names. Quote keys have their identity fields cleared and their price list either
 * deactivated in place or rebuilt when its size is wrong. Every object, quote or not, then goes
 * through the generic pool's own return logic.
 */
package com.galtaren.is.common.pool;

import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.fx.FXDealingFactory;
import com.galtaren.finance.dealing.fx.FXDealingPriceElement;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXFactory;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.price.fx.FXPrice;
import com.galtaren.finance.price.fx.FXPriceFactory;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class ISKeyedObjectPool extends GenericKeyedObjectPool
{
    Log log = LogFactory.getLog(this.getClass());

    /**
     * Arguments pass straight to the generic keyed pool, which calls the given factory to create
     * objects; the factory's own pool reference is not set here.
     */
    public ISKeyedObjectPool(ISKeyedPoolableObjectFactoryC factoryC, int objectPoolSize, byte whenExhaustedGrow, int maxWait, boolean testOnBorrow, boolean testOnReturn)
    {
        super(factoryC, objectPoolSize, whenExhaustedGrow,maxWait,testOnBorrow,testOnReturn);
    }

    @Override
    public void returnObject(Object poolKey, Object object) throws Exception
    {
        // Keys must be Strings; any other key type fails this cast with a ClassCastException.
        String key = (String) poolKey;
        if (key.startsWith("Quote") || key.startsWith("FilterQuote")) {
            Quote quote = ((Quote) object);
            quote.setSequenceId(0);
            quote.setCurrencyPair(null);
            // "Quote" keys carry the tier count after the prefix
            int tiers = key.startsWith("Quote") ? Integer.parseInt(key.substring(5)) : 1;
            int expectedQuotePricesSize = tiers * 2;
            // Each tier holds one bid and one offer price, so any other count makes the whole list
            // be replaced rather than patched.
            if (quote.getQuotePrices().size() != expectedQuotePricesSize) {
                log.warn("ISKeyedObjectPool.returnObject : QuotePrices Size Mismatch. Expected " + expectedQuotePricesSize + ",Found " + quote.getQuotePrices().size());
                Collection quotePrices = new ArrayList();
                // Prices are added in bid, offer order per tier, e.g. BID, OFFER, BID1, OFFER1 for
                // two tiers, the same layout createQuote gives new quotes.
                for (int i = 0; i < tiers; i++) {
                    FXLegDealingPrice bidDealingPrice = com.galtaren.finance.dealing.fx.FXDealingFactory.newFXLegDealingPrice();
                    bidDealingPrice.setName(i == 0 ? "BID" : "BID" + i);
                    bidDealingPrice.setGroupIndex(0);
                    bidDealingPrice.setTier(i);
                    // Bid legs use group 0 and mode 0 and carry only a bid rate; offer legs below
                    // use group 1, mode 2 and only an offer rate.
                    bidDealingPrice.setBidOfferMode(0);
                    bidDealingPrice.setTenor(Tenor.SPOT_TENOR);
                    FXDealingPriceElement dpe_bid = com.galtaren.finance.dealing.fx.FXDealingFactory.newFXDealingPriceElementDependent();
                    dpe_bid.setName("FinalPrice");
                    FXPrice bidPrice = com.galtaren.finance.price.fx.FXPriceFactory.newFXPrice();
                    FXRate bidRate = FXFactory.newFXRate();
                    bidPrice.setBidFXRate(bidRate);
                    dpe_bid.setPrice(bidPrice);
                    bidDealingPrice.setPriceElement(dpe_bid);
                    bidDealingPrice.setDealtAmount(0);
                    bidDealingPrice.setActive(false);
                    quotePrices.add(bidDealingPrice);
                    FXLegDealingPrice offerDealingPrice = com.galtaren.finance.dealing.fx.FXDealingFactory.newFXLegDealingPrice();
                    offerDealingPrice.setName(i == 0 ? "OFFER" : "OFFER" + i);
                    offerDealingPrice.setGroupIndex(1);
                    offerDealingPrice.setTier(i);
                    offerDealingPrice.setBidOfferMode(2);
                    offerDealingPrice.setTenor(Tenor.SPOT_TENOR);
                    FXDealingPriceElement dpe_offer = com.galtaren.finance.dealing.fx.FXDealingFactory.newFXDealingPriceElementDependent();
                    dpe_offer.setName("FinalPrice");
                    FXPrice offerPrice = com.galtaren.finance.price.fx.FXPriceFactory.newFXPrice();
                    FXRate offerRate = FXFactory.newFXRate();
                    offerPrice.setOfferFXRate(offerRate);
                    dpe_offer.setPrice(offerPrice);
                    offerDealingPrice.setPriceElement(dpe_offer);
                    offerDealingPrice.setDealtAmount(0);
                    offerDealingPrice.setActive(false);
                    quotePrices.add(offerDealingPrice);
                }
                quote.setQuotePrices(quotePrices);
            } else {
                // With the right size the existing price objects are kept and only marked
                // inactive; their rates and amounts are left as they were.
                for (Object price : quote.getQuotePrices()) {
                    ((FXLegDealingPrice) price).setActive(false);
                }
            }
        }
        super.returnObject(poolKey, object);
    }
}
