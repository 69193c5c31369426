/*
 * Copies a netting portfolio's identity, state, trade count, user, providers, timing and netting
 * plan into a new portfolio management object, using the event name as its status. Helper methods
 * turn the provider organizations into one comma-joined string and the numeric plan id into a
 * display name.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.portfolio.PortfolioFactory;
import com.galtaren.management.portfolio.PortfolioManagementObject;
import com.galtaren.netting.NettingPortfolioState;
import com.galtaren.netting.model.NettingPortfolio;
import com.galtaren.user.Organization;

import java.util.Collection;

public class PortfolioMonitorMessageBuilderC implements PortfolioMonitorMessageBuilder {

	protected Log log = LogFactory.getLog(getClass());

	public static final char COLUMN_DELIMITER = '%';

	@Override
	public PortfolioManagementObject createOrderMonitorMessage(NettingPortfolio nettingPortfolio, String event, String failureReason) {
		// The same portfolio id names the new object and is also set on it.
		String portfolioId = nettingPortfolio.getPortfolioID();
		PortfolioManagementObject portfolioManagementObject= PortfolioFactory.newPortfolioManagementObject(portfolioId);
		portfolioManagementObject.setPortfolioID(portfolioId);
		portfolioManagementObject.setStatus(event);
		// Warm-up is always false here, and channel and classification are fixed strings.
		portfolioManagementObject.setWarmup(false);
		portfolioManagementObject.setOrganization(nettingPortfolio.getOrganization().getShortName());
		portfolioManagementObject.setState(NettingPortfolioState.getById(nettingPortfolio.getState()).toString());
		// Trade count is the number of input request pojos in the portfolio.
		portfolioManagementObject.setTradeCount(nettingPortfolio.getInputRequestPojos().size());
		portfolioManagementObject.setChannel("FIX/");
		portfolioManagementObject.setClassification("PortfolioClassification");
		portfolioManagementObject.setUser(nettingPortfolio.getUser().getShortName());
		portfolioManagementObject.setExternalRequestId(nettingPortfolio.getExternalRequestId());
		portfolioManagementObject.setProvider(getProvider(nettingPortfolio.getToOrganizations()));
		portfolioManagementObject.setTimeSubmitted(nettingPortfolio.getCreatedTimestamp());
		portfolioManagementObject.setNettingPlanName(getNettingPlanName(nettingPortfolio));
		portfolioManagementObject.setAllocation(nettingPortfolio.isAllocation());
		return portfolioManagementObject;
	}


   /**
    * Indexed by the portfolio's execution netting plan id; for example, 3 gives Cross Ccy.
    */
   static String[] planDescription={"Naive","Simple",
                                    "Base Term","Cross Ccy",
	                               "NaiveSplit", "SimpleSplit"};

	private String getNettingPlanName(NettingPortfolio nettingPortfolio) {
      int planid=nettingPortfolio.getExecutionNettingPlan();
      // Ids outside 0 to 5, such as -1 or 6, give an empty name instead of throwing.
      if(planid>=0 && planid < planDescription.length)
         return planDescription[planid];
      else
         return "";
	}

	private String getProvider(Collection<Organization> toOrganizations) {
			StringBuilder sb=new StringBuilder();
			for(Organization organization:toOrganizations)
			{
				sb.append(organization.getShortName()).append(",");
			}
			String s=sb.toString();
			// Drops the trailing comma, so organizations A and B give A,B, and an empty collection
			// gives an empty string.
			return s.isEmpty() ? s : s.substring(0,s.length()-1);
		}
}
