/*
 * Borrows and returns objects through ISKeyedObjectPool, where the key decides what the factory
 * builds: a quote laid out with named bid and offer prices, a compaction facade or a workflow
 * message. A returned quote must come back as the same instance with its fields reset and its
 * price layout restored, even after a price was removed. The factory and the pool refer to each
 * other, so the pool is built first and then set on the factory.
 */
package com.galtaren.is.common.pool;

import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.QuoteC;
import com.galtaren.finance.currency.CurrencyPairC;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.dealing.fx.FXLegDealingPriceC;
import com.galtaren.is.common.client.handler.datamessage.ISRatesMessageCompactionFacade;
import com.galtaren.message.WorkflowMessage;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ISKeyedObjectPoolTest {

    /**
     * Summarises each price as name:bidOfferMode:tier:active, so a layout comparison also notices
     * a price left active or missing.
     */
    private static List<String> layout(Quote quote) {
        List<String> layout = new ArrayList<String>();
        for (Object price : quote.getQuotePrices()) {
            FXLegDealingPriceC dp = (FXLegDealingPriceC) price;
            layout.add(dp.getName() + ":" + dp.getBidOfferMode() + ":" + dp.getTier() + ":" + dp.isActive());
        }
        return layout;
    }

    @Test
    public void borrowsQuotesViewsAndMessagesAndResetsReturnedQuotes() throws Exception {
        ISKeyedPoolableObjectFactoryC factory = new ISKeyedPoolableObjectFactoryC();
        ISKeyedObjectPool pool = new ISKeyedObjectPool(factory, 10, GenericKeyedObjectPool.WHEN_EXHAUSTED_GROW, 1000, false, false);
        factory.setObjectPool(pool);

        QuoteC quote = (QuoteC) pool.borrowObject("Quote2");
        List<String> fresh = layout(quote);
        // A fresh Quote2 has two tiers, each with a bid (mode 0) and an offer (mode 2), all
        // inactive.
        assertEquals("[BID:0:0:false, OFFER:2:0:false, BID1:0:1:false, OFFER1:2:1:false]", fresh.toString());
        assertEquals("Quote2", quote.getPoolKey());
        quote.setSequenceId(7);
        quote.setCurrencyPair(new CurrencyPairC());
        ((FXLegDealingPrice) quote.getQuotePrice("BID1")).setActive(true);
        pool.returnObject("Quote2", quote);
        // The only idle Quote2 is the one just returned, and it comes back as the same instance.
        assertSame(quote, pool.borrowObject("Quote2"));
        assertEquals(0, quote.getSequenceId());
        assertNull(quote.getCurrencyPair());
        assertEquals(fresh, layout(quote));

        // a quote that lost a price comes back rebuilt
        quote.getQuotePrices().remove(quote.getQuotePrice("OFFER1"));
        pool.returnObject("Quote2", quote);
        assertEquals(fresh, layout((Quote) pool.borrowObject("Quote2")));

        // A key that is a class name yields an instance of that class.
        assertTrue(pool.borrowObject(ISRatesMessageCompactionFacade.class.getName()) instanceof ISRatesMessageCompactionFacade);
        WorkflowMessage message = (WorkflowMessage) pool.borrowObject(WorkflowMessage.class.getName());
        pool.returnObject(WorkflowMessage.class.getName(), message);
        assertSame(message, pool.borrowObject(WorkflowMessage.class.getName()));
        // A FilterQuote key also yields a quote that carries prices.
        assertFalse(((Quote) pool.borrowObject("FilterQuote")).getQuotePrices().isEmpty());
    }
}
