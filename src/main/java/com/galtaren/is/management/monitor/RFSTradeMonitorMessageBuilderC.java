/*
 * Builds a TradeManagementObject that describes an RFS trade for monitoring, filled in for one
 * workflow event such as SUBMITTED, VERIFIED, REJECTED or CANCELLED. createTradeMessage does the
 * work: it copies counterparties, amounts, rates, dates and status from the trade and its request
 * prices, and hands leg fields to a single-leg, swap or SSP helper chosen by the request type. It
 * then adds client details, timings and the audit trail. Event times come from the accepted
 * quote's EventTimeFacade, or from the request's facade when no quote was accepted. The audit
 * trail is a string of code%timestamp entries joined by |. Any exception while building is logged
 * and the method returns null.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.facade.EventTimeFacade;
import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.facade.QuoteEventTimeFacade;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXLeg;
import com.galtaren.finance.fx.FXPaymentParameters;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.fx.FXSSPTrade;
import com.galtaren.finance.fx.FXSingleLeg;
import com.galtaren.finance.fx.FXSwap;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.is.log.MessageLogger;
import com.galtaren.is.management.GMMessageCompactionCodes;
import com.galtaren.is.management.facade.ISQuoteEventTimeFacadeC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.trade.SSPTradeLeg;
import com.galtaren.management.trade.TradeManagementObject;
import com.galtaren.management.trade.TradeManagementObjectC;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.system.configuration.ConfigurationFactory;
import com.galtaren.system.configuration.ServerMBean;
import com.galtaren.time.IdcDate;
import com.galtaren.user.Organization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Uses inherited helpers such as getFXLeg, getCurrencyPair, isCurrency1DealtCurrency and
 * getTradeRejectReason for leg, pair and text lookups.
 */
public class RFSTradeMonitorMessageBuilderC extends
		TradeMonitorMessageBuilderC {

	/**
	 * Per-instance logger; debug output throughout is guarded by isDebugEnabled so message strings
	 * are only built when debug is on.
	 */
	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Separates one audit trail entry from the next in the string built by getAuditTrailNew.
	 */
	private static final String ROW_DELIMITER = "|";
	/**
	 * Separates an audit event code, plus its optional bracketed rate, from its timestamp within
	 * one entry.
	 */
	private static final String COLUMN_DELIMITER = "%";
	/**
	 * ServerMbean instance representing this server configuration.
	 */
	private static ServerMBean serverMBean = ConfigurationFactory
			.getServerMBean();
	private IdcSessionManager current = IdcSessionManager.getInstance();

	@Override
	public TradeManagementObject createTradeMessage(Request request,
			Trade trade, String event, Map<String, Object> additionalParams) {
		// The whole build is wrapped so that any runtime failure, including a failed cast or a
		// null leg, becomes a logged error and a null return; callers must handle null.
		try {
			// A missing request or trade is not an error here: it is logged as a warning and
			// produces no message.
			if (request == null || trade == null) {
				log.warn("RFSTradeMonitorMessageBuilder : Request/Trade is null for event "
						+ event + ". ");
				return null;
			}
			String name = request.getTransactionID();
			QuoteEventTimeFacade etFacade = null;
			EventTimeFacade requestETFacade = null;
			// Only one facade is ever set: the quote's when a quote was accepted, otherwise the
			// request's, so at most one setSentReceivedTimes call below runs.
			Quote quote = request.getAcceptedQuote();
			if (quote != null) {
				etFacade = (QuoteEventTimeFacade) quote
						.getFacade("EventTimeFacade");
			}
			if (quote == null) {
				requestETFacade = (EventTimeFacade) request
						.getFacade("EventTimeFacade");
			}

			TradeManagementObject tmo = new TradeManagementObjectC(name);
			tmo.setCorelationId(ISCommonUtilC.getCorelationId(request));
            tmo.setPortfolioId(request.getPortfolioRefId());
			tmo.setRFS(true);
			// A trade with no virtual server, whether null or empty, falls back to the name
			// configured for this server.
			if ((null == trade.getVirtualServer())
					|| (0 == trade.getVirtualServer().length())) {
				tmo.setVirtualServerName(serverMBean.getVirtualServerName());
			} else {
				tmo.setVirtualServerName(trade.getVirtualServer());
			}

			// The key from getRequestPriceKey picks nearLeg for swaps, leg1 for FXSSP and
			// singleLeg otherwise, so the cast holds for each trade type.
			FXLegDealingPrice price = (FXLegDealingPrice) request
					.getRequestPrice(getRequestPriceKey(request));
			if (price != null) {
				int bidOfferMode = (price.getBidOfferMode());
				// Any non-zero bid/offer mode counts as a buy: mode 0 gives false, while modes 1
				// or 2 give true.
				tmo.setBuy(bidOfferMode != 0);
			}

			// Leg fields depend on the request type. A request that is not single-leg, swap or SSP
			// gets no currency pair, tenor or leg rates.
			if (request.getRequestAttributes().isSingleLeg()) {
				getSingleLegParameter(request, tmo, price);
			} else if (request.getRequestAttributes().isSwap()) {
				getMultiLegParameters(request, tmo);
			} else if (request.getRequestAttributes().isSSP()) {
				populateSSPTradeLeges(request, tmo);
			}

			tmo.setTradeclassification(trade.getTradeClassification()
					.getShortName());
			String fiCpty = (trade.getCounterpartyA() == null) ? "N/A" : trade
					.getCounterpartyA().getShortName();
			tmo.setFiCounterparty(fiCpty);

			String cptyB = (trade.getCounterpartyB() == null) ? "N/A" : trade
					.getCounterpartyB().getShortName();
			tmo.setCounterparty(cptyB);
			// For FXSSP trades the dealt amount is the request's net dealt amount across legs; for
			// other trades it is the dealt-currency amount of the trade leg, from
			// getDealtNotional.
			if (trade.getTradeClassification().getShortName()
					.equalsIgnoreCase("FXSSP")) {
				tmo.setDealtAmount(request.getRequestAttributes()
						.getNetDealtAmt());
			} else {
				tmo.setDealtAmount(getDealtNotional(request));
			}
			tmo.setRequestDealtAmount(price.getDealtAmount());

			tmo.setDealType(getTradeType(request));
			// Only the four reject events carry a description, built from the reject reason, plus
			// the internal workflow code argument when a workflow state map exists. Every other
			// event gets an empty description.
			if (event.equals("REJECTED")
					|| event.equals("REJECTED-BY-INTEGRAL")
					|| event.equals("REJECTED-BY-INTEGRAL-REJECTED")
					|| event.equals("REJECTED-BY-INTEGRAL-VERIFIED")){
				String rejectReason = getTradeRejectReason(request);
				tmo.setDescription(rejectReason);
				if (trade.getWorkflowStateMap() != null) {
					tmo.setInternalRejectReason(trade.getWorkflowStateMap()
							.getInternalWorkflowCodeArgument());  
				}
			} else {
				tmo.setDescription("");
			}
			if (event.equals("CANCELLED")) {
				// A missing isCancelByWorkflow property reads as false, so only cancels explicitly
				// flagged by the workflow are hidden from the blotter.
				boolean isCancelByWorkflow = trade
						.getProperty("isCancelByWorkflow") != null ? (Boolean) trade
						.getProperty("isCancelByWorkflow")
						: false;
				tmo.setExcludeInBlotter(isCancelByWorkflow);
			}
			tmo.setExternalDealID(getExternalDealID(request.getTrade()));
			tmo.setExternalDealId("");
			tmo.setOrderID(request.getTransactionID());
			// When the request has no organization, the requesting user's organization is used
			// instead.
			Organization requestingOrg = (request.getOrganization() == null) ? request
					.getUser().getOrganization() : request.getOrganization();
			tmo.setOrgName(requestingOrg.getShortName());
			String providerName = getProviderName(request, trade);
			tmo.setProviderName(providerName);
			tmo.setRateProvider(getRateProvider(request));
			setOriginatingUserDetails(request, tmo);
			// The all-in rate is sent as Double.toString text, so a rate of 1.25 becomes "1.25".
			String rate = Double.toString(getFXLeg(trade).getFXPayment()
					.getFXRate().getRate());

			tmo.setRate(rate);
			FXRate midRate = getFXLeg(trade).getFXPayment().getFXMidRate();
            if (midRate != null) {
                String midRateStr = Double.toString(midRate.getRate());
                tmo.setMidNearRate(midRateStr);
            }
			if (etFacade != null) {
				setSentReceivedTimes(tmo, etFacade, event);
			}
			if (requestETFacade != null) {
				setSentReceivedTimes(tmo, requestETFacade, event);
			}
			FXLeg fxLeg = getFXLeg(trade);
            // The settlement amount is the amount of the currency that is not dealt. If currency 1
            // is dealt, currency 2's amount is used, and the other way round.
            if (fxLeg.getFXPayment().isDealtCurrency1()) {
                tmo.setSettlementAmount(fxLeg.getFXPayment()
						.getCurrency2Amount());
			} else {
				tmo.setSettlementAmount(fxLeg.getFXPayment()
						.getCurrency1Amount());
			}
			// A trade without a USD settled amount reports 0.00 rather than failing.
			tmo.setSettlementAmountAsUSD(trade.getSettledAmountInUSD() == null ? 0.00
					: trade.getSettledAmountInUSD().doubleValue());

			tmo.setTradingParty(cptyB);

			tmo.setStatus(event);
			tmo.setUserName(request.getUser().getShortName());
			
            tmo.setValueDate(getFXLeg(trade).getFXPayment().getValueDate());
			// This reads the status set from event just above, so it must stay after setStatus.
			// Execution time is only filled for VERIFIED, REJECTED or CONFIRMED, and only when the
			// trade has one.
			if ((tmo.getStatus().equals("VERIFIED")
					|| tmo.getStatus().equals("REJECTED") || tmo
					.getStatus().equals("CONFIRMED"))
					&& trade.getExecutionDateTime() != null)
				tmo.setExecutionTime(trade.getExecutionDateTime().getTime());

			FXPaymentParameters fxPayment = getFXLeg(trade).getFXPayment();
			Currency dealtCcy = price.getDealtCurrency();
			// Tells whether the currency counterparty A buys is the dealt currency. If A buys
			// currency 1 and the dealt currency is currency 1, the flag is true. It is skipped
			// when either value is missing.
			if (fxPayment != null && dealtCcy != null) {
				boolean isBuyingCcy1 = fxPayment.isBuyingCurrency1();
				Currency ccy;
				if (isBuyingCcy1) {
					ccy = fxPayment.getCurrency1();
				} else {
					ccy = fxPayment.getCurrency2();
				}
				tmo.setCptyABuyingDealtCurrency(dealtCcy.isSameAs(ccy));
			}
			IdcDate tradeDate = (trade.getTradeDate());
			tmo.setTradeDate(tradeDate);

			// The submit flag later decides whether Deal Response Sent gets the current time or
			// stays 0.
			boolean isSubmit = false;
			if (tmo.getStatus().equals("SUBMITTED")) {
				isSubmit = true;
			}

			tmo.setAcceptedTier(getAcceptedTier(trade, request));

			tmo.setCoveredDealId(trade.getCoveredTradeTxId());
			tmo.setOrderTxnId(request.getTransactionID());;

			tmo.setStreamId(trade.getStream());
			tmo.setExternalRequestId(request.getExternalRequestId());
			// addCustomFieldstoTradeObject sets the trade txn id, so it must run before the block
			// below that appends the dummy trade id to it.
			addCustomFieldstoTradeObject(request, trade, tmo, isSubmit);
			setCptyOrgs(trade, tmo);
			setAdaptorName(request, tmo);
			setSalesDealerFields(trade, tmo);
			if ("REJECTED-BY-INTEGRAL-VERIFIED"
					.equals(event) && additionalParams != null) {
				// For REJECTED-BY-INTEGRAL-VERIFIED, a dummy id suffixes the trade txn id with an
				// underscore, so T1 with dummy D9 becomes T1_D9. A provider trade id, when given,
				// replaces the external deal id.
				String dummyTradeId = (String) additionalParams
						.get("DUMMY_TRADE_ID");
				if (dummyTradeId != null) {
					tmo.setTradeTxnId(new StringBuilder(30).append(
							tmo.getTradeTxnId()).append('_')
							.append(dummyTradeId).toString());
				}
				String providerTradeId = (String) additionalParams
						.get("PROVIDER_TRADE_ID");
				if (providerTradeId != null) {
					tmo.setExternalDealID(providerTradeId);
				}
			}
            tmo.setCoveredTradeLE(request.getRequestAttributes().getCoveredTradeLE());
            tmo.setCoveredTradeUser(request.getRequestAttributes().getCoveredTradeUser());
            
            tmo.setFixingDate(price.getFixingDate());
            // A missing fixing tenor is sent as an empty string rather than null.
            tmo.setFixingTenor(price.getFixingTenor() == null ? "" : price.getFixingTenor().getName());
            
            tmo.setClientTag(trade.getClientTag());
            // SEF details are added last, after every other field, with the same event and extra
            // parameters.
            setSEFDetailsOnTMO(tmo,trade,event,additionalParams);
            return tmo;
		} catch (Exception e) {
			// The failure goes both to the message logger, keyed by request and trade txn ids, and
			// to the class log with the stack trace.
			MessageLogger.getInstance().log(
					"TradeMessageCreate",
					getClass().getName(),
					"Exception while creating Trade Message" + e.getMessage(),
					new StringBuffer("For TxnId [")
							.append(request.getTransactionID()).append("]")
							.append("For Trade TxnId [")
							.append(request.getTrade().getTransactionID())
							.toString());
			log.error(
					"RFSTradeMonitorMessageBuilderC.createTradeMessage.ERROR : Entity : "
							+ trade, e);
			return null;
		}
	}

	/**
	 * Works out the accepted tier from the accepted dealing price of the request price for the
	 * trade type. It uses singleLeg, farLeg for swaps, or leg1 for SSP.
	 */
	private String getAcceptedTier(Trade aTrade, Request request) {
		FXLegDealingPrice fxLegDealingPrice = null;
		if (aTrade instanceof FXSingleLeg) {
			fxLegDealingPrice = (FXLegDealingPrice) request
					.getRequestPrice("singleLeg");
		} else if (aTrade instanceof FXSwap) {
			fxLegDealingPrice = (FXLegDealingPrice) request
					.getRequestPrice("farLeg");
		} else if (aTrade instanceof FXSSPTrade) {
			fxLegDealingPrice = (FXLegDealingPrice) request
					.getRequestPrice("leg1");
		}

		// The variable is reused: it now holds the accepted dealing price, and null means no tier
		// can be given.
		if ((fxLegDealingPrice = (FXLegDealingPrice) fxLegDealingPrice
				.getAcceptedDealingPrice()) != null) {
			String acceptedTierName = fxLegDealingPrice.getName();
			if (acceptedTierName != null) {
				// The tier is the price name's digit plus one. A name containing "1" gives "2",
				// one containing "2" gives "3", and any other name gives "1". The check for "1"
				// comes first, so a name holding both digits gives "2".
				if (acceptedTierName.indexOf("1") != -1) {
					return "2";
				} else if (acceptedTierName.indexOf("2") != -1) {
					return "3";
				} else {
					return "1";
				}
			}
		}
		return null;
	}

	/**
	 * Fills pair, near tenor and near rates for a single-leg request. The price passed in is the
	 * singleLeg request price.
	 */
	private void getSingleLegParameter(Request request,
			TradeManagementObject tmo, FXLegDealingPrice price) {
		FXSingleLeg fxSingleLeg = (FXSingleLeg) request.getTrade();
		String ccyPair = this.getCurrencyPair(fxSingleLeg.getFXLeg());
		// A trailing # on the pair marks that currency 2, not currency 1, is the dealt currency; a
		// pair P becomes P#.
		if (!isCurrency1DealtCurrency(price)) {
			ccyPair = ccyPair + "#";
		}
		tmo.setCcyPair(ccyPair);

		// The tenor comes from the request price, while the rates come from the executed trade
		// leg.
		if (price.getTenor() != null) {
			tmo.setNearTenor(price.getTenor().getName());
		}

		FXRate fxRate = fxSingleLeg.getFXLeg().getFXPayment().getFXRate();
		if (fxRate != null) {
			// The spot rate is sent as text, while the forward points are passed as they are. The
			// same split holds for the mid rate below.
			tmo.setNearSpotRate(fxRate.getSpotRate() + "");
			tmo.setNearFwdPoint(fxRate.getForwardPoints());
		}
		fxRate = fxSingleLeg.getFXLeg().getFXPayment().getFXMidRate();
		if (fxRate != null) {
			tmo.setMidNearSpotRate(fxRate.getSpotRate() + "");
			tmo.setMidNearFwdPoint(fxRate.getForwardPoints());
		}
	}

	/**
	 * Builds one SSPTradeLeg per trade leg and stores the list on the object. Each leg is matched
	 * to its request price by name.
	 */
	void populateSSPTradeLeges(Request request, TradeManagementObject object) {
		String currencyPair = null;
		// The request prices are indexed by name so each trade leg can find its price. A second
		// price with the same name replaces the first.
		Collection<DealingPrice> requestPrices = request.getRequestPrices();
		Map<String, FXLegDealingPrice> requestPriceMap = new HashMap<String, FXLegDealingPrice>();
		Iterator<DealingPrice> dealingPriceIterator = requestPrices.iterator();
		while (dealingPriceIterator.hasNext()) {
			FXLegDealingPrice dealingPrice = (FXLegDealingPrice) dealingPriceIterator
					.next();
			requestPriceMap.put(dealingPrice.getName(), dealingPrice);
		}
		FXSSPTrade sspTrade = (FXSSPTrade) request.getTrade();
		Collection tradeLegs = sspTrade.getTradeLegs();
		List<SSPTradeLeg> SSPTradeLegList = new ArrayList<SSPTradeLeg>();
		Iterator iterator = tradeLegs.iterator();
		while (iterator.hasNext()) {
			FXLeg leg = (FXLeg) iterator.next();
			SSPTradeLeg sspTradeLeg = new SSPTradeLeg();
			// The lookup relies on each trade leg name matching a request price name. The price
			// supplies the dealt amount and which currency is dealt.
			FXLegDealingPrice requestPrice = requestPriceMap.get(leg.getName());
			FXPaymentParameters payment = leg.getFXPayment();
			sspTradeLeg.setLegName(leg.getName());
			// Value date and both currency amounts are copied straight from the leg's payment.
			sspTradeLeg.setValueDate(payment.getValueDate());
			sspTradeLeg.setCurrency1Amount(payment.getCurrency1Amount());
			sspTradeLeg.setCurrency2Amount(payment.getCurrency2Amount());

			// True when the bought currency is the dealt currency, whichever of the two is
			// dealt.
			boolean isTakerBuyingDealtCurrency =(payment.isDealtCurrency1() == payment.isBuyingCurrency1());
			
			sspTradeLeg.setTakerBuyingDealtCurrency(isTakerBuyingDealtCurrency);
			sspTradeLeg.setUSI(leg.getUSI());
			FXRate fxRate = payment.getFXRate();
			// The rate, tenor and mid-rate blocks each run only when that value exists; otherwise
			// those leg fields stay unset.
			if (fxRate != null) {
				sspTradeLeg.setSpotRate(fxRate.getSpotRate() + "");
				sspTradeLeg.setRate(fxRate.getRate() + "");
				sspTradeLeg.setFwdPoint(fxRate.getForwardPoints());
			}
			Tenor tenor = payment.getTenor();
			if (tenor != null) {
				sspTradeLeg.setTenor(tenor.getName());
			}
			FXRate fxMidRate = payment.getFXMidRate();
			if (fxMidRate != null) {
				sspTradeLeg.setMidRate(fxMidRate.getRate() + "");
				sspTradeLeg.setMidSpotRate(fxMidRate.getSpotRate() + "");
				sspTradeLeg.setMidFwdPoint(fxMidRate.getForwardPoints());
			}
			sspTradeLeg.setDealtAmount(requestPrice.getDealtAmount());

			// The currency pair, with its # marker, is taken from the first leg only and set once
			// on the object. Later legs do not change it.
			if (currencyPair == null) {
				currencyPair = this.getCurrencyPair(leg);
				if (!isCurrency1DealtCurrency(requestPrice)) {
					currencyPair = currencyPair + "#";
				}
				object.setCcyPair(currencyPair);
			}
			// Each leg's settlement amount is its non-dealt currency amount: with currency 1
			// dealt, the currency 2 amount is used.
			if (isCurrency1DealtCurrency(requestPrice)) {
				sspTradeLeg.setSettlementAmount(payment.getCurrency2Amount());
			} else {
				sspTradeLeg.setSettlementAmount(payment.getCurrency1Amount());
			}
			SSPTradeLegList.add(sspTradeLeg);
		}
		object.setSspTradeLegs(SSPTradeLegList);
	}

	/**
	 * Fills far and near rates, tenors, far value date, far dealt and settlement amounts, and the
	 * pair for a swap request, using the nearLeg and farLeg request prices.
	 */
	private void getMultiLegParameters(Request request,
			TradeManagementObject tmo) {
		Collection<DealingPrice> requestPrices = request.getRequestPrices();
		FXLegDealingPrice dealingPrice = (FXLegDealingPrice) requestPrices
				.iterator().next();
		dealingPrice.getDealtAmount();
		FXSwap fxSwapLeg = (FXSwap) request.getTrade();
		// Rates come from the trade's near and far legs. Each block below runs only when that rate
		// exists.
		FXRate fxFarlegRate = fxSwapLeg.getFarLeg().getFXPayment().getFXRate();
		FXRate fxFarlegMidRate = fxSwapLeg.getFarLeg().getFXPayment()
				.getFXMidRate();
		FXRate fxNearlegRate = fxSwapLeg.getNearLeg().getFXPayment()
				.getFXRate();
		FXRate fxNearlegMidRate = fxSwapLeg.getNearLeg().getFXPayment()
				.getFXMidRate();
		FXLegDealingPrice fxnearLegPrice = (FXLegDealingPrice) request
				.getRequestPrice("nearLeg");
		FXLegDealingPrice fxfarLegPrice = (FXLegDealingPrice) request
				.getRequestPrice("farLeg");
		if (fxFarlegRate != null) {
			tmo.setFarRate(fxFarlegRate.getRate() + "");
			tmo.setFarSpotRate(fxFarlegRate.getSpotRate() + "");
			tmo.setFarFwdPoint(fxFarlegRate.getForwardPoints());
		}
		if (fxFarlegMidRate != null) {
			tmo.setMidFarRate(fxFarlegMidRate.getRate() + "");
			tmo.setMidFarSpotRate(fxFarlegMidRate.getSpotRate() + "");
			tmo.setMidFarFwdPoint(fxFarlegMidRate.getForwardPoints());
		}
		tmo.setFarValueDate(fxSwapLeg.getFarLeg().getFXPayment().getValueDate());
		if (fxNearlegRate != null) {
			tmo.setNearSpotRate(fxNearlegRate.getSpotRate() + "");
			tmo.setNearFwdPoint(fxNearlegRate.getForwardPoints());
		}
		if (fxNearlegMidRate != null) {
			tmo.setMidNearSpotRate(fxNearlegMidRate.getSpotRate() + "");
			tmo.setMidNearFwdPoint(fxNearlegMidRate.getForwardPoints());
		}
		// The pair comes from the near leg. The # marker follows the near-leg price's dealt
		// currency, and with no near price it is left without #.
		String ccyPair = this.getCurrencyPair(fxSwapLeg.getNearLeg());
		if (fxnearLegPrice != null) {
			if (fxnearLegPrice.getTenor() != null) {
				tmo.setNearTenor(fxnearLegPrice.getTenor().getName());
			}
			if (!isCurrency1DealtCurrency(fxnearLegPrice)) {

				ccyPair = ccyPair + "#";
			}
		}
		// Far dealt amount and far settlement amount are only set when a farLeg price exists. The
		// settlement side is the non-dealt currency, as in the near case.
		if (fxfarLegPrice != null) {
			if (fxfarLegPrice.getTenor() != null) {
				tmo.setFarTenor(fxfarLegPrice.getTenor().getName());
			}
			tmo.setFarDealtAmount(fxfarLegPrice.getDealtAmount());
			if (isCurrency1DealtCurrency(fxfarLegPrice)) {
				tmo.setFarSettlementAmount(fxSwapLeg.getFarLeg()
						.getFXPayment().getCurrency2Amount());
			} else {
				tmo.setFarSettlementAmount(fxSwapLeg.getFarLeg()
						.getFXPayment().getCurrency1Amount());
			}
		}
		tmo.setCcyPair(ccyPair);
	}

	/**
	 * Returns the request price name used for the main price. Swaps use the near leg, FXSSP uses
	 * leg1, and everything else uses singleLeg.
	 */
	protected String getRequestPriceKey(Request request) {
		Trade trade = request.getTrade();
		if (isFXSwapTrade(trade))// Only for swaps
		{
			return "nearLeg";
		} else if (trade.getTradeClassification().getShortName()
				.equalsIgnoreCase("FXSSP")) {
			return "leg1";
		} else {
			return "singleLeg";
		}
	}

	/**
	 * Returns the trade leg amount in the dealt currency: currency 1's amount when the request
	 * price deals currency 1, otherwise currency 2's.
	 */
	protected Double getDealtNotional(final Request request) {
		FXLeg tradeLeg = getFXLeg(request.getTrade());
		final FXLegDealingPrice dp = (FXLegDealingPrice) request
				.getRequestPrice(getRequestPriceKey(request));
		boolean ccy1IsDealt = isCurrency1DealtCurrency(dp);
		if (ccy1IsDealt) {
			return tradeLeg.getFXPayment().getCurrency1Amount();
		}
		return tradeLeg.getFXPayment().getCurrency2Amount();
	}

	/**
	 * Sets sent and received dates and, for response events, the response time, all from one event
	 * time facade.
	 */
	private void setSentReceivedTimes(TradeManagementObject tmo,
			EventTimeFacade etFacade, String event) {
		long sentMillis = getSentMillis(etFacade);
		// A sent time of 0 becomes a date at the epoch, so it is only logged at debug level and
		// not treated as an error.
		if (sentMillis == 0 && log.isDebugEnabled()) {
			log.debug("Sent time 1970 for TMO: " + tmo.getGUID()
					+ "  with Status: " + tmo.getStatus());
		}
		long recievedMillis = 0;
		tmo.setSentDate(new Date(sentMillis));
		// The received time is read from a different event time for each event. Other events, such
		// as SUBMITTED, leave it 0.
		if (event.equals("REJECTED-BY-INTEGRAL")) {
			recievedMillis = etFacade
					.getTime("RejectedByIntegral");
		} else if (event.equals("REJECTED")
				|| event.equals("REJECTED-BY-INTEGRAL-REJECTED")) {
			recievedMillis = getRejectionReceivedMillis(etFacade);
		} else if (event.equals("VERIFIED")
				|| event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
			recievedMillis = getVerificationReceivedMillis(etFacade);
		}
		// If the received time is missing but a sent time exists, the sent time is used instead.
		// With sent 1000 and received 0, received becomes 1000 and the response time is 0.
		if (recievedMillis == 0 && sentMillis != 0) {
			recievedMillis = sentMillis;
		}
		tmo.setReceivedDate(new Date(recievedMillis));
		// Response time is received minus sent for the five response events only. For example,
		// sent 1000 and received 1250 give 250.
		if (event.equals("VERIFIED")
				|| event.equals("REJECTED")
				|| event.equals("REJECTED-BY-INTEGRAL")
				|| event.equals("REJECTED-BY-INTEGRAL-REJECTED")
				|| event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
			tmo.setResponseTime(recievedMillis - sentMillis);
		}
	}

	/**
	 * Adds timing snapshot, market snapshot, audit trail, client machine data and the trade txn id
	 * to the object.
	 */
	private void addCustomFieldstoTradeObject(Request request, Trade trade,
			TradeManagementObject tmo, boolean isSubmit) {
		ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();
		Quote quote = request.getAcceptedQuote();
		QuoteEventTimeFacade etFacade = null;
		if (quote != null) {
			etFacade = (QuoteEventTimeFacade) quote
					.getFacade("EventTimeFacade");
		}
		
		HashMap<String, Long> auditTrailValues = null;
		if (etFacade != null) {
			// Audit timings exist only when an accepted quote with an event time facade exists, so
			// the system snapshot below is only set in that case.
			auditTrailValues = calculateAuditTimings(etFacade, tmo, isSubmit);
		}
		long customerlatency = getUserLatency(request.getUser());
		// Provider latency is passed as 0 here, and the customer latency comes from the user.
		long providerlatency = 0;
		// A missing market snapshot is stored as an empty string.
		String marketSnapshot = "";
		if(request.getMarketSnapshot() != null){
			marketSnapshot = request.getMarketSnapshot();
		}
		if (auditTrailValues != null) {
			setSystemSnapshot(tmo, auditTrailValues, providerlatency,
					customerlatency, isSubmit);
		}
		// The audit trail is built and set whether or not a quote was accepted; without one it
		// holds only the request's audit trail.
		String auditTrail = getAuditTrailNew(request, tmo);
		tmo.setMarketSnapshot(marketSnapshot);
		tmo.setAuditTrail(auditTrail);
		// A failure while reading any of these values is only logged at debug level. Values not
		// yet set when it happens stay unset on the object, including the trade txn id.
		try {
			String cpu = String.valueOf(trade.getClientCPUUsage());
			String lastPoll = String.valueOf(trade.getClientPollLatency());
			String attempts = String
					.valueOf(trade.getNoOfAttemptsByClient());
			String memory = String.valueOf(trade.getClientMemoryUsage());
			String userChannel = request.getChannel().getShortName();
			String clientName = (String) request.getUser().getCustomFieldValue(
					"clientName");
			String clientVersion = getClientVersion(request.getUser());
			String applicationName = isCommonMBean.getApplicationName();
			String tradingChannel = request.getTradeChannel();
			String tradeCancelledByUser = request.getRequestAttributes()
					.getCancelledByUser();
			if (log.isDebugEnabled()) {
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::cpu "
						+ cpu);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::lastPoll "
						+ lastPoll);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::attempts "
						+ attempts);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::memory "
						+ memory);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::userChannel "
						+ userChannel);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::applicationName "
						+ applicationName);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::clientName "
						+ clientName);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::clientVersion "
						+ clientVersion);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::tradeCancelledByUser "
						+ tradeCancelledByUser);
			}
			tmo.setTradeChannel(tradingChannel);
			tmo.setCpuUsage(cpu);
			tmo.setLastPollLatency(lastPoll);
			tmo.setAttempts(attempts);
			tmo.setMemoryUsage(memory);
			tmo.setCustomFieldValue("Channel", userChannel);
			tmo.setApplicationName(applicationName);
			tmo.setClientName(clientName);
			tmo.setClientVersion(clientVersion);
			tmo.setTradeTxnId(request.getTrade().getTransactionID());

			// The cancelled-by-user value only replaces what the object holds when the request
			// attributes provide one.
			if (tradeCancelledByUser != null) {
				tmo.setCancelledByUser(tradeCancelledByUser);
			}

		} catch (Exception e) {
			log.debug("Exception found in ISMgmtMessageFacadeC.addCustomFieldstoTradeObject");
		}
	}

	/**
	 * Utility method to calculate the audit timings of the accepted quote.
	 */
	private HashMap<String, Long> calculateAuditTimings(
			QuoteEventTimeFacade etFacade, TradeManagementObject tmo,
			boolean isSubmit) {
		// The map is keyed by display labels, and each value is an event time in milliseconds, 0
		// when unrecorded.
		HashMap<String, Long> auditTrailValues = new HashMap<String, Long>();
		// The server offset is derived from the facade's times and the configured offset list, and
		// is used to bring client-side times onto server time.
		long serverOffSet = getServerTimeOffset(etFacade.getTimes(),
				ISCommonConstants.EVENT_TIME_SERVER_OFFSET_LIST);
		auditTrailValues.put("Rate Published",
				etFacade.getTime("RateEffective"));
		long rateReceived = etFacade.getTime("RateReceivedByAdapter");
		auditTrailValues.put("Rate Received", rateReceived);
		auditTrailValues.put("Rate Sent",
				etFacade.getTime("JMSProxySendRate"));

		auditTrailValues.put("Rate Displayed", getApproximateClientTime(
				etFacade.getTime("ClientRateDisplay"), serverOffSet));
		// The client's accept time is offset-adjusted when recorded. Otherwise the server's
		// order-matched time is used as it is.
		long rateTaken = etFacade.getTime("UserAcceptedRate");
		if (rateTaken != 0) {

			auditTrailValues.put("Rate Taken", getApproximateClientTime(
					rateTaken, serverOffSet));
		} else {

			rateTaken = etFacade
					.getTime("OrderMatchedByServer");
			auditTrailValues.put("Rate Taken", rateTaken);
		}
		auditTrailValues.put("Deal Request Received", etFacade
				.getTime("AcceptanceReceivedByIS"));
		// Next Rate Received is always 0 in this map.
		auditTrailValues.put("Next Rate Received", 0L);
		long dealSentTime = getSentMillis(etFacade);
		if (dealSentTime == 0 && log.isDebugEnabled()) {
			log.debug("#2 The deal req sent time is 1970 for TMO: "
					+ tmo.getGUID() + " and status: " + tmo.getStatus());
		}
		auditTrailValues.put("Deal Request Sent", dealSentTime);
		long dealResponseReceived = 0;
		// The deal response time tries the provider's time first and falls back to the IS time
		// when it is 0, for VERIFIED and REJECTED only. Other statuses keep 0.
		if (tmo.getStatus().equalsIgnoreCase("VERIFIED")) {
			dealResponseReceived = etFacade
					.getTime("VerificationReceivedFromProvider");
			if (dealResponseReceived == 0) {
				dealResponseReceived = etFacade
						.getTime("VerificationReceivedByIS");
			}

		} else if (tmo.getStatus().equalsIgnoreCase(
				"REJECTED")) {
			dealResponseReceived = etFacade
					.getTime("RejectionReceivedFromProvider");
			if (dealResponseReceived == 0) {
				dealResponseReceived = etFacade
						.getTime("RejectionReceivedByIS");
			}

		}
		auditTrailValues.put("Deal Response Received", dealResponseReceived);
		long dealResponseSent = 0;
		// A submitted trade has not been answered yet, so Deal Response Sent stays 0. Any other
		// status stamps the current time.
		if (!isSubmit) {
			dealResponseSent = System.currentTimeMillis();
		}
		auditTrailValues.put("Deal Response Sent", dealResponseSent);
		long customerThinkingTime = 0;
		// Thinking time is only known when the rate display time was recorded.
		if (etFacade.getTime("ClientRateDisplay") != 0) {
			// Thinking time is Rate Taken minus Rate Displayed, both as stored above; displayed
			// 5000 and taken 5300 give 300.
			customerThinkingTime = (auditTrailValues.get("Rate Taken") - auditTrailValues
					.get("Rate Displayed"));
		}
		auditTrailValues.put("Customer Thinking Time", customerThinkingTime);
		return auditTrailValues;
	}

	/**
	 * Finds the time the acceptance was sent, trying AcceptanceSentToProvider first. Quote facades
	 * fall back to AcceptanceSentByIS, and other facades fall back to VerificationReceivedByIS and
	 * then VerificationSentByIS. The result can still be 0.
	 */
	private long getSentMillis(EventTimeFacade facade) {
		long sentTime = facade.getTime("AcceptanceSentToProvider");
		if (sentTime == 0) {
			if (facade instanceof QuoteEventTimeFacade) {
				sentTime = facade.getTime("AcceptanceSentByIS");
			} else {
				sentTime = facade.getTime("VerificationReceivedByIS");
				if (sentTime == 0) {
					sentTime = facade
							.getTime("VerificationSentByIS");
				}
			}
		}
		return sentTime;
	}

	/**
	 * Utility method which would return audit trail timings & static request
	 * details concatenated by ROW_DELIMITER
	 */
	private String getAuditTrailNew(Request request, TradeManagementObject tmo) {
		Quote quote = request.getAcceptedQuote();
		EventTimeFacade reqEventTimeFacade = (EventTimeFacade) request
				.getFacade("EventTimeFacade");
		String requestAuditTrail = "";
		// The request's own audit trail is built first and always ends the returned string, or is
		// the whole result when no quote was accepted.
		if (reqEventTimeFacade != null) {
			requestAuditTrail = getRequestAuditTrailNew(reqEventTimeFacade);
		}
		if (quote != null) {
			Quote accQuote = request.getAcceptedQuote();
			ISQuoteEventTimeFacadeC facade = (ISQuoteEventTimeFacadeC) accQuote
					.getFacade("EventTimeFacade");
			// The accepted quote's GUID is recorded both as the user-accepted and the rate-taken
			// GUID.
			tmo.setUserAcceptedGuid(quote.getGUID());
			tmo.setRateTakenGuid(quote.getGUID());
			String nextGUID = facade.getNextQuoteGUID();
			long serverOffSet = getServerTimeOffset(facade.getTimes(),
					ISCommonConstants.EVENT_TIME_SERVER_OFFSET_LIST);
			LinkedList<String> timestamplist = new LinkedList<String>();
			LinkedList<String> otherTimestampList = new LinkedList<String>();
			StringBuilder commonBuilder;
			// Each configured event time becomes one code%timestamp entry; an event code C at 1000
			// gives "C%1000".
			for (int i = 0; i < ISCommonConstants.EVENT_TIMES.length; i++) {
				String eventName = ISCommonConstants.EVENT_TIMES[i][0];
				long timestamp = facade.getTime(eventName);
				String userAcceptedRate = request.getRequestAttributes()
						.getUserAcceptedRate();
				// When the request carries a non-empty user accepted rate, that rate is added in
				// brackets after the RateReceivedByAdapter code, as "C (rate)%1000".
				if (userAcceptedRate != null && !userAcceptedRate.equals("")) {
					commonBuilder = new StringBuilder(100);
					commonBuilder.append(
							GMMessageCompactionCodes
									.getAuditEventCode(eventName));
					if (eventName.equalsIgnoreCase("RateReceivedByAdapter")) {
						commonBuilder
								.append(' ')
								.append('(');
						commonBuilder.append(userAcceptedRate);
						commonBuilder.append(')');
					}
				} else {
					commonBuilder = new StringBuilder(25);
					commonBuilder.append(
							GMMessageCompactionCodes.getAuditEventCode(
									eventName));
				}
				commonBuilder.append(COLUMN_DELIMITER);
				// Entries at positions 8, 10, 11, 12 and 13 of the event list have the server
				// offset subtracted before they are written.
				if (i == 8 || i == 10 || i == 11 || i == 12 || i == 13) {
					timestamp -= serverOffSet;
				}
				commonBuilder.append(timestamp);
				String commonString = commonBuilder.toString();
				// The entry at position 8 goes into the separate list that is merged in by
				// sortTimestampsForMSNew rather than into the main list.
				if (i == 8) {
					otherTimestampList.add(commonString);
				} else {
					timestamplist.add(commonString);
				}

			}
			long nextTimestamp = facade.getTime("NextRateReceived");
			// The next-rate entry is added only when its time was recorded. It carries the next
			// rate in brackets when known and records the next quote GUID on the object.
			if (nextTimestamp != 0) {
				commonBuilder = new StringBuilder(100);
				commonBuilder
						.append(GMMessageCompactionCodes
								.getAuditEventCode("NextRateReceived"));
				if (request.getRequestAttributes().getNextRate() != null) {
					commonBuilder.append(' ')
							.append('(');
					String nextRate = request.getRequestAttributes()
							.getNextRate();
					commonBuilder.append(nextRate);
					commonBuilder.append(')');
				}
				commonBuilder.append(COLUMN_DELIMITER);
				if (nextGUID != null) {
				tmo.setNextRateGuid(nextGUID);
				}
				commonBuilder.append(nextTimestamp);
				otherTimestampList.add(commonBuilder.toString());
			}
			long accTimestamp = facade.getTime("AcceptedRateReceivedTime");
			// The accepted-rate-received entry is added only when recorded, with the rate sent for
			// acceptance in brackets when known.
			if (accTimestamp != 0) {
				commonBuilder = new StringBuilder(100);
				commonBuilder
						.append(GMMessageCompactionCodes
								.getAuditEventCode("AcceptedRateReceivedTime"));
				if (request.getRequestAttributes().getRateSentForAcceptance() != null) {
					commonBuilder
							.append(' ')
							.append('(');
					commonBuilder.append(request.getRequestAttributes()
							.getRateSentForAcceptance());
					commonBuilder.append(')');
				}
				commonBuilder.append(COLUMN_DELIMITER);
				commonBuilder.append(accTimestamp);
				otherTimestampList.add(commonBuilder.toString());
			}
			// sortTimestampsForMSNew merges the two lists, and its result replaces the main list.
			timestamplist = sortTimestampsForMSNew(timestamplist,
					otherTimestampList);

			StringBuilder builder = new StringBuilder(1000);
			// Every entry, including the last, is followed by |, so the request audit trail is
			// appended right after a delimiter.
			for (String timestamp : timestamplist) {
				builder.append(timestamp).append(ROW_DELIMITER);
			}
			builder.append(requestAuditTrail);
			return builder.toString();
		} else {
			return requestAuditTrail;
		}

	}
}
