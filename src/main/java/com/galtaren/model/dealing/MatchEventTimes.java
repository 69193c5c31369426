/*
 * Returned by SingleLegOrderMatch.getMatchEventTimes; every getter returns a primitive long, so
 * none can be null, and an unset time comes back as whatever number the implementation stores.
 */
package com.galtaren.model.dealing;

/**
 * The times (epoch ms) of a match.
 */
public interface MatchEventTimes {

    long getAcceptanceReceivedByIS();
    long getClientDisplayRate();
    long getClientQueriedRate();
    long getClientReceivedRate();
    long getClientSentAcceptance();
    long getClientUserAcceptedRate();
    long getJmsProxyReceivedRate();
    long getJmsProxySentRate();
    long getJmsWaitTime();
    long getOaReceivedAcceptance();
    long getOaSentAcceptance();
    long getOrderMatchedByServer();
    long getOrderReceivedByServer();
    long getRateAggregatedByServer();
}
