package com.galtaren.is.message.rfs;

import com.galtaren.is.message.ResponseMessage;

import java.util.List;

/**
 * This is the base interface for all RFS responses.
 * 
 */
public interface RFSResponseMessage extends ResponseMessage
{

	/** Reject codes for RFS responses. */
	public final static int REQUEST_DECLINED = 2;
	/**
	 * Reject codes 2, 3 and 4 are compared by value, so each must stay distinct.
	 */
	public final static int REQUEST_EXPIRED = 3;
	public final static int QUOTE_WITHDRAWN = 4;
	
	/** Returns the legal entity */
	public String getLegalEntity();
	/** Sets the legal entity */
	public void setLegalEntity(String legalEntity);
	/** Returns the organization */
	public String getOrganization();
	/** Sets the organization */		
	public void setOrganization(String organization);
	/** Returns the provider */
	public String getProvider();
	/** Sets the provider */
	public void setProvider(String provider);
	/** Returns the user */
	public String getUser();
	/** Sets the user */
	public void setUser(String user);
		
	/**
	 * The trade legs carried by the response, in the order they were added.
	 */
	public List<RFSFXLeg> getTradeLegs();

	/**
	 * Setter for property 'trdLegs'.
	 *
	 * @param trdLegs the value to set for property 'trdLegs'.
	 */
	public void setTradeLegs(List<RFSFXLeg> trdLegs);

	/**
	 * Adds the <tt>RFSFXLeg</tt> to trade's leg list
	 *
	 * @param rfsFXLeg the leg to add.
	 */
	public void addTradeLeg(RFSFXLeg rfsFXLeg);
	/**
	 * The lookup is by the name each leg carries, not by position; it returns null when no leg
	 * matches.
	 */
	public RFSFXLeg getTradeLeg(String legName);
}
