/*
 * An immutable record of one trade whose only behaviour is its compact text form.
 */
package com.galtaren.tradeticker;

import java.io.Serializable;

/**
 * A trade seen by the ticker.
 */
public class TradeTickEvent implements Serializable {

    private final String currencyPair;
    private final Double rate;
    private final boolean buy;
    private final long executionTime;
    private final String tradeName;

    public TradeTickEvent(String currencyPair, Double rate, boolean buy, long executionTime, String tradeName) {
        this.currencyPair = currencyPair;
        this.rate = rate;
        this.buy = buy;
        this.executionTime = executionTime;
        this.tradeName = tradeName;
    }

    public String toString() {
        // buy prints as B and sell as S. For example, pair AB, rate 1.5, buy, time 7 and name T1
        // give TradeTickEvent[AB,1.5,B,7,T1].
        return "TradeTickEvent[" + currencyPair + ',' + rate + ',' + (buy ? "B" : "S") + ',' + executionTime + ',' + tradeName + ']';
    }
}
