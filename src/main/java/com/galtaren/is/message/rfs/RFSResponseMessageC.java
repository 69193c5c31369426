package com.galtaren.is.message.rfs;

import com.galtaren.is.message.ResponseMessageC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation for {@link RFSResponseMessage}.
 * 
 */
public class RFSResponseMessageC extends ResponseMessageC implements RFSResponseMessage
{
	/** Id of the FX provider */
	protected String provider;

	/** Id of the organization of customer */
	protected String organization;

	/** Id of the user that originated the request */
	protected String user;

	/** Id of the legal entity */
	protected String legalEntity;
	
	/** Trade legs of the message */ 
	protected List<RFSFXLeg> tradeLegs;

	/**
	 * Constructs <tt>RFSResponseMessageC</tt> instance and initializes arraylist for tradeLegs
	 */	
	public RFSResponseMessageC()
	{
		super();
		// The list is created here so addTradeLeg, getTradeLeg and getToString can use it without
		// a null check.
		tradeLegs = new ArrayList<RFSFXLeg>();
	}
	
	/** 
	 * Returns the legal entity.
	 */	
	public String getLegalEntity()
	{
		return legalEntity;
	}

	/**
	 * Setter for property 'legalEntity'.
	 * 
	 * @param legalEntity Value to set for property 'legalEntity'.
	 */
	public void setLegalEntity(String legalEntity)
	{
		this.legalEntity = legalEntity;
	}

	/** 
	 * Returns the organization.
	 */
	public String getOrganization()
	{
		return organization;
	}

	/**
	 * Setter for property 'organization'.
	 * 
	 * @param organization Value to set for property 'organization'.
	 */
	public void setOrganization(String organization)
	{
		this.organization = organization;
	}

	/** 
	 * Returns the provider.
	 */
	public String getProvider()
	{
		return provider;
	}

	/**
	 * Setter for property 'provider'.
	 * 
	 * @param provider Value to set for property 'provider'.
	 */
	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	/** 
	 * Returns the user.
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * Setter for property 'user'.
	 * 
	 * @param user Value to set for property 'user'.
	 */
	public void setUser(String user)
	{
			this.user = user;
	}

	/* (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSResponseMessage#getTradeLegs()
	 */
	public List<RFSFXLeg> getTradeLegs()
	{
		return tradeLegs;
	}

	/**
	 * Setter for property 'trdLegs'.
	 *
	 * @param trdLegs the value to set for property 'trdLegs'.
	 * @deprecated use {@link #addTradeLeg(RFSFXLeg)} instead.
	 */
	@Deprecated
	public void setTradeLegs(List<RFSFXLeg> trdLegs)
	{
		// The given list replaces the one created in the constructor and is used as-is. Later adds
		// go to the caller's list.
		this.tradeLegs = trdLegs;
	}

	/**
	 * Adds the <tt>RFSFXLeg</tt> to trade's leg list
	 *
	 * @param rfsFXLeg the leg to add.
	 */
	public void addTradeLeg(RFSFXLeg rfsFXLeg)
	{
		tradeLegs.add(rfsFXLeg);
	}

	/**
	 * Returns the trade leg with the given name.
	 *
	 * @return the matching leg, or null if there is none.
	 */
	public RFSFXLeg getTradeLeg(String legName)
	{
		// The first leg in insertion order whose name equals legName wins. Every leg must have a
		// non-null name.
		Iterator it = tradeLegs.iterator();
		while(it.hasNext()){
			RFSFXLeg leg = (RFSFXLeg)it.next();
			if(leg.getName().equals(legName)){
				return leg;
			}
		}
		return null;
	}
	/** 
	 * Returns a string representation of the object. 
	 */	
	public String toString()
	{
		final StringBuffer sb = new StringBuffer("RFSResponseMessageC").append('{');
		sb.append(super.toString()).append(',');
		sb.append("provider").append("=").append(provider).append(',');
		sb.append("organization").append("=").append(organization).append(',');
		sb.append("user").append("=").append(user).append(',');
		sb.append("legalEntity").append("=").append(legalEntity).append(',');
		sb.append("tradeLegs").append("=").append(tradeLegs.size() == 0 ? "null" : getTradeLegsToString(tradeLegs)).append(',');
		sb.append('}');

		return sb.toString();
	}

	public String getTradeLegsToString(List<RFSFXLeg> tradeLegs){
		StringBuffer sb = new StringBuffer("RFSFXLegs").append('{');
		for(RFSFXLeg leg:tradeLegs){
			sb.append(leg.toString()).append(',');
		}
		sb.append('}');
		return sb.toString();
	}

public String getToString() throws Exception
	{
	// Layout after the parent's part is provider|organization|user|legalEntity|{leg~leg~}|^.
	// populateObject reads the fields in this order, and null fields come back as the text "null".
	StringBuffer sb = new StringBuffer(super.getToString());

	sb.append(provider).append('|');
	sb.append(organization).append('|');
	sb.append(user).append('|');
	sb.append(legalEntity).append('|');

	sb.append('{');
	// Every leg, including the last, is followed by '~', because the parser only takes text that
	// ends in '~'.
	if(tradeLegs.size() != 0) {
			for (final Iterator itr = tradeLegs.iterator(); itr.hasNext();) {
				sb.append(((RFSFXLegC)(itr.next())).getToString());
				sb.append('~');
			}
		}
	sb.append('}').append('|');

	sb.append('^');

	return sb.toString();
}
public String populateObject(String input) throws Exception
{
	String returnStr = super.populateObject(input);

	String tempStr = "";
	String remaining = returnStr;
	int index = 0;
		//Populating RFSResponseMessageC portion
	index = remaining.indexOf('^');
	// What follows this class's '^' is handed back for any subclass section.
	returnStr = remaining.substring(index + 1);
	remaining = remaining.substring(0, index);

	index = remaining.indexOf('|');
	tempStr = remaining.substring(0, index);
	setProvider(tempStr);


	remaining = remaining.substring(index + 1);
	index = remaining.indexOf('|');
	tempStr = remaining.substring(0, index);
	setOrganization(tempStr);

	remaining = remaining.substring(index + 1);
	index = remaining.indexOf('|');
	tempStr = remaining.substring(0, index);
	setUser(tempStr);

	remaining = remaining.substring(index + 1);
	index = remaining.indexOf('|');
	tempStr = remaining.substring(0, index);
	setLegalEntity(tempStr);

	remaining = remaining.substring(index + 1);
	index = remaining.indexOf('}');
	if(index != -1){
		// The 1 drops the leading '{'. Leg text must not contain '}', since the first '}' ends the
		// list.
		tempStr = remaining.substring(1, index);
	}

	int legIndex = tempStr.indexOf('~');
	String legText="";
	// Legs must not contain '~'. Parsed legs are appended to any already in the list.
	while(legIndex != -1){
		legText = tempStr.substring(0,legIndex);
		RFSFXLegC fxLeg = new RFSFXLegC();
		fxLeg.populateObject(legText.substring(0, legText.length()));
		tradeLegs.add(fxLeg);
		tempStr = tempStr.substring(legIndex+1);
		legIndex = tempStr.indexOf('~');

	}
	return returnStr;
}
}
