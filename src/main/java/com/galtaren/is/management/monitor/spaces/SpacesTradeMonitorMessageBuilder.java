/*
 * Fills a TradeManagementObject for the management system from a single-leg trade, together with
 * the order and match event that its references resolve to. createTradeMessage is the entry point:
 * it copies trade, order and quote fields into the object, then calls helpers that pick sent and
 * received times, compute audit timings against a client-to-server clock offset, and build a
 * compact audit-trail string from a table of named event times. All state flows through the passed
 * object; the only shared field is the static logger. Call order inside createTradeMessage
 * matters: the status must be set before helpers that read it, and the trade transaction id is
 * written by addCustomFieldstoTradeObject before a suffix can be appended to it.
 */
package com.galtaren.is.management.monitor.spaces;

import com.galtaren.facade.EventTimeFacade;
import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.common.util.MarketSnapshotUtil;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.is.log.MessageLogger;
import com.galtaren.is.management.GMMessageCompactionCodes;
import com.galtaren.is.management.monitor.TradeMonitorMessageBuilderC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.trade.TradeManagementObject;
import com.galtaren.model.AccountID;
import com.galtaren.model.dealing.BidOfferMode;
import com.galtaren.model.dealing.DealingModelRef;
import com.galtaren.model.dealing.MatchEventPQ;
import com.galtaren.model.dealing.MatchEventTimes;
import com.galtaren.model.dealing.OrderRequest;
import com.galtaren.model.dealing.SingleLegOrder;
import com.galtaren.model.dealing.SingleLegOrderMatch;
import com.galtaren.model.dealing.SingleLegTrade;
import com.galtaren.model.dealing.State;
import com.galtaren.model.dealing.TradeEventTimes;
import com.galtaren.model.dealing.TradeLeg;
import com.galtaren.model.dealing.descriptor.CoveredTradeDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingTradeDescriptor;
import com.galtaren.time.DateTimeFactory;
import com.galtaren.time.IdcDateTime;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import com.galtaren.util.MathUtilC;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds a <code>TradeManagementObject</code> instance, which will be sent to the
 * management system.
 */
public class SpacesTradeMonitorMessageBuilder
    extends TradeMonitorMessageBuilderC {

    /**
     * One logger is shared by every instance; all of its messages are prefixed with method names
     * from this and related classes.
     */
    private static Log log = LogFactory.getLog(SpacesTradeMonitorMessageBuilder.class);

    /**
     * Creates trade management object for a given singleLegTrade.
     * @param tmo TradeManagementObject
     * @param trade Trade
     * @param event TMO Status
     * @param additionalParams parameters for setting additional properties
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    public void createTradeMessage(TradeManagementObject tmo, SingleLegTrade trade, String event,
                                   Map<String, Object> additionalParams)
        throws Exception {
        // A null trade is logged and rejected before the object is touched. The catch block below
        // also dereferences the trade, so this check has to come first.
        if (trade == null) {
            log.warn("TradeMonitorMessageBuilder : Trade is null for event " + event + ". ");
            throw new Exception("Trade Object is null");
        }
        try {
            // Both references are cast without a type check. A reference that resolves to another
            // type throws ClassCastException, which the catch block logs and rethrows.
            SingleLegOrder orderRequest = (SingleLegOrder) trade.getOrderRequestRef().
                getObject();
            SingleLegOrderMatch matchEvent = (SingleLegOrderMatch) trade.getMatchEventRef().getObject();
            TradeLeg singleLeg = trade.getTradeLeg();
            // Stays false for the whole method and is passed to the time and custom-field helpers,
            // so their OA-maker branches are not taken from this caller.
            boolean isOAMakerTrade = false;

            // The matched quote has to be non-null here. BID sets buy to false and OFFER sets it
            // to true; any other mode, or a null mode, leaves the object's buy flag as it was.
            BidOfferMode bidOfferMode = matchEvent.getMatchedQuote().getBidOfferMode();
            if (bidOfferMode != null) {
                switch(bidOfferMode){
                    case BID:
                        tmo.setBuy(false);
                        break;
                    case OFFER:
                        tmo.setBuy(true);
                        break;
                    default:
                        break;
                }
            }

            // A trailing '#' marks trades dealt in the term currency. For example, with base EUR
            // and dealt USD the pair name gets the suffix; with dealt EUR it does not.
            String ccyPair = trade.getCurrencyPair().getName();
            if (! trade.getBaseCurrency().equals(trade.getDealtCurrency())) {
                ccyPair += "#";
            }

            tmo.setHistoricalMatch(matchEvent.isHistoricMatch());
            tmo.setDealtAmount(singleLeg.getDealtAmount());
            // The requested amount keeps the accepted dealt amount even when the dealt amount is
            // later replaced by RISK_AMOUNT for a verified internal rejection.
            tmo.setRequestDealtAmount(singleLeg.getAcceptedDealtCurrencyAmount());
            tmo.setCcyPair(ccyPair);

            String fiCpty = trade.getLegalEntity() == null ? "N/A" : trade.getLegalEntity().getShortName(); //get shortNAme
            tmo.setFiCounterparty(fiCpty);

            String cptyB = trade.getTradingParty() == null ? "N/A" : trade.getTradingParty().getShortName(); //get shortname
            tmo.setCounterparty(cptyB);

            tmo.setDealType(orderRequest.isMaker() ? "Maker" : "Taker");
            // Only these four rejection statuses carry a description, and a null rejection reason
            // becomes an empty string. Every other event gets an empty description and leaves the
            // internal reject reason unset.
            if (event.equals("REJECTED") || event.equals("REJECTED-BY-INTEGRAL")
                || event.equals("REJECTED-BY-INTEGRAL-REJECTED")
                || event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
                String rejectReason = trade.getRejectionReason() != null ?
                    trade.getRejectionReason() : "";
                tmo.setDescription(rejectReason);
                tmo.setInternalRejectReason(trade.getInternalRejectionReason());
            }
            else {
                tmo.setDescription("");

            }
            // The external deal id may be replaced twice further down: by the trade id for an
            // auto-cancelled REJECTED-BY-INTEGRAL trade that has none, and by PROVIDER_TRADE_ID
            // for REJECTED-BY-INTEGRAL-VERIFIED.
            tmo.setExternalDealID(trade.getExternalReferenceId());
            tmo.setExternalDealId("");
            tmo.setOrderID(orderRequest.get_id());
            tmo.setNetTradeId(trade.getNetTradeId());
            // Netted ids are collected only when the list has entries; a null or empty list leaves
            // the object's netted ids untouched. Each reference is resolved with getObject() to
            // read its id.
            if(trade.getNettedTradeRefs() != null && !trade.getNettedTradeRefs().isEmpty()){
                List<String> nettedTradeIds = new ArrayList<String>();
                for (DealingModelRef tradeRef : trade.getNettedTradeRefs()) {
                    nettedTradeIds.add(tradeRef.getObject().get_id());
                }
                tmo.setNettedTradeIds(nettedTradeIds);
            }
            LegalEntity le = trade.getLegalEntity();
            // The legal entity's organization takes precedence, and the user's organization is
            // used when there is no legal entity or it has no organization.
            Organization cptyAOrg = (le == null) ? null : le.getOrganization();
            User user = orderRequest.getUser();
            // If neither the legal entity nor the user has an organization, the short-name call
            // below throws and the whole message fails.
            Organization requestingOrg = (cptyAOrg == null) ? user.getOrganization() : cptyAOrg;
            tmo.setOrgName(requestingOrg.getShortName());
            // The provider comes from the trading party's organization when there is a trading
            // party, and otherwise from the matched quote's masked name.
            tmo.setProviderName(getProviderName(trade));
            // Rate provider and adaptor are taken from the accepted quote only when one exists;
            // otherwise both stay as they were.
            if (matchEvent.getQuoteForTradeRequest() != null) {
                tmo.setRateProvider(matchEvent.getQuoteForTradeRequest().
                                    getMaskedName());
                tmo.setAdaptorName(matchEvent.getQuoteForTradeRequest().
                                   getOrgName());
            }
            tmo.setUserName(orderRequest.getUser().getShortName());
            setOriginatingTradeDetails(trade, tmo);

            tmo.setRate(String.valueOf(singleLeg.getSpotRate()));
            // Times are chosen from the event argument rather than the object's status, which is
            // only set further down, so this call does not depend on setStatus having run.
            setSentReceivedTimes(tmo, trade, event, isOAMakerTrade);

            tmo.setSettlementAmount(singleLeg.getSettledAmount());
            tmo.setSettlementAmountAsUSD(singleLeg.getSettledAmountInUSD());

            // Both amounts are replaced only for REJECTED-BY-INTEGRAL-VERIFIED. The risk amount is
            // applied first, so the settlement amounts computed below use it whenever it was
            // supplied.
            if (additionalParams != null && "REJECTED-BY-INTEGRAL-VERIFIED".equals(event) && additionalParams != null) {
                Double riskAmount = (Double) additionalParams.get("RISK_AMOUNT");
                if (riskAmount != null) {
                    tmo.setDealtAmount(riskAmount);
                }
                Double rate = (Double) additionalParams.get("ACCEPTED_RATE");
                if (rate != null) {
                    tmo.setRate(String.valueOf(rate));
                    // When dealt in the base currency, settlement is dealt times rate. For
                    // example, 1,000,000 at 1.25 gives 1,250,000.
                    if (trade.getBaseCurrency().equals(trade.getDealtCurrency())) {
                        tmo.setSettlementAmount(MathUtilC.multiply(tmo.getDealtAmount(), rate));
                    }
                    else {
                        // When dealt in the term currency, settlement is dealt divided by rate.
                        // For example, 1,250,000 at 1.25 gives 1,000,000; the quotient is passed
                        // through MathUtilC's precision helper before it is stored.
                        tmo.setSettlementAmount(MathUtilC.correctFloatingPointsCalculationPrecision(tmo.getDealtAmount() / rate));
                    }
                }
            }
            tmo.setTradingParty(cptyB);

            // The status has to be set before the value-date branch, addCustomFieldstoTradeObject
            // and calculateAuditTimings, because all three read it back from the object instead of
            // from the event argument.
            tmo.setStatus(event);

            // An auto-cancelled internal rejection with no external id falls back to the trade's
            // own id, so the message still carries an identifier.
            if (event.equals("REJECTED-BY-INTEGRAL") && trade.isAutoCancelled()){
                if (tmo.getExternalDealID() == null){
                tmo.setExternalDealID(trade.get_id());
                }
            }

            //Update the value date if status is verified, rejected or confirmed, or a value date is present
            if (tmo.getStatus().equals("VERIFIED") || tmo.getStatus().equals("REJECTED") || tmo.getStatus().equals("CONFIRMED") || (singleLeg.getValueDate() > 0)) {
                // A positive value date on the leg triggers this branch for any status, so a
                // status outside VERIFIED, REJECTED and CONFIRMED still gets value date, execution
                // time and maker order id.
                tmo.setValueDate(DateTimeFactory.newDateTime(singleLeg.getValueDate()).getDate());
                if(trade!=null)
                {
                	tmo.setExecutionTime(trade.getExecutionTime());
                	if( trade.getMakerOrderId() != null){
                    	tmo.setMakerOrderId(trade.getMakerOrderId());
                	}
                }
            }else if(tmo.getStatus().equals("CANCELLED"))
            {
            	if(trade!=null && trade.getMakerOrderId() != null){
               	tmo.setMakerOrderId(trade.getMakerOrderId());
            	}
            }

            // The trade date is always converted and set, whatever the status.
            Long tradeDateAsLong  = trade.getTradeDate();

            IdcDateTime idcDateTime = DateTimeFactory.newDateTime(tradeDateAsLong);
            tmo.setTradeDate(idcDateTime.getDate());

            boolean isSubmit = false;
            if (tmo.getStatus().equals("SUBMITTED")) {
                isSubmit = true;

            }
            // The accepted tier is the quote's zero-based price number plus one, or "N/A" when the
            // match event has no quote.
            tmo.setAcceptedTier(getAcceptedTier(trade));

            setCoveredTradeDetails(tmo, trade);
            tmo.setExternalRequestId(null);
            // The stream id is read from the matched quote, which has to be non-null here as well.
            tmo.setStreamId(matchEvent.getMatchedQuote().getStreamId());

            // This call writes the trade transaction id; the DUMMY_TRADE_ID step below appends to
            // that value, so it has to run after this call.
            addCustomFieldstoTradeObject(trade, tmo, isSubmit, isOAMakerTrade);
            if ("REJECTED-BY-INTEGRAL-VERIFIED".equals(event) && additionalParams != null) {
                String dummyTradeId = (String)additionalParams.get("DUMMY_TRADE_ID"); 
                if (dummyTradeId != null){
                    // For example, trade id T1 and dummy id D9 give T1_D9.
                    tmo.setTradeTxnId(new StringBuilder(30).append(tmo.getTradeTxnId()).append('_').append(dummyTradeId).toString());
                }
                String providerTradeId = (String) additionalParams.get("PROVIDER_TRADE_ID");
                if (providerTradeId != null) {
                    tmo.setExternalDealID(providerTradeId);
                }
            }
            // The order's average rate is set only for VERIFIED, and is 0.0 when the order has no
            // request leg.
            if ("VERIFIED".equals(event) && orderRequest != null) {
                OrderRequest.RequestLeg requestLeg = orderRequest.getRequestLeg();
                tmo.setOrderAverageRate(requestLeg != null ? requestLeg.
                                        getAverageRate() : 0.0);
            }
            setCptyOrgs(trade, tmo);
            setSalesDealerFields(trade, tmo);
            // Every account id is scanned. If more than one entry is named ClientTagID, the last
            // one wins.
            if (matchEvent != null) {
                if (matchEvent.getAccountIds() != null) {
                    for (AccountID current : matchEvent.getAccountIds()) {
                        if ("ClientTagID".equals(current.getAccountId())) {
                            tmo.setClientTag(current.getAccountIdValue());
                        }
                    }
                }
            }

            tmo.setUPI(trade.getUPI());
            tmo.setUSI(trade.getUSI());
            tmo.setCptyALEI(trade.getCounterpartyALEI());
            tmo.setCptyBLEI(trade.getCounterpartyBLEI());

        }
        catch (Exception e) {
            // The log entry records the order reference's uid and the trade id. The same exception
            // is then rethrown, so the caller sees the failure while the object may already be
            // partly filled.
            MessageLogger.getInstance().log("TradeMessageCreate", getClass().getName(),
                                            "Exception while creating Trade Message" + e.getMessage(),
                                            "For TxnId [" + trade.getOrderRequestRef().getUid() + "]" +
                                            "For Trade TxnId [" + trade.get_id());

            log.error("TradeMonitorMessageBuilderC.createTradeMessage.ERROR : Entity : " + trade, e);
            throw e;
        }
    }

    /**
     * When there is no trading party, this reads the matched quote and returns null if there is
     * none, which setProviderName then receives.
     */
    private String getProviderName(SingleLegTrade trade) {
        if (trade.getTradingParty()!= null) {
            return trade.getTradingParty().getLegalEntityOrganization().getShortName();
        } else {
            MatchEventPQ.QuoteDescriptor quoteDescriptor =
                trade.getMatchEvent().getMatchedQuote();
            if (quoteDescriptor != null) {
                return quoteDescriptor.getMaskedName();
            } else {
                return null;
            }
        }
    }

    /**
     * Without a covered-trade descriptor nothing is set. Otherwise each of the three fields is
     * copied only when its source is present.
     */
    private void setCoveredTradeDetails(TradeManagementObject tmo, SingleLegTrade trade) {
        CoveredTradeDescriptor descriptor = trade.getCoveredTrade();
        if (descriptor == null) {
            return;
        }
        if (descriptor.getTradeRef() != null) {
            tmo.setCoveredDealId(descriptor.getTradeRef().getUid());
        }

        if (descriptor.getLegalEntity() != null) {
            tmo.setCoveredTradeLE(descriptor.getLegalEntity().getShortName());
        }

        if (descriptor.getUser() != null) {
            tmo.setCoveredTradeUser(descriptor.getUser().getShortName());
        }
    }

    /**
     * This method is a place holder for setting the sales dealer fields in Trade Management Object.
     * @param trade
     * @param tmo
     */
    private void setSalesDealerFields(SingleLegTrade trade, TradeManagementObject tmo) {
        //Place holder
    }
    /**
     * The originating user is recorded by full name, while the legal entity is recorded by short
     * name as elsewhere in this class.
     */
    private  void setOriginatingTradeDetails(SingleLegTrade trade, TradeManagementObject tmo) {
        OriginatingTradeDescriptor descriptor = trade.getOriginatingTrade();
        if (descriptor != null) {
            if (descriptor.getTradeRef() != null) {
                tmo.setOriginatingDealId(descriptor.getTradeRef().getUid());
            }

            if (descriptor.getUser() != null) {
                tmo.setOriginatingUser(descriptor.getUser().getFullName());
            }

            if (descriptor.getLegalEntity() != null) {
                tmo.setOriginatingCpty(descriptor.getLegalEntity().getShortName());
            }
        }
    }

    /**
     * The quote accepted for the trade request takes precedence over the matched quote; with
     * neither, or with no match event, the result is "N/A".
     */
    private String getAcceptedTier(SingleLegTrade aTrade) {
        SingleLegOrderMatch matchEvent = aTrade.getMatchEvent();
        if (matchEvent != null) {
            if (matchEvent.getQuoteForTradeRequest() != null) {
                // The price number is zero-based, so price number 0 is reported as tier "1".
                return "" + (matchEvent.getQuoteForTradeRequest().getPriceNumber() + 1);
            }
            else if (matchEvent.getMatchedQuote() != null) {
                return "" + (matchEvent.getMatchedQuote().getPriceNumber() + 1);
            }
        }
        return "N/A";
    }

    /**
     * Picks the sent and received instants and their difference. A zero time becomes the epoch
     * date, which is why the debug message speaks of 1970.
     */
    private void setSentReceivedTimes(TradeManagementObject tmo, SingleLegTrade trade, String event,
                                      boolean isOAMakerTrade) {
        long sentMillis = getSentMillis(trade, isOAMakerTrade, false);
        if (sentMillis == 0 && log.isDebugEnabled()) {
            log.debug("Sent time 1970 for TMO: " + tmo.getGUID() + "  with Status: " +
                      tmo.getStatus());
        }
        long recievedMillis = 0;

        tmo.setSentDate(new Date(sentMillis));

        // The received time depends on the event. REJECTED-BY-INTEGRAL uses the app's
        // response-received time, the provider rejections try the adaptor first and then the app,
        // and verifications try the adaptor's response-sent time first. Other events leave it at
        // zero.
        if (event.equals("REJECTED-BY-INTEGRAL")) {
            recievedMillis = trade.getEventTimes().getResponseReceivedByAppTime();
        }
        else if (event.equals("REJECTED") ||
                 event.equals("REJECTED-BY-INTEGRAL-REJECTED")) {
            recievedMillis = getRejectionReceivedMillis(trade);
        }
        else if (event.equals("VERIFIED") ||
                 event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
            if (isOAMakerTrade) {
                recievedMillis = trade.getCreatedTime();
            }
            else {
                recievedMillis = getVerificationReceivedMillis(trade);
            }
        }

        // A missing received time falls back to the sent time, so the response time becomes 0
        // rather than a large negative value. For example, sent 1000 with received 0 gives
        // received 1000 and response time 0.
        if (recievedMillis == 0 && sentMillis != 0) {
            recievedMillis = sentMillis;
        }
        tmo.setReceivedDate(new Date(recievedMillis));

        // The response time is set only for these five outcome statuses. For example, sent 1000
        // and received 1250 give 250.
        if (event.equals("VERIFIED") || event.equals("REJECTED") ||
            event.equals("REJECTED-BY-INTEGRAL") ||
            event.equals("REJECTED-BY-INTEGRAL-REJECTED") ||
            event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
            tmo.setResponseTime(recievedMillis - sentMillis);
        }
    }

    /**
     * Fills the audit timing snapshot, the market snapshot, the audit trail and the
     * order-management fields. Failures inside the order-management part are swallowed, while
     * failures before it propagate to createTradeMessage.
     */
    private void addCustomFieldstoTradeObject(SingleLegTrade trade, TradeManagementObject tmo,
                                              boolean isSubmit, boolean isOAMakerTrade) {

        SingleLegOrderMatch matchEvent = trade.getMatchEvent();
        SingleLegOrder orderRequest = (SingleLegOrder) trade.getOrderRequestRef().getObject();
        ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();
        // calculateAuditTimings reads tmo.getStatus(), so it relies on createTradeMessage having
        // already set the status.
        HashMap<String, Long> auditTrailValues = calculateAuditTimings(trade, tmo, isSubmit);
        EventTimeFacade reqEventTimeFacade = null;
        // The user latency comes from the inherited getUserLatency for the order's user. Provider
        // latency is passed as 0.
        long customerlatency = getUserLatency(
            ((SingleLegOrder) trade.getOrderRequestRef().getObject()).getUser());
        long providerlatency = 0;
        String marketSnapshot = "";
        // The converted snapshot is computed for every trade, but it is stored below only when the
        // setMarketSnapshot condition holds.
        if (matchEvent.getMarketSnapshot() != null) {
            marketSnapshot = MarketSnapshotUtil.convertToOldSnapshot(matchEvent.getMarketSnapshot());
        }
        // A null event-time facade is passed on the OA-maker path. On the other path the snapshot
        // is built from the audit timings map, which calculateAuditTimings never returns as null.
        if (isOAMakerTrade) {
            setSystemSnapshotOAMakerDeal(tmo, reqEventTimeFacade);
        }
        else if (auditTrailValues != null) {
            setSystemSnapshot(tmo, auditTrailValues, providerlatency, customerlatency, isSubmit);
        }
        // The audit trail is built after the system snapshot and writes several GUID and next-rate
        // fields to the object as a side effect.
        String auditTrail = getAuditTrailNew(trade, tmo, isOAMakerTrade);

        // When enableMarketSnapshotOptimization is on, non-final TMOs carry no market snapshot data.
        boolean setMarketSnapshot = (!isCommonMBean.enableMarketSnapshotOptimization()) ||
                                    (tmo.getStatus().equals("VERIFIED")) ||
                                    (tmo.getStatus().equals("REJECTED"));
        if (setMarketSnapshot) {
            tmo.setMarketSnapshot(marketSnapshot);
        }
        tmo.setAuditTrail(auditTrail);

        //OMS related properties
        try {

            // Everything from here down to the catch block is best effort: any exception is logged
            // at debug level only, and the fields not yet set stay unset.
            SingleLegOrder singleLegOrder = (SingleLegOrder) trade.getOrderRequestRef().getObject();
            boolean isLiftOrder = singleLegOrder.isLiftOrder();
            String userChannel = singleLegOrder.getChannel();

            String clientName = singleLegOrder.getClientName();
            String applicationName = isCommonMBean.getApplicationName();
            String clientVersion = singleLegOrder.getClientVersion();

            // The strategy is fixed to "0" here, because the null or blank check always passes.
            String bestQuoteStrategy = null;
            if (bestQuoteStrategy == null || bestQuoteStrategy.trim().length() <= 0) {
                bestQuoteStrategy = "0";
            }

            // Likewise, the fresher-quote flag is always "No".
            String fresherQuoteUsed = null;
            fresherQuoteUsed = fresherQuoteUsed == null ? "No" : fresherQuoteUsed;

            // The last actor keeps only the part before the first '@'. For example, trader1@orgA
            // becomes trader1; a null actor stays null.
            String lastActor = "";
            if (trade.getState() != null) {
                lastActor = trade.getState().getActor();
                if (lastActor != null) {
                    int atIdx = lastActor.indexOf("@");
                    if (atIdx != -1) {
                        lastActor = lastActor.substring(0, atIdx);
                    }
                }
            }

            // The order transaction id is the order's own id, read from the same reference as
            // orderRequest above.
            String orderTransactionID = null;
            SingleLegOrder limitRequest = (SingleLegOrder) trade.getOrderRequestRef().getObject();
            String tradingChannel = limitRequest.getChannel();
            if (limitRequest != null) {
                orderTransactionID = limitRequest.get_id();
            }
            if (orderTransactionID == null) {
                orderTransactionID = orderRequest.get_id();

            }
            if (log.isDebugEnabled()) {
                log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::userChannel " + userChannel);
                log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::applicationName " +
                          applicationName);
                log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::clientName " +
                          clientName);
                log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::clientVersion " +
                          clientVersion);

                log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::OrderTransactionID " +
                          orderTransactionID);
            }

            //OMS Custom tags
            tmo.setTradeChannel(tradingChannel);
            tmo.setApplicationName(applicationName);
            tmo.setClientName(clientName);
            tmo.setBestQuoteStrategy(bestQuoteStrategy);
            tmo.setFresherQuoteUsed(fresherQuoteUsed);
            tmo.setClientVersion(clientVersion);
            tmo.setOrderTxnId(orderTransactionID);
            tmo.setTradeTxnId(trade.get_id());
            tmo.setLiftOrder(isLiftOrder);
            // cancelledByUser is set only when the trade state is TSCANCELLED or TSNETTED and an
            // actor was found.
            if (trade.getState() != null && (lastActor != null)) {
                if ((State.Name.TSCANCELLED.equals(trade.getState().getName()) ||
                    State.Name.TSNETTED.equals(trade.getState().getName()))) {
                    tmo.setCancelledByUser(lastActor);
                }
            }

        }
        catch (Exception e) {
            // The exception is not rethrown, so createTradeMessage continues with the object
            // partly filled.
            log.debug("Exception found in ISMgmtMessageFacadeC.addCustomFieldstoTradeObject");

        }
    }

    /**
     * The adaptor's acceptance-sent time is preferred. extraCheck selects the fallback used by
     * calculateAuditTimings (the app's acceptance-sent time); otherwise OA-maker trades fall back
     * to the server's order receipt and others to the app's response-sent time.
     */
    private long getSentMillis(SingleLegTrade trade, boolean isOAMakerTrade, boolean extraCheck) {
        long sentTime = trade.getEventTimes().getAcceptanceSentByAdaptorTime();
        // Zero means the adaptor time was not recorded. If the fallback is zero too, zero is
        // returned and callers treat it as the epoch.
        if (sentTime == 0) {
            if (extraCheck) {
                sentTime = trade.getEventTimes().getAcceptanceSentByAppTime();
            }
            else if (isOAMakerTrade) {
                sentTime = trade.getMatchEvent().getMatchEventTimes().getOrderReceivedByServer();
            }
            else {
                sentTime = trade.getEventTimes().getResponseSentByAppTime();
                if (sentTime == 0) {
                    sentTime = trade.getEventTimes().getResponseSentByAppTime();

                }
            }
        }
        return sentTime;
    }




    /**
     * Returns an empty string when there is no matched quote. Otherwise it records quote GUIDs and
     * next-rate details on the object and returns a '|'-terminated list of event entries.
     */
    private String getAuditTrailNew(SingleLegTrade trade, TradeManagementObject tmo, boolean isOAMakerTrade)  {
        SingleLegOrderMatch matchEvent = trade.getMatchEvent();
        MatchEventPQ.QuoteDescriptor matchedQuote = matchEvent.getMatchedQuote();
        MatchEventPQ.QuoteDescriptor acceptedQuote = matchEvent.getQuoteForTradeRequest();
        String requestAuditTrail = "";
        if (matchedQuote != null) {
            String userAccGUID = matchedQuote.getQuoteId();
            // The accepted quote is dereferenced here, so a matched quote without an accepted
            // quote throws; a null accepted-quote id falls back to the matched quote's id.
            String rateTakenGUID = matchEvent.getQuoteForTradeRequest().getQuoteId();
            if (userAccGUID == null) {
                userAccGUID = matchedQuote.getQuoteId();
            }
            if (rateTakenGUID == null) {
                rateTakenGUID = matchedQuote.getQuoteId();
            }
            tmo.setUserAcceptedGuid(userAccGUID);
            tmo.setRateTakenGuid(rateTakenGUID);

            // The next-quote details of the matched quote win over those of the accepted quote;
            // with neither, the next-rate fields are left unset.
            if (matchEvent.getMatchedQuote().getNextQuoteDetails() != null) {
                MatchEventPQ.QuoteDescriptor.NextQuoteDetails nextQuoteDetails = matchEvent.getMatchedQuote().getNextQuoteDetails();
                tmo.setNextRateGuid(nextQuoteDetails.getQuoteGUID());
                tmo.setNextRateCompare(Character.toString(nextQuoteDetails.getComparedToPrev()));
                tmo.setNextRateReceivedAt(nextQuoteDetails.getReceivedEvent());



            } else if(matchEvent.getQuoteForTradeRequest().getNextQuoteDetails() != null) {
                MatchEventPQ.QuoteDescriptor.NextQuoteDetails nextQuoteDetails = matchEvent.getQuoteForTradeRequest().getNextQuoteDetails();
                tmo.setNextRateGuid(nextQuoteDetails.getQuoteGUID());
                tmo.setNextRateCompare(Character.toString(nextQuoteDetails.getComparedToPrev()));
                tmo.setNextRateReceivedAt(nextQuoteDetails.getReceivedEvent());

            }

            // The offset maps client clock readings onto server time. It is 0 when any of its
            // inputs is missing.
            long serverOffSet = getServerTimeOffset(trade);
            LinkedList<String> timestamplist = new LinkedList<String>();
            LinkedList<String> otherTimestampList = new LinkedList<String>();
            Map<String,Long> eventTimes = getEventTimes(trade);
            // Each row of ISCommonConstants.EVENT_TIMES gives an event name in its first column.
            // Names that getEventTimes did not put in the map yield null and are skipped, but a
            // stored 0 is still written.
            for(int i=0;i<ISCommonConstants.EVENT_TIMES.length;i++){
                String eventName = ISCommonConstants.EVENT_TIMES[i][0];
                Long timestamp = eventTimes.get(eventName);
                
                if (timestamp != null) {
                    StringBuilder sb;
                        // Each entry is the event's compaction code, then '%' and the timestamp.
                        // The adapter-received entry also carries the matched bid and offer,
                        // joined by '/', in parentheses after the code.
                        if(eventName.equalsIgnoreCase("RateReceivedByAdapter")){
                           sb = new StringBuilder(100);
                           sb.append(GMMessageCompactionCodes.getAuditEventCode(eventName));
                           String matchedRate = new StringBuilder(50).append(matchedQuote.getBidRate()).append("/").append(matchedQuote.getOfferRate()).toString();
                           sb.append(' ').append('(');
                           sb.append(matchedRate);
                           sb.append(')');
                        }else{
                           sb = new StringBuilder(50);
                           sb.append(GMMessageCompactionCodes.getAuditEventCode(eventName));
                        }
                     sb.append('%');
                    // Client times are adjusted by the server time offset
                    if (i ==8 || i == 10 || i == 11 || i == 12 || i ==13 ) {
                            // For example, with an offset of 150, a client timestamp of 5000 is
                            // written as 4850.
                            timestamp = timestamp - serverOffSet;
                    }

                    sb.append(timestamp);
                    // The entry at index 8 goes to the second list, together with the next-rate
                    // and accepted-rate entries below; sortTimestampsForMSNew then merges both
                    // lists into the final order.
                    if(i !=8)
                      timestamplist.add(sb.toString());
                    else
                      otherTimestampList.add(sb.toString());
                }
             }
            // The same precedence as above picks which quote supplies the next-rate entry: the
            // matched quote first, then the accepted quote.
            MatchEventPQ.QuoteDescriptor nextQuoteHolder = null;
            if (matchedQuote.getNextQuoteDetails() != null) {
                nextQuoteHolder = matchedQuote;
            } else if(acceptedQuote.getNextQuoteDetails() != null) {
                nextQuoteHolder = acceptedQuote;
            }

            if(nextQuoteHolder != null){
                StringBuilder sb = new StringBuilder(100);
                sb.append(GMMessageCompactionCodes.getAuditEventCode("NextRateReceived"));
                sb.append(' ').append('(');
                sb.append(nextQuoteHolder.getNextQuoteDetails().getNextQuoteSnapShot());
                sb.append(')');
                sb.append('%');
                sb.append(nextQuoteHolder.getNextQuoteDetails().getQuoteEventTimes().getRateReceivedByIS());

               otherTimestampList.add(sb.toString());
            }
            // The accepted-rate entry puts the app's acceptance-sent time in parentheses and the
            // quote's IS received time after '%'. It is added only when the acceptance-sent time
            // is positive.
            if(acceptedQuote!= null){
               if(trade.getEventTimes().getAcceptanceSentByAppTime()> 0){
                   StringBuilder sb = new StringBuilder(100);
                   sb.append(GMMessageCompactionCodes.getAuditEventCode("AcceptedRateReceivedTime"));
                   sb.append(' ').append('(');
                   sb.append(trade.getEventTimes().getAcceptanceSentByAppTime());
                   sb.append(')');
                   sb.append('%');
                   sb.append(acceptedQuote.getQuoteEventTimes().getRateReceivedByIS());
                   otherTimestampList.add(sb.toString());
               }

            }

            timestamplist  = sortTimestampsForMSNew(timestamplist,otherTimestampList);
            StringBuilder sb = new StringBuilder(1000);

            // Every entry, including the last, is followed by '|'. For example, two entries give
            // "e1|e2|".
            for(String timestamp : timestamplist){
                sb.append(timestamp).append('|');
            }

              sb.append(requestAuditTrail);
              return sb.toString();
        }

        return requestAuditTrail;
    }
    /**
     * Collects named event times from the accepted quote, the match event and the trade. A fixed
     * set of names is always stored, and the state adds verification or rejection times.
     */
    private Map<String,Long> getEventTimes(SingleLegTrade trade){
        Map<String,Long> eventTimes = new HashMap<String,Long>();
        TradeEventTimes tet = trade.getEventTimes();
        SingleLegOrderMatch matchEvent = trade.getMatchEvent();
        MatchEventTimes met = matchEvent.getMatchEventTimes();
        MatchEventPQ.QuoteDescriptor.QuoteEventTimes qet = matchEvent.getQuoteForTradeRequest().getQuoteEventTimes();
        // The accepted quote and the order's event times are dereferenced without null checks, so
        // both have to be present.
        eventTimes.put("RateEffective",qet.getRateEffective());
        eventTimes.put("RateReceivedByAdapter",qet.getRateReceivedByAdapter());
        eventTimes.put("RateSentByAdapter",qet.getRateSentByAdapter());
        eventTimes.put("RateReceivedByIS",qet.getRateReceivedByIS());
        eventTimes.put("QuoteCreated",qet.getQuoteCreated());
        eventTimes.put("RateSentByIS",qet.getRateSentByIS());
        eventTimes.put("RateAggregatedByServer",met.getRateAggregatedByServer());
        eventTimes.put("RateRecievedAtJMSProxy",met.getJmsProxyReceivedRate());
        eventTimes.put("ClientQueriedJMSProxy",met.getClientQueriedRate());
        eventTimes.put("JMSProxySendRate",met.getJmsProxySentRate());
        eventTimes.put("ClientRecieveRate",met.getClientReceivedRate());
        eventTimes.put("ClientRateDisplay",met.getClientDisplayRate());
        eventTimes.put("UserAcceptedRate",met.getClientUserAcceptedRate());
        eventTimes.put("ClientSendAcceptance",met.getClientSentAcceptance());
        eventTimes.put("OrderRecivedByServer", trade.getOrderRequest().getOrderRequestEventTimes().getReceivedTime());
        eventTimes.put("OrderMatchedByServer",met.getOrderMatchedByServer());
        eventTimes.put("AcceptanceReceivedByOA",met.getOaReceivedAcceptance());
        eventTimes.put("AcceptanceSentByOA",met.getOaSentAcceptance());
        eventTimes.put("AcceptanceReceivedByIS",met.getAcceptanceReceivedByIS());
        eventTimes.put("AcceptanceSentByIS",tet.getAcceptanceSentByAppTime());
        eventTimes.put("AcceptanceReceivedByAdapter",tet.getAcceptanceReceivedByAdaptorTime());
        eventTimes.put("AcceptanceSentToProvider",tet.getAcceptanceSentByAdaptorTime());
        eventTimes.put("ResponseSentByAdapter",tet.getResponseSentByAdaptorTime());
        eventTimes.put("DealPending",tet.getTradePendingAtAdaptorTime());


        // A null state makes the switch throw NullPointerException, so a trade reaching here needs
        // a state. States not listed add no extra times.
        switch(trade.getState().getName()){

        case TSCANCELLED:
        case TSVERIFIED:
        case TSCONFIRMED:
            eventTimes.put("VerificationReceivedFromProvider", tet.getResponseReceivedByAdaptorTime());
            eventTimes.put("VerificationReceivedByIS", tet.getResponseReceivedByAppTime());
            eventTimes.put("VerificationSentByIS", tet.getResponseSentByAppTime());
            break;
        case TSNET:  // Netted deal has no acceptance/verification Sent and forwarded
            eventTimes.put("VerificationReceivedFromProvider", tet.getResponseReceivedByAdaptorTime());
            break;

        case TSREJECTED:
            eventTimes.put("RejectionReceivedFromProvider", tet.getResponseReceivedByAdaptorTime());
            eventTimes.put("RejectionReceivedByIS", tet.getResponseReceivedByAppTime());
            eventTimes.put("RejectionSentByIS", tet.getResponseSentByAppTime());
            if (trade.isInternalRejection()){
               eventTimes.put("RejectedByIntegral", tet.getResponseSentByAppTime());
            }
            // For auto-cancelled rejections, the acceptance-sent entry is overwritten with 0.
            // Since the audit trail skips only nulls, it still appears with a zero time.
            if (trade.isAutoCancelled()){
                eventTimes.put("VerificationReceivedFromProvider", tet.getResponseReceivedByAdaptorTime());
                eventTimes.put("AcceptanceSentToProvider", 0L);
            }
            break;
        // Failed trades record only the internal-rejection time, and only when the rejection was
        // internal.
        case TSFAILED:
        if(trade.isInternalRejection()){
            eventTimes.put("RejectedByIntegral", tet.getResponseSentByAppTime());
         }
            break;

        default:
            break;
        }

        return eventTimes;
    }
    /**
     * Each organization is set only when its party exists. Once a party is present its
     * organization chain is dereferenced, so a prime broker without a legal entity or organization
     * throws.
     */
    protected void setCptyOrgs(SingleLegTrade trade, TradeManagementObject tmo) {
        if (trade.getLegalEntity() != null) {
            tmo.setCptyAOrg(trade.getLegalEntity().getOrganization().getShortName());

        }

        if(trade.getTradingParty() != null) {
            tmo.setCptyBOrg(trade.getTradingParty().getLegalEntityOrganization().
                            getShortName());
        }

        if (trade.getTakerPrimeBrokerTradingParty() != null) {
            tmo.setCptyCOrg(trade.getTakerPrimeBrokerTradingParty().getLegalEntity().
                            getOrganization().getShortName());
            tmo.setCptyC(trade.getTakerPrimeBrokerTradingPartyName());
        }

        if(trade.getMakerPrimeBrokerTradingParty() != null) {
            tmo.setCptyDOrg(trade.getMakerPrimeBrokerTradingParty().getLegalEntity().
                            getOrganization().getShortName());
            tmo.setCptyD(trade.getMakerPrimeBrokerTradingPartyName());
        }

    }

    /**
     * The adaptor's received time is preferred; when it is 0 the app's received time is used,
     * which can also be 0.
     */
    private long getRejectionReceivedMillis(SingleLegTrade trade) {
        long receivedTime = trade.getEventTimes().getResponseReceivedByAdaptorTime();
        if (receivedTime == 0) {
            receivedTime = trade.getEventTimes().getResponseReceivedByAppTime();

        }
        return receivedTime;
    }

    /**
     * Verification uses the adaptor's response-sent time first and falls back to the app's
     * response-received time.
     */
    private long getVerificationReceivedMillis(SingleLegTrade trade) {
        long receivedTime = trade.getEventTimes().getResponseSentByAdaptorTime();
        if (receivedTime == 0) {
            receivedTime = trade.getEventTimes().getResponseReceivedByAppTime();

        }
        return receivedTime;
    }

    /**
     * Builds the labelled timing map used for the system snapshot. Client-side readings are
     * shifted by the server offset, and server-side ones are stored as they are.
     */
    protected HashMap<String, Long> calculateAuditTimings(SingleLegTrade trade, TradeManagementObject tmo, boolean isSubmit) {
        HashMap<String, Long> auditTrailValues = new HashMap<String, Long>();
        long serverOffSet = getServerTimeOffset(trade);
        SingleLegOrderMatch matchEvent = trade.getMatchEvent();
        MatchEventTimes met = matchEvent.getMatchEventTimes();
        MatchEventPQ.QuoteDescriptor.QuoteEventTimes qet = matchEvent.
            getQuoteForTradeRequest().getQuoteEventTimes();
        auditTrailValues.put("Rate Published", qet.getRateEffective());
        long rateReceived = qet.getRateReceivedByAdapter();
        auditTrailValues.put("Rate Received", rateReceived);
        auditTrailValues.put("Rate Sent", met.getJmsProxySentRate());
        // The displayed time is shifted even when the raw value is 0. For example, with an offset
        // of 150, a raw 0 is stored as -150.
        auditTrailValues.put("Rate Displayed", getApproximateClientTime(met.getClientDisplayRate(), serverOffSet));
        long rateTaken = met.getClientUserAcceptedRate();
        // A recorded client acceptance time is shifted by the offset. When it is 0, the server's
        // match time is used without shifting.
        if (rateTaken != 0) {
            auditTrailValues.put("Rate Taken", getApproximateClientTime(rateTaken, serverOffSet));
        }
        else {
            // In case of NOS, the rate accepted time is sent in matchEvent.
            rateTaken = met.getOrderMatchedByServer();

            auditTrailValues.put("Rate Taken", rateTaken);
        }

        auditTrailValues.put("Deal Request Received", met.getAcceptanceReceivedByIS());
        auditTrailValues.put("Next Rate Received", (long) 0);
        // Uses the extraCheck fallback, so a missing adaptor time falls back to the app's
        // acceptance-sent time.
        long dealSentTime = getSentMillis(trade, false, true);
        if (dealSentTime == 0 && log.isDebugEnabled()) {
            log.debug("#2 The deal req sent time is 1970 for TMO: " + tmo.getGUID() + " and status: " +
                      tmo.getStatus());
        }

        auditTrailValues.put("Deal Request Sent", dealSentTime);
        long dealResponseReceived = 0;
        // The response-received time is filled only for VERIFIED or REJECTED, compared
        // case-insensitively; other statuses store 0.
        if (tmo.getStatus().equalsIgnoreCase("VERIFIED")) {
            dealResponseReceived = trade.getEventTimes().getResponseReceivedByAdaptorTime();
            if (dealResponseReceived == 0) {
                dealResponseReceived = trade.getEventTimes().getResponseReceivedByAppTime();

            }
        }
        else if(tmo.getStatus().equalsIgnoreCase("REJECTED")){
            dealResponseReceived = trade.getEventTimes().getResponseReceivedByAdaptorTime();
            if (dealResponseReceived == 0){
                dealResponseReceived = trade.getEventTimes().getResponseReceivedByAppTime();
            }
        }
        auditTrailValues.put("Deal Response Received", dealResponseReceived);
        long dealResponseSent = 0;
        // For any status other than SUBMITTED, the response-sent time is the current wall-clock
        // time at the moment the message is built.
        if (! isSubmit) {
            dealResponseSent = System.currentTimeMillis();
        }
        auditTrailValues.put("Deal Response Sent", dealResponseSent);
        long customerThinkingTime = 0;

        // Checks the raw client display time, then subtracts the stored, offset-shifted display
        // time. Example: taken 4980 and displayed 4500 give a thinking time of 480.
        if (met.getClientDisplayRate() != 0) {
            customerThinkingTime = auditTrailValues.get("Rate Taken") - auditTrailValues.get(
                "Rate Displayed");

        }
        auditTrailValues.put("Customer Thinking Time", customerThinkingTime);

        return auditTrailValues;
    }

    /**
     * Converts a client clock reading to server time by subtracting the offset. For example, 5000
     * with offset 300 gives 4700.
     */
    @Override
    protected long getApproximateClientTime(long clientMilliSec, long serveroffset) {
        return clientMilliSec - serveroffset;
    }



    /**
     * Builds a maker-side trail from the app's response-received time, the server's order receipt
     * and match times, and the trade creation time. A completion entry is added only for the four
     * final states.
     */
    private String getMakerTradeRequestAuditTrailNew(SingleLegTrade trade) {
        StringBuilder sb = new StringBuilder(150);
        long baseTimestamp = trade.getEventTimes()
            .getResponseReceivedByAppTime();
        addEventTime(sb, baseTimestamp,
                "OrderReceivedByAdaptor");
        MatchEventTimes met = trade.getMatchEvent().getMatchEventTimes();
        addEventTime(sb, met.getOrderReceivedByServer(),
                "TakerOrderReceivedByOA");
        addEventTime(sb, met.getOrderMatchedByServer(),
                "TakerOrderMatchedByOA");
        addEventTime(sb, trade.getCreatedTime(),
                "TradeCreated");
        switch (trade.getState().getName()) {
        case TSVERIFIED:
        case TSCANCELLED:
        case TSREJECTED:
        case TSFAILED:
            addEventTime(sb, trade.getModifiedTime(), "TransactionCompleted");
            break;
        default:
            break;
        }
        return sb.toString();
    }

    /**
     * Each entry is the event's compaction code, '%', the optional quote id followed by '%', then
     * the timestamp and a closing '|'.
     */
    private void addEventTime(StringBuilder sb, String quoteId, long baseTimestamp, String str) {
                sb.append(GMMessageCompactionCodes.getAuditEventCode(str));
                sb.append('%');
                if(quoteId != null){
                   sb.append(quoteId);
                   sb.append('%');
                }
                sb.append(baseTimestamp);
                sb.append('|');

    }


    /**
     * Same entry format without a quote id.
     */
    private void addEventTime(StringBuilder sb, long baseTimestamp, String str) {
        addEventTime(sb,null, baseTimestamp, str);

    }

    /**
     * Builds a three-entry trail from the app's response-received time and the adaptor's response
     * received and sent times, in that order.
     */
    private String getRequestAuditTrailNew(SingleLegTrade trade) {
        StringBuilder sb = new StringBuilder(100);
        long baseTimestamp = trade.getEventTimes()
            .getResponseReceivedByAppTime();
        addEventTime(sb, baseTimestamp,
                "OrderReceivedByAdaptor");

        addEventTime(sb, trade.getEventTimes().
                getResponseReceivedByAdaptorTime(), "OrderPublishedByAdaptor");
        addEventTime(sb, trade.getEventTimes().getResponseSentByAdaptorTime(),
              "OrderMatchedByAdaptor");
        return sb.toString();

    }


    /**
     * Estimates the client clock's offset as the midpoint of the client's query time and receive
     * time, plus the proxy wait, minus the proxy send time.
     */
    private long getServerTimeOffset(SingleLegTrade trade) {
        long offset = 0L;
        MatchEventTimes met = trade.getMatchEvent().getMatchEventTimes();
        Long clientQueried = met.getClientQueriedRate();
        Long clientRecieved = met.getClientReceivedRate();
        Long JMSSend = met.getJmsProxySentRate();
        Long JMSProxywaitTime = met.getJmsWaitTime();
        if (null != clientQueried && null != clientRecieved &&
            null != JMSSend && null != JMSProxywaitTime) {
            // Long division truncates. For example, queried 1000, received 1400 and wait 100 give
            // 2500 / 2 = 1250; with a proxy send time of 1100 the offset is 150.
            offset = ((clientRecieved + clientQueried +
                       JMSProxywaitTime) / 2) -
                JMSSend;
        }
        return offset;
    }

}
