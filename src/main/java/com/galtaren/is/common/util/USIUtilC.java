package com.galtaren.is.common.util;

import com.galtaren.SEF.USIInfo;
import com.galtaren.finance.dealing.Request;
import com.galtaren.is.message.rfs.RFSFXLeg;
import com.galtaren.is.message.rfs.RFSTradeResponse;
import com.galtaren.util.StringUtilC;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for USI.
 */
public class USIUtilC {
    /**
     * Extract external USIs from an RFSTradeResponse
     * 
     * @param response
     * @return A map of USIInfo objects keyed by leg name
     */
    public static Map<String, USIInfo> getExternalUSIs(RFSTradeResponse response) {
        // Only legs with USI data are included; no such legs gives an empty map. Legs with the
        // same name keep the last one.
        Map<String, USIInfo> externalUSIs = new HashMap<String, USIInfo>();
        for (RFSFXLeg leg : response.getTradeLegs()) {
            if (hasUSI(leg)) {
                externalUSIs.put(leg.getName(), getUSIInfo(response.getTradeId(), leg));
            }
        }
        return externalUSIs;
    }

    private static USIInfo getUSIInfo(String txid, RFSFXLeg leg) {
        return com.galtaren.USI.USIUtilC.createUSIInfo(txid, leg.getUSINamespace(), leg.getUSI(), leg.getUSIIdentifier());
    }

    /**
     * Check if a leg has USI information
     * 
     * @param leg
     * @return true if the leg has a USI, or both a USI namespace and identifier
     */
    public static boolean hasUSI(RFSFXLeg leg) {
        // A USI alone is enough. Otherwise both namespace and identifier are needed; a namespace
        // by itself does not count.
        return !StringUtilC.isNullOrEmpty(leg.getUSI())
                || (!StringUtilC.isNullOrEmpty(leg.getUSINamespace()) && !StringUtilC.isNullOrEmpty(leg.getUSIIdentifier()));
    }

    public static void updateExternalUSIs(Request request, RFSTradeResponse tradeResponse) {
        request.updateExternalUSIs(USIUtilC.getExternalUSIs(tradeResponse));
        // The link id is null when the response has no SEF parameters, and that null is still set
        // on the request.
        request.setUSILinkId(SEFISUtilC.getUSILinkId(tradeResponse));
    }
}
