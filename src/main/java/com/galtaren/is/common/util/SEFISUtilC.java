/*
 * Packs trade and counterparty details into the SEF parameter map of RFS request messages, and
 * reads them back from trade requests and responses. updateRFSParameters and
 * updateSEFParametersOnSubscriptionRequest call initSEFParameters first, then fill keys through
 * setSEFParameter and setRFSDetails. setRFSDetails stores each counterparty as one comma-joined
 * string: organization short name, legal entity short name, LEI, and for the reporting party a
 * fourth field with its type. On the read side, getSEFDetails splits such a string and
 * getDetailName picks a position, turning the literal text "null" back into a Java null.
 */
package com.galtaren.is.common.util;

import com.galtaren.SEF.SEFUtilC;
import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.counterparty.CounterpartyUtilC;
import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.finance.trade.TradeLeg;
import com.galtaren.is.message.rfs.RFSFXLeg;
import com.galtaren.is.message.rfs.RFSRequestMessage;
import com.galtaren.is.message.rfs.RFSSubscribe;
import com.galtaren.is.message.rfs.RFSTradeRequest;
import com.galtaren.is.message.rfs.RFSTradeResponse;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.user.Organization;

/**
 * Util class for the IS SEF.
 */

public class SEFISUtilC {

    /**
     * Shared logger; logMissingCounterparty writes to it when a detail cannot be built.
     */
    protected static Log log = LogFactory.getLog(SEFISUtilC.class);
    
    /*
     * SEF parameter accessors
     */
    public static String getUPI(RFSTradeRequest tradeRequest) {
        // Expects getSEFParameters() to return a map, since there is no null guard here as there
        // is in getUSILinkId.
        return deserializeString((String) tradeRequest.getSEFParameters().get("UPI"));
    }

    public static String getCptyA(RFSTradeRequest tradeRequest) {
        // The stored value is a packed "org,legalEntity,LEI" string; split it with getSEFDetails
        // before reading single fields.
        return deserializeString((String) tradeRequest.getSEFParameters().get("cptyA"));
    }

    public static String getCptyB(RFSTradeRequest tradeRequest) {
        return deserializeString((String) tradeRequest.getSEFParameters().get("cptyB"));
    }

    public static String getClearingMember1(RFSTradeRequest tradeRequest) {
        return deserializeString((String) tradeRequest.getSEFParameters().get("CM1"));
    }

    public static String getClearingMember2(RFSTradeRequest tradeRequest) {
        return deserializeString((String) tradeRequest.getSEFParameters().get("CM2"));
    }

    public static String getClearingHouse(RFSTradeRequest tradeRequest) {
        return deserializeString((String) tradeRequest.getSEFParameters().get("CH"));
    }

    public static String getSDR(RFSTradeRequest tradeRequest) {
        return deserializeString((String) tradeRequest.getSEFParameters().get("SDR"));
    }

    public static String getReportingParty(RFSTradeRequest tradeRequest) {
        return deserializeString((String) tradeRequest.getSEFParameters().get("rptPty"));
    }

    public static String getUSILinkId(RFSTradeRequest tradeRequest) {
        // Returns null when the request carries no SEF parameter map, instead of throwing.
        return tradeRequest.getSEFParameters() != null ? deserializeString((String) tradeRequest.getSEFParameters().get("USILinkId")) : null;
    }

    public static String getUSILinkId(RFSTradeResponse tradeResponse) {
        return tradeResponse.getSEFParameters() != null ? deserializeString((String) tradeResponse.getSEFParameters().get("USILinkId")) : null;
    }

    public static String[] getSEFDetails(String SEFDetailsStr) {
        // String.split drops trailing empty strings, so "ORGA,LE1," gives two elements and getLEI
        // then returns null; a short name that holds a comma would shift every later field.
        return (SEFDetailsStr != null) ? SEFDetailsStr.split(",") : null;
    }

    public static String getOrganization(String[] SEFDetails) {
        // Positions 0, 1 and 2 follow the order in which setRFSDetails appends organization, legal
        // entity and LEI.
        return getDetailName(SEFDetails, 0);
    }

    public static String getLegalEntity(String[] SEFDetails) {
        return getDetailName(SEFDetails, 1);
    }

    public static String getLEI(String[] SEFDetails) {
        return getDetailName(SEFDetails, 2);
    }

    /*
     * Internal accessors
     */
    public static String getDetailName(String[] SEFDetails, int position) {
        // Positions past the end give null; a null array, which getSEFDetails returns for null
        // input, throws here.
        if (SEFDetails.length <= position)
            return null;
        return deserializeString(SEFDetails[position]);
    }
    
    // TODO: is this the best way to do this?  Perhaps use a common values class in message and pass it around.
    private static String deserializeString(String string) {
        // StringBuilder writes a null value as "null", so a missing LEI is stored as that text and
        // is turned back into null here.
        return "null".equals(string) ? null : string;
    }

    /*
     * RFS initialization 
     */
    public static void updateRFSParameters(Request request, RFSTradeRequest rfsTradeRequest) {
        Trade trade = request.getTrade();

        // No SEF parameters for Spot Non-SEF deals
        if (!request.isSEF() && SEFUtilC.isSpot(trade)) {
            return;
        }

        // Must come before any setter below, since setSEFParameter puts straight into
        // getSEFParameters().
        rfsTradeRequest.initSEFParameters();

        // Setup the dealer and provider 
        setRFSDetails(rfsTradeRequest, "cptyA", request.getCounterparty());
        // A null counterparty only logs an error and leaves the key unset; it does not stop the
        // remaining steps.
        setRFSDetails(rfsTradeRequest, "cptyB", trade.getCounterpartyB());

        // Update the additional information for SEF trades
        if (request.isSEF()) {
            // The clearing, venue and timing keys are added only for SEF requests.
            updateSEFParametersOnTradeRequest(rfsTradeRequest, request, trade);
        }

        // Update the reporting information
        if (trade.getSDR() != null) {
            setRFSDetails(rfsTradeRequest, "SDR", trade.getSDR().getDefaultDealingEntity());
        }
        // Only rptPty gets the fourth, reporting-party-type field.
        setRFSDetails(rfsTradeRequest, "rptPty", trade.getReportingParty(), SEFUtilC.getReportingPartyType(trade));
        setSEFParameter(rfsTradeRequest, "UPI", request.getUPI());

        // Update USILinkId from the trade
        if (com.galtaren.USI.USIUtilC.isUpdateUSILinkId(trade) && trade.getUSILinkId() != null) {
            // Copied only when USIUtilC allows it for this trade and a link id exists.
            setSEFParameter(rfsTradeRequest, "USILinkId", trade.getUSILinkId());
        }

    }
    
    // This is a counter part to updateSEFParametersOnTradeRequest 
    public static void updateSEFParametersOnSubscriptionRequest(Request request, RFSSubscribe subscribeRequest) {

        // Only SEF requests get SEF subscription parameters
        if (!request.isSEF())
            return;
        
        subscribeRequest.initSEFParameters();
        
        // The result is dereferenced for its jurisdiction below, so the request counterparty must
        // resolve to a legal entity.
        LegalEntity requestingLegalEntity = CounterpartyUtilC.getLegalEntity(request.getCounterparty());
        
        setSEFParameter(subscribeRequest, "IsSEFTrade", "true");
        // The execution venue is the default dealing entity of the organization returned by
        // SEFUtilC.getSEFOrg(true).
        setRFSDetails(subscribeRequest, "ExecutionVenue", SEFUtilC.getSEFOrg(true).getDefaultDealingEntity());
        setSEFParameter(subscribeRequest, "ExecutionVenueType", "SEF");
        setSEFParameter(subscribeRequest, "Jurisdiction", requestingLegalEntity.getJurisdiction());
        //TODO do we need quoteAcceptTimeInMills on Subscription?
    }
    
    private static void updateSEFParametersOnTradeRequest(RFSTradeRequest rfsTradeRequest, Request request,
            Trade trade) {
        
        LegalEntity requestingLegalEntity = 
                CounterpartyUtilC.getLegalEntity(request.getCounterparty());

        setSEFParameter(rfsTradeRequest, "IsSEFTrade", "true");
        setRFSDetails(rfsTradeRequest, "CM1", trade.getCounterpartyC());
        setRFSDetails(rfsTradeRequest, "CM2", trade.getCounterpartyD());
        
        Organization clearingHouse = trade.getClearingHouse();
        // With no clearing house, null is passed, so setRFSDetails logs an error and CH stays
        // unset.
        setRFSDetails(rfsTradeRequest, "CH", clearingHouse != null ? clearingHouse.getDefaultDealingEntity() : null);

        // The venue type comes from the trade's own SEF flag, while the caller entered here
        // because the request was SEF.
        setSEFParameter(rfsTradeRequest, "ExecutionVenueType", trade.isSEF() ? "SEF" : "OffFacility");
        setRFSDetails(rfsTradeRequest, "ExecutionVenue", SEFUtilC.getSEFOrg(true).getDefaultDealingEntity());
        setRFSDetails(rfsTradeRequest, "tkrPty", trade.getCounterpartyA());
        setSEFParameter(rfsTradeRequest, "BlockTrade", trade.isBlockTrade() ? "true" : "false");
        // True exactly when the trade has a clearing house.
        setSEFParameter(rfsTradeRequest, "RequiredTransaction", (trade.getClearingHouse() != null) ? "true" : "false");
        setSEFParameter(rfsTradeRequest, "ClearingExempt", requestingLegalEntity.isPermissiveSEFMember() ? "true" : "false");
        setSEFParameter(rfsTradeRequest, "Jurisdiction", requestingLegalEntity.getJurisdiction());
        // Stored as epoch milliseconds in decimal text; the request must have an accepted date.
        setSEFParameter(rfsTradeRequest, "QuoteAcceptTimeInMills", String.valueOf(request.getAcceptedDate().getTime()));

    }

    private static void setSEFParameter(RFSRequestMessage rfsRequestMessage, String key, String value) {
        rfsRequestMessage.getSEFParameters().put(key, value);
    }

    private static void setRFSDetails(RFSRequestMessage rfsRequestMessage, String key,
            Counterparty counterparty) {
        // Passing a null type keeps the packed value to three fields.
        setRFSDetails(rfsRequestMessage, key, counterparty, null);
    }

    /**
     * Set the SEF details to the rfs message
     * @param rfsRequestMessage
     * @param key
     * @param counterparty
     * @param reportingPartyType
     */
    private static void setRFSDetails(RFSRequestMessage rfsRequestMessage, String key,
            Counterparty counterparty, String reportingPartyType) {
        if (counterparty == null) {
            logMissingCounterparty(rfsRequestMessage, key);
            return;
        }

        LegalEntity legalEntity = CounterpartyUtilC.getLegalEntity(counterparty);
        StringBuilder builder = new StringBuilder();

        // For example, organization "ORGA", entity "LE1" and a null LEI give "ORGA,LE1,null", and
        // a reporting party type "X" then adds ",X".
        builder.append(legalEntity.getOrganization().getShortName()).append(",");
        builder.append(legalEntity.getShortName()).append(",");
        builder.append(legalEntity.getLEI());

        if (reportingPartyType != null) {
            builder.append(",").append(reportingPartyType);
        }

        setSEFParameter(rfsRequestMessage, key, builder.toString());
    }

    private static void logMissingCounterparty(RFSRequestMessage rfsRequestMessage, String key) {
        StringBuilder builder = new StringBuilder();

        // The message names the request id and the key that was skipped, so the gap can be traced
        // in the log.
        builder.append("SIU.setSEFDetails : counterparty is null for ").append(rfsRequestMessage.getRequestId());
        builder.append(", key ").append(key);

        log.error(builder.toString());
    }

    public static void setRequestUSI(TradeLeg tradeLeg, RFSFXLeg requestLeg) {
        // Copies the USI and both its namespace and identifier parts from the trade leg onto the
        // outgoing request leg.
        requestLeg.setUSI(tradeLeg.getUSI());
        requestLeg.setUSINamespace(tradeLeg.getUSINamespace());
        requestLeg.setUSIIdentifier(tradeLeg.getUSIIdentifier());
    }

    
}
