/*
 * Holds order-level event times through the superclass EventTimeFacadeC and per-quoted-request
 * event times in its own map, and writes both out as one warn-level log line. setTimes routes each
 * incoming entry: a Long value goes to the superclass's setTime, and any other value is stored as
 * a nested event map under its key. getTimes merges the two levels into a new map. log writes a
 * fixed sequence of order events, each with its time and its delay from an earlier event, then one
 * block per quoted request built by getOrderMatchingsForQuotedRequest, and it labels the order
 * through getEntityName and getCcyPair.
 */
package com.galtaren.is.management.facade;

import com.galtaren.facade.EventTimeFacadeC;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OAEventTimeFacadeC extends EventTimeFacadeC {

	/**
	 * Maps a quoted-request key, printed as the transaction id in log output, to that request's
	 * event names and their epoch-millisecond times.
	 */
	private Map<String, Map<String, Long>> requestEventTimeMap; 
	
	/**
	 * Built from getClass(), so a subclass instance logs under the subclass's name.
	 */
	private Log log = LogFactory.getLog(this.getClass());
	

	public OAEventTimeFacadeC() {
		// ConcurrentHashMap rejects null keys and values, so a null reaching put here throws
		// NullPointerException.
		requestEventTimeMap = new ConcurrentHashMap<String, Map<String, Long>>();
	}

	/* (non-Javadoc)
	 * @see com.galtaren.facade.EventTimeFacade#getTimes()
	 */
	public Map getTimes() {
		// A new map on each call, so callers get a copy of both levels. Order-level entries go in
		// first, so a request key equal to an order event name replaces that order time. If either
		// putAll throws, the exception is logged at debug and the entries copied so far are
		// returned.
		Map evenTimeMap = new ConcurrentHashMap();
		
		try{
			//Call to the super gets the order level event times
			evenTimeMap.putAll(super.getTimes());
			//Add the quoted request level event times 
			evenTimeMap.putAll(requestEventTimeMap);
		}catch (Exception e) {
			log.debug("OAEventtimeFacadeC - Error - ", e);
		}
		
		return evenTimeMap;
	}
	
	
	/* (non-Javadoc)
	 * @see com.galtaren.facade.EventTimeFacade#setTimes(java.util.Map)
	 */
	public void setTimes(Map eventTimes) {
		// A null map is ignored.
		if (null == eventTimes)
			return;
		
		Iterator iter = eventTimes.keySet().iterator();
		while (iter.hasNext()) {
			String event = (String) iter.next();
			Object value = eventTimes.get(event);
			// Any non-Long value is cast to Map: a value of another type throws ClassCastException
			// out of this method, and a null value reaches requestEventTimeMap.put, which throws
			// NullPointerException.
			if (value instanceof Long) 
				setTime(event, (Long) value);
			else
				setEvenTimesForQuotedRequest(event, (Map)value);
		}
	}

	
	
	/**
	 * Replaces the key's whole event map with the caller's map reference, with none of the
	 * keep-latest check that setEventTimesForQuotedRequest applies.
	 */
	public void setEvenTimesForQuotedRequest(String key, Map<String, Long> value){
		requestEventTimeMap.put(key, value);
	}
	
	/**
	 * 
	 * @param key
	 * @param eventName
	 * @param time
	 */
	public void setEventTimesForQuotedRequest(String key, String eventName, Long time){
		
		Map<String, Long> quotedRequestEventTimesMap;
		
		// Locking makes the look-up and create one step, so two threads adding the first event for
		// the same key share one inner map rather than one put overwriting the other's map and
		// losing its events.
		synchronized(requestEventTimeMap){
			quotedRequestEventTimesMap = requestEventTimeMap.get(key);
			if(quotedRequestEventTimesMap == null){
				// Small initial capacity, enough for the handful of events logged per request.
				quotedRequestEventTimesMap = new ConcurrentHashMap<String, Long>(5);
				requestEventTimeMap.put(key, quotedRequestEventTimesMap);
			}
		}
		
		//Ignore an event time earlier than the one already recorded
		if(quotedRequestEventTimesMap.containsKey(eventName)){
			long oldTime = quotedRequestEventTimesMap.get(eventName);
			// Keeps the latest time: with 1000 recorded, 990 is dropped and 1010 replaces it. A
			// null time throws NullPointerException, either here on unboxing or on the put below.
			if(time < oldTime)
				return;
		}
		
		quotedRequestEventTimesMap.put(eventName, time);
	}
	/* (non-Javadoc)
	 * @see com.galtaren.facade.EventTimeFacadeC#log()
	 */
	public void log() {
		// Incremented only when an entry is appended, so skipped optional events leave no gaps in
		// the numbering.
		int counter = 0;
		
		StringBuilder sb = new StringBuilder(900);
		// If a step throws, the error is logged and the partial text built so far is still written
		// at warn level below.
		try{
			// Created per call and passed to every helper; SimpleDateFormat is not thread-safe, so
			// it is not shared between calls.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
			
			sb.append("EventTimes for Order:");
			sb.append(getEntityName()).append(',');
			
			sb.append("Timestamps{").append(' ');
			
			//Get order received by Adaptor time
			counter ++;
			Long orderRecievedByOA = getTime("OrderReceivedByAdaptor");
			// getEventTime returns null for a missing or zero time, and appending a null
			// StringBuilder writes the text "null". A last time of 0 makes the delay 0.
			StringBuilder eventimeStr = getEventTime("OrderReceivedByAdaptor",null,0L,orderRecievedByOA, sdf);
			sb.append(counter).append('.').append(eventimeStr).append(',');
			
			//Get order matching begins time
			counter++;
			Long orderMachingBeginsTime = getTime("OrderMatchingBegins");
			// Delay is measured from OrderReceivedByAdaptor.
			eventimeStr = getEventTime("OrderMatchingBegins",null,orderRecievedByOA,orderMachingBeginsTime, sdf);
			sb.append(counter).append('.').append(eventimeStr).append(',');
			
			//Get matching for quoted requests
			counter++;
			// The whole quoted-request section takes one outer number; the requests inside it are
			// numbered separately.
			sb.append(counter).append('.').append("OrderMatchingAttempts[").append(getOrderMatchingsForQuotedRequest(sdf)).append(']').append(',');
			
			//Get order cancellation received by OA time
			Long orderCancellationRecievedByOATime = getTime("OrderCancellationRecievedByOA");
			// Optional events are logged only when present and nonzero; the cancellation delay is
			// measured from order receipt.
			if(orderCancellationRecievedByOATime!=null && orderCancellationRecievedByOATime!=0){
				eventimeStr = getEventTime("OrderCancellationRecievedByOA",null,orderRecievedByOA,orderCancellationRecievedByOATime, sdf);
				counter++;
				sb.append(counter).append('.').append(eventimeStr).append(',');
				
				//Log order cancelled or cancellation rejected event
				Long orderCancelledTime = getTime("OrderCancelled");
				if(orderCancelledTime != null && orderCancelledTime !=0){
					eventimeStr = getEventTime("OrderCancelled",null,orderCancellationRecievedByOATime,orderCancelledTime, sdf);
					counter++;
					sb.append(counter).append('.').append(eventimeStr).append(',');
				}
				else{
					// Reached whenever no cancel time is recorded, so with no rejection time
					// either the entry prints as "null".
					Long orderCancelledRejectedTime = getTime("OrderCancellationRejected");
					eventimeStr = getEventTime("OrderCancellationRejected",null,orderCancellationRecievedByOATime,orderCancelledRejectedTime, sdf);
					counter++;
					sb.append(counter).append('.').append(eventimeStr).append(',');
				}
			}
			
			//Get replace time received by OA
			Long orderReplaceRecievedByOATime = getTime("OrderReplaceRecievedByOA");
			if(orderReplaceRecievedByOATime != null && orderReplaceRecievedByOATime != 0){
				eventimeStr = getEventTime("orderReplaceRecievedByOATime",null,orderRecievedByOA,orderReplaceRecievedByOATime, sdf);
				counter++;
				sb.append(counter).append('.').append(eventimeStr).append(',');
				//Log order replaced or replace rejected event
				Long orderReplacedTime = getTime("OrderReplaced");
				if(orderReplacedTime != null && orderReplacedTime !=0){
					eventimeStr = getEventTime("OrderReplaced",null,orderReplaceRecievedByOATime,orderReplacedTime, sdf);
					counter++;
					sb.append(counter).append('.').append(eventimeStr).append(',');
				}
				else{
					// As with cancellation, a missing replace-rejected time prints as "null".
					Long orderReplaceRejectedTime = getTime("OrderReplaceRejected");
					eventimeStr = getEventTime("OrderReplaceRejected",null,orderReplaceRecievedByOATime,orderReplaceRejectedTime, sdf);
					counter++;
					sb.append(counter).append('.').append(eventimeStr).append(',');
				}
			}
			
			//Get order expiry time
			Long orderExpiredTime = getTime("OrderExpired");
			if(orderExpiredTime != null && orderExpiredTime != 0){
				eventimeStr = getEventTime("OrderExpired",null,orderRecievedByOA,orderExpiredTime, sdf);
				counter++;
				sb.append(counter).append('.').append(eventimeStr).append(',');
			}
			
			//Get Order matching ends  time
			Long orderMacthingEndsTime = getTime("OrderMatchingEnds");
			if(orderMacthingEndsTime != null && orderMacthingEndsTime != 0){
				// Delay is measured from OrderMatchingBegins, not from order receipt.
				eventimeStr = getEventTime("OrderMatchingEnds",null,orderMachingBeginsTime,orderMacthingEndsTime, sdf);
				counter++;
				sb.append(counter).append('.').append(eventimeStr).append(',');
			}
			
			//Get order response sent by adaptor time
			Long orderResponseSentTime = getTime("OrderResponseSentByAdaptor");
			if(orderResponseSentTime != null && orderResponseSentTime != 0){
				eventimeStr = getEventTime("OrderResponseSentByAdaptor",null,orderRecievedByOA,orderResponseSentTime, sdf);
				counter++;
				// No trailing comma here; if this event is absent, the previous entry's comma
				// stays before the closing brace.
				sb.append(counter).append('.').append(eventimeStr);
			}
			
			sb.append('}');
			
		}catch (Exception e) {
			log.error("OAEventTimeFacadeC.log:Error while logging events:",e);
		}
		
		//Log finally
		log.warn(sb.toString());
	}

	/**
	 * Formats the event time and the delay since the last event;
	 * returns null if the event has no time.
	 */
	private StringBuilder getEventTime(String eventName, String transactionId, Long lastEventTime, Long currentEventTime, SimpleDateFormat sdf) {
		
		// With no time passed in, the order-level time under the same event name is used. In the
		// quoted-request path no such fallback is made.
		if(currentEventTime==null && transactionId==null){
			currentEventTime = getTime(eventName);
		}
		// A zero time counts as absent.
		if(currentEventTime == null || currentEventTime == 0){
			return null;
		}
		
		StringBuilder sb = new StringBuilder(100).append(eventName).append('[').append(sdf.format(new Date(currentEventTime))).append(',');
		
		if(transactionId!= null){
			sb.append(transactionId).append(',');
		}
		
		// Example: last 1000 and current 1250 with transaction T1 give
		// "OrderMatchedByOA[<HH:mm:ss:SSS>,T1,250]"; a null or zero last time prints 0.
		if(lastEventTime!=null && lastEventTime !=0){
			sb.append(currentEventTime-lastEventTime);
		}
		else{
			sb.append(0);
		}
		
		sb.append(']');
		
		return sb;
	}

	
	
	/**
	 * Formats the event times of each quoted request.
	 */
	private StringBuilder getOrderMatchingsForQuotedRequest(SimpleDateFormat sdf) {
		
		StringBuilder sb = new StringBuilder();
		int counter = 1;
		int innerCounter = 0;
		String transactionID;
		
		
		// ConcurrentHashMap iteration order is unspecified, so request blocks appear in no fixed
		// order.
		Iterator<String> itr = requestEventTimeMap.keySet().iterator();
		
		// The first event of every request is measured from the order-level OrderMatchingBegins
		// time.
		Long lastEventTime = getTime("OrderMatchingBegins");
		
		while(itr.hasNext()){
			sb.append('{');
			// Labels run "1.0.", "1.1." and so on: the outer counter counts requests from 1, and
			// the inner one restarts at 0 for each request.
			innerCounter = 0;
			
			transactionID = itr.next();
			Map<String, Long> eventTimesMap = requestEventTimeMap.get(transactionID);
			
			//Get matched by OA time
			Long orderMatchedTime =  eventTimesMap.get("OrderMatchedByOA");
			StringBuilder eventTimeStr = getEventTime("OrderMatchedByOA",transactionID,lastEventTime,orderMatchedTime, sdf);
			sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
			
			//Get rate received by IS time
			Long rateRecievedByISTime = eventTimesMap.get("RateReceivedByIS");
			// Logs either the rate receipt or the order receipt, never both; each is measured from
			// the matched time.
			if(rateRecievedByISTime != null){
				eventTimeStr = getEventTime("RateReceivedByIS",transactionID,orderMatchedTime,rateRecievedByISTime, sdf);
				sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
			}
			else{
				//Get order received By OA time
				Long OrderRecievedByOATime = eventTimesMap.get("OrderReceivedByAdaptor");
				eventTimeStr = getEventTime("OrderReceivedByAdaptor",transactionID,orderMatchedTime,OrderRecievedByOATime, sdf);
				sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
			}
			
			//Get order execution started time
			Long orderExecutionStartedTime = eventTimesMap.get("OrderExecutionStarted");
			eventTimeStr = getEventTime("OrderExecutionStarted",transactionID,orderMatchedTime,orderExecutionStartedTime, sdf);
			sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
			
			//get primary trade request sent time
			Long tradeRequestSentTime = eventTimesMap.get("AcceptanceSentByIS");
			// Stored under AcceptanceSentByIS but printed as TradeRequestSentByIS. Without it the
			// block ends after OrderExecutionStarted with a trailing comma.
			if(tradeRequestSentTime != null){
				eventTimeStr = getEventTime("TradeRequestSentByIS",transactionID,orderExecutionStartedTime,tradeRequestSentTime, sdf);
				sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
			
				//Get trade verified time
				Long tradeVerifiedTime = eventTimesMap.get("VerificationReceivedByIS");
				// Verification path if a verification time exists, otherwise rejection path; the
				// last entry of either path has no trailing comma.
				if(tradeVerifiedTime != null){
					eventTimeStr = getEventTime("VerificationRecievedByIS",transactionID,tradeRequestSentTime,tradeVerifiedTime, sdf);
					sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
					
					//Trade verify received by OA
					Long tradeVerifiedRecievedByOA = eventTimesMap.get("VerificationReceivedByOA");
					eventTimeStr = getEventTime("VerificationRecievedByOA",transactionID,tradeVerifiedTime,tradeVerifiedRecievedByOA, sdf);
					sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr);
				}
				else{
					//get trade rejected time
					Long tradeRejecetedTime = eventTimesMap.get("RejectionReceivedByIS");
					eventTimeStr = getEventTime("RejectionRecievedByIS",transactionID,tradeRequestSentTime,tradeRejecetedTime, sdf);
					sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr).append(',');
					
					//Trade rejected received by OA
					Long tradeRejectRecievedByOA = eventTimesMap.get("RejectionReceivedByOA");
					eventTimeStr = getEventTime("RejectionRecievedByOA",transactionID,tradeRejecetedTime,tradeRejectRecievedByOA, sdf);
					sb.append(counter).append('.').append(innerCounter++).append('.').append(eventTimeStr);
				}
			}
			
			sb.append('}');
			counter++;
		}
		
		return sb;
	}
	
	
	protected StringBuilder getEntityName(){
		StringBuilder sb = new StringBuilder(200);
		// The entity must be a Request; any other type throws ClassCastException, which log
		// catches.
		Request request = (Request)getEntity();
		sb.append("Organization[").append(request.getCounterparty().getOrganization().getShortName()).append("],");
		sb.append("OrderID[").append(request.getOrderId()).append("],");
		sb.append("CcyPair[").append(getCcyPair(request)).append("],");
		sb.append("TimeInForce[").append(getTimeInForce(request));
		//GTD and GFS orders carry an expiry time
		if(request.getTimeInForce() == 6 || request.getTimeInForce()==8){
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
			sb.append("],").append("ExpiryTime[").append(format.format(request.getExpiryTime()));
		}
		
		sb.append(']');
		
		return sb;
	}
	
	/**
	 * Codes not listed print as GTC.
	 */
	private String getTimeInForce(Request request) {
		int timeInForce = request.getTimeInForce();
		
		if(timeInForce==6){
			return "GTD";
		}
		else if( timeInForce == 3){
			return "IOC";
		}
		else if(timeInForce == 4){
			return "FOK ";
		}
		else if(timeInForce == 0){
			return "DAY";
		}	
		else if(timeInForce==8){
			return "GFS";
		}
		else{
			return "GTC";
		}
	}

	/**
	 * 
	 * @param request
	 * @return
	 */
	protected String getCcyPair(Request request) {
		// Needs a price stored under "singleLeg" that is an FXLegDealingPrice.
		FXLegDealingPrice dp = (FXLegDealingPrice) request.getRequestPrice("singleLeg");
		String dealtCcy = dp.getDealtCurrency().getShortName();
		String settlCcy = dp.getSettledCurrency().getShortName();
		String ccyPair;
		// The currency marked as currency1 goes first: dealt EUR with settled USD and property
		// "currency1" gives EUR/USD; dealt USD with settled EUR and another property also gives
		// EUR/USD.
		if ("currency1".equalsIgnoreCase(dp.getDealtCurrencyProperty()))
			ccyPair = dealtCcy + '/' + settlCcy;
		else
			ccyPair = settlCcy + '/' + dealtCcy;
		return ccyPair;
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.facade.EventTimeFacadeC#resetTransients()
	 */
	public void resetTransients() {
		
	}

}
