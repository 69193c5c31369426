package com.galtaren.is.management.monitor;

import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyFactory;
import com.galtaren.finance.dealing.ContingentRequestGroup;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.RequestEvent;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXPaymentParameters;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.order.OrderFactory;
import com.galtaren.management.order.OrderLeg;
import com.galtaren.management.order.OrderManagementObject;
import com.galtaren.math.MathUtil;
import com.galtaren.persistence.cache.ReferenceDataCacheC;
import com.galtaren.system.configuration.ConfigurationFactory;
import com.galtaren.system.configuration.ServerMBean;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import com.galtaren.workflow.WorkflowStateMap;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OrderMonitorMessageBuilderC implements OrderMonitorMessageBuilder {

	protected Log log = LogFactory.getLog(getClass());

	protected static ServerMBean serverMBean = ConfigurationFactory
			.getServerMBean();

	/**
	 * Create OrderManagementObject message from a Request.
	 *
	 * @param request Request object from request processor
	 * @param event   Event type
	 * @param failureReason failure reason set on the message
	 * @param eventParameters event specific parameters
	 * @return order management object attached to specific event
	 */
	@Override
	public OrderManagementObject createOrderMonitorMessage(Request request,
														   String event, String failureReason, Object eventParameters) {
		OrderManagementObject omo = null;
		try {
			String orderID = request.getOrderId();

			if (orderID != null) {
				omo = OrderFactory.newOrderManagementObject(orderID);

				omo.setCorelationId(ISCommonUtilC.getCorelationId(request));
				omo.setPortfolioId(request.getPortfolioRefId());
				omo.setVirtualServerName(serverMBean.getVirtualServerName());
				omo.setOrderTxnId(request.getTransactionID());
				omo.setLastEventDate(request.getExecutionDateTime());
				omo.setStatus(event);
				//send preferred provider of orders in Customer heart beat.
				omo.setPreferredProviders(request.getDerivedPreferredProviders());
				omo.setSEF(request.isSEF());
				omo.setUPI(request.getUPI());

				FXLegDealingPrice price = this.getPrice(request);
				omo.setTenor(price.getTenor() != null ? price.getTenor().toString() : null);
				omo.setNearValueDate(price.getValueDate() != null ? price.getValueDate() : (price.getFXPayment() != null ? price.getFXPayment().getValueDate() : null));

				omo.setStopLossTriggered(price.isStopLossTriggered());
				//To indicate whether the order is active or passive
				omo.setISPassive(String.valueOf(request.getIsOrderPassive()));

				//Set the Order Suspend flag when the strategy execution has not started yet
				if ((request.getExecutionFlags() & 0x1000) == 4096
						&& request.getOrderExecutionStartTime() != null
						&& request.getOrderExecutionStartTime().getTime() > System.currentTimeMillis()
						) {
					omo.setSuspended(true);
				}

				if ("ORDER_ONHOLD".equals(event)
						|| "ORDER_RESUMED".equals(event)) {
					WorkflowStateMap wsm = request.getWorkflowStateMap();
					omo.setState(wsm != null && wsm.getState() != null ? wsm
							.getState().getShortName() : null);

					//Set the order as suspend
					if ("ORDER_ONHOLD".equals(event))
						omo.setSuspended(true);

					//The order amend time is the creation time of the first new request event, or now if there is none.
					if (null != request.getNewRequestEvents() && !request.getNewRequestEvents().isEmpty()) {
						omo.setOrderAmendTime(
								((RequestEvent) (request.getNewRequestEvents().iterator().next()))
										.getCreatedTimestamp());

					} else {
						omo.setOrderAmendTime(new Timestamp(System
								.currentTimeMillis()));

					}
					return omo;  //On hold and resumed orders skip the remaining fields.
				} else if ("ORDER_TRADING_SUSPENDED".equals(event)
						|| "ORDER_TRADING_RESUMED".equals(event)) {

					WorkflowStateMap wsm = request.getWorkflowStateMap();
					omo.setState(wsm != null && wsm.getState() != null ? wsm
							.getState().getShortName() : null);
					//LastEventDate is the creation time of the first new request event, or now if there is none.
					if (null != request.getNewRequestEvents() && !request.getNewRequestEvents().isEmpty()) {
						omo.setLastEventDate(
								((RequestEvent) (request.getNewRequestEvents().iterator().next()))
										.getCreatedTimestamp());

					} else {
						omo.setLastEventDate(new Timestamp(System
								.currentTimeMillis()));

					}
					return omo;  //Trading suspended and trading resumed orders skip the remaining fields.

				} else if ("ORDER_AMEND".equals(event)) {

					omo.setOrderAmount(price.getDealtAmount());
					omo.setExternalRequestId(request.getExternalRequestId());
					omo.setOrderAmendTime(((RequestEvent) (request.getNewRequestEvents()
							.iterator().next())).getCreatedTimestamp());
					omo.setOrderAmountInUSD(price.getOrderAmountInUSD() == null ? 0 : price.getOrderAmountInUSD());
					omo.setOrderRate(getRate(request));
					return omo;
				} else if ("ORDER_RESTATED".equals(event)) {
					RequestEvent reqEvent = (RequestEvent) eventParameters;
					omo.setOrderAmendTime(reqEvent.getCreatedTimestamp());
					omo.setOrderAmount(Double.valueOf(reqEvent.getParam1()));
					omo.setOrderAmountInUSD(reqEvent.getParam4()==null?0.0 :Double.valueOf(reqEvent.getParam4()));
					return omo;
				} else {

					if (request.getSubmissionTime() != null){
						omo.setOrderSubmitted(request.getSubmissionTime().getTime());

					}

					//A reloaded order takes the reload time as submission time and its strategy suspension state
					if (("ORDER_RELOADED".equals(event))){
						Long time = request.getRequestAttributes().getOrderReloadTime();
						if (time != null) {
							omo.setOrderSubmitted(time);
						}
						omo.setSuspended(request.isStrategyExecutionSuspended());
					} 

					if (("ORDER_CANCELLED".equals(event))) {
						omo.setCancellationReasonCode(request.getCancellationCode());
					}

					omo.setMaker(!request.isPriceTakingIntended());
					if (request.getRequestAttributes().isBroadcastOrder()) {
						omo.setBroadcastOrder(true);
					}
					String marketSnapShot = request.getMarketSnapshot();
					ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();
					boolean setMarketSnapshot = !isCommonMBean.enableMarketSnapshotOptimization() || event.equalsIgnoreCase("ORDER_SUBMITTED");
					if (setMarketSnapshot) {
						//with the snapshot optimization enabled, the market snapshot is attached only on order submission
						omo.setMarketSnapshot(marketSnapShot);
					}
					omo.setOrderType(request.getRequestAttributes().getOrderType());
					omo.setExternalRequestId(request.getExternalRequestId());
					omo.setSubmittedDate(request.getCreatedDate());
					omo.setCustomer(request.getUser().getOrganization().getShortName());
					omo.setUser(request.getUser().getShortName());
					if (request.getCounterparty() != null) {
						omo.setCustomerCounterparty(request.getCounterparty().getShortName());
					}

					String ccyPair = getCurrencyPair(price);
					if (!isCurrency1DealtCurrency(request))
						ccyPair = ccyPair + "#";
					omo.setCurrencyPair(ccyPair);

					if (price != null) {
						int bidOffer = price.getBidOfferMode();
						if (bidOffer == 0) {
							omo.setBidOffer(true);
						} else if (bidOffer == 2) {
							omo.setBidOffer(false);
						} else {
							log.error("Order not bid or offer");
						}
					}

					Double coverOrderRate = request.getRequestAttributes()
							.getCoverOrderRate();
					Double orderRate = (coverOrderRate != null) ? coverOrderRate
							: getRate(request);
					omo.setOrderRate(orderRate);
					omo.setAverageRate(price.getAverageRate() != null ? price
							.getAverageRate() : 0.0d);
					double orderAmount = price.getDealtAmount();
					omo.setOrderAmount(orderAmount);
					omo.setOrderAmountInUSD(price.getOrderAmountInUSD() == null ? 0.0d : price.getOrderAmountInUSD());
					double initialAmount = 0.0d;
					omo.setMatchedAmount(initialAmount);
					String orderExecutionStrategy = request.getRequestAttributes()
							.getOrderExecutionStrategy();
					omo.setOrderExcnStrategy(orderExecutionStrategy);
					setSalesDealerOrg(request, omo);
					setTimeInForce(request, omo);
					String tradingChannel = request.getTradeChannel();
					omo.setTradeChannel(tradingChannel);
					omo.setRequestClassification(request.getRequestClassification().getShortName());


					if ("IOC"
							.equalsIgnoreCase(omo.getTimeInForce())) {
						if (!request.isServerManagedOrder())
							setOrderTypeField(tradingChannel, omo, request);
					} else if ("GTC"
							.equalsIgnoreCase(omo.getTimeInForce())) {
						if ("DNET/PP".equals(tradingChannel)
								|| "DNET/PD"
								.equals(tradingChannel)
								|| "DNET"
								.equals(tradingChannel)) {
							omo.setOrderType("PQ");
						} else if (omo.getOrderType() == null) {
							omo.setOrderType(request.getRequestClassification()
									.getShortName());
						}
					}
					if (omo.getOrderType() == null)
						omo.setOrderType(request.getRequestClassification()
								.getShortName());
					if (price.getMarketRange() != null && price.getMarketRange() != -1d) {
						omo.setMarketRange(price.getMarketRange());
					}
					omo.setCorelationId(ISCommonUtilC.getCorelationId(request));
					omo.setPortfolioId(request.getPortfolioRefId());
					setStopOrderParameters(request, omo);
					setCustomerFullFillInfo(request, omo);
					setContingentRequestParameters(omo, request);
					setOriginatingUserDetails(request, omo);
					omo.setCoveredOrderId(request.getCoveredOrderId());

					WorkflowStateMap wsm = request.getWorkflowStateMap();
					omo.setState(wsm != null && wsm.getState() != null ? wsm
							.getState().getShortName() : null);
					omo.setStreamId(request.getCustomerStreamId());
					omo.setServerManaged(request.isServerManagedOrder());
					omo.setFailureReason(failureReason);
					omo.setPriceDisplay(request.getPriceDisplay());
					omo.setIsPersistent(request.isPersistentOrder());
					if (price.getMaxShowAmount() != null) {
						omo.setMaxShowAmount(price.getMaxShowAmount());
					}
					if (price.getMinDealtAmount() != null) {
						omo.setMinFillQty(price.getMinDealtAmount());
					}

					setStrategyParmameter(request, omo);

					omo.setCoveredTradeLE(request.getRequestAttributes().getCoveredTradeLE());
					omo.setCoveredTradeUser(request.getRequestAttributes()
									.getCoveredTradeUser());
					if (request.getExpiryPeriod() > 0) {
						omo.setExpPeriod(request.getExpiryPeriod());
					} else if (request.getRequestAttributes().getExpPeriod() > 0) {
						omo.setExpPeriod(request.getRequestAttributes().getExpPeriod());
					}
					// Populate outright order leg
					populateOutrightOrderParameters(omo, request, price);
				}
			}

			if (omo == null) {
				return null;
			}
			Double value;
			value = request.getExternalSpread();
			if (null != value) {
				omo.setSpotSpread(BigDecimal.valueOf(value).toString());
			}
			value = request.getExternalForwardSpread();
			if (null != value) {
				omo.setNearLegSpread(BigDecimal.valueOf(value).toString());
			}
			value = request.getExternalFarForwardSpread();
			if (null != value) {
				omo.setFarLegSpread(BigDecimal.valueOf(value).toString());
			}
			omo.setSessionId(request.getRequestAttributes().getSessionId());
			setExecInsts(omo,request);

		} catch (Exception e) {
			log.error(
							"OrderMonitorMessageBuilderC.createOrderMonitorMessage.ERROR : Error building order monitor message. for event  : "
                                    + event
                                    + " orderId is " + request.getOrderId(),
					e);
			return null;
		}

		return omo;
	}

	private void setExecInsts(OrderManagementObject omo, Request request) {
		try {
			if(request.getRequestAttributes().isDirectOrder()){
				omo.setExecutionInstruction("DirectOrder");
			}
		} catch (Exception e) {
			log.error("OMO.setExecInst - Error. request"+request,e);
		}
	}

	private void populateOutrightOrderParameters(OrderManagementObject omo,
												 Request request, FXLegDealingPrice price) {
		if (request.isOutrightLimitOrder() && price != null) {
			OrderLeg orderLeg = new OrderLeg();
			orderLeg.setLegName("NEAR");

			populateOutrightPrices(price, orderLeg);
			orderLeg.setFixingDate(price.getFixingDate());
			orderLeg.setFixingTenor(price.getFixingTenor() != null ? price
					.getFixingTenor().toString() : null);
			orderLeg.setTenor(price.getTenor() != null ? price.getTenor()
					.toString() : null);
			orderLeg.setValueDate(price.getValueDate());
			orderLeg.setDealtAmount(price.getDealtAmount());
			orderLeg.setSettlementAmount(price.getSettledAmount());
			FXPaymentParameters fxPayment = price.getFXPayment();
			if (fxPayment != null) {
				orderLeg.setCurrency1Amount(fxPayment.getCurrency1Amount());
				orderLeg.setCurrency2Amount(fxPayment.getCurrency2Amount());
			}
			List<OrderLeg> orderLegs = new ArrayList<OrderLeg>(1);
			orderLegs.add(orderLeg);
			omo.setOrderLegs(orderLegs);
		}
	}

	private void populateOutrightPrices(FXLegDealingPrice price,
										OrderLeg orderLeg) {
		if (isBid(price)) {
			FXRate bidRate = price.getFXRate();
			orderLeg.setRate(bidRate.getRate());
			orderLeg.setFwdPoint(bidRate.getForwardPoints());
			orderLeg.setSpotRate(bidRate.getSpotRate());
		} else if (isOffer(price)) {
			FXRate offerRate = price.getFXRate();
			orderLeg.setRate(offerRate.getRate());
			orderLeg.setFwdPoint(offerRate.getForwardPoints());
			orderLeg.setSpotRate(offerRate.getSpotRate());
		}
	}

	private void setStopOrderParameters(Request request,
										OrderManagementObject omo) {
		String reqClsf = request.getRequestClassification().getShortName();
		if (reqClsf.equalsIgnoreCase("STOP")
				|| reqClsf.equalsIgnoreCase("STOPLIMIT")) {
			FXLegDealingPrice dp = getPrice(request);
			int triggerType = dp.getTriggerPriceType();
			omo.setTriggerType(triggerType);
			double stopPrice = dp.getStopPrice();
			omo.setTriggerRate(stopPrice);
			Double marketRng = dp.getMarketRange();
			if (reqClsf.equalsIgnoreCase("STOP")
					&& (marketRng != null && marketRng.doubleValue() != -1.0)) {
				omo.setOrderType("STOPMARKETRANGE");
			} else {
				omo.setOrderType(reqClsf);
			}
			if ((short) (request.getExecutionFlags() & 0x400) == 1024) {
				omo.setTriggerMatch("Equal To Or Better");
			} else {
				omo.setTriggerMatch("Better");
			}

		}
	}

	private void setTimeInForce(Request request, OrderManagementObject omo) {
		if (request.getTimeInForce() == 1) {
			omo.setTimeInForce("GTC");
		} else if (request.getTimeInForce() == 6) {
			omo.setTimeInForce("GTD");
			omo.setExpiryTime(request.getExpiryTime());

		} else if (request.getTimeInForce() == 8) {
			omo.setTimeInForce("GFS");
			omo.setExpiryTime(request.getExpiryTime());
		} else if (request.getTimeInForce() == 4) {

			omo.setTimeInForce("FOK");
		} else if (request.getTimeInForce() == 0) {

			omo.setTimeInForce("DAY");
		} else if (request.getTimeInForce() == 3) {

			omo.setTimeInForce("IOC");
		}
	}

	private void setOrderTypeField(String tradingChannel, OrderManagementObject omo, Request request) {
		if ("DNET/PP".equals(tradingChannel)
				|| "DNET/PD".equals(tradingChannel)
				|| "DNET".equals(tradingChannel)) {
			omo.setOrderType("PQ");
		} else if (tradingChannel
				.startsWith("FIX/ESP")) {
			omo.setOrderType("PQ");
		}
		else if ("BA/ESP".equals(tradingChannel)) {
			omo.setOrderType("PQ");
		}
		else if ("SDKJava/ESP"
				.equals(tradingChannel)) {
			omo.setOrderType("PQ");
		}
		else if ("CSDK".equals(tradingChannel)) {
			omo.setOrderType("PQ");
		} else if (omo.getOrderType() == null)
			omo.setOrderType(request.getRequestClassification().getShortName());
	}

	private void setSalesDealerOrg(Request request, OrderManagementObject omo) {
		try {
			Counterparty cptyALegEntity = request.getCounterparty();
			if (cptyALegEntity != null) {

				Organization cptyAOrg = cptyALegEntity.getOrganization();
				Organization SDOrg = request.getUser().getOrganization();
				if (!SDOrg.isSameAs(cptyAOrg)) {
					omo.setSalesDealerOrg(SDOrg.getShortName());
				}
			}
		} catch (Exception e) {
			log.error(
							"OrderMonitorMessageBuilderC.setSalesDealerOrg.ERROR : Error while setting sales dealer org user for request="
									+ request, e);
		}

	}

	protected boolean isCurrency1DealtCurrency(Request request) {
		FXLegDealingPrice dp = (FXLegDealingPrice) request.getRequestPrice("singleLeg");
		FXLegDealingPrice quoteDealingPrice = (FXLegDealingPrice) dp
				.getAcceptedDealingPrice();
		if (quoteDealingPrice != null) {
			return quoteDealingPrice.getDealtCurrencyProperty().equals(
					"currency1");
		}
		return dp.getDealtCurrencyProperty().equals(
				"currency1");
	}

	protected Double getRate(Request request) {
		FXLegDealingPrice price = getPrice(request);

		if (request.getRequestAttributes().isUseAverageRateAsOrderRate() && price.getAverageRate() != null) {
			double rate = price.getAverageRate();
			if (isBid(price)) {
				rate = MathUtil.round(price.getAverageRate(), price
						.getFXRate().getFXRateBasis().getSpotPrecision(),
						2);
			} else {
				rate = MathUtil.round(price.getAverageRate(), price
						.getFXRate().getFXRateBasis().getSpotPrecision(),
						3);
			}

			return rate;
		} else {
			if (isBid(price)) {
				return getBidRate(price);
			} else if (isOffer(price)) {
				return getOfferRate(price);
			} else {
				return null;
			}
		}

	}

	protected FXLegDealingPrice getPrice(Request request) {
		return (FXLegDealingPrice) request.getRequestPrice("singleLeg");
	}

	protected boolean isBid(FXLegDealingPrice price) {
		return price.getBidOfferMode() == 0;
	}

	protected Double getBidRate(FXLegDealingPrice price) {
		FXRate bidRate = price.getFXRate();
		return bidRate.getRate();
	}

	protected boolean isOffer(FXLegDealingPrice price) {
		return price.getBidOfferMode() == 2;
	}

	protected Double getOfferRate(FXLegDealingPrice price) {
		FXRate offerRate = price.getFXRate();
		return offerRate.getRate();
	}

	protected String getCurrencyPair(FXLegDealingPrice fxLegDealingPrice) {
		Currency ccy1;
		Currency ccy2;
		if (fxLegDealingPrice.getDealtCurrencyProperty().equals(
				"currency1")) {
			ccy1 = fxLegDealingPrice.getDealtCurrency();
			ccy2 = fxLegDealingPrice.getSettledCurrency();
		} else {
			ccy2 = fxLegDealingPrice.getDealtCurrency();
			ccy1 = fxLegDealingPrice.getSettledCurrency();
		}

		return CurrencyFactory.getCurrencyPairName(ccy1, ccy2);
	}

	private void setCustomerFullFillInfo(Request request,
										 OrderManagementObject omo) {
		String fullFillType = request.getRequestAttributes()
				.getCustomerFillType();
		String coverExecution = request.getRequestAttributes()
				.getCoverExecutionMethod();
		Double coverMR = request.getRequestAttributes().getCoverMarketRange();
		if (fullFillType != null) {
			omo.setCustomerFillType(fullFillType);
		}
		if (coverExecution != null) {
			omo.setCoverExecutionMethod(coverExecution);
		}
		if (coverMR != null) {
			omo.setMarketRange(coverMR);
		}

		if (request.getProperty("CoveredDealId") != null) {
			omo.setCoveredDealId((String) request
					.getProperty("CoveredDealId"));

		}
	}

	// Contingent Request setting
	private void setContingentRequestParameters(OrderManagementObject omo,
												Request request) {
		ContingentRequestGroup ocoGrp = request.getParentOCORequestGroup();
		if (ocoGrp != null) {
			omo.setContingencyType(ocoGrp.getContingentType());
			Collection<Request> reqs = ocoGrp.getOCORequests();
			StringBuilder orderIds = new StringBuilder(64);
			int requestCount = 0;
			for (Iterator<Request> i = reqs.iterator(); i.hasNext(); requestCount++) {
				Request r = i.next();
				if (requestCount>0) orderIds.append(',');
				orderIds.append(r.getOrderId());
			}
			omo.setOCOOrders(orderIds.toString());

		}
	}

	private void setOriginatingUserDetails(Request request,
										   OrderManagementObject omo) {
		// Counterparty
		if (request.getOriginatingCptyId() != null) {
			Counterparty cpty = (Counterparty) ReferenceDataCacheC.getInstance()
					.getEntityByObjectId(request.getOriginatingCptyId(),
							Counterparty.class);
			if (cpty != null)
				omo.setOriginatingCpty(cpty.getShortName());
		}
		// User
		if (request.getOriginatingUserId() != null) {
			User user = (User) ReferenceDataCacheC.getInstance().getEntityByObjectId(
					request.getOriginatingUserId(), User.class);
			if (user != null)
				omo.setOriginatingUser(user.getFullName());
		}

		omo.setOriginatingOrderId(request.getOriginatingOrderId());

	}

	/*
	 * omo strategy parameter.
	 */
	void setStrategyParmameter(Request request, OrderManagementObject omo) {
		//omo parameter for pegged order.
		omo.setPegTime(request.getPassiveTime());

		//omo parameter for strategy order.
		if (request.getOrderExecutionStrategyName() != null
				&& !request.getOrderExecutionStrategyName().equals("")) {
			omo.setStratgyOrder(true);
			omo.setOrderExecutionStrategyName(request
					.getOrderExecutionStrategyName());
		}
		if ((short) (request.getExecutionFlags() & 0x1000) == 4096) {

			omo.setStratgyOrder(true);
			omo.setOrderExecutionEndTime(request.getOrderExecutionEndTime());
			omo.setOrderExecutionStartTime(request
					.getOrderExecutionStartTime());
			omo.setOrderExecutionStrategyName(request
					.getOrderExecutionStrategyName());
			if (request.getActionOnOrderExpitation() == 1) {
				omo.setActionOnOrderExpiration("Fill At Market");
			} else if (request.getActionOnOrderExpitation() == 2) {
				omo.setActionOnOrderExpiration("Cancel Order");
			}
		}

		if ((short) (request.getExecutionFlags() & 0x800) == 2048) {

			omo.setMinimumSliceInterval(request.getTwapMinimumSliceInterval());
			omo.setSliceSize(request.getTwapSliceSize());
			omo.setSliceRegularSize(request.getTwapSliceRegularSize());
			omo.setSliceTopOfBookPercent(request
					.getTwapSliceTopOfBookPercent());
			omo.setSliceInterval(request.getTwapSliceInterval());
			omo.setRandomizeSliceInterval(request
					.isRandomizeTwapSliceInterval());
			omo.setRandomizeSliceSize(request.isRandomizeTwapSliceSize());
			omo.setFokSlice(request.isTwapFOKSlice());
			

		}

		if (request.getPegType() != '\u0000') {
			omo.setStratgyOrder(true);
			omo.setPegType((request.getPegType()));
			omo.setPegOffset(request.getPegOffset());
			omo.setPegOffsetIncrement(request.getPegOffsetIncrement());
			omo.setPegOffsetIncrementInterval(request
					.getPegOffsetIncrementInterval());
			omo.setRandomizePegOffsetIncrement(request
					.isRandomizePegOffsetIncrement());
		}
	}
}
