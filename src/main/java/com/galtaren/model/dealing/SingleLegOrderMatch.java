/*
 * A match holding account ids, its times and two QuoteDescriptors, the matched quote and the quote
 * for the trade request; SingleLegTrade reaches it through getMatchEvent.
 */
package com.galtaren.model.dealing;

import com.galtaren.model.AccountID;
import java.util.List;

/**
 * The match that made a trade.
 */
public interface SingleLegOrderMatch extends DealingModel {

    List<AccountID> getAccountIds();
    String getMarketSnapshot();
    MatchEventTimes getMatchEventTimes();
    MatchEventPQ.QuoteDescriptor getMatchedQuote();
    MatchEventPQ.QuoteDescriptor getQuoteForTradeRequest();
    boolean isHistoricMatch();
}
