/*
 * Finds a counterparty's legal entity: the counterparty itself if it is one, a trading party's
 * linked one, otherwise null, including for null input.
 */
package com.galtaren.finance.counterparty;

public class CounterpartyUtilC {

    public static LegalEntity getLegalEntity(Counterparty cpty) {
        if (cpty instanceof LegalEntity) return (LegalEntity) cpty;
        return cpty instanceof TradingParty ? ((TradingParty) cpty).getLegalEntity() : null;
    }
}
