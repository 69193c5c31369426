/*
 * Builds an OrderManagementObject describing an RFS order from a request, its trade and the
 * workflow facade, for an order monitor message. createOrderMonitorMessage copies identifiers,
 * times, parties, amount and rate onto the object. It then calls the single-leg, swap or SSP
 * helper, chosen from the request attributes, to fill currency pair, leg amounts, tenors and value
 * dates. The helpers getFXLeg and getRequestPriceKey pick the near leg, "leg1" or the single leg
 * from the trade classification. getRate formats the leg rate to the rate basis spot precision
 * through round and appendToRateString. An exception in the main method is logged and yields null,
 * while several helpers swallow their own exceptions and return null or leave fields unset.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXLeg;
import com.galtaren.finance.fx.FXPaymentParameters;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.fx.FXRateBasis;
import com.galtaren.finance.fx.FXSSPTrade;
import com.galtaren.finance.fx.FXSingleLeg;
import com.galtaren.finance.fx.FXSwap;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.common.facade.RFSWorkflowFacade;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.order.OrderFactory;
import com.galtaren.management.order.OrderLeg;
import com.galtaren.management.order.OrderManagementObject;
import com.galtaren.user.Organization;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RFSOrderMonitorMessageBuilderC implements
		RFSOrderMonitorMessageBuilder {

	protected Log log = LogFactory.getLog(this.getClass());

	public static final char COLUMN_DELIMITER = '%';

	public RFSOrderMonitorMessageBuilderC() {
		super();
	}

	/**
	 * returns the order object
	 */
	public OrderManagementObject createOrderMonitorMessage(Request request,
			RFSWorkflowFacade rFSWorkflowFacade, String event, Trade trade,
			String failureReason) {
		// Stays null when the request has no transaction ID, so the caller receives null rather
		// than an object.
		OrderManagementObject omo = null;
		try {
			// The transaction ID doubles as the order ID; a null ID skips the whole block.
			String orderID = request.getTransactionID();
			if(orderID != null)
			{
				omo = OrderFactory.newOrderManagementObject(orderID);
				omo.setCorelationId(ISCommonUtilC.getCorelationId(request));
				omo.setPortfolioId(request.getPortfolioRefId());
				// Subscription time in epoch milliseconds; when null, submission and expiry times
				// are not set and the last event date falls back to the execution time.
				Long time = request.getRequestAttributes().getRequestSubscriptionTime();
				if(time!=null) {
						String timeStampFormatString = "dd-MMM-yyyy HH:mm:ss:SSS z";
						SimpleDateFormat sdf= new SimpleDateFormat(timeStampFormatString);
						sdf.format(new Date(time.longValue()));
						omo.setOrderSubmitted(time);
						// Expiry is subscription time plus the request expiration, e.g. 1,000,000
						// + 30,000 ms gives 1,030,000; this requires a non-null expiration
						// whenever the time is present.
						omo.setExpiryTime(new Timestamp(time.longValue()
								+ request.getExpiration().getMilliSeconds()));
				}
				// The order counts as a maker order when the request does not intend to take a
				// price.
				boolean isMaker = !request.isPriceTakingIntended();
				omo.setMaker(isMaker);
				omo.setBroadcastOrder(request.getRequestAttributes().isBroadcastOrder());
				if (request.getChannel() != null) {
					omo.setCustomFieldValue("Channel", request.getChannel()
							.getName());
				}
				omo.setOrderType(request.getRequestAttributes().getOrderType());
				omo.setCustomFieldValue("transactionId", request
						.getTransactionID());
				String externalRequestID = request.getExternalRequestId();
				if (externalRequestID != null) {
					omo.setExternalRequestId(externalRequestID);
				}
				// The trade is dereferenced unconditionally here, so a null trade ends in the
				// catch block and the method returns null.
				omo.setSubmittedDate(trade.getCreatedDate());
				// for RFS_SUBMITTED state, last event date should be order
				// submission time.
				if ("RFS_SUBMITTED".equalsIgnoreCase(event)
						&& time != null) {
					omo.setLastEventDate(new Date(time.longValue()));
				} else {
					omo.setLastEventDate(request.getExecutionDateTime());
				}
				// Covers a null execution time, including an RFS_SUBMITTED event without a
				// subscription time, by stamping the current time.
				if (omo.getLastEventDate() == null) {
					omo.setLastEventDate(new Date());
				}
				omo.setStatus(event);
				// The customer is counterparty A's organization when set, otherwise the requesting
				// user's organization.
				if (trade.getCounterpartyA() != null) {
					omo.setCustomer(trade.getCounterpartyA().getOrganization()
							.getShortName());
				} else {
					omo.setCustomer(request.getUser().getOrganization()
							.getShortName());
				}
				omo.setUser(request.getUser().getShortName());
				if (request.getCounterparty() != null) {
					omo.setCustomerCounterparty(request.getCounterparty()
							.getShortName());
				}
				// Picks the currency1 or currency2 amount of the trade leg by dealt currency, or 0
				// when the trade has no leg.
				double orderAmount = getDealtNotional(request, trade)
						.doubleValue();
				// Rate already rounded to the rate basis spot precision by getFormattedRate, then
				// parsed back from its string form.
				double orderRate = getRate(trade).doubleValue();
				// For SSP orders, populate the netDealtAmount
				if(trade.getTradeClassification().getShortName().equalsIgnoreCase("FXSSP"))
				{
					// SSP orders take the net dealt amount from the request attributes instead of
					// the first leg's dealt amount.
					omo.setOrderAmount(request.getRequestAttributes().getNetDealtAmt());
				}
				else
				{
					omo.setOrderAmount(orderAmount);
				}
				// this should be total matched amount
				double initialAmount = 0;
				// No fill is recorded at this point, so the matched amount always starts at 0
				// here.
				omo.setMatchedAmount(initialAmount);

				// For RFS requests order's average price is its order price.
				omo.setOrderRate(orderRate);
				omo.setAverageRate(orderRate);
				// This overwrites the order type set from the request attributes above: a custom
				// "OrderType" field wins, otherwise the request classification short name is used.
				if(omo.getCustomFieldValue("OrderType") !=null)
				{
					omo.setOrderType(omo.getCustomFieldValue("OrderType"));
			    }
			    else
			    {
					String orderTypeFromRequest = request.getRequestClassification().getShortName();
				    omo.setOrderType(orderTypeFromRequest);                                             
				}

				// Records the user's organization as sales dealer when it differs from the request
				// counterparty's organization.
				isUserSalesDealer(request, omo);
                // Maps the numeric time-in-force code to its text form on the same object.
                omo = setTimeInForce(request,omo);
                String tradingChannel = request.getTradeChannel();
                omo.setTradeChannel(tradingChannel);
                omo.setRequestClassification(request.getRequestClassification().getShortName());
			    //handle market order fields
				if(request.getRequestAttributes().isSingleLeg()) {
					getSinglelegParameters(request, omo, trade);
				} else if(request.getRequestAttributes().isSwap()) {
					getMultilegParameters(request, omo, trade);
				}
				else if(request.getRequestAttributes().isSSP()) {
					populateSSPOrderLegs(request, omo, trade);
				}
				if(trade.getTradeClassification()!=null)
					omo.setClassification(trade.getTradeClassification().getShortName());
				// Provider is counterparty B's organization, or a comma-separated list of the
				// request's target organizations.
				omo.setProvider(getProvidernames(request, trade));
				// The per-provider quote timeline is captured only for the expired, traded and
				// cancelled events.
				if("RFS_EXPIRED".equalsIgnoreCase(event) || "RFS_TRADED".equalsIgnoreCase(event) || "RFS_CANCELLED".equalsIgnoreCase(event))
				{
					String eventSnapshot =getEventSnapshot(request, rFSWorkflowFacade);
					omo.setEventSnapshot(eventSnapshot);
				}
				omo.setOrderTxnId(request.getTransactionID());
				omo.setFailureReason(failureReason);
				omo.setOriginatingOrderId(request.getOriginatingOrderId());
				omo.setCoveredTradeLE(request.getRequestAttributes().getCoveredTradeLE());
				omo.setCoveredTradeUser(request.getRequestAttributes().getCoveredTradeUser());
				// Spreads are stored as decimal strings via BigDecimal.valueOf, which uses the
				// double's shortest string, e.g. 0.1 gives "0.1"; a null spread leaves its field
				// unset.
				Double value = request.getExternalSpread();
				if(null != value)
				{
					omo.setSpotSpread(BigDecimal.valueOf(value).toString());
					
				}
				value = request.getExternalForwardSpread();
				if(null != value)
				{
					omo.setNearLegSpread(BigDecimal.valueOf(value).toString());
					
				}
				value = request.getExternalFarForwardSpread();
				if(null != value)
				{
					omo.setFarLegSpread(BigDecimal.valueOf(value).toString());
					
				}
				
				omo.setSessionId(request.getRequestAttributes().getSessionId());
				omo.setFSR(request.isFSRRequest());
				// Set the SEF flag
				omo.setSEF(request.isSEF());
				// Set the UPI
				omo.setUPI(request.getUPI());
			}
			return omo;
		} catch (Exception e) {
			log
					.error(
							"RFSOrderMonitorMessageBuilderC.createOrderMonitorMessage.ERROR : Error building order monitor message for event : "
									+ event + " orderId is " + request.getTransactionID(),
							e);
			return null;
		}

	}

	/**
	 * Each trade leg needs a request price with the same name, since the price fields are read
	 * without a null check; every request price is cast to FXLegDealingPrice.
	 */
	void populateSSPOrderLegs(Request request,OrderManagementObject omo, Trade trade)
	{
		String currencyPair = null;
		Collection<DealingPrice> requestPrices=request.getRequestPrices();				
		Map<String, FXLegDealingPrice> requestPriceMap=new HashMap<String, FXLegDealingPrice>();
		for(Iterator<DealingPrice> dealingPriceIterator = requestPrices.iterator();dealingPriceIterator.hasNext();)
		{
			FXLegDealingPrice dealingPrice= (FXLegDealingPrice)dealingPriceIterator.next();
			// Request prices are keyed by leg name; a duplicate name keeps the last price.
			requestPriceMap.put(dealingPrice.getName(), dealingPrice);
		}
		Collection tradeLegs=trade.getTradeLegs();
		List<OrderLeg> sspOrderLegList=new ArrayList<OrderLeg>();
		for(Iterator iterator=tradeLegs.iterator();iterator.hasNext();)
		{
			FXLeg leg=(FXLeg)iterator.next();
			FXPaymentParameters fxPayment = leg.getFXPayment();
			FXLegDealingPrice requestPrice = requestPriceMap.get(leg.getName());
			OrderLeg sspOrderLeg = new OrderLeg();
			sspOrderLeg.setLegName(leg.getName());
			sspOrderLeg.setBidOfferMode(requestPrice.getBidOfferMode());
			sspOrderLeg.setDealtAmount(requestPrice.getDealtAmount());
			/* For SSP, keep currencyPair and dealtAmountCurrencyProperty at order level.
			 */
			if(omo.getDealtCcyProperty()==null){
				omo.setDealtCcyProperty(requestPrice.getDealtCurrencyProperty());
			}
			sspOrderLeg.setValueDate(requestPrice.getValueDate());
			sspOrderLeg.setCurrency1Amount(fxPayment.getCurrency1Amount());
			sspOrderLeg.setCurrency2Amount(fxPayment.getCurrency2Amount());
			if(fxPayment.getTenor() != null) {
				sspOrderLeg.setTenor(fxPayment.getTenor().getName());
			}
			FXRate fxRate = fxPayment.getFXRate();
			if(fxRate != null) {
				sspOrderLeg.setFwdPoint(fxRate.getForwardPoints());
				sspOrderLeg.setRate(fxRate.getRate());
			}
			// The currency pair comes from the first leg, with "#" appended when currency2 is
			// dealt, e.g. "EUR/USD#".
			if(currencyPair==null){
				currencyPair = getCurrencyPair(leg);
				if(!isCurrency1DealtCurrency(requestPrice)){
					currencyPair += "#";
				}
				omo.setCurrencyPair(currencyPair);				
			}
			// Settlement amount is the non-dealt side: currency1 dealt gives the currency2 amount,
			// and otherwise the currency1 amount.
			if(isCurrency1DealtCurrency(requestPrice))
				sspOrderLeg.setSettlementAmount(fxPayment.getCurrency2Amount());
			else
				sspOrderLeg.setSettlementAmount(fxPayment.getCurrency1Amount());
			
			sspOrderLegList.add(sspOrderLeg);
		}
		// Order legs follow the iteration order of the trade's legs.
		omo.setOrderLegs(sspOrderLegList);
	}
	
	/**
	 * Produces one entry per target organization in the form NAME{key~millis|...}, each followed
	 * by a comma, e.g. "LP1{k1~100|k2~250|},LP2{},". Any exception, such as a null time value,
	 * yields null.
	 */
	private String getEventSnapshot(Request request, RFSWorkflowFacade rFSWorkflowFacade) {
		//Set event Snapshot
		try{
			StringBuffer sb = new StringBuffer();
			Iterator orgIterator = request.getToOrganizations().iterator();
			while(orgIterator.hasNext())
			{
				      Object orgObj = orgIterator.next();
					  Organization toOrg = (Organization)orgObj;
					  sb.append(toOrg.getShortName());
					  sb.append('{');
				// Key order within an entry follows the map's keySet iteration order.
				Map quoteStateTimes = rFSWorkflowFacade.getLpQuoteStateChangeTimes(toOrg);
					  for(Object keyObj : quoteStateTimes.keySet())
					  {
						  String key = (String)keyObj;
						  Long value = (Long)quoteStateTimes.get(key);
						  sb.append(key);
						  sb.append('~');				  
						  sb.append(value.longValue());
						  sb.append('|');
					  }
					  sb.append('}');
				sb.append(',');		
			}
			return sb.toString();			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any exception, for example from an empty organization list where the first next() throws,
	 * yields null.
	 */
	private String getProvidernames(Request request, Trade trade) {
		try{	
			//cpty is set, so if available send that one
			if(trade.getCounterpartyB()!=null)
			{
				return trade.getCounterpartyB().getOrganization().getShortName();
			}
			else
			{
				//send all the orgs to this user
				StringBuffer sb = new StringBuffer();
				//comma separated string
				Iterator it= request.getToOrganizations().iterator();
				// A null first organization is skipped, but the separator is still written for the
				// next one, e.g. [null, LP2] gives ",LP2".
				Organization	org = (Organization) it.next();
				if(org!=null)
				{
					sb.append(org.getShortName());
				}
				while(it.hasNext())
				{
					
					sb.append(',');
					sb.append(((Organization)it.next()).getShortName());
				}				
				return sb.toString();
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Codes 1, 6, 0 and 8 map to GTC, GTD, DAY and GFS; code 4 and every other value map to FOK.
	 */
	private OrderManagementObject setTimeInForce(Request request, OrderManagementObject omo) {
		int timeInForce = request.getTimeInForce(); 
		if(timeInForce == 1)
			omo.setTimeInForce("GTC");
		else if (timeInForce == 6)
			omo.setTimeInForce("GTD");
		else if (timeInForce == 0)
			omo.setTimeInForce("DAY");
		else if (timeInForce == 8)
			omo.setTimeInForce("GFS");
		else if (timeInForce == 4)
		    omo.setTimeInForce("FOK");
		else
			omo.setTimeInForce("FOK");
			
		
		return omo;
	}
	
	/**
	 * A missing counterparty or organization throws, which is swallowed here, leaving the sales
	 * dealer unset.
	 */
	private void isUserSalesDealer(Request request, OrderManagementObject omo) {
		try {		
			Counterparty cptyALegEntity = request
					.getCounterparty();
			Organization cptyAOrg = cptyALegEntity.getOrganization();
			Organization SDOrg = request.getUser().getOrganization();
			if (!SDOrg.isSameAs(cptyAOrg))
				omo.setSalesDealerOrg(SDOrg.getShortName());
		} catch (Exception e) {
		}

	}

	/**
	 * Method to get the currency pair
	 */
	private String getCurrencyPair(FXLeg tradeLeg) {
		// Gives "CCY1/CCY2"; if currency1 fails the result is "", and if only currency2 fails the
		// result is the currency1 name alone, because the append throws before assignment.
		String ccyPair = "";
		try {
			ccyPair = tradeLeg.getFXPayment().getCurrency1().getShortName();
			ccyPair += "/"
					+ tradeLeg.getFXPayment().getCurrency2().getShortName();
		} catch (Exception e) {
			log
					.error("RFSOrderMonitorMessageBuilderC.getCurrencyPair: Currency 1 or Currency 2 not found");
		}
		return ccyPair;
	}
	
	/**
	 * For example, with currency1 dealt and amounts 1,000,000 EUR and 1,100,000 USD, the result is
	 * 1,000,000; the request price for the chosen key must exist, since it is dereferenced.
	 */
	protected Double getDealtNotional(Request request, Trade trade)
	{
		FXLeg tradeLeg = getFXLeg(trade);
		// For singleLeg quoting order, payment parameters may not be set in
		// trade.So avoiding the NullPointerException.
		if (tradeLeg == null)
			return Double.valueOf(0);
		FXLegDealingPrice dp = (FXLegDealingPrice) request
				.getRequestPrice(getRequestPriceKey(trade));
		boolean ccy1IsDealt = isCurrency1DealtCurrency(dp);
		if(ccy1IsDealt)
			return new Double(tradeLeg.getFXPayment().getCurrency1Amount());
		else
			return new Double(tradeLeg.getFXPayment().getCurrency2Amount());
	}
	
	/**
	 * Swaps give their near leg and FXSSP (case-insensitive) gives "leg1"; any other trade is cast
	 * to FXSingleLeg.
	 */
	protected FXLeg getFXLeg(Trade trade)
	{
		if(isFXSwapTrade(trade))
			return ((FXSwap)trade).getNearLeg();
		if(trade.getTradeClassification().getShortName().equalsIgnoreCase("FXSSP"))
		{	
			return ((FXSSPTrade) trade).getFXLeg("leg1");
		}	
		else
			return ((FXSingleLeg)trade).getFXLeg();
	}	
	
	/**
	 * This method returns a boolean to signify if currency1 is the dealt
	 * currency of the FXSingleLeg order.
	 * 
	 * @param dp
	 *            FXLegDealingPrice
	 * @return boolean
	 */
	protected boolean isCurrency1DealtCurrency(FXLegDealingPrice dp) {
		// The accepted quote's dealt property takes precedence over the request's own; any value
		// other than "currency1" is treated as currency2 dealt.
		FXLegDealingPrice quoteDealingPrice = (FXLegDealingPrice) dp
				.getAcceptedDealingPrice();
		if (quoteDealingPrice != null) {
			return quoteDealingPrice.getDealtCurrencyProperty().equals(
					"currency1");
		} else {
			return dp.getDealtCurrencyProperty().equals(
					"currency1");
		}
	}
	
	/**
	 * Exact, case-sensitive match on three classification names, unlike the FXSSP checks, which
	 * ignore case.
	 */
	protected boolean isFXSwapTrade(Trade trade)
	{
		boolean isSwap = false;
		String clsf = trade.getTradeClassification().getShortName();
		if ("FXSwap".equals(clsf) || "FXFwdFwd".equals(clsf) || "FXSpotFwd".equals(clsf))
		{
			isSwap = true;
		}
		return isSwap;
	}
	
	/**
	 * Returns the request price key matching the leg that getFXLeg selects for the same trade.
	 */
	protected String getRequestPriceKey(Trade trade)
	{
		if(isFXSwapTrade(trade))
			return "nearLeg";
		if(trade.getTradeClassification().getShortName().equalsIgnoreCase("FXSSP"))
			return "leg1";
		else
			return "singleLeg";
	}
	
	/**
	 * Returns the formatted rate of the trade's leg (the near leg for swaps,
	 * the first leg for SSP trades), or 0 if the rate is not set.
	 */
	protected Double getRate(Trade trade)
	{
		// Only the rounding survives the string round trip; zeros padded by getFormattedRate are
		// lost when parsed back to a double.
		FXRate rate = getFXLeg(trade).getFXPayment()
				.getFXRate();
		if (rate == null) {
			log
					.warn("RFSOrderMonitorMessageBuilderC.getRate(): FxRate is null");
			return Double.valueOf(0);
		}
		return new Double(getFormattedRate(rate, rate.getRate()));
	}
	
	
	

	/**
	 * populate market order fields for singleleg trade message 
	 * @param omo
	 * @param trade
	 * @return
	 */
	protected OrderManagementObject getSinglelegParameters(Request request,
			OrderManagementObject omo, Trade trade) {
		// A missing "singleLeg" price leaves omo untouched; the currency pair is computed but not
		// stored.
		FXSingleLeg fxSingleLeg = (FXSingleLeg) trade;
		FXLegDealingPrice price = (FXLegDealingPrice)request.getRequestPrice("singleLeg");
		String ccyPair = getCurrencyPair(fxSingleLeg.getFXLeg());
		if(price != null) {
			if(!isCurrency1DealtCurrency(price)){
				ccyPair += "#";
			}
			omo.setCurrencyPair(ccyPair);
			omo.setDealtCcyProperty(price.getDealtCurrencyProperty());
			omo.setNearBidOfferMode(price.getBidOfferMode());
			// Tenor prefers the tenor name and falls back to the formatted value date; it stays
			// unset when both are null.
			if(price.getTenor() != null) {
				omo.setTenor(price.getTenor().getName());
			} else if(price.getValueDate() != null) {
				// in case tenor is not set, save the valueDate
				omo.setTenor(price.getValueDate().getFormattedDate(2));
			}
			if(price.getValueDate() != null) {
				omo.setNearValueDate(price.getValueDate());
			}
			omo.setNearDealtAmount(price.getDealtAmount());
			// fixing data
			omo.setFixingDate(price.getFixingDate());
			// A missing fixing tenor is stored as an empty string rather than null.
			omo.setFixingTenor(price.getFixingTenor() == null ? "" : price.getFixingTenor().getName());
		}

		return omo;
	}

	/**
	 * populate market order fields for a Multileg trade message 
	 * @param omo
	 * @param trade
	 * @return
	 */
	protected OrderManagementObject getMultilegParameters(Request request,
			OrderManagementObject omo, Trade trade) {
		// The far forward points default to 0.0 when the far leg has no rate.
		double fwdPoint = 0.0;
		FXSwap fxSwap = (FXSwap) trade;
		FXLegDealingPrice fxNearLegDealingPrice = (FXLegDealingPrice)request.getRequestPrice("nearLeg");
		FXLegDealingPrice fxFarLegDealingPrice = (FXLegDealingPrice)request.getRequestPrice("farLeg");
		String ccyPair = getCurrencyPair(fxSwap.getNearLeg());
	
		if(fxNearLegDealingPrice != null) {
			omo.setNearBidOfferMode(fxNearLegDealingPrice.getBidOfferMode());
			omo.setNearDealtAmount(fxNearLegDealingPrice.getDealtAmount());		
			omo.setDealtCcyProperty(fxNearLegDealingPrice.getDealtCurrencyProperty());
		}
		if(fxFarLegDealingPrice != null) {
			omo.setFarBidOfferMode(fxFarLegDealingPrice.getBidOfferMode());
			omo.setFarDealtAmount(fxFarLegDealingPrice.getDealtAmount());
		}
		
		// This needs a near-leg price, since it is dereferenced outside the null check; its
		// absence throws to the caller, which then returns null.
		if(!isCurrency1DealtCurrency(fxNearLegDealingPrice)){
			ccyPair += "#";
		}
		omo.setCurrencyPair(ccyPair);
		
		FXRate farRate = fxSwap.getFarLeg()
				.getFXPayment().getFXRate();
		FXRate nearRate = fxSwap.getNearLeg()
				.getFXPayment().getFXRate();
		
		if (farRate != null)
		{
			fwdPoint = farRate.getForwardPoints();
		}
		
		omo.setFarFwdPoint(fwdPoint);
		if (farRate != null && nearRate != null) {
			// This replaces the order rate set by the caller with far minus near rate, e.g. 1.1050
			// − 1.1000 gives about 0.0050, while the average rate keeps the near rate.
			omo.setOrderRate(farRate.getRate() - nearRate.getRate());
		}

		// Gives "near/far", e.g. "1W/1M"; with only one side known it gives e.g. "/1M", and with
		// neither the tenor stays unset. A null far price throws here and is swallowed after the
		// near value date is stored.
		try {
			// near leg and far leg tenor should be a slash separated string in case of FXSwap
			String nearLegTenor = "";
			String farLegTenor = "";
			
			Tenor nearLegTenorObj =  fxNearLegDealingPrice.getTenor();
			Tenor farLegTenorObj =  fxFarLegDealingPrice.getTenor();
			
			if(nearLegTenorObj != null) {
				nearLegTenor = nearLegTenorObj.getName();
			} else if(fxNearLegDealingPrice.getValueDate() != null) {
				// in case tenor is not set, save the valueDate
				nearLegTenor = fxNearLegDealingPrice.getValueDate().getFormattedDate(2);
			}
			omo.setNearValueDate(fxNearLegDealingPrice.getValueDate());
			if(farLegTenorObj != null) {
				farLegTenor = farLegTenorObj.getName();
			} else if(fxFarLegDealingPrice.getValueDate() != null) {
				// in case tenor is not set, save the valueDate
				farLegTenor = fxFarLegDealingPrice.getValueDate().getFormattedDate(2);
			}
			omo.setFarValueDate(fxFarLegDealingPrice.getValueDate());
			if(!"".equals(nearLegTenor) || !"".equals(farLegTenor)) 
				omo.setTenor(nearLegTenor + "/" + farLegTenor);
			
		} catch (Exception ex) {
		}
		return omo;
	}
	
	/**
	 * Rates need to be formatted based on it's rate basis
	 */
	protected String getFormattedRate(FXRate rate, double spotRate)
	{
		// Precision is the rate basis spot precision, or 4 without a basis; fewer decimals are
		// padded with zeros, more are rounded.
		String spotRateStr = String.valueOf(spotRate);
		int decimalPrecision;
		// Should not happen that fxRateBasis is not found at this point, but
		// adding the safegard for that.
		FXRateBasis rb = rate.getFXRateBasis();
		if (rb != null)
		{
			decimalPrecision = rb.getSpotPrecision();
		}
		else
		{
			// defaulting the scale to 4
			decimalPrecision = 4;
		}
		
		// Rate should be formatted based on the precision allowed at the FXRateBasis
		int decimalIndex = spotRateStr.indexOf(".");
		// If decimal is not found then decimal value is zero
		if(decimalIndex != -1)
		{	
			// Counts digits after the point, e.g. "1.1" gives 1, which with precision 4 is padded
			// to "1.1000".
			int spotDecimals = spotRateStr.substring(decimalIndex).length() - 1;
			if(spotDecimals < decimalPrecision)
			{
				spotRateStr = appendToRateString(spotRateStr, spotDecimals, decimalPrecision);
			}
			else if (spotDecimals > decimalPrecision)
			{
				try {
					// Without a rate basis this call throws, the exception is swallowed, and the
					// unrounded string is returned.
					spotRateStr = String.valueOf(round(spotRate, decimalPrecision, rb.getRoundingType()));
					// After rounding if precision reaches below the decimal precision then append
					// 0 to x digits after the decimal
					int newSpotDecimals = spotRateStr.substring(spotRateStr.indexOf(".")).length() - 1;
					if(newSpotDecimals < decimalPrecision)
					{
						spotRateStr = appendToRateString(spotRateStr, newSpotDecimals, decimalPrecision);
					}
				} catch (Exception ne) {
					// Ignore the rounding error.
				}
			}
		}
		return spotRateStr;
	}
	
	/**
	 * Rounds a double to the given number of decimal places.
	 *
	 * @param x The value to round.
	 * @param precision The number of decimal places to round to.
	 * @param roundingMode Constant representing the rounding type.
	 * @return The rounded value.
	 */
	public double round(double x, int precision, int roundingMode) {
		// Converts decimal places into a step, e.g. 4 places gives 0.0001.
		return round(x, Math.pow(10.0, -precision), roundingMode);
	}
	
	public double round(double x, double precision, int roundingMode) {
		
		int sign = x<0? -1:1;
		
		// Scale is the reciprocal of the step, e.g. 10000 for 0.0001; every case below scales,
		// truncates toward zero with the long cast and scales back.
		double scale = Math.floor(1/precision);
		
		switch (roundingMode) {
		// Rounds away from zero unless already exact, e.g. 1.23451 gives 12345.1 + 1, truncated to
		// 12346, so 1.2346; -1.23451 gives -1.2346.
		case 0:
			
			if((long)(x * scale) == x * scale)
				return x;
			else
				return (long)(x * scale + sign) / scale;
			
		// Plain truncation toward zero, e.g. 1.23459 gives 1.2345.
		case 1:
			 
			return (long)(x * scale  ) / scale;

		// Adds 0.5 before truncating, e.g. 1.23456 gives 12346, so 1.2346; for negatives, -1.23456
		// gives -12345.1, truncated to -12345.
		case 2:
			
			return (long)(x * scale  + 0.5) / scale;
			
		case 3:    
 
			return (long)(x * scale  - 0.5 ) / scale;
			
		// Half away from zero, e.g. 1.23456 gives 1.2346 and -1.23456 gives -1.2346.
		case 4:
			
			return (long)( (x * scale ) + (0.5 * sign) ) / scale;
			
		case 5:
			
			// Fraction part of the scaled value; an exact half truncates, so 12345.5 gives 12345,
			// while 12345.6 gives 12346.
			double xx = Math.abs((x * scale) - (long)(x * scale));
			
			if( xx <= 0.5 ) 
				return (long)(x * scale ) / scale;
			else 
				return (long)((x * scale ) + (0.5 * sign) ) / scale;
			
		case 6:
	
		    // Math.rint rounds halves to even, e.g. 12345.5 gives 12346 and 12344.5 gives 12344.
		    return Math.rint(x * scale)/scale;
		    
		// Mode 7 and any unknown mode return the value unchanged.
		case 7:
			
			return x; 
		default:
			return x;
		}       
		
	}
	
	/**
	 * Appends zeros until the decimal count reaches the precision, e.g. ("1.1", 1, 4) gives
	 * "1.1000"; it is unchanged when decimals are already at or above the precision.
	 */
	protected String appendToRateString(String spotRateStr, int spotDecimals, int decimalPrecision)
	{
		for(int i=spotDecimals; i < decimalPrecision; i++)
		{
			spotRateStr = spotRateStr + "0";
		}
		return spotRateStr;
	}

}
