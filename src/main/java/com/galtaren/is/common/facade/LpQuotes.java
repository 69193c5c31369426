/*
 * Keeps one Quote per liquidity provider organization for a single transaction, together with a
 * per-organization record of when named events happened. create builds each quote with its own
 * workflow state map and puts it in the initial state. setQuoteState then moves a quote through
 * its states via the quote's QuoteStateFacade, and getQuoteState reads the current state name
 * back. Both lock on the individual Quote, so a state change and its event time are recorded
 * together.
 */
package com.galtaren.is.common.facade;

import com.galtaren.concurrent.ConcurrentReaderHashMap;
import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.facade.QuoteStateFacade;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.user.Organization;
import com.galtaren.workflow.QuoteWorkflowStateMapDependentC;
import com.galtaren.workflow.WorkflowFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.persistence.sessions.UnitOfWork;

class LpQuotes {

	protected static Log log = LogFactory.getLog(LpQuotes.class);

	private Map quotes = null; // maps Organization(LPOrg) with Quote

	private UnitOfWork uow = null;
	/**
	 * Organization to an ordered map of event name to the time in milliseconds when that event was
	 * recorded.
	 */
	private Map quoteStateTimes = null;
	private String transactionId = null; // For error/logging messages

	public LpQuotes() {
		quotes = new ConcurrentReaderHashMap();
		quoteStateTimes = new ConcurrentReaderHashMap();
	}

	public void create(Collection toOrgs, String transactionId) {
		// A repeated call is only logged. Processing continues, and organizations already held are
		// skipped by the check below.
		if (quotes.size() > 0) {
			log
					.error("LPQuotes.create :: DUPLICATE CALL. TXID = "
							+ transactionId);
		}

		List duplicateOrg = new ArrayList();
		this.transactionId = transactionId;
		for (Iterator toOrgIter = toOrgs.iterator(); toOrgIter.hasNext();) {
			Organization toOrg = (Organization) toOrgIter.next();
			// This catches organizations quoted by an earlier call as well as ones that appear
			// twice in toOrgs. No second quote is built for them.
			if (quotes.get(toOrg) != null) {
				log
						.warn("LpQuotes.create :: Duplicate provider organization "
								+ toOrg.getShortName()
								+ " in request. Ignoring it. TXID="
								+ transactionId);
				duplicateOrg.add(toOrg);
				continue;
			}
			Quote quote = DealingFactory.newQuote();
			quote.setOrganization(toOrg);
			QuoteWorkflowStateMapDependentC wsm = WorkflowFactory.newQuoteWorkflowStateMapDependent();
			quote.setWorkflowStateMap(wsm);
			quotes.put(toOrg, quote);
			quoteStateTimes.put(toOrg, new LinkedHashMap());
			// The event is null here, so no time is recorded for the initial state. If a live
			// transaction exists, setQuoteState refuses the change.
			setQuoteState(toOrg, ISCommonConstants.QUOTE_STATE_INIT, null);
		}
		// The caller's collection is changed in place: removeAll takes out the skipped
		// organizations.
		toOrgs.removeAll(duplicateOrg);
	}

	public String getQuoteState(Organization org) {
		Quote quote = (Quote) quotes.get(org);
		if (quote == null) {
			log.error("LpQuotes.getQuoteState :: lpQuote not found for "
					+ org.getShortName() + " TXID = " + transactionId);
			return null;
		}
		// The quote's lock keeps this read from seeing a state change that is still in progress in
		// setQuoteState.
		synchronized (quote) {
			return quote.getWorkflowStateMap().getState().getShortName();
		}
	}

	public void setQuoteState(Organization org, String state, String event) {
		log.warn("LpQuotes.setQuoteState :: TXID = " + transactionId + " Org = " + org.getShortName() + " State = " + state);
		// While the session manager reports an open transaction, no state change is made and no
		// event time is recorded.
		if (IdcSessionManager.getInstance().getTransaction() != null) {
			log
					.error("LpQuotes.setQuoteState :: cannot change lpQuote state to "
							+ state
							+ " for "
							+ org.getShortName()
							+ ". Live Transaction Found. TXID = "
							+ transactionId);
			return;
		}

		Quote quote = (Quote) quotes.get(org);
		if (quote == null) {
			log.error("LpQuotes.setQuoteState :: lpQuote not found for "
					+ org.getShortName() + " TXID = " + transactionId);
			return;
		}
		synchronized (quote) {
			// This map is the LinkedHashMap created for this organization in create.
			Map stateTimesMap = (Map) quoteStateTimes.get(org);
			/* Execute appropriate state change */
			QuoteStateFacade quoteStateFacade = (QuoteStateFacade) quote.getFacade("QuoteStateFacade");
			// Matching is case-insensitive, so "expire" and "EXPIRE" select the same transition. A
			// null state throws a NullPointerException here.
			if (state.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_EXPIRE)) {
				quoteStateFacade.setExpired();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_WITHDRAWN)) {
				quoteStateFacade.setWithdrawn();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_TRANSFERRED)) {
				quoteStateFacade.setTransferred();
			} else if (state.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_SENT)) {
				quoteStateFacade.setSent();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_MANUAL)) {
				quoteStateFacade.setManual();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_VERIFIED)) {
				quoteStateFacade.setVerified();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_VERIFICATIONFAILED)) {
				quoteStateFacade.setVerificationFailed();
			} else if (state.equalsIgnoreCase(ISCommonConstants.QUOTE_STATE_INIT)) {
				quoteStateFacade.setInitial();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_PENDING)) {
				quoteStateFacade.setPending();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_ACTIVE)) {
				quoteStateFacade.setActive();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_DECLINED)) {
				quoteStateFacade.setDeclined();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_ACCEPTED)) {
				quoteStateFacade.setAccepted();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_DEALTAWAY)) {
				quoteStateFacade.setDealtAway();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_EXCEPTION)) {
				quoteStateFacade.setException();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_CANCELLED)) {
				quoteStateFacade.setCancelled();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_EXECUTED)) {
				quoteStateFacade.setExecuted();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_EXECUTIONFAILED)) {
				quoteStateFacade.setExecutionFailed();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_REJECTED)) {
				quoteStateFacade.setRejected();
			} else if (state.equalsIgnoreCase(
					ISCommonConstants.QUOTE_STATE_SUSPENDED)) {
				quoteStateFacade.setSuspended();
			} else {
				log
						.error("LpQuotes.setQuoteState :: invalid Quote state - "
								+ state + " TXID = " + transactionId);
			}

			// The time is recorded even when the state was not recognised. A LinkedHashMap keeps
			// events in first-seen order, so when an event repeats its time is overwritten but its
			// position does not move.
			if (event != null) {
				stateTimesMap.put(event, System.currentTimeMillis()); // record current time
			}

		}
	}

	/**
	 * Returns the map's live values view rather than a copy.
	 */
	public Collection getQuotes() {
		return quotes.values();
	}

	public Map getQuoteStateChangeTimes(Organization org) {
		return (Map) quoteStateTimes.get(org);
	}

	public synchronized void commit() {
		if (uow == null)
			return;
		try {
			uow.commit();
			// uow is cleared only after a successful commit, so after a failure it stays set and
			// the next call tries to commit again.
			uow = null;
		} catch (Exception e) {
			log.error("LpQuotes.commit :: Exception occurred. TXID = "
					+ transactionId, e);
		}
	}
}
