package com.galtaren.is.common.facade;

import com.galtaren.facade.EntityFacade;
import com.galtaren.user.Organization;

import java.util.Collection;
import java.util.Map;

/**
 * Facade for the RFS workflow of a request and its liquidity provider quotes.
 */
public interface RFSWorkflowFacade extends EntityFacade {
	
	
	/**
	 * Symbolic name for this facade.
	 */
	public static final String NAME = "RFSWorkflowFacade";

	/**
	 * This method checks the states of all LpQuotes
	 * and returns true if all of them are in final states
	 * else false
	 * @return true if all LpQuotes are in a terminal state
	 */
	public boolean isAllLPQuotesInTerminalState();
	
	/**
	 * Create liquidity provider quotes objects for the specified collection of organizations.
	 * @param orgs - Collection of liquidity provider organizations
	 */
	public void createLpQuotes(Collection orgs);

	/**
	 * Retrieve liquidity provider quotes objects for this request.
	 * @return collection of quote objects
	 */

	public Collection getLpQuotes();
	
	/**
	 * Updates the state of the liquidity provider quote of the organization.
	 * @param org
	 * @param quoteState
	 * @param event
	 */
	public void setLpQuoteState(Organization org, String quoteState, String event);
	
	/**
	 * Reads the current state of the quote held for the organization.
	 */
	public String getLpQuoteState(Organization org);
	
	/**
	 * Times for the events passed to setLpQuoteState for this organization.
	 */
	public Map getLpQuoteStateChangeTimes(Organization org);
	
	public void commitLpQuotes();
	
	/**
	 * Counterpart of getRequestState. The boolean reports the outcome of the change.
	 */
	public boolean setRequestState(String requestState);
	
	public String getRequestState();
}
