/*
 * Tracks the quote states of liquidity providers for an RFS request and moves the request through
 * its workflow states, side effects included. The LpQuotes tracker is built by createLpQuotes and
 * kept in a field. Until then the quote getters and setters log and return empty or null defaults,
 * and commitLpQuotes does nothing. setRequestState updates the request's state facade, execution
 * and expiry times, the runtime monitor and RFS statistics, and for broadcast requests hands a
 * live or dead event to SEFRFSBroadCaster. Property keys come from EntityPropertyMap and are
 * cached on first successful lookup.
 */
package com.galtaren.is.common.facade;

import com.galtaren.facade.EntityFacadeC;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.facade.RequestStateFacade;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.management.monitor.OrderRuntimeMonitor;
import com.galtaren.is.management.monitor.RFSStatistics;
import com.galtaren.user.Organization;
import com.galtaren.workflow.RequestWorkflowStateMapDependentC;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RFSWorkflowFacadeC extends EntityFacadeC implements RFSWorkflowFacade {
	/**
	 * Filled lazily by getPropertyKeys; it stays null, and the lookup is retried on the next call,
	 * while EntityPropertyMap returns null for this request.
	 */
	Map propertyMap = null;

	/**
	 * Per-provider quote tracker; null until createLpQuotes runs, which every quote method below
	 * checks first.
	 */
	private LpQuotes lpQuotes;

	private Request getRequest() {
		return (Request) getEntity();
	}


	/**
	 * Returns a fresh HashSet copy of the cached keys, so callers can change the result without
	 * touching the cache; an empty set is returned when no property map exists.
	 */
	public Collection getPropertyKeys() {
		Collection keys = new HashSet();
        if (this.propertyMap == null) {
			this.propertyMap = EntityPropertyMap.getInstance().getPropertyMap(getRequest());
			if (this.propertyMap == null)
				return keys;
        }

		keys.addAll(this.propertyMap.keySet());
		return keys;

	}


	/**
	 * Only valid for RFQ requests; any other request type throws UnsupportedOperationException.
	 * The result is true when no provider is still in INIT, PENDING, ACTIVE or ACCEPTED, and false
	 * when no tracker exists.
	 */
	public boolean isAllLPQuotesInTerminalState() {
		if (getRequest().getRequestAttributes().isRFQ()) {
			if (getLpQuotesObject() == null) {
				log.error("RFSWorkflowFacadeC.isAllLPQuotesInTerminalState :: LpQuotes is NULL for TXID " + getRequest().getTransactionID());
				return false;
			} else {
				boolean allQuotesInTerminalState = true;
				Iterator iterator = getRequest().getToOrganizations().iterator();
				while (iterator.hasNext()) {
					Organization toOrg = (Organization) iterator.next();
					String lpQuoteState = getLpQuoteState(toOrg);
					// The first provider still in a non-terminal state ends the scan, since one is
					// enough to make the answer false.
					if (lpQuoteState.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_INIT)
							|| lpQuoteState.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_PENDING)
							|| lpQuoteState.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_ACTIVE)
							|| lpQuoteState.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_ACCEPTED)) {
							allQuotesInTerminalState = false;
							break;
					}
				}

				return allQuotesInTerminalState;
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * The tracker is fully built for the given organizations and transaction ID before it is
	 * assigned, and it replaces any earlier tracker together with its recorded states.
	 */
	public void createLpQuotes(Collection toOrgs) {
		LpQuotes lpQuotes = new LpQuotes();
		lpQuotes.create(toOrgs, getRequest().getTransactionID());

		this.lpQuotes = lpQuotes;
	}

	private LpQuotes getLpQuotesObject() {
		return this.lpQuotes;
	}

	/**
	 * Returns an empty list rather than null when no tracker exists, so callers can iterate
	 * without a check.
	 */
	public Collection getLpQuotes() {
		if (getLpQuotesObject() == null) {
			log.info("RFSWorkflowFacadeC.getLpQuotes :: LpQuotes is NULL for TXID " + getRequest().getTransactionID());
			return new ArrayList();
		} else
			return getLpQuotesObject().getQuotes();
	}


	/**
	 * @see com.galtaren.is.common.facade.RFSWorkflowFacade#getLpQuoteState(com.galtaren.user.Organization)
	 */
	public String getLpQuoteState(Organization lpOrg) {
		// Returns null without a tracker, unlike the collection getters, which return empty
		// containers.
		if (getLpQuotesObject() == null) {
			log.info("RFSWorkflowFacadeC.getLpQuoteState :: LpQuotes is NULL for TXID " + getRequest().getTransactionID());
			return null;
		} else
			return getLpQuotesObject().getQuoteState(lpOrg);
	}


	/**
	 * @see com.galtaren.is.common.facade.RFSWorkflowFacade#getLpQuoteStateChangeTimes(com.galtaren.user.Organization)
	 */
	public Map getLpQuoteStateChangeTimes(Organization lpOrg) {
		if (getLpQuotesObject() == null) {
			log.info("RFSWorkflowFacadeC.getLpQuoteStateChangeTimes :: LpQuotes is NULL for TXID " + getRequest().getTransactionID());
			return new HashMap();
		} else
			return getLpQuotesObject().getQuoteStateChangeTimes(lpOrg);
	}


	/**
	 * @see com.galtaren.is.common.facade.RFSWorkflowFacade#setLpQuoteState(com.galtaren.user.Organization, java.lang.String, java.lang.String)
	 */
	public void setLpQuoteState(Organization lpOrg, String state, String event) {
		// Failures inside the tracker are logged and swallowed, so callers cannot tell whether the
		// state was recorded.
		if (getLpQuotesObject() == null) {
			log.info("RFSWorkflowFacadeC.setLpQuoteState :: LpQuotes is NULL for TXID " + getRequest().getTransactionID());
			return;
		} else {
			try {
				getLpQuotesObject().setQuoteState(lpOrg, state, event);
			} catch (Exception e) {
				log.error("RFSWorkflowFacadeC.setLpQuoteState :: Exception Occurred for TXID " + getRequest().getTransactionID(), e);
			}
		}
	}

	public void commitLpQuotes() {
		if (getLpQuotesObject() == null) {
			log.info("RFSWorkflowFacadeC.commitLpQuotes :: LpQuotes is NULL for TXID " + getRequest().getTransactionID());
			return;
		} else {
			// The commit happens before and outside the try, so a failure while building the
			// timing log below cannot undo or block it.
			getLpQuotesObject().commit();
			try {
				Request request = getRequest();
				RFSWorkflowFacade rFSWorkflowFacade = (RFSWorkflowFacade) request.getFacade("RFSWorkflowFacade");
				StringBuffer sb = new StringBuffer();
				// Times are kept per organization: counter restarts at 1 for each one, which
				// resets firstTime and previousTime.
				long firstTime=0, previousTime=0;
				Iterator iterator = request.getToOrganizations().iterator();
				while (iterator.hasNext()) {
					Organization toOrg = (Organization) iterator.next();
					sb.append(toOrg.getShortName());
					sb.append('{');
					Map lpQuoteStateChangeTimes = rFSWorkflowFacade.getLpQuoteStateChangeTimes(toOrg);
					int counter = 1;
					// Entries appear in the map's iteration order. Each entry shows the gap since
					// the previous entry and the time since the first. For example, times 1000,
					// 1250 and 1600 print (0,0), (250,250) and (350,600).
					for (Object keyObj : lpQuoteStateChangeTimes.keySet()) {
						String key = (String)keyObj;
						Long value = (Long)lpQuoteStateChangeTimes.get(key);
						sb.append(' ');
						sb.append(counter);
						sb.append('-');
						sb.append(key);
						sb.append(' ');
						sb.append('(');
						if (counter==1) {
							sb.append(0);
							sb.append(',');
							sb.append(0);
							firstTime=value;
							previousTime=value;
						} else {
							sb.append(value - previousTime);
							sb.append(',');
							sb.append(value - firstTime);
							previousTime= value;
						}
						sb.append(')');
						sb.append(' ');
						sb.append(new SimpleDateFormat("HH:mm:ss:SSS").format(new Date(value)));
						sb.append(',');
						counter++;
					}
					// Drops the trailing comma after the last entry. When a provider has no
					// entries, the character removed is the '{' appended above.
					sb.deleteCharAt(sb.length() - 1);
					sb.append(' ');
					sb.append('}');
					sb.append(' ');

				}
				log.warn("LpQuoteEventTimes [TXID=" + request.getTransactionID() + "] " + sb.toString());
			} catch (Exception e) {}
		}
	}

	/**
	 * Synchronized, so one facade's transitions cannot interleave between reading the current
	 * state and changing it. Returns false when QUOTED is requested from a state other than
	 * ACTIVE or QUOTED, or when an exception occurs; exceptions are also logged. Unknown states
	 * are logged and still return true.
	 */
	public synchronized boolean setRequestState(String state) {
		// The state is captured before any change so the final log line can show the transition
		// from old to new.
		String lastState = getRequestState();
		boolean success = true;
		Request request = getRequest();
		// Read once at entry, so every branch that broadcasts uses the same flag.
		boolean broadCastSEFRFS = request.isRFSBroadcast();
		try {
			RequestStateFacade requestStateFacade = (RequestStateFacade) getRequest().getFacade("RequestStateFacade");
			if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_INIT)) {
				requestStateFacade.setInitial();
				RFSStatistics.addRequest(getRequest());
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_PENDING)) {
				requestStateFacade.setPending();
				RFSStatistics.addRequest(getRequest());
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_ACTIVE)) {
				// ACTIVE is applied only from INIT; from any other state nothing changes and the
				// method still returns true.
				if (getRequestState().equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_INIT)) {
					requestStateFacade.setActive();
					getRequest().setExecutionDateTime((new Date()));
					OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_SUBMITTED");
					RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_ACTIVE);
                	if(broadCastSEFRFS){
                		SEFRFSBroadCaster.broadCastRFS(request, true);
                	}
				}
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_DECLINED))  {
				getRequest().setExecutionDateTime((new Date()));
				// The current state must be checked before setDeclined, because afterwards it
				// would no longer read ACCEPTED.
				if (getRequestState().equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_ACCEPTED))
					OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_TRADED");
				requestStateFacade.setDeclined();
				RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_DECLINED);
            	if(broadCastSEFRFS){
            		SEFRFSBroadCaster.broadCastRFS(request, false);
            	}
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_QUOTED)) {
				// A repeat QUOTED while already QUOTED returns true with no side effects. The
				// early return also skips the final transition log.
				if (getRequestState().equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_ACTIVE)) {
					requestStateFacade.setQuoted();
					getRequest().setExecutionDateTime((new Date()));
					OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_ACTIVE");
					RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_QUOTED);
				} else if (getRequestState().equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_QUOTED)) {
					return success;
				} else
					success = false;
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_ACCEPTED)) {
				requestStateFacade.setAcceptInitiated();
				getRequest().setExecutionDateTime((new Date()));
				OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_TRADED");
				RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_ACCEPTED);
            	if(broadCastSEFRFS){
            		SEFRFSBroadCaster.broadCastRFS(request, false);
            	}
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_EXECUTED)) {
				requestStateFacade.setAcceptVerified();
				getRequest().setExecutionDateTime((new Date()));
				OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_TRADED");
				RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_EXECUTED);
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_PARTIAL)) {
				requestStateFacade.setPartial();
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_EXPIRED)) {
				// An already declined request keeps its state and times, but the expiry
				// notification, the workflow expiry timestamp and the broadcast below still run.
				if (!getRequestState().equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_DECLINED)) {
					requestStateFacade.setExpiredNew();							
					getRequest().setExecutionDateTime((new Date()));					
                	getRequest().setExpirationTime(new Timestamp(System.currentTimeMillis()));
					RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_EXPIRED);	
				}
				OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_EXPIRED");
				getRequestWorkflowStateMapDependentC().setExpired(new Date());
            	if(broadCastSEFRFS){
            		SEFRFSBroadCaster.broadCastRFS(request, false);
            	}
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_CANCELLED)) {
				requestStateFacade.setCancelled();
				
				getRequest().setExecutionDateTime((new Date()));
            	getRequest().setCancellationTime(new Timestamp(System.currentTimeMillis()));
				OrderRuntimeMonitor.getInstance().notifyEvent(getRequest(), "RFS_CANCELLED");
				getRequestWorkflowStateMapDependentC().setWithdrawnByConsumer(new Date());
				RFSStatistics.updateRequestEvent(getRequest(), ISCommonConstants.REQUEST_STATE_CANCELLED);
            	if(broadCastSEFRFS){
            		SEFRFSBroadCaster.broadCastRFS(request, false);
            	}
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_SUSPENDED)) {
				requestStateFacade.setSuspended();
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_EXCEPTION)) {
				requestStateFacade.setException();
			} else if (state.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_WITHDRAWN)) {
				requestStateFacade.setWithdrawn();
			} else {
				// Unknown states change nothing and are only logged; success stays true.
				log.error("RFSWorkflowFacade.setRequestState: Invalid Request State - " + state);
			}
		} catch (Exception e) {
			// Any exception from the state facade, monitor, statistics or broadcaster makes the
			// method return false, even if earlier steps in the branch already took effect.
			log.error("RFSWorkflowFacade.setRequestState :: Exception occurred.", e);
			success = false;
		}

		log.warn("RFSWorkflowFacade.setRequestState :: TXID=" + getRequest().getTransactionID() + " State=" + state + " LastState=" + lastState + " CurrentState=" + getRequestState());
		return success;
	}

	private RequestWorkflowStateMapDependentC getRequestWorkflowStateMapDependentC() {
		// Assumes the request's workflow state map is a RequestWorkflowStateMapDependentC; the
		// expiry and withdrawal branches depend on this cast.
		return (RequestWorkflowStateMapDependentC) getRequest().getWorkflowStateMap();
	}

	public String getRequestState() {
		try {
			// Any failure along this chain of calls, such as a missing state map or state, yields
			// null instead of an exception.
			return getRequest().getWorkflowStateMap().getState().getShortName();
		} catch (Exception t) {
			return null;
		}
	}
}
