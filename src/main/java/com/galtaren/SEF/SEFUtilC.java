/*
 * Static helpers that read SEF facts off a trade: the spot tenor of a single-leg FX trade, which
 * side is the reporting party, and the USIs of the first leg and of a swap's far leg. One static
 * field holds the SEF organization for all callers; setSEFOrg writes it and getSEFOrg reads it.
 */
package com.galtaren.SEF;

import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.fx.FXSingleLeg;
import com.galtaren.finance.fx.FXSwap;
import com.galtaren.finance.trade.Trade;
import com.galtaren.finance.trade.TradeLeg;
import com.galtaren.user.Organization;

/**
 * SEF helpers over a trade.
 */
public class SEFUtilC {

    private static Organization sefOrg;

    public static boolean isSpot(Trade trade) {
        return trade instanceof FXSingleLeg && "SPOT".equals(String.valueOf(((FXSingleLeg) trade).getFXLeg().getFXPayment().getTenor()));
    }

    public static String getReportingPartyType(Trade trade) {
        Counterparty rp = trade.getReportingParty();
        if (rp == null) return null;
        // Compares by identity, not equals, so a reporting party that is equal to but distinct
        // from both sides yields "Other".
        return rp == trade.getCounterpartyA() ? "CptyA" : rp == trade.getCounterpartyB() ? "CptyB" : "Other";
    }

    public static void setSEFOrg(Organization org) {
        sefOrg = org;
    }

    public static Organization getSEFOrg(boolean refresh) {
        return sefOrg;
    }

    public static String getUSI(Trade trade) {
        // Takes the first leg in iteration order; null when the trade has no legs.
        for (Object leg : trade.getTradeLegs()) return ((TradeLeg) leg).getUSI();
        return null;
    }

    public static String getFarUSI(Trade trade) {
        return trade instanceof FXSwap ? ((FXSwap) trade).getFarLeg().getUSI() : null;
    }
}
