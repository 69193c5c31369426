/*
 * Turns a trade, and the request behind it when there is one, into a TradeManagementObject that
 * describes one lifecycle event for trade monitoring. The public createTradeMessage routes on what
 * it receives. With both a request and a trade, it fills fields from the request's dealing price,
 * accepted quote and event-time facades, then adds an audit trail and a latency snapshot. With
 * only a trade, FXSwap instances go to the swap builder and every other trade goes to a
 * request-less single-leg builder. All three builders share helpers for counterparty orgs,
 * sales-dealer fields, SEF details and synthetic prices, and each one catches its own exceptions,
 * logs them and returns null.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.SEF.SEFUtilC;
import com.galtaren.facade.EventTimeFacade;
import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.counterparty.TradingParty;
import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.facade.QuoteEventTimeFacade;
import com.galtaren.finance.dealing.fx.FXDealingFactory;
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
import com.galtaren.management.trade.TradeManagementObject;
import com.galtaren.management.trade.TradeManagementObjectC;
import com.galtaren.message.dealing.AcceptedDealingPriceReference;
import com.galtaren.message.dealing.AcceptedQuoteReference;
import com.galtaren.persistence.cache.ReferenceDataCacheC;
import com.galtaren.session.IdcSessionContext;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.system.configuration.ConfigurationFactory;
import com.galtaren.system.configuration.ServerMBean;
import com.galtaren.time.IdcDate;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import com.galtaren.util.MathUtilC;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Keeps no per-trade state between calls: each call builds a new TradeManagementObject from its
 * arguments, and the only fields are the logger, the server MBean and the session manager.
 */
public class TradeMonitorMessageBuilderC implements TradeMonitorMessageBuilder {

	private Log log = LogFactory.getLog(getClass());

	/**
	 * Ends each audit-trail row. The sorted row lists are joined with it, and every request audit
	 * row is closed with it.
	 */
	protected final static char ROW_DELIMITER = '|';
	/**
	 * Separates columns inside an audit-trail row. The sort and rewrite helpers split rows on it
	 * with StringTokenizer, which drops the empty column that two adjacent delimiters produce.
	 */
	protected final static char COLUMN_DELIMITER = '%';
	/**
	 * Read once when the class loads. It supplies the virtual server name when a trade carries
	 * none, and it is the only source of that name in the request-less single-leg path.
	 */
	protected static ServerMBean serverMBean = ConfigurationFactory.getServerMBean();

	/**
	 * Supplies the per-user session contexts from which the latency and client version attributes
	 * are read.
	 */
	private IdcSessionManager current = IdcSessionManager.getInstance();

	/**
	 * Entry point that chooses a builder. Both request and trade present means the full path
	 * below. A trade alone is routed by type. A null trade always gives null with a warning, even
	 * when a request is present.
	 */
	@Override
	public TradeManagementObject createTradeMessage(Request request, Trade trade, String event, Map<String, Object> additionalParams) {

		if (request != null && trade != null) {
			try {
				String name = trade.getTransactionID();
				// A warm-up request gets a bare object named by the request's transaction id, not
				// the trade's, and every other field is skipped.
				if (ISCommonUtilC.isWarmUpObject(request)) {
					name = request.getTransactionID();
					return new TradeManagementObjectC(name);
				}
				// This path requires a single-leg trade. Any other type throws here, is caught at
				// the bottom, and the method returns null.
				FXSingleLeg singleLeg = (FXSingleLeg) trade;
				FXLeg fxLeg = singleLeg.getFXLeg();

				Quote quote = null;
				QuoteEventTimeFacade etFacade = null;
				EventTimeFacade requestETFacade = null;

				// Exactly one facade is chosen. The accepted quote's facade wins when there is a
				// quote; otherwise the request's own facade is used. The sent and received times
				// below come from whichever one is set.
				quote = request.getAcceptedQuote();
				if (quote != null) {
					etFacade = (QuoteEventTimeFacade) quote.getFacade("EventTimeFacade");
				} else {
					requestETFacade = (EventTimeFacade) request.getFacade("EventTimeFacade");
				}

				// The mere presence of the OAMTR property marks a maker trade. That switches the
				// sent/received time sources, the snapshot and the audit trail to their maker
				// variants.
				boolean isOAMakerTrade = request.getProperty("OAMTR") != null;
				TradeManagementObject tmo = new TradeManagementObjectC(name);
				tmo.setCorelationId(ISCommonUtilC.getCorelationId(request));
				tmo.setPortfolioId(request.getPortfolioRefId());
				tmo.setHistoricalMatch(request.isHistoricalMatch());

				if (trade.getVirtualServer() != null && trade.getVirtualServer().length() != 0) {
					tmo.setVirtualServerName(trade.getVirtualServer());
				} else {
					tmo.setVirtualServerName(serverMBean.getVirtualServerName());
				}
				// Buy direction comes from the accepted bid/offer mode of the request price named
				// singleLeg: any mode other than 0 sets buy to true.
				FXLegDealingPrice fxLegDealingPrice = (FXLegDealingPrice) request.getRequestPrice("singleLeg");
				int bidOfferMode = fxLegDealingPrice.getAcceptedPriceBidOfferMode();
				tmo.setBuy(bidOfferMode != 0);

				// A '#' appended to the pair text marks that currency2 was dealt. The same suffix
				// is used in the request-less and swap builders.
				String ccyPair = fxLeg.getFXPayment().getFXRate().getCurrencyPair().toString();
				if (fxLeg.getFXPayment().isDealtCurrency1()) {
					tmo.setDealtAmount(fxLeg.getFXPayment().getCurrency1Amount());
				} else {
					tmo.setDealtAmount(fxLeg.getFXPayment().getCurrency2Amount());
					ccyPair = ccyPair + "#";
				}
				// The request's dealt amount is kept apart from the trade's executed dealt amount.
				// The two differ when the fill did not match the request.
				tmo.setRequestDealtAmount(fxLegDealingPrice.getDealtAmount());
				tmo.setCcyPair(ccyPair);
				String fiCpty = trade.getCounterpartyA() == null ? "N/A" : trade.getCounterpartyA().getShortName();
				tmo.setFiCounterparty(fiCpty);
				String cptyB = ((trade.getCounterpartyB() == null) ?
									"N/A" :
									trade.getCounterpartyB().getShortName());
				tmo.setCounterparty(cptyB);
				tmo.setDealType(getTradeType(request));
				if (trade.getTradeClassification() != null) {
					tmo.setTradeclassification(trade.getTradeClassification().getShortName());
				}

				// All four rejection events take the description from the workflow code argument.
				// The internal reason is read from the request's own trade, which can be a
				// different object from the trade argument.
				if (event.equals("REJECTED") || event.equals(
						"REJECTED-BY-INTEGRAL") || event.equals(
						"REJECTED-BY-INTEGRAL-REJECTED") || event.equals(
						"REJECTED-BY-INTEGRAL-VERIFIED")) {
					String rejectReason = getTradeRejectReason(request);
					tmo.setDescription(rejectReason);
					tmo.setInternalRejectReason(request.getTrade().getWorkflowStateMap().getInternalWorkflowCodeArgument());
				} else {
					tmo.setDescription("");
				}
				// Two distinct setters that differ only in case. The first receives the RequestId
				// external system id and the second is set to an empty string.
				tmo.setExternalDealID(getExternalDealID(trade));
				tmo.setExternalDealId("");

				tmo.setOrderID(request.getOrderId());

				// Netting is checked on the trade's own request, not on the request argument.
				if (trade.getRequest().isNettingEnabled()) {
					tmo.setNetTradeId(trade.getRequest().getNetTradeId());
				}
				tmo.setNettedTradeIds(trade.getNettedTradeIds());
				// When the request has no organization, the requesting user's organization is used
				// instead.
				Organization requestingOrg = (request.getOrganization() == null) ?
											 request.getUser().getOrganization() :
											 request.getOrganization();
				tmo.setOrgName(requestingOrg.getShortName());

				// Provider name resolves in order: counterparty B's organization, then the first
				// of the request's to-organizations, then "N/A".
				String providerName = getProviderName(request, trade);
				tmo.setProviderName(providerName);
				// Rate provider is the accepted quote's organization and stays null when there is
				// no quote or the quote has no organization.
				tmo.setRateProvider(getRateProvider(request));
				tmo.setUserName(request.getUser().getShortName());
				setOriginatingUserDetails(request, tmo);
				tmo.setRate(String.valueOf(fxLeg.getFXPayment().getFXRate().getRate()));
				// getFXLeg returns the same single leg as fxLeg here, so the mid rate belongs to
				// the traded leg.
				FXRate midRate = getFXLeg(trade).getFXPayment().getFXMidRate();
				if (midRate != null) {
					String midRateStr = Double.toString(midRate.getRate());
					tmo.setMidNearRate(midRateStr);
				}
				// At most one of the two facades is non-null, so the times are set at most once.
				if (etFacade != null) {
					setSentReceivedTimes(tmo, etFacade, event, isOAMakerTrade);
				}
				if (requestETFacade != null) {
					setSentReceivedTimes(tmo, requestETFacade, event, isOAMakerTrade);
				}

				// Settlement is the amount in whichever currency was not dealt.
				if (fxLeg.getFXPayment().isDealtCurrency1()) {
					tmo.setSettlementAmount(fxLeg.getFXPayment().getCurrency2Amount());
				} else {
					tmo.setSettlementAmount(fxLeg.getFXPayment().getCurrency1Amount());
				}

				// For REJECTED-BY-INTEGRAL-VERIFIED, optional RISK_AMOUNT and ACCEPTED_RATE
				// override the dealt amount and rate. The risk amount must be applied first
				// because the settlement below is computed from it. Example: dealt currency1
				// 1,000,000 at rate 1.25 gives settlement 1,250,000; dealt currency2 1,250,000 at
				// 1.25 gives 1,250,000 / 1.25 = 1,000,000.
				if (additionalParams != null && "REJECTED-BY-INTEGRAL-VERIFIED".equals(event)) {
					if (additionalParams != null) {
						Double riskAmount = (Double) additionalParams.get("RISK_AMOUNT");
						if (riskAmount != null) {
							tmo.setDealtAmount(riskAmount.doubleValue());
						}
						Double rate = (Double) additionalParams.get("ACCEPTED_RATE");
						if (rate != null) {
							tmo.setRate(String.valueOf(rate));
							if (fxLeg.getFXPayment().isDealtCurrency1()) {
								tmo.setSettlementAmount(MathUtilC.multiply(tmo.getDealtAmount(), rate));
							} else {
								tmo.setSettlementAmount(MathUtilC.correctFloatingPointsCalculationPrecision(
										tmo.getDealtAmount() / rate.doubleValue()));
							}
						}
					}
				}
				// Trading party reuses counterparty B's short name, or "N/A".
				tmo.setTradingParty(cptyB);
				// NET is reported as VERIFIED and NETTED as CANCELLED. Every other event string
				// becomes the status unchanged, and every later check reads this status, not the
				// raw event.
				if ("NET".equals(event)) {
					tmo.setStatus("VERIFIED");
				} else if ("NETTED".equals(event)) {
					tmo.setStatus("CANCELLED");
				} else {
					tmo.setStatus(event);
				}
				// Only these settled-looking statuses receive the value date, execution time and
				// maker order id.
				if (tmo.getStatus().equals("VERIFIED") ||
						tmo.getStatus().equals("REJECTED") ||
						tmo.getStatus().equals("CONFIRMED") ||
						tmo.getStatus().equals("PENDING")) {
					tmo.setValueDate(fxLeg.getFXPayment().getValueDate());
					if (trade != null && trade.getExecutionDateTime() != null) {
						tmo.setExecutionTime(trade.getExecutionDateTime().getTime());
					}
					if (trade != null && trade.getMakerOrderId() != null) {
						tmo.setMakerOrderId(trade.getMakerOrderId());
					}
				} else if ((tmo.getStatus().equals("CANCELLED"))) {
					tmo.setValueDate(fxLeg.getFXPayment().getValueDate());
					if (trade != null && trade.getMakerOrderId() != null) {
						tmo.setMakerOrderId(trade.getMakerOrderId());
					}
					boolean isCancelByWorkflow = ((trade.getProperty("isCancelByWorkflow") != null) ?
						((Boolean) trade.getProperty("isCancelByWorkflow")).booleanValue() :
							false);

					tmo.setExcludeInBlotter(isCancelByWorkflow);
				}
				IdcDate tradeDate = trade.getTradeDate();
				tmo.setTradeDate(tradeDate);

				// The submit flag later blanks the deal-response-sent time and forces every
				// provider snapshot field to "0".
				boolean isSubmit = false;
				if (tmo.getStatus().equals("SUBMITTED")) {
					isSubmit = true;
				}

				/// Acceptedtier
				tmo.setAcceptedTier(getAcceptedTier(trade, request));

				// set covereddealID
				tmo.setCoveredDealId(trade.getCoveredTradeTxId());
				tmo.setExternalRequestId(request.getExternalRequestId());

				tmo.setCorelationId(ISCommonUtilC.getCorelationId(request));

				// set streamId
				tmo.setStreamId(trade.getStream());

				// Must run after the status is set, because the audit timings and the
				// market-snapshot rule both read the status. It also sets TradeTxnId, which the
				// block below extends.
				addCustomFieldstoTradeObject(request, trade, (TradeManagementObject) tmo, isSubmit, isOAMakerTrade);
				// Appends the dummy trade id to the transaction id set just above. Example: "T100"
				// with DUMMY_TRADE_ID "D7" becomes "T100_D7". A provider trade id replaces the
				// external deal id set earlier.
				if (("REJECTED-BY-INTEGRAL-VERIFIED".equals(event)) &&
						additionalParams != null) {
					String dummyTradeId = (String) additionalParams.get("DUMMY_TRADE_ID");
					if (dummyTradeId != null) {
						tmo.setTradeTxnId(new StringBuilder(30).append(
								tmo.getTradeTxnId()).append('_').append(dummyTradeId).toString());
					}

					String providerTradeId = (String) additionalParams.get("PROVIDER_TRADE_ID");
					if (providerTradeId != null) {
						tmo.setExternalDealID(providerTradeId);
					}

				}
				// Risk-position events copy the pending count, total amount and average rate from
				// the request attributes.
				if (event.equals("RISK-POSITION")) {
					tmo.setRiskPositionsCount(request.getRequestAttributes().getPendingRequestCount());
					tmo.setRiskPositionTotalAmount(request.getRequestAttributes().getRiskPositionTotalAmount());
					tmo.setRiskPositionsAvgRate(request.getRequestAttributes().getRiskPositionAvgRate());
				}

				// Adding orders average rate to Trade Management Object
				if ("VERIFIED".equals(event) || "NET".equals(event))
				{
					// The order average rate comes from the parent request's singleLeg price, and
					// 0 is used when that price has no average rate. A request with no parent
					// leaves the field unset.
					Request limitRequest = request.getParentRequest();
					if (limitRequest != null) {
						FXLegDealingPrice limitRequestPrice = (FXLegDealingPrice) limitRequest.getRequestPrice("singleLeg");
						tmo.setOrderAverageRate(limitRequestPrice.getAverageRate() != null ? limitRequestPrice.getAverageRate().doubleValue() : 0d);
					}
				}
				// Adaptor name is the request's adaptor organization short name, or "N/A".
				setCptyOrgs(trade, tmo);
				setAdaptorName(request, tmo);

				setSalesDealerFields(trade, tmo);

				// Covered-trade legal entity and user come from the request attributes, not from
				// the trade.
				tmo.setCoveredTradeLE(request.getRequestAttributes().getCoveredTradeLE());
				tmo.setCoveredTradeUser(request.getRequestAttributes().getCoveredTradeUser());

				// Set client tag.
				tmo.setClientTag(trade.getClientTag());

				// Runs after the other fields so that a CH/SDR error can add its exception status
				// to a fully built object.
				setSEFDetailsOnTMO(tmo, trade, event, additionalParams);

				// Adding Next Rate Recvd At and Next Rate Compare values
				String nextQuoteEvent = trade.getNextQuoteEvent();
				// The next-quote comparison character is stored as a one-character string. Without
				// a next quote event, both fields read "N/A".
				if (nextQuoteEvent != null) {
					tmo.setNextRateReceivedAt(nextQuoteEvent);
					tmo.setNextRateCompare(Character.toString(trade.getNextQuoteCompareToMatch()));
				} else {
					tmo.setNextRateReceivedAt("N/A");
					tmo.setNextRateCompare("N/A");
				}

				return tmo;

			} catch (Exception e) {
				// The detail text reads request.getTrade() again, so it names the request's own
				// trade alongside the request id.
				MessageLogger.getInstance().log(
						"TradeMessageCreate",
						this.getClass().getName(),
						"Exception while creating Trade Message" + e.getMessage(),
						new StringBuilder("For TxnId [").append(
						request.getTransactionID()).append("]").append("For Trade TxnId [").append(
						request.getTrade().getTransactionID()).toString());
				log.error("TradeMonitorMessageBuilderC.createTradeMessage.ERROR : Entity : " + trade, e);
				return null;
			}
		} else if (trade != null) {
			if (trade instanceof FXSwap) {
				return createSwapTradeMessage((FXSwap) trade, event, additionalParams);
			} else {
				return createTradeMessage(trade, event, additionalParams);
			}
		} else {
			// Reached when the trade is null, whether or not a request was given.
			log.warn("TradeMonitorMessageBuilder : Request/Trade is null for event " + event + ". ");
			return null;
		}

	}

	/**
	 * Create trade management object (TMO) for Swap trade.
	 *
	 * @param trade
	 * @param event
	 * @param additionalParams
	 *
	 */
	private TradeManagementObject createSwapTradeMessage(FXSwap trade, String event, Map<String, Object> additionalParams) {
		// Any exception in the swap build is logged to both loggers and yields null.
		try {
			String name = trade.getTransactionID();
			TradeManagementObject tmo = new TradeManagementObjectC(name);
			// The correlation id comes from the trade's request when there is one; otherwise the
			// trade's own transaction id is used.
			if (trade.getRequest() != null) {
				tmo.setCorelationId(ISCommonUtilC.getCorelationId(trade.getRequest()));
				tmo.setPortfolioId(trade.getRequest().getPortfolioRefId());
			} else {
				tmo.setCorelationId(trade.getTransactionID());
			}

			// For swap classifications getFXLeg returns the near leg. createPrice wraps that leg's
			// payment in a new dealing price, which later supplies the dealt currency and the
			// fixing fields.
			FXPaymentParameters fxPayment = getFXLeg(trade).getFXPayment();
			FXLegDealingPrice price = createPrice(fxPayment);
			// Every swap object is flagged as RFS.
			tmo.setRFS(true);

			// set VirtualServerName
			if (trade.getVirtualServer() != null && trade.getVirtualServer().length() != 0) {
				tmo.setVirtualServerName(trade.getVirtualServer());
			} else {
				tmo.setVirtualServerName(serverMBean.getVirtualServerName());
			}

			// Sets buy direction, near and far rates, tenors, far amounts, the dealt-currency flag
			// and the currency pair with its '#' marker.
			getMultiLegParameters(trade, tmo);

			// Classification is read without a null check; getFXLeg above has already required it.
			tmo.setTradeclassification(trade.getTradeClassification().getShortName());

			String fiCpty = trade.getCounterpartyA() == null ? "N/A" : trade.getCounterpartyA().getShortName();
			tmo.setFiCounterparty(fiCpty);
			String cptyB = ((trade.getCounterpartyB() == null) ?
								"N/A" :
								trade.getCounterpartyB().getShortName());
			tmo.setCounterparty(cptyB);

			// Dealt notional is the near-leg amount in the dealt currency, and it also serves as
			// the requested amount.
			double deltAmt = getDealtNotional(trade);
			tmo.setDealtAmount(deltAmt);

			tmo.setRequestDealtAmount(deltAmt);
			tmo.setDealType("Taker");
			// Rejection events take the reason from the trade's own workflow state. The internal
			// reason is copied only when that map exists.
			if (event.equals("REJECTED") || event.equals(
					"REJECTED-BY-INTEGRAL") || event.equals(
					"REJECTED-BY-INTEGRAL-REJECTED") || event.equals(
					"REJECTED-BY-INTEGRAL-VERIFIED")) {
				String rejectReason = getTradeRejectReason(trade);
				tmo.setDescription(rejectReason);
				if (trade.getWorkflowStateMap() != null) {
					tmo.setInternalRejectReason(trade.getWorkflowStateMap().getInternalWorkflowCodeArgument());
				}
			} else {
				tmo.setDescription("");
			}
			// Empty when the trade has no RequestId external system id, or when reading it throws.
			tmo.setExternalDealID(getExternalDealID(trade));
			tmo.setExternalDealId("");

			// Trades without a request are labelled with the fixed order id MANUAL.
			tmo.setOrderID("MANUAL");
			tmo.setOrgName(trade.getCounterpartyA().getOrganization().getShortName());
			tmo.setProviderName(trade.getCounterpartyB().getOrganization().getShortName());

			// The provider name is overwritten with counterparty B's organization, and the rate
			// provider copies the same value.
			String providerName = getProviderName(trade);
			tmo.setProviderName(providerName);
			tmo.setRateProvider(providerName);
			setOriginatingUserDetails(trade, tmo);
			String rate = Double.toString(getFXLeg(trade).getFXPayment().getFXRate().getRate());
			tmo.setRate(rate);
			FXRate midRate = getFXLeg(trade).getFXPayment().getFXMidRate();
			if (midRate != null) {
				String midRateStr = Double.toString(midRate.getRate());
				tmo.setMidNearRate(midRateStr);
			}
			tmo.setCancelledByUser((String) trade.getProperty("CancelledByUser"));
			// There is no event-time facade on this path, so sent and received are both stamped
			// with the current time and no response time is computed.
			tmo.setReceivedDate(new Date(System.currentTimeMillis()));
			tmo.setSentDate(new Date(System.currentTimeMillis()));

			FXLeg fxLeg = getFXLeg(trade);
			// Settlement is the near leg's amount in the non-dealt currency.
			if (fxLeg.getFXPayment().isDealtCurrency1()) {
				tmo.setSettlementAmount(fxLeg.getFXPayment().getCurrency2Amount());
			} else {
				tmo.setSettlementAmount(fxLeg.getFXPayment().getCurrency1Amount());
			}

			// A missing USD settlement amount is reported as 0.0.
			tmo.setSettlementAmountAsUSD((trade.getSettledAmountInUSD() == null) ?
					0.0 : trade.getSettledAmountInUSD().doubleValue());
			tmo.setTradingParty(cptyB);
			// The event becomes the status unchanged; unlike the single-leg paths, NET and NETTED
			// are not remapped.
			tmo.setStatus(event);
			tmo.setUserName(trade.getEntryUser().getShortName());
			tmo.setValueDate(fxLeg.getFXPayment().getValueDate());
			// Execution time is set here for three statuses and again in the wider block below,
			// which also covers MANUAL and MANUAL-COVER.
			if ((tmo.getStatus().equals("VERIFIED") ||
					tmo.getStatus().equals("REJECTED") ||
					tmo.getStatus().equals("CONFIRMED")) && trade.getExecutionDateTime() != null) {
				tmo.setExecutionTime(trade.getExecutionDateTime().getTime());
			}

			// calculate IsBuyingDealtCurrency
			Currency dealtCcy = price.getDealtCurrency();
			// Compares the dealt currency with the currency counterparty A buys. Example: A buys
			// currency1 EUR and EUR is dealt, so the flag is true.
			if ((fxPayment != null) && (dealtCcy != null)) {
				boolean isBuyingCcy1 = fxPayment.isBuyingCurrency1();
				Currency ccy;
				if (isBuyingCcy1) {
					ccy = fxPayment.getCurrency1();
				} else {
					ccy = fxPayment.getCurrency2();
				}
				tmo.setCptyABuyingDealtCurrency(dealtCcy.isSameAs(ccy));
			}

			// Manual statuses count as settled here as well, so they receive the value date and
			// execution time.
			if ((tmo.getStatus().equals("VERIFIED")) ||
					(tmo.getStatus().equals("REJECTED")) ||
					tmo.getStatus().equals("CONFIRMED") ||
					tmo.getStatus().equals("MANUAL") ||
					tmo.getStatus().equals("MANUAL-COVER")) {
				tmo.setValueDate(fxLeg.getFXPayment().getValueDate());
				if (trade != null && trade.getExecutionDateTime() != null) {
					tmo.setExecutionTime(trade.getExecutionDateTime().getTime());
				}
				if (trade != null && trade.getMakerOrderId() != null) {
					tmo.setMakerOrderId(trade.getMakerOrderId());
				}
			} else if (tmo.getStatus().equals("CANCELLED")) {
				if (trade != null && trade.getMakerOrderId() != null) {
					tmo.setMakerOrderId(trade.getMakerOrderId());
				}
				// A missing property counts as false.
				boolean isCancelByWorkflow = ((trade.getProperty("isCancelByWorkflow") != null) ?
						((Boolean) trade.getProperty("isCancelByWorkflow")).booleanValue() :
							false);
				tmo.setExcludeInBlotter(isCancelByWorkflow);
			}
			IdcDate tradeDate = trade.getTradeDate();
			tmo.setTradeDate(tradeDate);

			boolean isSubmit = false;
			if (tmo.getStatus().equals("SUBMITTED")) {
				isSubmit = true;
			}

			// Acceptedtier
			tmo.setAcceptedTier(getAcceptedTier(trade));

			// set covered dealID
			tmo.setCoveredDealId(trade.getCoveredTradeTxId());

			// The order transaction id is the trade's own transaction id, because there is no
			// parent request.
			tmo.setOrderTxnId(trade.getTransactionID());

			tmo.setStreamId(trade.getStream());

			tmo.setTradeChannel(trade.getChannel());

			setCptyOrgs(trade, tmo);
			setSalesDealerFields(trade, tmo);

			// Set fixing date and tenor
			tmo.setFixingDate(price.getFixingDate());
			// A missing fixing tenor is stored as an empty string, not null.
			tmo.setFixingTenor(price.getFixingTenor() == null ? "" : price.getFixingTenor().getName());

			// Set client Tag
			tmo.setClientTag(trade.getClientTag());

			// Set portfolioId
			tmo.setPortfolioId(trade.getPortfolioRefId());
			setSEFDetailsOnTMO(tmo, trade, event, additionalParams);
			return tmo;

		} catch (Exception e) {
			// Logs the trade's transaction id twice, because this path has no separate request id.
			MessageLogger.getInstance().log(
					"TradeMessageCreate",
					this.getClass().getName(),
					"Exception while creating Trade Message" + e.getMessage(),
					new StringBuffer("For TxnId [").append(
					trade.getTransactionID()).append("]").append("For Trade TxnId [").append(
					trade.getTransactionID()).toString());
			log.error("RFSTradeMonitorMessageBuilderC.createTradeMessage.ERROR : Entity : " + trade, e);
			return null;
		}
	}

	/**
	 * Builds an object from the trade alone for single-leg trades that arrive without a request.
	 * Names and amounts come from the trade's counterparties and payment, and sent and received
	 * are both stamped with the current time.
	 */
	private TradeManagementObject createTradeMessage(Trade trade, String event, Map<String, Object> additionalParams) {
		try {
			String name = trade.getTransactionID();
			// A warm-up trade gets a bare object named by its transaction id.
			if (ISCommonUtilC.isWarmUpObject(trade)) {
				name = trade.getTransactionID();
				return new TradeManagementObjectC(name);
			}
			// Requires a single-leg trade; any other type is caught below and yields null.
			FXSingleLeg singleLeg = (FXSingleLeg) trade;
			FXLeg fxLeg = singleLeg.getFXLeg();
			TradeManagementObject tmo = new TradeManagementObjectC(name);
			// Request-derived fields are filled only when the trade still references a request;
			// otherwise the correlation id falls back to the transaction id.
			if (trade.getRequest() != null) {
				tmo.setCorelationId(ISCommonUtilC.getCorelationId(trade.getRequest()));
				tmo.setPortfolioId(trade.getRequest().getPortfolioRefId());
				tmo.setHistoricalMatch(trade.getRequest().isHistoricalMatch());
			} else {
				tmo.setCorelationId(trade.getTransactionID());
			}

			// Always uses the server's virtual server name, even when the trade carries its own.
			tmo.setVirtualServerName(serverMBean.getVirtualServerName());
			// Buy direction here comes from whether currency1 is bought, not from a request's
			// bid/offer mode.
			if (fxLeg.getFXPayment().isBuyingCurrency1())
				tmo.setBuy(true);
			else
				tmo.setBuy(false);

			// Same pair text and '#' rule as the request path.
			String ccyPair = fxLeg.getFXPayment().getFXRate().getCurrencyPair().toString();
			if (fxLeg.getFXPayment().isDealtCurrency1()) {
				tmo.setDealtAmount(fxLeg.getFXPayment().getCurrency1Amount());

			} else {
				tmo.setDealtAmount(fxLeg.getFXPayment().getCurrency2Amount());
				ccyPair = ccyPair + "#";

			}
			// With no request, the requested dealt amount equals the executed dealt amount.
			tmo.setRequestDealtAmount(tmo.getDealtAmount());
			tmo.setCcyPair(ccyPair);
			// Counterparty A, its organization, counterparty B's organization, the classification
			// and the entry user are all required here; a missing one ends the build with null.
			tmo.setFiCounterparty(trade.getCounterpartyA().getShortName());
			String cptyB = ((trade.getCounterpartyB() == null) ?
								"N/A" :
								trade.getCounterpartyB().getShortName());
			tmo.setCounterparty(cptyB);
			tmo.setDealType("Taker");
			tmo.setTradeclassification(trade.getTradeClassification().getShortName());
			tmo.setExternalDealID(getExternalDealID(trade));
			tmo.setExternalDealId("");

			// Trades without a request are labelled with the fixed order id MANUAL.
			tmo.setOrderID("MANUAL");
			tmo.setOrgName(trade.getCounterpartyA().getOrganization().getShortName());
			tmo.setProviderName(trade.getCounterpartyB().getOrganization().getShortName());
			tmo.setRateProvider(tmo.getProviderName());
			tmo.setUserName(trade.getEntryUser().getShortName());
			tmo.setRate(String.valueOf(fxLeg.getFXPayment().getFXRate().getRate()));
			FXRate midRate = getFXLeg(trade).getFXPayment().getFXMidRate();
			if (midRate != null) {
				String midRateStr = Double.toString(midRate.getRate());
				tmo.setMidNearRate(midRateStr);
			}
			tmo.setCancelledByUser((String) trade.getProperty("CancelledByUser"));
			// Sent and received are the same instant, so no response time is derived.
			tmo.setReceivedDate(new Date(System.currentTimeMillis()));
			tmo.setSentDate(new Date(System.currentTimeMillis()));
			if (fxLeg.getFXPayment().isDealtCurrency1()) {
				tmo.setSettlementAmount(fxLeg.getFXPayment().getCurrency2Amount());
			} else {
				tmo.setSettlementAmount(fxLeg.getFXPayment().getCurrency1Amount());
			}
			// A missing USD settlement amount is reported as 0.0.
			tmo.setSettlementAmountAsUSD((trade.getSettledAmountInUSD() == null) ? 0.0 : trade.getSettledAmountInUSD().doubleValue());
			tmo.setTradingParty(cptyB);
			// Same NET and NETTED remapping as the request path.
			if ("NET".equals(event)) {
				tmo.setStatus("VERIFIED");
			} else if ("NETTED".equals(event)) {
				tmo.setStatus("CANCELLED");
			} else {
				tmo.setStatus(event);
			}
			// Settled and manual statuses receive the value date, the near tenor when one is
			// present, the execution time and the maker order id.
			if ((tmo.getStatus().equals("VERIFIED")) ||
					(tmo.getStatus().equals("REJECTED")) ||
					tmo.getStatus().equals("CONFIRMED") ||
					tmo.getStatus().equals("MANUAL") ||
					tmo.getStatus().equals("MANUAL-COVER")) {
				tmo.setValueDate(fxLeg.getFXPayment().getValueDate());
				// Tenor is stored using its toString form.
				Tenor tenor = fxLeg.getFXPayment().getTenor();
				if (tenor != null) {
					tmo.setNearTenor(tenor.toString());
				}

				if (trade != null && trade.getExecutionDateTime() != null) {
					tmo.setExecutionTime(trade.getExecutionDateTime().getTime());
				}
				if (trade != null && trade.getMakerOrderId() != null) {
					tmo.setMakerOrderId(trade.getMakerOrderId());
				}
			} else if ((tmo.getStatus().equals("CANCELLED"))) {
				if (trade != null && trade.getMakerOrderId() != null) {
					tmo.setMakerOrderId(trade.getMakerOrderId());
				}
				boolean isCancelByWorkflow = ((trade.getProperty("isCancelByWorkflow") != null) ?
						((Boolean) trade.getProperty("isCancelByWorkflow")).booleanValue() :
							false);
				tmo.setExcludeInBlotter(isCancelByWorkflow);
			}
			IdcDate tradeDate = trade.getTradeDate();
			tmo.setTradeDate(tradeDate);

			tmo.setCoveredDealId(trade.getCoveredTradeTxId());

			// Adding CPTY and Parent org fields to Trade MO
			setCptyOrgs(trade, tmo);

			// Spot rate and forward points are copied separately for the traded rate and the mid
			// rate.
			FXSingleLeg fxSingleLeg = (FXSingleLeg) trade;
			FXPaymentParameters fxPayment = fxSingleLeg.getFXLeg().getFXPayment();
			FXRate fxRate = fxPayment.getFXRate();
			if (fxRate != null) {
				tmo.setNearSpotRate("" + fxRate.getSpotRate());
				tmo.setNearFwdPoint(fxRate.getForwardPoints());
			}

			// set NearMidRate
			midRate = fxPayment.getFXMidRate();
			if (midRate != null) {
				tmo.setMidNearSpotRate("" + midRate.getSpotRate());
				tmo.setMidNearFwdPoint(midRate.getForwardPoints());
			}

			// The dealt currency is read from the rate: the base currency when currency1 is dealt,
			// the variable currency otherwise.
			Currency dealtCcy;
			if (fxPayment.isDealtCurrency1()) {
				dealtCcy = fxRate.getBaseCurrency();
			} else {
				dealtCcy = fxRate.getVariableCurrency();
			}

			// calculate IsBuyingDealtCurrency
			if ((fxPayment != null) && (dealtCcy != null)) {
				// Picks the currency counterparty A buys so it can be compared with the dealt
				// currency.
				boolean isBuyingCcy1 = fxPayment.isBuyingCurrency1();
				Currency ccy;
				if (isBuyingCcy1) {
					ccy = fxPayment.getCurrency1();
				} else {
					ccy = fxPayment.getCurrency2();
				}
				tmo.setCptyABuyingDealtCurrency(dealtCcy.isSameAs(ccy));
			}

			setSalesDealerFields(trade, tmo);

			// Set fixing date and tenor
			tmo.setFixingDate(fxPayment.getFixingDate());
			// A missing fixing tenor becomes an empty string.
			tmo.setFixingTenor(fxPayment.getFixingTenor() == null ? "" : fxPayment.getFixingTenor().getName());

			// Set client Tag
			tmo.setClientTag(trade.getClientTag());

			// Set portfolioId
			tmo.setPortfolioId(trade.getPortfolioRefId());

			// Channel comes straight from the trade; this path has no parent request to fall back
			// to.
			tmo.setTradeChannel(trade.getChannel());

			// Set client tag.
			tmo.setClientTag(trade.getClientTag());
			// Regulatory fields are added last, as in the other builders.
			setSEFDetailsOnTMO(tmo, trade, event, additionalParams);
			return tmo;
		} catch (Exception e) {
			// Logs the event with the trade so the failing combination can be traced; only the
			// general log is used on this path.
			log.error("TradeMonitorMessageBuilderC.createTradeMessage.ERROR : Entity : " + trade + ",Event " + event, e);
			return null;
		}

	}

	/**
	 * Copies the LEIs, UPI, USIs, SEF flag and clearing-house and SDR acknowledgements onto the
	 * object. Only a CH_SDR_UPDATE_EVENT whose error reason is non-blank after trimming also
	 * records an exception description and status.
	 */
	protected void setSEFDetailsOnTMO(TradeManagementObject tmo, Trade trade, String event, Map<String, Object> additionalParams) {
		tmo.setCptyALEI(trade.getCounterpartyALEI());
		tmo.setCptyBLEI(trade.getCounterpartyBLEI());
		tmo.setUPI(trade.getUPI());
		tmo.setUSI(SEFUtilC.getUSI(trade));
		tmo.setSEF(trade.isSEF());
		tmo.setFarUSI(SEFUtilC.getFarUSI(trade));
		tmo.setCHAckId(trade.getClearingHouseAckId());
		tmo.setCHStatus(trade.getClearingHouseTradeStatus());
		tmo.setSDRAckId(trade.getSDRAckId());
		tmo.setSDRStatus(trade.getSDRTradeStatus());
		if ("CH_SDR_UPDATE_EVENT".equals(event) && null != additionalParams) {
			String errorReason = (String) additionalParams.get("CH_SDR_ERRORREASON_KEY");
			if (null != errorReason && !"".equals(errorReason.trim())) {
				tmo.setExceptionDescription(errorReason);
				tmo.setExceptionStatus("CH_SDR_UPDATE_EVENT");
			}
		}
	}

	/**
	 * Adding sales dealer fields
	 *
	 * @param trade
	 * @param tmo
	 */
	protected void setSalesDealerFields(Trade trade, TradeManagementObject tmo) {
		// Sales-dealer fields are set only when both the sales dealer user and the sales dealer
		// counterparty exist; otherwise both fields stay unset.
		if (trade.getSalesDealerUser() != null && trade.getSalesDealerCounterparty() != null) {
			if (log.isDebugEnabled()) {
				log.debug("Entry User " + trade.getEntryUser() + " - Counterparty A : " + trade.getCounterpartyA());
				log.debug(" State " + trade.getState() + "  - Counterparty B : " + trade.getCounterpartyB());
			}

			// Org comes from the sales dealer user and legal entity from the sales dealer
			// counterparty.
			tmo.setSalesDealerOrg(trade.getSalesDealerUser().getOrganization().getShortName());
			tmo.setSalesDealerLegalEntity(trade.getSalesDealerCounterparty().getShortName());
			if (log.isDebugEnabled()) {
				log.debug("Trade Lookup Info: Sales Dealer " +
						trade.getSalesDealerUser().getOrganization().getShortName() +
						"  - Counterparty : " + trade.getSalesDealerCounterparty().getShortName());
			}
		}
	}

	/**
	 * Copies the single leg's spot rate and forward points, and those of its mid rate, onto the
	 * near-leg fields. A missing rate leaves its pair of fields unset.
	 */
	private void getSingleLegParameter(TradeManagementObject tmo, Trade trade) {
		FXSingleLeg fxSingleLeg = (FXSingleLeg) trade;
		FXRate fxRate = fxSingleLeg.getFXLeg().getFXPayment().getFXRate();
		// Spot rate is stored as a string through concatenation, and forward points are stored as
		// they are.
		if (fxRate != null) {
			tmo.setNearSpotRate("" + fxRate.getSpotRate());
			tmo.setNearFwdPoint(fxRate.getForwardPoints());
		}

		// set NearMidRate
		fxRate = fxSingleLeg.getFXLeg().getFXPayment().getFXMidRate();
		// The mid rate is checked separately because it can be absent even when the traded rate
		// exists.
		if (fxRate != null) {
			tmo.setMidNearSpotRate("" + fxRate.getSpotRate());
			tmo.setMidNearFwdPoint(fxRate.getForwardPoints());
		}

	}

	/**
	 * Returns the accepted quote's organization short name. It gives null when there is no quote,
	 * no organization, or any exception.
	 */
	protected String getRateProvider(Request request) {

		try {
			Quote quote = request.getAcceptedQuote();

			if (quote == null) {
				return null;
			}

			Organization organization = quote.getOrganization();
			if (organization == null) {
				return null;
			}

			return organization.getShortName();
		} catch (Exception ex) {
			log.error("TradeMonitorMessageBuilderC.getRateProvider : Error in getting rate provider ", ex);
			return null;
		}
	}

	/**
	 * Resolves the originating counterparty and user ids through the reference data cache. An id
	 * that does not resolve leaves its field unset.
	 */
	protected void setOriginatingUserDetails(Request request, TradeManagementObject tmo) {
		// The counterparty's short name is used.
		if (request.getOriginatingCptyId() != null) {
			Counterparty cpty = (Counterparty) ReferenceDataCacheC.getInstance().getEntityByObjectId(
					request.getOriginatingCptyId(), Counterparty.class);
			if (cpty != null)
				tmo.setOriginatingCpty(cpty.getShortName());
		}
		// The user's full name is used, not the short name.
		if (request.getOriginatingUserId() != null) {
			User user = (User) ReferenceDataCacheC.getInstance().getEntityByObjectId(
					request.getOriginatingUserId(), User.class);
			if (user != null)
				tmo.setOriginatingUser(user.getFullName());
		}
		// The originating deal id is always copied, including when it is null.
		tmo.setOriginatingDealId(request.getOriginatingDealId());
	}

	/**
	 * Reports the accepted tier of the request's singleLeg price. The tier is zero-based and
	 * reported one-based, so tier 0 gives "1".
	 */
	private String getAcceptedTier(Trade aTrade, Request request) {

            FXLegDealingPrice fxLegDealingPrice = null;

		// Only single-leg trades are looked up; any other trade type returns null.
		if (aTrade instanceof FXSingleLeg) {
			fxLegDealingPrice = (FXLegDealingPrice)
					request.getRequestPrice("singleLeg");
		}

		// Switches from the request price to the price that was actually accepted.
		if (fxLegDealingPrice != null) {
			fxLegDealingPrice = (FXLegDealingPrice) fxLegDealingPrice
					.getAcceptedDealingPrice();
		}

		// A tier is reported only when the accepted price has a name; the name is then not used
		// further.
		if (fxLegDealingPrice != null) {
			String acceptedTierName = fxLegDealingPrice.getName();
			if (acceptedTierName != null) {
				return String.valueOf(fxLegDealingPrice.getTier() + 1);
			}
		}

		return null;
	}

	/**
	 * Sets sent and received dates from one event-time facade and derives the response time from
	 * them.
	 */
	private void setSentReceivedTimes(TradeManagementObject tmo, EventTimeFacade etFacade, String event,
	                                  boolean isOAMakerTrade) {
		// Sent time follows the fallback chain in getSentMillis, so a quote facade and a request
		// facade can pick different events.
		long sentMillis = getSentMillis(etFacade, isOAMakerTrade);
		if (sentMillis == 0 && log.isDebugEnabled()) {
			log.debug("Sent time 1970 for TMO: " + tmo.getGUID() + "  with Status: " + tmo.getStatus());
		}
		long recievedMillis = 0;
		tmo.setSentDate(new Date(sentMillis));
		// The received event depends on the event: the rejected-by-integral time, the provider or
		// IS rejection time, or for verifications the trade-created time on maker trades and
		// otherwise the provider or IS verification time.
		if (event.equals("REJECTED-BY-INTEGRAL")) {
			recievedMillis = etFacade.getTime("RejectedByIntegral");
		} else if (event.equals("REJECTED") || event.equals("REJECTED-BY-INTEGRAL-REJECTED")) {
			recievedMillis = getRejectionReceivedMillis(etFacade);
		} else if (event.equals("VERIFIED") || event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
			if (isOAMakerTrade) {
				recievedMillis = etFacade.getTime("TradeCreated");
			} else {
				recievedMillis = getVerificationReceivedMillis(etFacade);
			}
		}

		// no response time recorded: fall back to the sent time
		if (recievedMillis == 0 && sentMillis != 0) {
			recievedMillis = sentMillis;
		}
		// Other events, such as CONFIRMED, keep a received time of 0 unless the sent time fills
		// it.
		tmo.setReceivedDate(new Date(recievedMillis));
		// Response time is set only for verification and rejection events. Example: sent 1,000 and
		// received 1,250 gives 250; with no received time the fallback above makes it 0.
		if (event.equals("VERIFIED") || event.equals("REJECTED") || event.equals("REJECTED-BY-INTEGRAL")
				|| event.equals("REJECTED-BY-INTEGRAL-REJECTED") || event.equals("REJECTED-BY-INTEGRAL-VERIFIED")) {
			tmo.setResponseTime(recievedMillis - sentMillis);
		}
	}

	/**
	 * A request intended to take a price is a Taker trade; any other request is a Maker trade.
	 */
	protected String getTradeType(Request request) {
		if (request.isPriceTakingIntended()) {
			return "Taker";
		} else {
			return "Maker";
		}
	}

	/**
	 * Adds timing snapshot, audit trail, market snapshot and client metrics to a request-path
	 * object. It reads the status already on the object, so it must run after the status is set.
	 */
	private void addCustomFieldstoTradeObject(Request request,
	        Trade trade, TradeManagementObject tmo, boolean isSubmit,
	        boolean isOAMakerTrade) {

		// Supplies the market-snapshot optimization switch and the application name.
		ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();

		// Audit timings exist only when there is an accepted quote with an event-time facade.
		Quote quote = request.getAcceptedQuote();
		QuoteEventTimeFacade etFacade = null;

		if (quote != null) {
			etFacade = (QuoteEventTimeFacade) quote.getFacade("EventTimeFacade");
		}

		// Stays null without a quote facade, in which case no non-maker snapshot is written.
		HashMap<String, Long> auditTrailValues = null;
		if (etFacade != null) {
			auditTrailValues = calculateAuditTimings(etFacade, tmo, isSubmit);
		}

		// Get trade latency
		long customerlatency = getUserLatency(request.getUser());
		// Starts at 0 so that setSystemSnapshot derives provider latency from the deal request and
		// response times.
		long providerlatency = 0;

		// Defaults to an empty string when the request holds no market snapshot.
		String marketSnapshot = "";
		// Adding Market Snapshot
		if (request.getMarketSnapshot() != null) {
			marketSnapshot = request.getMarketSnapshot();
		}

		// Maker trades build their snapshot from the request facade and ignore the quote timings.
		if (isOAMakerTrade) {
			EventTimeFacade reqEventTimeFacade = (EventTimeFacade) request.getFacade("EventTimeFacade");
			setSystemSnapshotOAMakerDeal(tmo, reqEventTimeFacade);
		} else if (auditTrailValues != null) {
			setSystemSnapshot(tmo, auditTrailValues, providerlatency, customerlatency, isSubmit);
		}

		// Adding Audit Trail
		String auditTrail = getAuditTrailNew(request, tmo, isOAMakerTrade);

		// With the optimization on, the market snapshot is kept only for VERIFIED and REJECTED;
		// with it off, every status keeps it.
		boolean setMarketSnapshot = !isCommonMBean.enableMarketSnapshotOptimization() ||
				tmo.getStatus().equals("VERIFIED") ||
				tmo.getStatus().equals("REJECTED");

		if (setMarketSnapshot) {
			tmo.setMarketSnapshot(marketSnapshot);
		}

		// The audit trail is set whatever the status.
		tmo.setAuditTrail(auditTrail);

		try {
			// The lowest bit of the execution flags marks a lift order.
			boolean isLiftOrder = ((trade.getExecutionFlags() & 1) == 1);
			String cpu = String.valueOf(trade.getClientCPUUsage());
			String lastPoll = String.valueOf(trade.getClientPollLatency());
			String attempts = String.valueOf(trade.getNoOfAttemptsByClient());
			String memory = String.valueOf(trade.getClientMemoryUsage());
			String userChannel = request.getChannel().getShortName();
			String clientName = (String) request.getUser().getCustomFieldValue("clientName");
			String applicationName = isCommonMBean.getApplicationName();
			String clientVersion = getClientVersion(request.getUser());
			String bestQuoteStrategy = request.getRequestAttributes().getBestQuoteStrategy();
			// A missing or blank best-quote strategy is reported as "0".
			if (bestQuoteStrategy == null || bestQuoteStrategy.trim().length() <= 0) {
				bestQuoteStrategy = "0";
			}
			String fresherQuoteUsed = request.getRequestAttributes().getFresherQuoteUsed();
			// A missing fresher-quote value is reported as "No".
			fresherQuoteUsed = fresherQuoteUsed == null ? "No" : fresherQuoteUsed;
			String tradeCancelledByUser = request.getRequestAttributes().getCancelledByUser();
			String orderTransactionID = null;
			// The parent request supplies the order transaction id and fills in the trade channel
			// when the request has none.
			Request limitRequest = request.getParentRequest();
			String tradingChannel = request.getTradeChannel();

			if (limitRequest != null) {
				if (tradingChannel == null) {
					tradingChannel = limitRequest.getTradeChannel();
				}
				orderTransactionID = limitRequest.getTransactionID();
			}
			// Without a parent request, or when the parent's id is null, the order transaction id
			// comes from the request attributes.
			if (orderTransactionID == null) {
				orderTransactionID = request.getRequestAttributes().getOrderTransactionId();
			}

			if (log.isDebugEnabled()) {
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::cpu " + String.valueOf(cpu));
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::lastPoll " + lastPoll);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::attempts " + attempts);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::memory " + memory);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::userChannel " + userChannel);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::applicationName " + applicationName);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::clientName " + clientName);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::clientVersion " + clientVersion);
				log.debug("ISMgmtMessageFacadeC.addCustomFieldstoTradeObject ::OrderTransactionID " + orderTransactionID);
			}

			// Setters run only after all reads succeed. A failure in any read above therefore
			// leaves every field in this block unset, including TradeTxnId.
			tmo.setTradeChannel(tradingChannel);
			tmo.setCpuUsage(cpu);
			tmo.setLastPollLatency(lastPoll);
			tmo.setAttempts(attempts);
			tmo.setMemoryUsage(memory);
			tmo.setApplicationName(applicationName);
			tmo.setClientName(clientName);
			tmo.setBestQuoteStrategy(bestQuoteStrategy);
			tmo.setFresherQuoteUsed(fresherQuoteUsed);
			tmo.setClientVersion(clientVersion);
			tmo.setOrderTxnId(orderTransactionID);
			// Sets TradeTxnId, which the caller may extend with a dummy trade id afterwards.
			tmo.setTradeTxnId(trade.getTransactionID());
			tmo.setLiftOrder(isLiftOrder);
			if (tradeCancelledByUser != null) {
				tmo.setCancelledByUser(tradeCancelledByUser);
			}

		} catch (Exception e) {
			// Failures are logged only at debug level and do not stop the build.
			log.debug("Exception found in ISMgmtMessageFacadeC.addCustomFieldstoTradeObject");
		}
	}

	/**
	 * Returns the local host name, or an empty string when it cannot be resolved.
	 */
	private String getHostName() {
		String hostname = "";
		try {
			InetAddress localMachine = InetAddress.getLocalHost();
			hostname = localMachine.getHostName();
		} catch (UnknownHostException uhe) {
			// host name stays empty
		}

		return hostname;
	}

	/**
	 * Collects the key quote timings into a map under readable labels. Client-side times are moved
	 * onto the server clock by the offset from getServerTimeOffset. setSystemSnapshot reads every
	 * label stored here.
	 */
	private HashMap<String, Long> calculateAuditTimings(
	        QuoteEventTimeFacade etFacade, TradeManagementObject tmo,
	        boolean isSubmit) {
		// The map is rebuilt on every call and returned to the caller.
		HashMap<String, Long> auditTrailValues = new HashMap<String, Long>();

		// Example: client display time 5,000 with offset 200 is stored as 4,800.
		long serverOffSet = getServerTimeOffset(etFacade.getTimes(),
		        ISCommonConstants.EVENT_TIME_SERVER_OFFSET_LIST);

		// rate effective
		auditTrailValues.put("Rate Published",
		        etFacade.getTime("RateEffective"));

		// RateReceivedByAdapter
		long rateReceived = etFacade.getTime("RateReceivedByAdapter");
		// The adapter receipt time is not offset-adjusted, because the adapter runs on the server
		// side.
		auditTrailValues.put("Rate Received", rateReceived);

		// JMSProxySendRate
		auditTrailValues.put("Rate Sent",
		        ((long) etFacade.getTime("JMSProxySendRate")));

		// ClientRateDisplay
		auditTrailValues.put(
		        "Rate Displayed",
		        getApproximateClientTime(
		                etFacade.getTime("ClientRateDisplay"),
		                serverOffSet));

		// UserAcceptedRate, or OrderMatchedByServer when not set
		long rateTaken = etFacade
		        .getTime("UserAcceptedRate");
		// A client accept time is offset-adjusted. When it is missing, the server match time is
		// used as it is.
		if (rateTaken != 0) {
			auditTrailValues.put("Rate Taken",
			        getApproximateClientTime(rateTaken, serverOffSet));
		} else {
			// The server match time is already on the server clock, so it is stored unadjusted.
			rateTaken = etFacade.getTime("OrderMatchedByServer");
			auditTrailValues.put("Rate Taken", rateTaken);
		}

		// AcceptanceReceivedByIS
		auditTrailValues.put("Deal Request Received",
		        ((long) etFacade.getTime("AcceptanceReceivedByIS")));

		// Place Holder For Next Rate Received
		auditTrailValues.put("Next Rate Received", 0l);

		// AcceptanceSentByAdaptor
		long dealSentTime = getSentMillis(etFacade, false);
		// A sent time of 0 shows up as the 1970 epoch downstream, hence the debug trace.
		if (dealSentTime == 0 && log.isDebugEnabled()) {
			log.debug("#2 The deal req sent time is 1970 for TMO: " + tmo.getGUID() + " and status: " + tmo.getStatus());
		}
		// Uses the quote-facade fallback of getSentMillis, so the maker flag plays no part.
		auditTrailValues.put("Deal Request Sent", dealSentTime);

		// VerificationReceivedFromProvider or RejectionReceivedFromProvider
		long dealResponseReceived = 0l;
		// The provider response time falls back to the IS receipt time. Statuses other than
		// VERIFIED and REJECTED, compared ignoring case, leave it at 0.
		if (tmo.getStatus().equalsIgnoreCase("VERIFIED")) {

			dealResponseReceived = etFacade
					.getTime("VerificationReceivedFromProvider");
			// Falls back to the IS receipt time when the provider time is missing.
			if (dealResponseReceived == 0l)
				dealResponseReceived = etFacade
						.getTime("VerificationReceivedByIS");

		} else if (tmo.getStatus().equalsIgnoreCase("REJECTED")) {
			// Rejections use the same provider-then-IS order as verifications.
			dealResponseReceived = etFacade
					.getTime("RejectionReceivedFromProvider");
			if (dealResponseReceived == 0l)
				dealResponseReceived = etFacade
						.getTime("RejectionReceivedByIS");
		}

		auditTrailValues.put("Deal Response Received",
		        dealResponseReceived);

		// The response-sent time is the current time unless the deal is a submit, which records 0.
		long dealResponseSent = 0l;

		// Read on the server at build time, so the value is "now", not a recorded event.
		if (!isSubmit)
			dealResponseSent = System.currentTimeMillis();
		else
			dealResponseSent = 0l;

		auditTrailValues.put("Deal Response Sent",
		        dealResponseSent);

		// Calculate Customer Thinking Time
		long customerThinkingTime = 0;

		// Thinking time is computed only when a display time exists. Example: displayed 4,800 and
		// taken 6,300 gives 1,500; no display gives 0.
		if (auditTrailValues.get("Rate Displayed") != 0) {
			customerThinkingTime = auditTrailValues.get(
			        "Rate Taken").longValue()
			        - auditTrailValues.get(
			                "Rate Displayed").longValue();
		}
		// Thinking time is stored alongside the other labels so that setSystemSnapshot can
		// subtract it from the round trips.
		auditTrailValues.put("Customer Thinking Time",
		        customerThinkingTime);

		// The caller passes this map straight to setSystemSnapshot.
		return auditTrailValues;
	}

	/**
	 * Reads the session attribute Latency as text, parses it as a double and halves it. Example:
	 * "45" becomes 22.5 and is truncated to 22. A missing attribute or any error gives 0.
	 */
	protected long getUserLatency(User user) {

		// Stays 0 when the attribute is absent or cannot be parsed.
		double latency = 0.0;
		try {

			// A user without a session context makes the next line throw; that is caught and
			// treated as 0 latency.
			IdcSessionContext idcContext = current.getSessionContext(user);
			if (idcContext.getAttribute("Latency") != null) {
				String latencyStr = (String) idcContext.getAttribute("Latency");
				// Expects the attribute to hold a numeric string.
				latency = Double.parseDouble(latencyStr);
			}

		} catch (Exception e) {
			// The warning includes the exception text; the latency stays 0.
			log.warn("ISMgmtMessageFacade.getUserLatency: Error getting user Latency" + e);
		}

		// Latency is a round trip; keep one way
		latency = latency / 2;
		// The cast truncates toward zero, so fractions of a millisecond are dropped.
		return (long) latency;
	}

	/**
	 * Returns the clientVersion session attribute, or null when it is absent or the lookup throws.
	 */
	protected String getClientVersion(User user) {

		try {

			// The same session context supplies the latency attribute.
			IdcSessionContext idcContext = current.getSessionContext(user);
			return (String) idcContext.getAttribute("clientVersion");

		} catch (RuntimeException e) {
			// Only runtime exceptions are expected from the session lookup.
			log.warn("TradeMonitorMessageBuilderC.getClientVersion : Error getting clientVersion " + e);
		}

		// Reached only after a caught lookup failure.
		return null;
	}

	/**
	 * Moves a client timestamp onto the server clock by subtracting the offset.
	 */
	protected long getApproximateClientTime(long clientMilliSec, long serveroffset) {
		return (clientMilliSec - serveroffset);
	}

	/**
	 * Estimates the client-to-server clock offset from four event times. The constant list must
	 * hold at least four names in the order client queried, JMS send, client received, proxy wait.
	 * Any missing time gives 0.
	 */
	protected long getServerTimeOffset(Map eventTimeMap, String[] offsetCalcList) {
		long offset = 0;

		// The map values must be Long; indexes 0 and 2 are the client query and client receipt
		// times.
		Long clientQueried = (Long) eventTimeMap.get(offsetCalcList[0]);
		Long clientRecieved = (Long) eventTimeMap.get(offsetCalcList[2]);
		Long JMSSend = (Long) eventTimeMap.get(offsetCalcList[1]);
		Long JMSProxywaitTime = (Long) eventTimeMap.get(offsetCalcList[3]);

		// All four times are needed; with any one missing, no offset is applied.
		if (null != clientQueried
				&& null != clientRecieved && null != JMSSend
				&& null != JMSProxywaitTime) {
			// Example: queried 1,000, received 1,100, wait 20 and send 900 give (2,120 / 2) - 900
			// = 160. The division is integer division.
			offset = (((clientRecieved + clientQueried + JMSProxywaitTime) / 2) - JMSSend);
		}

		return offset;
	}

	/**
	 * Picks the time the acceptance went out, trying several events in order. The first non-zero
	 * one wins, and 0 means none was recorded.
	 */
	private long getSentMillis(EventTimeFacade facade, boolean isOAMakerTrade) {
		// The send to the provider is tried first for every facade.
		long sentTime = facade.getTime("AcceptanceSentToProvider");
		// Fallbacks apply only when the provider send time is missing.
		if (sentTime == 0) {
			// Quote facades fall back to the time the acceptance was sent by IS.
			if (facade instanceof QuoteEventTimeFacade)
				sentTime = facade.getTime("AcceptanceSentByIS");
			else {
				// Request facades of maker trades fall back to the time OA received the taker
				// order.
				if (isOAMakerTrade) {
					sentTime = facade.getTime("TakerOrderReceivedByOA");
				} else {
					// Other request facades use the verification receipt time, then the
					// verification send time.
					sentTime = facade.getTime("VerificationReceivedByIS");
					if (sentTime == 0) {
						sentTime = facade.getTime("VerificationSentByIS");

					}
				}
			}
		}
		return sentTime;
	}

	/**
	 * Builds the wide audit-trail format from the quote facade. Each row holds name, an empty
	 * column, GUID, timestamp, the time since rate effective, a second offset column and the time
	 * since the previous recorded event. Rows are merged in time order and followed by the request
	 * rows.
	 */
	private String getAuditTrail(Request request, TradeManagementObject tmo, boolean isOAMakerTrade) {

		// Request rows are built even without a quote, and they are then the whole result.
		Quote quote = request.getAcceptedQuote();
		// The request facade supplies the adaptor order times or the maker-trade times.
		EventTimeFacade reqEventTimeFacade = (EventTimeFacade) request.getFacade("EventTimeFacade");

		String requestAuditTrail = "";

		// Without a request facade the request part stays empty.
		if (reqEventTimeFacade != null) {

			if (isOAMakerTrade) {
				requestAuditTrail = getMakerTradeRequestAuditTrail(reqEventTimeFacade);
			} else {
				requestAuditTrail = getRequestAuditTrail(reqEventTimeFacade, quote);
			}
		}

		// Quote rows require the quote facade to be an ISQuoteEventTimeFacadeC; any other facade
		// type throws on the cast below.
		if (quote != null) {

			// This facade carries the client-accepted, accepted and next quote GUIDs.
			ISQuoteEventTimeFacadeC facade = (ISQuoteEventTimeFacadeC) quote.getFacade("EventTimeFacade");
			String userAccGUID = facade.getClientAcceptedQuoteGUID();
			String rateTakenGUID = facade.getAcceptedQuoteGUID();

			// A missing GUID falls back to the quote's own GUID.
			if (userAccGUID == null) {
				userAccGUID = quote.getGUID();
			}
			if (rateTakenGUID == null) {
				rateTakenGUID = quote.getGUID();
			}

			String nextGUID = facade.getNextQuoteGUID();

			// Certain client event rows are shifted by this offset.
			long serverOffSet = getServerTimeOffset(facade.getTimes(),
			        ISCommonConstants.EVENT_TIME_SERVER_OFFSET_LIST);

			// The main rows go to timestamplist; rows that need re-sorting by time go to
			// otherTimestampList; durationTimestamps holds each recorded non-zero time, so the
			// step from the previous one can be computed.
			LinkedList timestamplist = new LinkedList();
			LinkedList otherTimestampList = new LinkedList();
			ArrayList durationTimestamps = new ArrayList();

			// Walks every configured event in the constant order, so the row order follows
			// EVENT_TIMES.
			for (int i = 0; i < ISCommonConstants.EVENT_TIMES.length; i++) {

				String eventName = ISCommonConstants.EVENT_TIMES[i][0];
				long timestamp = facade.getTime(eventName);
				// Every offset column is measured from the rate effective time.
				long rateToBeSubtracted = facade.getTime("RateEffective");
				// Thinking time is the gap between events 12 and 11 of the constant list, and the
				// later rows subtract it.
				long custThinkingTime = facade.getTime(ISCommonConstants.EVENT_TIMES[12][0])
												- facade.getTime(ISCommonConstants.EVENT_TIMES[11][0]);

				StringBuilder commonBuffer = new StringBuilder(125);
				commonBuffer.append(eventName);

				// The user accepted rate is shown in brackets after the adapter receipt row only.
				String userAcceptedRate = request.getRequestAttributes().getUserAcceptedRate();
				if (userAcceptedRate != null && !userAcceptedRate.equals("")
						&& eventName.equalsIgnoreCase("RateReceivedByAdapter")) {
					commonBuffer.append(' ').append('(');
					commonBuffer.append(userAcceptedRate);
					commonBuffer.append(')');
				}

				commonBuffer.append(COLUMN_DELIMITER);
				commonBuffer.append(COLUMN_DELIMITER);

				// Rows up to index 14 carry the client-accepted GUID. Later rows carry the
				// accepted quote GUID, except the IS acceptance receipt row, which also uses the
				// client-accepted GUID.
				if (i <= 14) {
					commonBuffer.append(userAccGUID);
				} else {
					// The IS acceptance receipt is tied to the quote the client accepted.
					if (eventName.equalsIgnoreCase("AcceptanceReceivedByIS")) {
						commonBuffer.append(userAccGUID);
					} else {
						commonBuffer.append(rateTakenGUID);
					}
				}
				commonBuffer.append(COLUMN_DELIMITER);

				// These indexes hold client-side times and are moved onto the server clock before
				// use.
				if (i == 8 || i == 10 || i == 11 || i == 12 || i == 13) {
					timestamp = timestamp - serverOffSet;
				}

				commonBuffer.append(timestamp);
				commonBuffer.append(COLUMN_DELIMITER);

				String commonString = commonBuffer.toString();
				// The first row is the baseline: zeros in the three computed columns. Its time
				// seeds the duration list when non-zero.
				if (i == 0) {
					StringBuilder buff = new StringBuilder(125);
					buff.append(commonString);
					buff.append(0);
					buff.append(COLUMN_DELIMITER);
					buff.append(0);
					buff.append(COLUMN_DELIMITER);
					buff.append(0);

					// A missing rate effective time is not added, so the first duration is then
					// measured from the next recorded event.
					if (facade.getTime("RateEffective")
							!= 0) {
						durationTimestamps.add(new Long(facade.getTime(
						        "RateEffective")));
					}
					timestamplist.add(buff.toString());
				} else if (i > 0 && i <= 11) {
					StringBuilder buff = new StringBuilder(125);
					buff.append(commonString);
					buff.append(timestamp - rateToBeSubtracted);
					buff.append(COLUMN_DELIMITER);
					buff.append(timestamp - rateToBeSubtracted);
					buff.append(COLUMN_DELIMITER);

					// Zero times and the client query event are not recorded, so they get 0
					// duration and do not become the reference for the next row.
					boolean hasCurrentTimestampBeenAdded = false;
					if (!eventName.equalsIgnoreCase("ClientQueriedJMSProxy")
					        && timestamp != 0) {
						durationTimestamps.add(new Long(timestamp));
						hasCurrentTimestampBeenAdded = true;
					}

					// Example: previous recorded time 1,000 and this time 1,040 give a duration of
					// 40.
					if (hasCurrentTimestampBeenAdded
					        && durationTimestamps.size() >= 2) {
						long lastTime = ((Long) durationTimestamps.get(durationTimestamps.size() - 2)).longValue();
						buff.append(timestamp - lastTime);

					} else {
						buff.append(0);
					}
					// Row 8 is kept apart and merged in time order by sortTimestampsForMS.
					if (i!=8) {
						timestamplist.add(buff.toString());
					} else {
						otherTimestampList.add(buff.toString());
					}
				} else if (i == 12) {
					// Row 12's second offset column uses event 11's time instead of its own.
					StringBuilder buff = new StringBuilder(125);
					buff.append(commonString);
					buff.append(timestamp - rateToBeSubtracted);
					buff.append(COLUMN_DELIMITER);
					// Event 11 is read unadjusted here, even though its own row is
					// offset-adjusted.
					buff.append(facade.getTime(ISCommonConstants.EVENT_TIMES[i-1][0]) - rateToBeSubtracted);
					buff.append(COLUMN_DELIMITER);

					boolean hasCurrentTimestampBeenAdded = false;
					if (!eventName.equalsIgnoreCase("ClientQueriedJMSProxy")
					        && timestamp != 0) {
						durationTimestamps.add(new Long(timestamp));
						hasCurrentTimestampBeenAdded = true;
					}

					if (hasCurrentTimestampBeenAdded
					        && durationTimestamps.size() >= 2) {
						long lastTime = ((Long) durationTimestamps.get(durationTimestamps.size() - 2)).longValue();
						buff.append(timestamp - lastTime);

					} else {
						buff.append(0);
					}
					timestamplist.add(buff.toString());
				} else {

					// Rows after 12 subtract the customer thinking time in the second offset
					// column.
					StringBuilder buff = new StringBuilder(125);
					buff.append(commonString);
					buff.append(timestamp - rateToBeSubtracted);
					buff.append(COLUMN_DELIMITER);
					// Example: time 6,000, rate effective 1,000 and thinking time 1,500 give 5,000
					// and 3,500.
					buff.append(timestamp - rateToBeSubtracted - custThinkingTime);
					buff.append(COLUMN_DELIMITER);

					boolean hasCurrentTimestampBeenAdded = false;
					if (!eventName.equalsIgnoreCase("ClientQueriedJMSProxy")
					        && timestamp != 0) {
						durationTimestamps.add(new Long(timestamp));
						hasCurrentTimestampBeenAdded = true;
					}

					if (hasCurrentTimestampBeenAdded
					        && durationTimestamps.size() >= 2) {
						long lastTime = ((Long) durationTimestamps.get(durationTimestamps.size() - 2)).longValue();
						buff.append(timestamp
						        - lastTime);

					} else {
						buff.append(0);
					}
					timestamplist.add(buff.toString());
				}
			}

			// The next-rate row is added only when that time was recorded.
			long nextTimestamp = facade.getTime("NextRateReceived");

			// The next rate is shown in brackets after the name when the request attributes hold
			// one.
			if (nextTimestamp != 0) {
				StringBuilder buff = new StringBuilder(125);
				buff.append("NextRateReceived");

				String nextRate = request.getRequestAttributes().getNextRate();
				if (nextRate != null) {
					buff.append(' ').append('(');
					buff.append(nextRate);
					buff.append(')');
				}
				buff.append(COLUMN_DELIMITER);
				buff.append(COLUMN_DELIMITER);

				// Without a next GUID, both the GUID and the timestamp columns are left out, so
				// this row has fewer tokens.
				if (nextGUID != null) {
					buff.append(nextGUID);
					buff.append(COLUMN_DELIMITER);
					buff.append(nextTimestamp);
				}

				// The three computed columns are zero for this row.
				buff.append(COLUMN_DELIMITER);
				buff.append(0);
				buff.append(COLUMN_DELIMITER);
				buff.append(0);
				buff.append(COLUMN_DELIMITER);
				buff.append(0);
				otherTimestampList.add(buff.toString());
			}

			// Place Holder For Accepted Rate Received Time
			long accTimestamp = facade.getTime("AcceptedRateReceivedTime");
			// The accepted-rate row carries the accepted quote GUID and the rate sent for
			// acceptance, shown in brackets when present.
			if (accTimestamp != 0) {
				StringBuilder buff = new StringBuilder(125);
				buff.append("AcceptedRateReceivedTime");

				if (request.getRequestAttributes().getRateSentForAcceptance() != null) {
					buff.append(' ').append('(');
					buff.append(request.getRequestAttributes().getRateSentForAcceptance());
					buff.append(')');
				}
				buff.append(COLUMN_DELIMITER);
				buff.append(COLUMN_DELIMITER);
				buff.append(rateTakenGUID);
				buff.append(COLUMN_DELIMITER);
				buff.append(accTimestamp);

				buff.append(COLUMN_DELIMITER);
				buff.append(0);
				buff.append(COLUMN_DELIMITER);
				buff.append(0);
				buff.append(COLUMN_DELIMITER);
				buff.append(0);
				otherTimestampList.add(buff.toString());
			}

			// Merges the held-back rows into the main list by time; the main list is changed in
			// place.
			timestamplist = sortTimestampsForMS(timestamplist,otherTimestampList);
			StringBuilder commonBuffer = new StringBuilder(4500);
			// Every quote row is closed with the row delimiter, then the request rows follow.
			for (int i = 0; i < timestamplist.size(); ++i) {
				commonBuffer.append(timestamplist.get(i).toString()).append(ROW_DELIMITER);

			}

			// Quote rows always come before the request rows.
			return commonBuffer.toString() + requestAuditTrail;
		}

		// No quote: only the request rows, possibly empty.
		return requestAuditTrail;
	}

	/**
	 * Builds the three adaptor order rows in the wide format. Offsets are taken from the first
	 * event and durations from the previous one.
	 */
	private String getRequestAuditTrail(
	        EventTimeFacade reqEventTimeFacade, Quote quote) {

		// A single space stands in as the GUID when there is no quote.
		String userAccGUID = " ";

		if (quote != null) {
			userAccGUID = quote.getGUID();
		}

		StringBuilder reqETBuffer = new StringBuilder(300);
		// The order matters: the offset of each row is measured from the first event and its
		// duration from the one before it.
		String[] requestEventTimes = {"OrderReceivedByAdaptor", "OrderPublishedByAdaptor", "OrderMatchedByAdaptor"};

		// The base is the time the adaptor received the order.
		long baseTimestamp = reqEventTimeFacade.getTime(requestEventTimes[0]);
		for (int i = 0; i < requestEventTimes.length; ++i) {
			String requestEvent = requestEventTimes[i];

			// The base row has zeros in all three computed columns.
			if ("OrderReceivedByAdaptor".equals(requestEvent)) {
				reqETBuffer.append(requestEvent);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(userAccGUID);

				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(baseTimestamp);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(0);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(0);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(0).append(ROW_DELIMITER);
			} else {

				// Example: received 100, published 130, matched 175 give offsets 30 and 75 and
				// durations 30 and 45.
				long timestamp = reqEventTimeFacade.getTime(requestEvent);
				// Safe from index underflow because index 0 always takes the first branch.
				long prevtimestamp = reqEventTimeFacade.getTime(requestEventTimes[i - 1]);

				reqETBuffer.append(requestEvent);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(userAccGUID);

				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp);
				// The offset is written twice to match the two offset columns of the quote rows.
				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp - baseTimestamp);
				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp - baseTimestamp);
				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp - prevtimestamp).append(ROW_DELIMITER);
			}
		}

		return reqETBuffer.toString();
	}

	/**
	 * Maker-trade version of the wide request rows over five OA events, with an empty GUID column.
	 */
	private String getMakerTradeRequestAuditTrail(EventTimeFacade reqEventTimeFacade) {

		// An empty GUID leaves two adjacent delimiters, which a tokenizer would skip.
		String userAccGUID = "";

		StringBuilder reqETBuffer = new StringBuilder(300);
		// Offsets are measured from the first event and durations from the previous event in this
		// order.
		String[] requestEventTimes = {"OrderReceivedByAdaptor", "TakerOrderReceivedByOA",
				"TakerOrderMatchedByOA", "TradeCreated", "TransactionCompleted"};

		// The first event is the base for every later offset.
		long baseTimestamp = reqEventTimeFacade.getTime(requestEventTimes[0]);
		for (int i = 0; i < requestEventTimes.length; ++i) {
			String requestEvent = requestEventTimes[i];

			if ("OrderReceivedByAdaptor".equals(requestEvent)) {
				reqETBuffer.append(requestEvent);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(userAccGUID);

				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(baseTimestamp);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(0);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(0);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(0).append(ROW_DELIMITER);
			} else {

				long timestamp = reqEventTimeFacade.getTime(requestEvent);
				long prevtimestamp = reqEventTimeFacade.getTime(requestEventTimes[i - 1]);

				reqETBuffer.append(requestEvent);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(COLUMN_DELIMITER);
				reqETBuffer.append(userAccGUID);

				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp);
				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp - baseTimestamp);
				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp - baseTimestamp);
				reqETBuffer.append(COLUMN_DELIMITER).append(timestamp - prevtimestamp).append(ROW_DELIMITER);
			}
		}

		return reqETBuffer.toString();
	}

	/**
	 * Builds the compact audit trail used by addCustomFieldstoTradeObject, with rows of the form
	 * event code, '%', timestamp. Along the way it records the accepted and next quote GUIDs on
	 * the object. The quote rows are merged by time and followed by the request rows.
	 */
	private String getAuditTrailNew(Request request, TradeManagementObject tmo, boolean isOAMakerTrade) {

		// Without an accepted quote the result is only the request rows.
		Quote quote = request.getAcceptedQuote();
		EventTimeFacade reqEventTimeFacade = (EventTimeFacade) request.getFacade("EventTimeFacade");

		String requestAuditTrail = "";

		// Maker trades use the five OA events and other trades use the three adaptor events.
		if (reqEventTimeFacade != null)	{

			if (isOAMakerTrade) {
				requestAuditTrail = getMakerTradeRequestAuditTrailNew(reqEventTimeFacade);
			}
			else {
				requestAuditTrail  = getRequestAuditTrailNew(reqEventTimeFacade);
			}
		}

		// The quote facade must be an ISQuoteEventTimeFacadeC for the GUID getters below.
		if (quote != null) {

			// Timestamps are read from the same facade as the GUIDs.
			ISQuoteEventTimeFacadeC facade = (ISQuoteEventTimeFacadeC) quote.getFacade("EventTimeFacade");
			String userAccGUID = facade.getClientAcceptedQuoteGUID();
			String rateTakenGUID = facade.getAcceptedQuoteGUID();

			if (userAccGUID == null) {
				userAccGUID = quote.getGUID();
			}
			if (rateTakenGUID == null) {
				rateTakenGUID = quote.getGUID();
			}

			// The GUIDs live in their own fields here instead of inside each row.
			tmo.setUserAcceptedGuid(userAccGUID);
			tmo.setRateTakenGuid(rateTakenGUID);

			String nextGUID = facade.getNextQuoteGUID();

			// The next quote GUID is stored even when it is null.
			tmo.setNextRateGuid(nextGUID);

			// Same clock-offset estimate as the wide format.
			long serverOffSet = getServerTimeOffset(facade.getTimes(),
			        ISCommonConstants.EVENT_TIME_SERVER_OFFSET_LIST);

			LinkedList<String> timestamplist = new LinkedList<String>();
			LinkedList<String> otherTimestampList = new LinkedList<String>();

			// One row per configured event, in constant order, zero times included.
			for (int i = 0; i < ISCommonConstants.EVENT_TIMES.length; i++) {

				String eventName = ISCommonConstants.EVENT_TIMES[i][0];
				long timestamp = facade.getTime(eventName);

				StringBuilder sb = null;
				// The accepted rate is shown only on the adapter receipt row; the other rows carry
				// just their code.
				String userAcceptedRate = request.getRequestAttributes().getUserAcceptedRate();
				// Empty and missing rates are treated the same.
				if (userAcceptedRate != null && !userAcceptedRate.equals("")) {
					sb = new StringBuilder(100);
					sb.append(GMMessageCompactionCodes.getAuditEventCode(eventName));

					if (eventName.equalsIgnoreCase("RateReceivedByAdapter")) {
						sb.append(' ').append('(');
						sb.append(userAcceptedRate);
						sb.append(')');
					}
				} else {
					sb = new StringBuilder(25);
					sb.append(GMMessageCompactionCodes.getAuditEventCode(eventName));
				}

				// Each row is code, delimiter, timestamp. sortTimestampsForMSNew relies on exactly
				// that shape.
				sb.append(COLUMN_DELIMITER);

				// The same client-side indexes as the wide format are moved onto the server clock.
				if (i == 8 || i == 10 || i == 11 || i == 12 || i == 13) {
					timestamp = timestamp - serverOffSet;
				}

				sb.append(timestamp);

				// Row 8 is held back and inserted by time, as in the wide format.
				if (i == 8) {
					otherTimestampList.add(sb.toString());
				}else{
					timestamplist.add(sb.toString());
				}
			}

			// The next-rate row appears only when its time was recorded.
			long nextTimestamp = facade.getTime("NextRateReceived");

			// The next rate is shown in brackets after the code when it is known.
			if (nextTimestamp != 0) {
				StringBuilder sb = new StringBuilder(100);
				sb.append(GMMessageCompactionCodes.getAuditEventCode("NextRateReceived"));

				String nextRate = request.getRequestAttributes().getNextRate();
				if (nextRate != null) {
					sb.append(' ').append('(');
					sb.append(nextRate);
					sb.append(')');
				}
				sb.append(COLUMN_DELIMITER);
				sb.append(nextTimestamp);

				otherTimestampList.add(sb.toString());
			}

			// Place Holder For Accepted Rate Received Time
			long accTimestamp = facade.getTime("AcceptedRateReceivedTime");
			// The accepted-rate row appears only when its time was recorded.
			if (accTimestamp != 0) {
				StringBuilder sb = new StringBuilder(100);
				sb.append(GMMessageCompactionCodes.getAuditEventCode("AcceptedRateReceivedTime"));

				if (request.getRequestAttributes().getRateSentForAcceptance() != null) {
					sb.append(' ').append('(');
					sb.append(request.getRequestAttributes().getRateSentForAcceptance());
					sb.append(')');
				}
				sb.append(COLUMN_DELIMITER);
				sb.append(accTimestamp);

				otherTimestampList.add(sb.toString());
			}

			// Held-back rows are merged into the main list in time order.
			timestamplist = sortTimestampsForMSNew(timestamplist, otherTimestampList);

			// Quote rows come first, each ended by '|', then the request rows, which carry their
			// own delimiters.
			StringBuilder sb = new StringBuilder(1000);
			for(String timestamp: timestamplist) {
				sb.append(timestamp).append(ROW_DELIMITER);
			}
			// The request part is appended after the quote rows.
			sb.append(requestAuditTrail);

			return sb.toString();
		}

		// No quote: only the request rows, possibly empty.
		return requestAuditTrail;
	}

	/**
	 * Writes one compact row per OA event in fixed order, each ended by '|'.
	 */
	private String getMakerTradeRequestAuditTrailNew(EventTimeFacade reqEventTimeFacade) {

		StringBuilder sb = new StringBuilder(150);
		String[] requestEventTimes = {"OrderReceivedByAdaptor", "TakerOrderReceivedByOA",
				"TakerOrderMatchedByOA", "TradeCreated", "TransactionCompleted"};

		// The first event's time is read once and used for its own row.
		long baseTimestamp = reqEventTimeFacade.getTime(requestEventTimes[0]);
		for (String requestEvent: requestEventTimes) {

			// The first event and the later ones produce identical row shapes; only the source of
			// the time differs.
			if ("OrderReceivedByAdaptor".equals(requestEvent)) {
				sb.append(GMMessageCompactionCodes.getAuditEventCode(requestEvent));
				sb.append(COLUMN_DELIMITER).append(baseTimestamp);
				sb.append(ROW_DELIMITER);
			}
			else {
				long timestamp  = reqEventTimeFacade.getTime(requestEvent);
				sb.append(GMMessageCompactionCodes.getAuditEventCode(requestEvent));
				sb.append(COLUMN_DELIMITER).append(timestamp);
				sb.append(ROW_DELIMITER);
			}
		}

		return sb.toString();
	}

	/**
	 * Writes the three adaptor order events as compact rows, each ended by '|'.
	 */
	protected String getRequestAuditTrailNew(EventTimeFacade reqEventTimeFacade) {

		StringBuilder sb = new StringBuilder(100);
		String[] requestEventTimes = {"OrderReceivedByAdaptor", "OrderPublishedByAdaptor", "OrderMatchedByAdaptor"};

		// The first event's time is read once and used for its own row.
		long baseTimestamp = reqEventTimeFacade.getTime(requestEventTimes[0]);
		for (String requestEvent: requestEventTimes) {

			if ("OrderReceivedByAdaptor".equals(requestEvent)) {
				sb.append(GMMessageCompactionCodes.getAuditEventCode(requestEvent));
				sb.append(COLUMN_DELIMITER).append(baseTimestamp);
				sb.append(ROW_DELIMITER);
			}
			else {
				long timestamp  = reqEventTimeFacade.getTime(requestEvent);
				sb.append(GMMessageCompactionCodes.getAuditEventCode(requestEvent));
				sb.append(COLUMN_DELIMITER).append(timestamp);
				sb.append(ROW_DELIMITER);
			}
		}

		return sb.toString();
	}

	/**
	 * Inserts each wide-format held-back row into the main list before the first row, from index 1
	 * on, whose fourth non-empty column is not smaller. The first row never moves. A row with no
	 * such position is left out of the result.
	 */
	private LinkedList sortTimestampsForMS(LinkedList bigList,
	        LinkedList smallList) {
		// Each insertion lengthens the main list, so later rows see the earlier insertions.
		for (int i = 0; i < smallList.size(); i++) {
			String smallElement = smallList.get(i).toString();

			// The tokenizer skips the empty column, so the tokens are name, GUID, timestamp and
			// then the compared value.
			StringTokenizer smallST = new StringTokenizer(smallElement,
			        COLUMN_DELIMITER + "");
			// Skips the name, GUID and timestamp to reach the value that is compared.
			smallST.nextToken();
			smallST.nextToken();
			smallST.nextToken();
			long smallTime = new Long(smallST.nextToken()).longValue();

			// Starts at 1 so the baseline row stays first.
			for (int j = 1; j < bigList.size(); j++) {
				String bigElement = bigList.get(j).toString();

				StringTokenizer bigST = new StringTokenizer(bigElement,
				        COLUMN_DELIMITER + "");
				bigST.nextToken();
				bigST.nextToken();
				bigST.nextToken();

				long bigTime = new Long(bigST.nextToken()).longValue();

				// Example: main values 0, 10, 40, 90 and held-back value 35 insert the row at
				// index 2, before 40.
				if (smallTime <= bigTime) {
					bigList.add(j, smallList.get(i).toString());
					break;
				}
			}
		}

		// Returns the same list it was given, after changing it in place.
		return bigList;
	}

	/**
	 * Compact-format merge: the held-back row is inserted before the first main row, from index 1
	 * on, whose timestamp is not smaller. A row later than every main row is left out of the
	 * result.
	 */
	protected LinkedList<String> sortTimestampsForMSNew(LinkedList<String> bigList,
	        LinkedList<String> smallList) {
		// Held-back rows are placed in the order given, each against the list as already changed.
		for (String smallElement : smallList) {

			StringTokenizer smallST = new StringTokenizer(smallElement, COLUMN_DELIMITER + "");
			// The second token is the timestamp in the code-then-time row shape.
			smallST.nextToken();
			long smallTime = new Long(smallST.nextToken()).longValue();

			// Index 0 is never compared, so the first row stays first.
			for (int j = 1; j < bigList.size(); j++) {
				String bigElement = bigList.get(j);

				StringTokenizer bigST = new StringTokenizer(bigElement, COLUMN_DELIMITER + "");
				bigST.nextToken();

				long bigTime = new Long(bigST.nextToken()).longValue();
				// Ties go before the existing row.
				if (smallTime <= bigTime) {
					bigList.add(j, smallElement);
					break;
				}
			}
		}

		return bigList;
	}

	/**
	 * After the AcceptedRateReceivedTime row, rewrites the second and third tokens of later
	 * Acceptance, Verification and Rejection rows with that row's tokens. Each rewritten row must
	 * hold seven tokens.
	 */
	private void correctRateID(LinkedList bigList) {
		// Placeholders until the accepted-rate row is reached; they are never written, because
		// rewriting starts only after that row.
		String accRateID = " ";
		String accQuoteID = " ";

		boolean modified = false;

		// Works in place by index, replacing a row at the same position.
		for (int i = 0; i < bigList.size(); i++) {
			String bigElement = bigList.get(i).toString();
			StringTokenizer bigST = new StringTokenizer(bigElement, COLUMN_DELIMITER + "");
			String eventName = bigST.nextToken();
			String rateID = bigST.nextToken();
			String quoteID = bigST.nextToken();

			// Matches by prefix, so a name with a bracketed rate after it still matches.
			if (eventName.startsWith("AcceptedRateReceivedTime")) {
				accRateID = rateID;
				accQuoteID = quoteID;
				modified = true;
				continue;
			}

			// Only rows after the accepted-rate row are rewritten.
			if (modified &&
					(eventName.startsWith("Acceptance") ||
					eventName.startsWith("Verification") ||
					eventName.startsWith("Rejection"))) {
				StringBuilder newEntry = new StringBuilder();
				newEntry.append(eventName).append(COLUMN_DELIMITER);
				newEntry.append(accRateID).append(COLUMN_DELIMITER);
				newEntry.append(accQuoteID).append(COLUMN_DELIMITER);
				// Copies the remaining four tokens unchanged and closes the rebuilt row with the
				// row delimiter.
				newEntry.append(bigST.nextToken()).append(COLUMN_DELIMITER);
				newEntry.append(bigST.nextToken()).append(COLUMN_DELIMITER);
				newEntry.append(bigST.nextToken()).append(COLUMN_DELIMITER);
				newEntry.append(bigST.nextToken()).append(ROW_DELIMITER);

				// Replacing at the same index keeps the row order intact.
				bigList.remove(i);
				bigList.add(i, newEntry.toString());
			}
		}
	}

	/**
	 * Derives the round-trip and processing figures from the audit timings and writes them as
	 * strings. Values outside the range accepted by getSnapShotTimeStamp are shown as "N/A". Every
	 * label read here must be present in the map.
	 */
	protected void setSystemSnapshot(TradeManagementObject tmo, HashMap<String, Long> auditTrailValues,
	                                 long providerlatency, long customerlatency, boolean isSubmit) {

		// Missing labels would throw on unboxing; calculateAuditTimings always stores them.
		long dealResponseReceivedTime = auditTrailValues.get(
				"Deal Response Received").longValue();

		long dealRequestSentTime = auditTrailValues.get(
				"Deal Request Sent").longValue();

		long rateRecieved = auditTrailValues.get(
				"Rate Received").longValue();

		long ratePublished = auditTrailValues.get(
				"Rate Published").longValue();

		long rateSent = auditTrailValues.get(
				"Rate Sent").longValue();

		long dealRequestRecieved = auditTrailValues.get(
				"Deal Request Received").longValue();

		long dealResponseSent = auditTrailValues.get(
				"Deal Response Sent").longValue();

		long rateTaken = auditTrailValues.get(
				"Rate Taken").longValue();

		long customerThinkingTime = auditTrailValues.get(
				"Customer Thinking Time").longValue();

		// With no given latency, provider latency is half the provider round trip. Example: sent
		// 1,000 and response 1,080 give 40.
		if (providerlatency == 0 && dealResponseReceivedTime != 0
		        && dealRequestSentTime != 0) {
			providerlatency = ((dealResponseReceivedTime - dealRequestSentTime) / 2);
		}

		// Example: rate received 110 and deal request sent 1,700 give a round trip of 1,590.
		long roundTrip = dealRequestSentTime - rateRecieved;

		// Example: published 100, sent 1,700 and latency 40 give 1,700 - 100 + 80 = 1,680.
		long providerRoundTrip = dealRequestSentTime - ratePublished + (2 * providerlatency);

		// Removing thinking time of 1,500 leaves 180 for the provider side.
		long providerSysRoundTrip = providerRoundTrip - customerThinkingTime;

		long systemRoundTrip = roundTrip - customerThinkingTime;

		// Traced at debug level when the system round trip exceeds the provider's system round
		// trip.
		if (systemRoundTrip > providerSysRoundTrip && log.isDebugEnabled()) {
			log.debug(new StringBuilder(1000).append(
			        " TradeMonitorMessageBuilderC.getSystemSnapshot() : dealRequestSentTime ").append(
			        dealRequestSentTime).append(",dealResponseReceivedTime ").append(
			        dealResponseReceivedTime).append(",rateRecieved ").append(rateRecieved).append(
			        ",rateSent ").append(rateSent).append(",customerThinkingTime ").append(
			        customerThinkingTime).append(",providerlatency ").append(providerlatency).append(
			        ",roundTrip ").append(roundTrip).append(",systemRoundTrip ").append(
			        systemRoundTrip).append(",providerRoundTrip ").append(providerRoundTrip).append(
			        ",providersystemRoundTrip ").append(providerSysRoundTrip).toString());
		}

		// Provider and response figures are computed only for non-submit deals.
		if (!isSubmit) {
			tmo.setProviderRoundTrip(getSnapShotTimeStamp(providerRoundTrip));
			tmo.setProviderSystemRoundTrip(getSnapShotTimeStamp(providerSysRoundTrip));
			tmo.setProviderNetworkLatency(String.valueOf(providerlatency));
			// Customer response adds one-way customer latency to the time from rate taken to
			// response sent.
			if (dealResponseSent != 0) {
				tmo.setCustomerExecutionResponse(getSnapShotTimeStamp(dealResponseSent
				        - rateTaken + customerlatency));
			} else {
				tmo.setCustomerExecutionResponse("0");
			}
			// Provider response is the raw gap from deal request sent to provider response
			// received.
			if (dealResponseReceivedTime != 0) {
				tmo.setProviderExecutionResponse(getSnapShotTimeStamp(dealResponseReceivedTime
				        - dealRequestSentTime));
			} else {
				tmo.setProviderExecutionResponse("0");
			}
		} else {
			// set to 0 for submit deals.
			tmo.setProviderRoundTrip("0");
			// Submit deals report "0" for every provider and response figure.
			tmo.setProviderSystemRoundTrip("0");
			tmo.setProviderNetworkLatency("0");
			tmo.setCustomerExecutionResponse("0");
			tmo.setProviderExecutionResponse("0");
		}

		// Round-trip and system round-trip are written for every deal, including submits.
		tmo.setRoundTrip(getSnapShotTimeStamp(roundTrip));
		tmo.setSystemRoundTrip(getSnapShotTimeStamp(systemRoundTrip));
		// With no rate sent time, rate processing is "0" instead of a negative gap.
		if (rateSent == 0) {
			tmo.setRateProcessing("0");
		} else {
			tmo.setRateProcessing(getSnapShotTimeStamp(rateSent - rateRecieved));
		}

		// Time from deal request received to deal request sent.
		tmo.setExecutionProcessing(getSnapShotTimeStamp(dealRequestSentTime - dealRequestRecieved));
		// Customer latency is written unclamped as the one-way figure from getUserLatency.
		tmo.setCustomerNetworkLatency(String.valueOf(customerlatency));
	}

	/**
	 * Maker-trade snapshot. Only the system round trip and the execution processing are measured,
	 * and every other field reads "N/A".
	 */
	protected void setSystemSnapshotOAMakerDeal(TradeManagementObject tmo, EventTimeFacade facade) {

			// All three times come from the request facade.
			long takerOrderRec = facade.getTime("TakerOrderReceivedByOA");
			long tradeCreated = facade.getTime("TradeCreated");
			long transactionCompleted = facade.getTime("TransactionCompleted");

			tmo.setProviderRoundTrip("N/A");
			tmo.setProviderSystemRoundTrip("N/A");

			tmo.setRoundTrip("N/A");
			// System round trip runs from the OA taker order receipt to transaction completion.
			tmo.setSystemRoundTrip(getSnapShotTimeStamp(transactionCompleted - takerOrderRec));
			tmo.setRateProcessing("N/A");
			// Execution processing runs from the OA taker order receipt to trade creation.
			tmo.setExecutionProcessing(getSnapShotTimeStamp(tradeCreated - takerOrderRec));
			tmo.setCustomerExecutionResponse("N/A");
			tmo.setProviderExecutionResponse("N/A");
			tmo.setProviderNetworkLatency("N/A");
			tmo.setCustomerNetworkLatency("N/A");
	}

	/**
	 * Returns the RequestId external system id, or an empty string when it is absent or reading it
	 * throws.
	 */
	protected String getExternalDealID(Trade trade) {
		try {
			// The id is looked up twice: once to test for null and once to read it.
			return (trade.getExternalSystemId("RequestId") == null ?
					"" :
					trade.getExternalSystemId("RequestId").getSystemId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Provider verification time, falling back to the IS receipt time; 0 when neither was
	 * recorded.
	 */
	protected long getVerificationReceivedMillis(EventTimeFacade facade) {
		long receivedTime = facade.getTime("VerificationReceivedFromProvider");
		if (receivedTime == 0)
			receivedTime = facade.getTime("VerificationReceivedByIS");
		return receivedTime;
	}

	/**
	 * Provider rejection time, falling back to the IS receipt time; 0 when neither was recorded.
	 */
	protected long getRejectionReceivedMillis(EventTimeFacade facade) {
		long receivedTime = facade.getTime("RejectionReceivedFromProvider");
		if (receivedTime == 0)
			receivedTime = facade.getTime("RejectionReceivedByIS");
		return receivedTime;
	}

	/**
	 * Only values from 0 up to, but not including, 200000 are shown. Example: 150 gives "150",
	 * while -5 and 200000 give "N/A".
	 */
	protected String getSnapShotTimeStamp(long timestamp) {
		return ((timestamp >= 0 && timestamp < 200000) ?
					String.valueOf(timestamp) :
					"N/A");
	}

	/**
	 * Returns the bid/offer mode of the last accepted dealing price reference, or 0 when there are
	 * none.
	 */
	private int getBidOfferMode(AcceptedQuoteReference acceptedQuote) {
		int bidOfferMode = 0;
		// The raw iterator is typed by casting each element.
		@SuppressWarnings("unchecked")
		Iterator iter = acceptedQuote.getAcceptedDealingPriceReferences().iterator();
		// Each reference overwrites the previous one, so only the last mode is kept.
		while (iter.hasNext()) {
			AcceptedDealingPriceReference adpRef = (AcceptedDealingPriceReference) iter.next();
			bidOfferMode = adpRef.getAcceptedPriceBidOfferMode();
		}
		return bidOfferMode;
	}

	/**
	 * Uses the workflow state of the request's own trade, so it reads the same reason as the trade
	 * overload.
	 */
	protected String getTradeRejectReason(Request request) {
		return getTradeRejectReason(request.getTrade());
	}

	/**
	 * Copies counterparty org names onto the object. C and D get an org only when they are trading
	 * parties, resolved through their legal entity, but their short names are set whenever they
	 * exist.
	 */
	protected void setCptyOrgs(Trade trade, TradeManagementObject tmo) {
		if (trade.getCounterpartyA() != null) {
			tmo.setCptyAOrg(trade.getCounterpartyA().getOrganization().getShortName());
		}
		if (trade.getCounterpartyB() != null) {
			tmo.setCptyBOrg(trade.getCounterpartyB().getOrganization().getShortName());
		}
		Counterparty cptyC = trade.getCounterpartyC();
		if (cptyC != null) {
			// Only trading parties have a legal entity to take the org from.
			if (cptyC instanceof TradingParty) {
				tmo.setCptyCOrg(((TradingParty) cptyC).getLegalEntity().getOrganization().getShortName());
			}
			tmo.setCptyC(cptyC.getShortName());
		}
		Counterparty cptyD = trade.getCounterpartyD();
		if (cptyD != null) {
			if (cptyD instanceof TradingParty) {
				tmo.setCptyDOrg(((TradingParty) cptyD).getLegalEntity().getOrganization().getShortName());
			}
			tmo.setCptyD(cptyD.getShortName());
		}
	}

	/**
	 * Provider name is counterparty B's organization, else the first to-organization of the
	 * request, else "N/A".
	 */
	protected String getProviderName(Request request, Trade trade) {
		if (trade.getCounterpartyB() != null) {
			return trade.getCounterpartyB().getOrganization().getShortName();
		}
		// Only the first element is used, whatever the collection order is.
		Iterator toOrgIterator = request.getToOrganizations().iterator();
		Organization toOrg = null;
		if (toOrgIterator.hasNext()) {
			toOrg = (Organization) toOrgIterator.next();
		}
		return (toOrg == null) ? "N/A" : toOrg.getShortName();
	}

	/**
	 * Uses "N/A" when the request has no adaptor organization.
	 */
	protected void setAdaptorName(Request request, TradeManagementObject tmo) {
		String name = (request.getAdaptorOrganization() == null) ?
				"N/A" :
				request.getAdaptorOrganization().getShortName();
		tmo.setAdaptorName(name);
	}

	/**
	 * Builds a synthetic price from the trade's payment and maps the accepted price's name to a
	 * tier: a name containing "1" gives "2", else one containing "2" gives "3", else "1". A
	 * missing accepted price or name gives null.
	 */
	private String getAcceptedTier(Trade aTrade) {
		FXLegDealingPrice fxLegDealingPrice = null;
		// Single legs use their only leg.
		if (aTrade instanceof FXSingleLeg) {
			FXPaymentParameters fxPayment = ((FXSingleLeg) aTrade).getFXLeg().getFXPayment();
			fxLegDealingPrice = createPrice(fxPayment);
		} else if (aTrade instanceof FXSwap) {
			// Swaps use the far leg for the tier, unlike the near leg used elsewhere.
			FXPaymentParameters fxPayment = ((FXSwap) aTrade).getFarLeg().getFXPayment();
			fxLegDealingPrice = createPrice(fxPayment);
		}
		// The accepted price comes from the synthetic price just built.
		fxLegDealingPrice = (FXLegDealingPrice) fxLegDealingPrice.getAcceptedDealingPrice();
		if (fxLegDealingPrice != null) {
			String acceptedTierName = fxLegDealingPrice.getName();
			if (acceptedTierName != null) {
				// "1" is checked first, so a name containing both digits gives "2".
				if (acceptedTierName.indexOf("1") != -1) {
					return "2";
				}
				if (acceptedTierName.indexOf("2") != -1) {
					return "3";
				}
				return "1";
			}
		}
		return null;
	}

	/**
	 * Builds a new dealing price from a payment. The dealt property, amount and currency follow
	 * the dealt flag, and the settled currency is always the pair's variable currency. Amounts are
	 * base and variable amounts, not currency1 and currency2 amounts.
	 */
	protected FXLegDealingPrice createPrice(FXPaymentParameters fxPayment) {

		CurrencyPair ccyPair = fxPayment.getFXRate().getCurrencyPair();
		Tenor tenor = fxPayment.getTenor();
		FXLegDealingPrice fxLegDealingPrice = FXDealingFactory.newFXLegDealingPrice();
		// Every synthetic price gets mode 3.
		fxLegDealingPrice.setBidOfferMode(3);
		fxLegDealingPrice.setDealtCurrencyProperty(
		        fxPayment.isDealtCurrency1() ?
			        "currency1" :
			        "currency2");

		// Example: currency1 dealt with a base amount of 1,000,000 gives a dealt amount of
		// 1,000,000 in the base currency.
		fxLegDealingPrice.setDealtAmount(
		        fxPayment.isDealtCurrency1() ?
			        fxPayment.getBaseCurrencyAmount() :
			        fxPayment.getVariableCurrencyAmount());

		fxLegDealingPrice.setDealtCurrency(
		        fxPayment.isDealtCurrency1() ?
			        ccyPair.getBaseCurrency() :
			        ccyPair.getVariableCurrency());

		// Set to the variable currency even when the variable currency is the dealt one.
		fxLegDealingPrice.setSettledCurrency(ccyPair.getVariableCurrency());
		fxLegDealingPrice.setTenor(tenor);
		return fxLegDealingPrice;
	}

	/**
	 * Fills the swap fields. The near leg decides buy direction, the currency pair, the near rates
	 * and the dealt-currency flag; the far leg supplies the far rates, value date, dealt amount
	 * and settlement.
	 */
	private void getMultiLegParameters(FXSwap fxSwapLeg, TradeManagementObject tmo) {
		FXRate fxFarlegRate = fxSwapLeg.getFarLeg().getFXPayment().getFXRate();
		FXRate fxNearlegRate = fxSwapLeg.getNearLeg().getFXPayment().getFXRate();
		FXRate fxFarlegMidRate;
		FXRate fxNearlegMidRate;

		fxFarlegMidRate = fxSwapLeg.getFarLeg().getFXPayment().getFXMidRate();
		fxNearlegMidRate = fxSwapLeg.getNearLeg().getFXPayment().getFXMidRate();

		// fxPayment is the near leg and fxPayment2 the far leg.
		FXPaymentParameters fxPayment = fxSwapLeg.getNearLeg().getFXPayment();
		FXPaymentParameters fxPayment2 = fxSwapLeg.getFarLeg().getFXPayment();

		// Each leg gets its own synthetic price for its tenor and dealt side.
		FXLegDealingPrice fxnearLegPrice = createPrice(fxPayment);
		FXLegDealingPrice fxfarLegPrice = createPrice(fxPayment2);

		// createPrice never returns null, so this block always runs.
		if (fxnearLegPrice != null) {

			// The mode is read but direction is taken from the payment below.
			int bidOfferMode = fxnearLegPrice.getBidOfferMode();

			// A price from createPrice always has mode 3, so the direction comes from the near-leg payment.
			tmo.setBuy(fxPayment.isBuyingCurrency1());
		}

		// Far rate, spot and forward points are copied only when the far rate exists.
		if (fxFarlegRate != null) {
			tmo.setFarRate("" + fxFarlegRate.getRate());
			tmo.setFarSpotRate("" + fxFarlegRate.getSpotRate());
			tmo.setFarFwdPoint(fxFarlegRate.getForwardPoints());
		}

		if (fxFarlegMidRate != null) {
			tmo.setMidFarRate("" + fxFarlegMidRate.getRate());
			tmo.setMidFarSpotRate("" + fxFarlegMidRate.getSpotRate());
			tmo.setMidFarFwdPoint(fxFarlegMidRate.getForwardPoints());
		}

		// The far value date is always copied.
		tmo.setFarValueDate(fxSwapLeg.getFarLeg().getFXPayment().getValueDate());

		if (fxNearlegRate != null) {
			tmo.setNearSpotRate("" + fxNearlegRate.getSpotRate());
			tmo.setNearFwdPoint(fxNearlegRate.getForwardPoints());
		}

		if (fxNearlegMidRate != null) {
			tmo.setMidNearSpotRate("" + fxNearlegMidRate.getSpotRate());
			tmo.setMidNearFwdPoint(fxNearlegMidRate.getForwardPoints());
		}

		// Pair text is built as "currency1/currency2" from the near leg's short names.
		String ccyPair = getCurrencyPair(fxSwapLeg.getNearLeg());

		if (fxnearLegPrice != null) {
			if (fxnearLegPrice.getTenor() != null) {
				tmo.setNearTenor(fxnearLegPrice.getTenor().getName());
			}
			// Same '#' marker for a currency2-dealt near leg as in the single-leg paths.
			if (!isCurrency1DealtCurrency(fxnearLegPrice)) {
				ccyPair += "#";
			}
		}

		// The far amounts come from the far leg's own synthetic price.
		if (fxfarLegPrice != null) {
			if (fxfarLegPrice.getTenor() != null) {
				tmo.setFarTenor(fxfarLegPrice.getTenor().getName());
			}
			// The far dealt amount is the far leg's base or variable amount, depending on its
			// dealt flag.
			tmo.setFarDealtAmount(fxfarLegPrice.getDealtAmount());
			// Far settlement is the far leg's amount in the non-dealt currency.
			if (isCurrency1DealtCurrency(fxfarLegPrice)) {
				tmo.setFarSettlementAmount(fxSwapLeg.getFarLeg().getFXPayment().getCurrency2Amount());
			} else {
				tmo.setFarSettlementAmount(fxSwapLeg.getFarLeg().getFXPayment().getCurrency1Amount());
			}
		}

		// The dealt currency is read from the near rate, so this step needs a near rate.
		Currency dealtCcy;
		if (fxPayment.isDealtCurrency1()) {
			dealtCcy = fxNearlegRate.getBaseCurrency();
		} else {
			dealtCcy = fxNearlegRate.getVariableCurrency();
		}

		boolean isBuyingCcy1 = fxPayment.isBuyingCurrency1();
		Currency ccy;
		if (isBuyingCcy1) {
			ccy = fxPayment.getCurrency1();
		} else {
			ccy = fxPayment.getCurrency2();
		}

		// The pair is set last, after the '#' marker may have been added.
		tmo.setCptyABuyingDealtCurrency(dealtCcy.isSameAs(ccy));
		tmo.setCcyPair(ccyPair);
	}

	/**
	 * Picks the near leg's currency1 or currency2 amount, according to the dealt side of the near
	 * leg's synthetic price.
	 */
	private Double getDealtNotional(FXSwap trade) {
		FXLeg tradeLeg = trade.getNearLeg();
		FXPaymentParameters fxPayment = getFXLeg(trade).getFXPayment();
		FXLegDealingPrice dp = createPrice(fxPayment);
		// The synthetic price decides the dealt side, and the amount comes from currency1 or
		// currency2.
		boolean ccy1IsDealt = isCurrency1DealtCurrency(dp);
		if (ccy1IsDealt) {
			return tradeLeg.getFXPayment().getCurrency1Amount();
		} else {
			return tradeLeg.getFXPayment().getCurrency2Amount();
		}
	}

	/**
	 * Trade-only version: resolves the originating ids through the reference cache and uses the
	 * trade's originating order id as the deal id.
	 */
	private void setOriginatingUserDetails(Trade trade, TradeManagementObject tmo) {
		if (trade.getOriginatingCptyId() != null) {
			Counterparty cpty = (Counterparty) ReferenceDataCacheC.getInstance().getEntityByObjectId(
					trade.getOriginatingCptyId(), Counterparty.class);
			if (cpty != null)
				tmo.setOriginatingCpty(cpty.getShortName());
		}
		if (trade.getOriginatingUserId() != null) {
			User user = (User) ReferenceDataCacheC.getInstance().getEntityByObjectId(
					trade.getOriginatingUserId(), User.class);
			if (user != null)
				tmo.setOriginatingUser(user.getFullName());
		}
		// The originating order id is copied even when it is null.
		tmo.setOriginatingDealId(trade.getOriginatingOrderId());
	}

	/**
	 * Returns the workflow code argument, or an empty string when none is set. The trade's
	 * workflow state map must exist.
	 */
	private String getTradeRejectReason(Trade trade) {
		// Returns the external reason; the internal reason is read separately by the callers.
		String reason = trade.getWorkflowStateMap().getWorkflowCodeArgument();
		reason = ((reason == null) ? "" : reason);
		return reason;
	}

	/**
	 * Returns null when there is no counterparty B, unlike the request overload's "N/A".
	 */
	private String getProviderName(Trade trade) {
		if (trade.getCounterpartyB() != null) {
			return trade.getCounterpartyB().getOrganization().getShortName();
		}

		return null;
	}

	/**
	 * Chooses the leg used for rates and amounts: the near leg for swap classifications, the leg
	 * named leg1 for FXSSP trades, otherwise the single leg. The trade's classification is
	 * required.
	 */
	protected FXLeg getFXLeg(Trade trade) {
		// The swap check compares classification names case-sensitively.
		if (isFXSwapTrade(trade)) {
			return ((FXSwap) trade).getNearLeg();
		} else if (trade.getTradeClassification().getShortName().equalsIgnoreCase("FXSSP")) {
			// The FXSSP test ignores case, unlike the swap test.
			return ((FXSSPTrade) trade).getFXLeg("leg1");
		} else {
			return ((FXSingleLeg) trade).getFXLeg();
		}
	}

	/**
	 * Swap or Forward-Forward or SPOT-Forward traded are grouped as swap trades.
	 *
	 * @param trade
	 * @return true/false.
	 */
	protected boolean isFXSwapTrade(Trade trade) {
		// Only these three exact classification names count; any other name, including one that
		// differs in case, does not.
		boolean isSwap = false;
		String clsf = trade.getTradeClassification().getShortName();
		if ("FXSwap".equals(clsf) ||
				"FXFwdFwd".equals(clsf) ||
				"FXSpotFwd".equals(clsf)) {
			isSwap = true;
		}
		return isSwap;
	}

	/**
	 * Prefers the accepted price's dealt property and falls back to the price's own property. The
	 * property that is used must be non-null.
	 */
	protected boolean isCurrency1DealtCurrency(FXLegDealingPrice dp) {
		// A price from createPrice carries its own property, which serves as the fallback.
		FXLegDealingPrice quoteDealingPrice = (FXLegDealingPrice) dp.getAcceptedDealingPrice();
		if (quoteDealingPrice != null) {
			return quoteDealingPrice.getDealtCurrencyProperty().equals("currency1");
		} else {
			return dp.getDealtCurrencyProperty().equals("currency1");
		}
	}

	/**
	 * Builds "currency1/currency2" from short names. If reading currency1 fails, the result is an
	 * empty string; if only currency2 fails, it is currency1's name alone.
	 */
	protected String getCurrencyPair(FXLeg tradeLeg) {
		String ccyPair = "";
		// The separator and currency2 are appended only after currency2 has been read.
		try {
			ccyPair = tradeLeg.getFXPayment().getCurrency1().getShortName();
			ccyPair += "/" +
				tradeLeg.getFXPayment().getCurrency2().getShortName();
		} catch (Exception e) {
			// The error is logged without the exception, and whatever was built so far is
			// returned.
			log.error("Currency 1 or Currency 2 not found");
		}
		return ccyPair;
	}

}
