package com.galtaren.is.management.monitor.spaces;

import com.galtaren.is.common.util.MarketSnapshotUtil;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.is.management.monitor.OrderMonitorMessageBuilderC;
import com.galtaren.management.order.OrderManagementObject;
import com.galtaren.model.dealing.DealingModelRef;
import com.galtaren.model.dealing.OrderRequest;
import com.galtaren.model.dealing.OrderStrategy;
import com.galtaren.model.dealing.OrderVisibility;
import com.galtaren.model.dealing.SingleLegOrder;
import com.galtaren.model.dealing.SpreadInfo;
import com.galtaren.model.dealing.TimeInForce;
import com.galtaren.model.dealing.descriptor.CoveredOrderRequestDescriptor;
import com.galtaren.model.dealing.descriptor.CoveredTradeDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingOrderRequestDescriptor;
import com.galtaren.model.ems.EMSExecutionRule;
import com.galtaren.user.Organization;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * This class builds the OrderManagementObject for an order.
 */
public class SpacesOrderMonitorMessageBuilder extends OrderMonitorMessageBuilderC {

    public void createOrderMonitorMessage(OrderManagementObject omo, SingleLegOrder request, String event,
                                          String failureReason, Object eventParameters) throws Exception {

        try {
            String orderID = request.get_id();
            if (orderID != null) {
                omo.setOrderTxnId(request.get_id());
                omo.setLastEventDate(new Date(request.getModifiedTime()));
                omo.setStatus(event);
                // Set if the order is ISPassive or not.
                omo.setISPassive(String.valueOf(request.getIsOrderPassive()));
                // Store information about all the preferred providers
                // for this order in a comma separated fashion.
                String providerList = "";
                if (request.getPreferredProviders() != null) {
                    for (String current : request.getPreferredProviders()) {
                        providerList += current + ",";
                    }
                    // Cut down the last comma
                    if (providerList.length() > 0) {
                        providerList = providerList.substring(0, providerList.length() - 1);
                    }
                    omo.setPreferredProviders(providerList);
                }
                if (((request.getExecutionFlags() & 0x1000) == 4096) && (request.getOrderStrategy().getOrderExecutionStartTime() > System.currentTimeMillis())) {
                    omo.setSuspended(true);
                }
                omo.setStopLossTriggered(request.isStopLossTriggered());

                OrderVisibility.Type vType = request.getOrderVisibilityType();
                if (vType != null) {
                    switch (request.getOrderVisibility().getType()) {
                        case DISPLAY:
                        case ICEBERG:
                            omo.setBroadcastOrder(true);
                            break;
                        default:
                            break;
                    }
                }
                OrderRequest.RequestLeg singleLeg = request.getRequestLeg();

                if ("ORDER_ONHOLD".equals(event) || "ORDER_RESUMED".equals(event)) {
                    omo.setState(request.getState() != null ? request.getState().getName().name() : null);
                    if ("ORDER_ONHOLD".equals(event))
                        omo.setSuspended(true);
                    if (request.getCreatedTime() > 0) {
                        omo.setOrderAmendTime(new Timestamp(request.getCreatedTime()));
                    } else {
                        omo.setOrderAmendTime(new Timestamp(System.currentTimeMillis()));
                    }
                    return;
                } else if ("ORDER_TRADING_SUSPENDED".equals(event)
                        || "ORDER_TRADING_RESUMED".equals(event)) {
                    omo.setState(request.getState() != null ? request.getState().getName().name() : null);
                    if (request.getCreatedTime() > 0) {
                        omo.setLastEventDate(new Date(request.getCreatedTime()));
                    } else {
                        omo.setLastEventDate(new Timestamp(System.currentTimeMillis()));
                    }
                    return;
                } else if ("ORDER_AMEND".equals(event)) {
                    omo.setOrderAmount(request.getOrderAmount());
                    omo.setExternalRequestId(request.getClientReferenceId());
                    omo.setOrderAmendTime(new Timestamp(request.getOrderRequestEventTimes().getAmendTime()));
                    omo.setOrderAmountInUSD(singleLeg.getDealtAmountInUSD());
                    omo.setOrderRate(this.getRate(request));
                    return;
                } else if("ORDER_RESTATED".equals(event)) {
                    omo.setOrderAmendTime(new Timestamp(request.getModifiedTime()));
                    omo.setOrderAmount(request.getOrderAmount());
                    omo.setOrderAmountInUSD(singleLeg.getDealtAmountInUSD());
                    return;
                }

                if (request.getOrderRequestEventTimes().getSubmissionTime() > 0) {
                    omo.setOrderSubmitted(request.getOrderRequestEventTimes().getSubmissionTime());
                }

                if("ORDER_RELOADED".equals(event)) {
                    omo.setOrderSubmitted(request.getOrderRequestEventTimes().getReloadedTime());
                }

                omo.setMaker(request.isMaker());

                ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();

                boolean setMarketSnapshot = (!isCommonMBean.enableMarketSnapshotOptimization() || event.equalsIgnoreCase("ORDER_SUBMITTED"));

                if (setMarketSnapshot) {
                    String marketSnapShot = request.getMarketSnapshot();

                    // Convert to the old snapshot format.
                    if(marketSnapShot != null){
                        marketSnapShot = MarketSnapshotUtil.convertToOldSnapshot(marketSnapShot);
                    }else {
                        marketSnapShot = "";
                    }

                    omo.setMarketSnapshot(marketSnapShot);
                }

                if (request.getType().equals(OrderRequest.Type.MARKET))
                    omo.setOrderType("MKT");
                else
                    omo.setOrderType(request.getType().name());
                omo.setExternalRequestId(request.getClientReferenceId());
                omo.setSubmittedDate(new Date(request.getCreatedTime()));
                omo.setCustomer(request.getUser().getOrganization().getShortName());
                omo.setUser(request.getUser().getShortName());
                if (request.getLegalEntity() != null) {
                    omo.setCustomerCounterparty(request.getLegalEntity().getShortName());
                }
                String ccyPair = request.getCurrencyPair().getName();
                if (!request.getBaseCurrency().equals(request.getDealtCurrency())) {
                    ccyPair += "#";
                }
                omo.setCurrencyPair(ccyPair);

                switch (singleLeg.getBuySellMode()) {
                    case BUY:
                        omo.setBidOffer(true);
                        break;
                    case SELL:
                        omo.setBidOffer(false);
                        break;
                    default:
                        log.error("Order not bid or offer");
                }

                if (request.getExecutionInstructions() != null) {
                    request.getCoverExecutionDescriptor();
                    omo.setOrderRate(getRate(request));

                    String orderExecutionStrategy = request.getOrderStrategy().getStrategyName();
                    omo.setOrderExcnStrategy(orderExecutionStrategy);
                }
                omo.setAverageRate(singleLeg.getAverageRate());
                double orderAmount = request.getOrderAmount();
                omo.setOrderAmount(orderAmount);
                omo.setOrderAmountInUSD(singleLeg.getDealtAmountInUSD());
                double initialAmount = 0.0;

                omo.setMatchedAmount(initialAmount);
                setSalesDealerOrg(request, omo);
                setTimeInForce(request, omo);

                String tradingChannel = request.getChannel();
                omo.setTradeChannel(tradingChannel);
                omo.setRequestClassification(request.getType().name());

                if ("IOC".equalsIgnoreCase(omo.getTimeInForce())) {
                    if (!request.isServerManaged()) {
                        this.setOrderTypeField(tradingChannel, omo, request);
                    }
                } else if ("GTC".equalsIgnoreCase(omo.getTimeInForce())) {
                    if ("DNET/PP".equals(tradingChannel) || "DNET/PD".equals(tradingChannel) || "DNET".equals(tradingChannel)) {
                        omo.setOrderType("PQ");
                    } else if (omo.getOrderType() == null) {
                        omo.setOrderType(request.getType().name());
                    }
                }
                if (omo.getOrderType() == null) {
                    omo.setOrderType(request.getType().name());
                }
                if (request.getMarketRange() > 0) {
                    omo.setMarketRange(request.getMarketRange());
                }

                this.setStopOrderParameters(request, omo);
                this.setEMSExecutionRuleInfo(request.getExecutionRule(), omo);
                this.setContingentRequestParameters(omo, request);
                omo.setCoveredOrderId(request.getCoveredOrderId());
                // Set the orderState with the name not with the ordinal.
                omo.setState(request.getState().getName().name());

                omo.setServerManaged(request.isServerManaged());
                omo.setFailureReason(failureReason);

                if (request.getPriceDisplayType() != null) {
                    omo.setPriceDisplay((short) request.getPriceDisplayType().ordinal());
                }

                omo.setIsPersistent(request.isPersist());
                omo.setMaxShowAmount(request.getMaxShowAmount());
                if (singleLeg.getMinFillAmount() > 0) {
                    omo.setMinFillQty(singleLeg.getMinFillAmount());
                }
                this.setStrategyParmameter(request, omo);
                this.setOriginatingOrderDetails(request, omo);
                this.setCoveredTradeDetails(request, omo);
                this.setCoveredOrderDetails(omo, request);
                if (request.getExpireTime() > 0) {
                    omo.setExpPeriod(request.getExpireTime() - request.getOrderRequestEventTimes().getSubmissionTime());
                }
            }
            OrderRequest.RequestLeg singleLeg = request.getRequestLeg();
            if (singleLeg.getExternalSpreads() != null && singleLeg.getExternalSpreads().size() > 0) {
                Double value = ((SpreadInfo) singleLeg.getExternalSpreads().get(0)).getSpread();
                if (null != value) {
                    omo.setSpotSpread(BigDecimal.valueOf(value.doubleValue()).toString());
                }
            }


            omo.setSessionId(request.getClientDescriptor().getSessionDescriptor());
        } catch (Exception e) {
            log.error("OrderMonitorMessageBuilderC.createOrderMonitorMessage.ERROR : Error building order monitor message. for event  : " + event + " orderId is " + request.get_id(), e);
            throw e;
        }

    }


    private void setCoveredOrderDetails(OrderManagementObject omo, SingleLegOrder request) {
        CoveredOrderRequestDescriptor coveredOrderRequestDescriptor = request.getCoveredOrderRequest();
        if (coveredOrderRequestDescriptor !=null && coveredOrderRequestDescriptor.getOrderRequestRef()!= null){
            omo.setCoveredOrderId(coveredOrderRequestDescriptor.getOrderRequestRef().getUid());
        }
    }

    private void setCoveredTradeDetails(SingleLegOrder request, OrderManagementObject omo) {
        CoveredTradeDescriptor coveredTradeDescriptor = request.getCoveredTrade();
        if(coveredTradeDescriptor != null){
            DealingModelRef tRef = coveredTradeDescriptor.getTradeRef();
            if(tRef != null){
                omo.setCoveredDealId(tRef.getUid());
            }
            if(coveredTradeDescriptor.getUser() !=null ){
                omo.setCoveredTradeUser(coveredTradeDescriptor.getUser().getShortName());
            }
            if(coveredTradeDescriptor.getLegalEntity() != null){
                omo.setCoveredTradeLE(coveredTradeDescriptor.getLegalEntity().getShortName());
            }
            omo.setStreamId(coveredTradeDescriptor.getStreamId());
        }
    }

    protected Double getRate(SingleLegOrder request) {
        return request.getOrderSpotRate();
    }


    protected void setSalesDealerOrg(SingleLegOrder request, OrderManagementObject omo) {

        try {
            Organization cptyALegEntity = request.getOrganization();
            if (cptyALegEntity != null) {
                String cptyAOrg = cptyALegEntity.getShortName();
                String SDOrg = request.getUser().getOrganization().getShortName();
                if (!SDOrg.equals(cptyAOrg)) {
                    omo.setSalesDealerOrg(SDOrg);
                }

            }
        } catch (Exception e) {
            log.error("OrderMonitorMessageBuilderC.setSalesDealerOrg.ERROR : Error while setting sales dealer org user for request=" + request, e);
        }

    }

    private void setTimeInForce(SingleLegOrder request, OrderManagementObject omo) {
        //Set the time in force fields.
        TimeInForce tif = request.getTimeInForce();

        if (tif != null) {
            switch (tif) {
                case GTC:
                    omo.setTimeInForce("GTC");
                    break;
                case GTD:
                    omo.setTimeInForce("GTD");
                    omo.setExpiryTime(new Timestamp(request.getExpireTime()));
                    break;
                case GFS:
                    omo.setTimeInForce("GFS");
                    omo.setExpiryTime(new Timestamp(request.getExpireTime()));
                    break;
                case FOK:
                    omo.setTimeInForce("FOK");
                    break;
                case DAY:
                    omo.setTimeInForce("DAY");
                    break;
                case IOC:
                    omo.setTimeInForce("IOC");
                    break;
                default:
                    break;
            }
        }
    }

    private void setOrderTypeField(String tradingChannel, OrderManagementObject omo, SingleLegOrder request) {
        if (!("DNET/PP".equals(tradingChannel) || "DNET/PD".equals(tradingChannel) || "DNET".equals(tradingChannel)
                || tradingChannel.startsWith("FIX/ESP") || "BA/ESP".equals(tradingChannel)
                || "SDKJava/ESP".equals(tradingChannel) || "CSDK".equals(tradingChannel))) {

            if (omo.getOrderType() == null) {
                omo.setOrderType(request.getType().name());
            }
        } else {
            omo.setOrderType("PQ");
        }
    }

    private void setStopOrderParameters(SingleLegOrder request, OrderManagementObject omo) {
        String orderType = request.getType().name();
        switch (request.getType()) {
            case STOP:
                if (request.isMarketRangeOrder())
                    orderType = "STOPMARKETRANGE";
            case STOPLIMIT:
                if (request.getStopLossTriggerType() != null) {
                    switch (request.getStopLossTriggerType()) {
                        case BID:
                            omo.setTriggerType(0);
                            break;
                        case OFFER:
                            omo.setTriggerType(2);
                            break;
                        case MID:
                            omo.setTriggerType(1);
                            break;
                        default:
                            break;
                    }

                }
                double stopPrice = request.getOrderTrigger().getTriggerRate();
                omo.setTriggerRate(stopPrice);
                omo.setOrderType(orderType);
                if ((request.getExecutionFlags() & 1024) == 1024) //EqualOrBetter
                    omo.setTriggerMatch("Equal To Or Better");
                else
                    omo.setTriggerMatch("Better"); //Default
                break;

            default:
                return;
        }
    }


    private void setEMSExecutionRuleInfo(EMSExecutionRule er, OrderManagementObject omo) {
        if (er != null) {

            EMSExecutionRule.ResponseType responseType = er.getResponseType();
            if (responseType != null) {

                switch (responseType) {
                    case AGGREGATE_FILL:
                        if (er.isFullFillEnabled()) {
                            StringBuilder sb = new StringBuilder(50);
                            sb.append("Custom: Cover is Atleast ")
                                    .append(er.getFilledPercentageForFullFill())
                                    .append("% filled");
                            omo.setCustomerFillType(sb.toString());
                        } else {
                            omo.setCustomerFillType("Same as Cover");
                        }
                        break;
                    default:
                        omo.setCustomerFillType("Same as Cover");
                        break;
                }
            }

            StringBuilder sb = new StringBuilder(20);

            if (er.isNoCoverEnabled()) {

                if (er.isPriceValidationDisabled()) {
                    sb.append("NoCoverNoPriceValidation");
                } else {
                    sb.append("NoCover");
                }

            } else {
                EMSExecutionRule.PriceCalculatorType priceCalculatorType = er.getPriceCalculatorType();
                if (priceCalculatorType != null) {
                    switch (priceCalculatorType) {
                        case LIMIT_VWAP:
                            sb.append("VWAP").append(" ");
                            break;
                        default:
                            break;
                    }
                }

                EMSExecutionRule.OrderType orderType = er.getOrderType();
                if (orderType != null) {

                    switch (orderType) {
                        case LIMIT:
                            sb.append("Limit");
                            break;
                        case MARKET:
                            sb.append("Market");
                            break;
                        default:
                            break;
                    }
                }

                if (er.isRangeEnabled()) {

                    if (er.getRange() > 1e-10) {
                        sb.append("Range");
                    }
                }


                EMSExecutionRule.PriceTakingTIF priceTakingTIF = er.getPriceTakingTIF();
                if (priceTakingTIF != null) {
                    switch (priceTakingTIF) {
                        case FOK:
                            sb.append("FOK");
                            break;
                        case IOC:
                            sb.append("IOC");
                            break;
                        default:
                            break;
                    }
                }

            }

            omo.setCoverExecutionMethod(sb.toString());
        }
    }


    private void setContingentRequestParameters(OrderManagementObject omo, SingleLegOrder request) {
        // Nothing is set for contingent requests.
    }

    private void setOriginatingOrderDetails(SingleLegOrder request, OrderManagementObject omo) {
        OriginatingOrderRequestDescriptor descriptor = request.getOriginatingOrderRequest();
        if (descriptor.getUser() != null)
            omo.setOriginatingUser(descriptor.getUser().getFullName());
        if (descriptor.getLegalEntity() != null)
            omo.setOriginatingCpty(descriptor.getLegalEntity().getShortName());
        if (descriptor.getOrderRequestRef() != null)
            omo.setOriginatingOrderId(descriptor.getOrderRequestRef().getUid());
    }


    void setStrategyParmameter(SingleLegOrder request, OrderManagementObject omo) {
        OrderStrategy os = request.getOrderStrategy();
        omo.setPegTime(os.getPegTime());

        if (null != os.getStrategyName() && !os.getStrategyName().equals("")) {
            omo.setStratgyOrder(true);
            omo.setOrderExecutionStrategyName(os.getStrategyName());
        }

        /* Order Execution Strategy: Order Validity Information */
        if ((request.getExecutionFlags() & 4096) == 4096) {   //Execution Validity
            omo.setStratgyOrder(true);

            omo.setOrderExecutionEndTime(new Timestamp(os.getOrderExecutionEndTime()));
            omo.setOrderExecutionStartTime(new Timestamp(os.getOrderExecutionStartTime()));


            omo.setOrderExecutionStrategyName(os.getStrategyName());

            if (os.getActionOnExpiration() == OrderStrategy.ActionOnExpirationType.FILL_AT_MARKET) {
                omo.setActionOnOrderExpiration("Fill At Market");
            } else if (os.getActionOnExpiration() == OrderStrategy.ActionOnExpirationType.CANCEL) {
                omo.setActionOnOrderExpiration("Cancel Order");
            }
        }
        if ((request.getExecutionFlags() & 2048) == 2048) {
        }

        /* Order Execution Strategy: Peg Information */
        if (null != os.getPegOffsetType()) {
            String pegOffsetType = os.getPegOffsetType().ordinal() + "";
            if (pegOffsetType.charAt(0) != '\u0000') {
                omo.setStratgyOrder(true);
                omo.setPegType(pegOffsetType.charAt(0));
                omo.setPegOffset(os.getPegOffsetValue());
                omo.setPegOffsetIncrement(os.getPegOffsetIncrement());
                omo.setPegOffsetIncrementInterval(os.getPegOffsetIncrementInterval());
                omo.setRandomizePegOffsetIncrement(os.isRandomizePegOffsetInterval());
            }
        }
    }
}
