package com.galtaren.is.message.rfs;

import java.util.Date;
import java.util.Map;

/**
 * This is the base interface for all RFS request messages.
 *
 */

public interface RFSRequestMessage extends RFSMessage
{
	/**
	 * Getter for property 'tradeDate'.
	 */
	public Date getTradeDate();

	/**
	 * Setter for property 'tradeDate'.
	 */
	public void setTradeDate(Date tradeDate);

    /**
     * Sets the SEFParameters as empty map.
     */
    public void initSEFParameters();

    /**
     * Getter for SEF parameters for the trade with additional information.
     * @return Map of SEF related parameter values for this trade
     */
     Map<String, String> getSEFParameters();

    /**
     * Setter for the SEF Parameters for the trade
     * @param SEFParameters
     */
     void setSEFParameters(Map<String, String> SEFParameters);

}
