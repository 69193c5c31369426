package com.galtaren.USI;

import com.galtaren.SEF.USIInfo;
import com.galtaren.finance.fx.FXSwap;
import com.galtaren.finance.trade.Trade;

/**
 * USI helpers.
 */
public class USIUtilC {

    public static USIInfo createUSIInfo(String txId, String namespace, String usi, String identifier) {
        USIInfo info = new USIInfo();
        info.setTransactionId(txId);
        info.setNamespace(namespace);
        info.setUSI(usi);
        info.setIdentifier(identifier);
        return info;
    }

    /**
     * Whether the trade carries a USI link id: a swap, whose legs it links.
     */
    public static boolean isUpdateUSILinkId(Trade trade) {
        return trade instanceof FXSwap;
    }
}
