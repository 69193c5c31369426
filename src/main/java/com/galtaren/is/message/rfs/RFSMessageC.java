/*
 * Carries a request-for-stream FX message and converts it to and from pipe-delimited text. The
 * message holds currencies, party ids, request and stream ids, near and far legs, a general
 * trade-leg list, a settlement instruction, an NDF priority and the FSR flag. getToString appends
 * this class's section after the superclass text and closes it with '^'. populateObject lets the
 * superclass consume its part first, reads this section up to the first '^', and returns the rest
 * for subclasses, so both methods must keep the same field order. The public leg setters also add
 * the legs to tradeLegs; the deserialization setters do not.
 */
package com.galtaren.is.message.rfs;

import com.galtaren.is.message.ISMessageC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of {@link RFSMessage} interface.
 * 
 */
public class RFSMessageC extends ISMessageC implements RFSMessage
{
	/** The base Currency */
	protected String baseCurrency;

	/** The term Currency */
	protected String variableCurrency;

	/** Id of the FX provider */
	protected String provider;

	/** Id of the organization of customer */
	protected String organization;

	/** Id of the user that originated the request */
	protected String user;

	/** User's organization */
	protected String userOrganization;

	/** Id of the legal entity */
	protected String legalEntity;

	/** Request Id */
	protected String requestId;

        /** Trade Classification */
	protected String tradeClassification;

	/** The streamId */
	protected String streamId;

	/** Settlement Instruction */
	protected String settlementInstruction;

	/** First leg of the request */
	protected RFSFXLeg nearLeg;

	/** Second leg of the request */
	protected RFSFXLeg farLeg;

	/** NDF Priority */
	protected int ndfPriority=1;
	/** Whether it is a Fixing Stage Risk or not */
	protected boolean isFSR = false;
	/** Trade legs of the message */
	protected List<RFSFXLeg> tradeLegs;

	/**
	 * Constructs <tt>RFSMessageC</tt> instance and initializes arraylist for tradeLegs
	 */
	public RFSMessageC()
	{
		super();
		// The list must exist before anything else runs, since the leg setters, addTradeLeg and
		// populateObject append to it without a null check.
		tradeLegs = new ArrayList<RFSFXLeg>();
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#getFarLeg()
	 */
	public RFSFXLeg getFarLeg()
	{
		return farLeg;
	}

	/**
	 * Setter for property 'farLeg'.
	 * 
	 * @param farLeg the value to set for property 'farLeg'.
	 */

	public void setFarLeg(RFSFXLeg farLeg)
	{
		this.farLeg = farLeg;
		// Each non-null call names the leg farLeg and appends it to tradeLegs, so calling it twice
		// leaves both legs in the list; passing null clears only the field, and any earlier leg
		// stays listed.
		if(null!= farLeg){
			// getTradeLeg matches on this name, so getTradeLeg("farLeg") finds this leg.
			this.farLeg.setName("farLeg");
			tradeLegs.add(this.farLeg);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#getRequestId()
	 */

	public String getRequestId()
	{
		return requestId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#setRequestId(java.lang.String)
	 */

	public void setRequestId(String id)
	{
		this.requestId = id;
	}

     public String getTradeClassification()
     {
        return tradeClassification;
     }

     public void setTradeClassification(String tradeClassification)
     {
        this.tradeClassification = tradeClassification;
     }

	/**
	 * The provider, organization, legal entity and user ids live in the fields provider,
	 * organization, legalEntity and user, and populateObject fills them through these short-name
	 * setters.
	 */
	public String getProviderShortName()
	{
		return provider;
	}

	public void setProviderShortName(String providerId)
	{
		this.provider = providerId;
	}

	public String getOrgShortName()
	{
		return organization;
	}

	public void setOrgShortName(String orgId)
	{
		this.organization = orgId;
	}

	public String getLeShortName()
	{
		return legalEntity;
	}

	public void setLeShortName(String leId)
	{
		this.legalEntity = leId;
	}

	public String getUserShortName()
	{
		return user;
	}

	public void setUserShortName(String userId)
	{
		this.user = userId;
	}

	public String getUserOrganization()
	{
		return userOrganization;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#setUserOrganization(java.lang.String)
	 */

	public void setUserOrganization(String userOrganization)
	{
		this.userOrganization = userOrganization;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#getBaseCurrency()
	 */

	public String getBaseCurrency()
	{
		return baseCurrency;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#setBaseCurrency(java.lang.String)
	 */

	public void setBaseCurrency(String currency)
	{
		this.baseCurrency = currency;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#getVariableCurrency()
	 */

	public String getVariableCurrency()
	{
		return variableCurrency;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#setVariableCurrency(java.lang.String)
	 */

	public void setVariableCurrency(String currency)
	{
		this.variableCurrency = currency;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#getStreamId()
	 */

	public String getStreamId()
	{
		return streamId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#setStreamId(java.lang.String)
	 */

	public void setStreamId(String streamId)
	{
		this.streamId = streamId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#getNearLeg()
	 */

	public RFSFXLeg getNearLeg()
	{
		return nearLeg;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtaren.is.message.rfs.RFSMessage#setNearLeg(com.galtaren.is.message.rfs.RFSFXLeg)
	 */

	public void setNearLeg(RFSFXLeg nearLeg)
	{
		this.nearLeg = nearLeg;
		// Same rule as setFarLeg: after setFarLeg(f) then setNearLeg(n), tradeLegs is [f, n], the
		// order getToString writes in the legs section.
		if(null!= nearLeg){
			this.nearLeg.setName("nearLeg");
			tradeLegs.add(this.nearLeg);
		}

	}

    /**
     * Returns NDF Priority of the request.
     */
    public int getNDFPriority()
    {
        return this.ndfPriority;
    }

	public void setNDFPriority(int ndfUserInput){
		// No range check is made, and the value is 1 until this is called.
		this.ndfPriority=ndfUserInput;
	}

	public boolean isFSR(){
		return isFSR;
	}

	public void setFSR(boolean isFSR){
		this.isFSR = isFSR;
	}

	public List<RFSFXLeg> getTradeLegs(){
		// Returns the live list, not a copy, so callers that add to it change what getToString
		// writes.
		return tradeLegs;
	}

	/**
	 * Setter for property 'trdLegs'.
	 *
	 * @param trdLegs the value to set for property 'trdLegs'.
	 * @deprecated use {@link #addTradeLeg(RFSFXLeg)} instead.
	 */
	@Deprecated
	public void setTradeLegs(List<RFSFXLeg> trdLegs){
		// Keeps the caller's list as given, so later leg setters, addTradeLeg and populateObject
		// append into that list.
		this.tradeLegs = trdLegs;
	}

	/**
	 * Adds the <tt>RFSFXLeg</tt> to trade's leg list
	 *
	 * @param rfsFXLeg the leg to add.
	 */
	public void addTradeLeg(RFSFXLeg rfsFXLeg){
		// Unlike the leg setters, this sets no name, so getTradeLeg finds the leg only by whatever
		// name it already carries.
		tradeLegs.add(rfsFXLeg);
	}

	/**
	 * Returns the trade leg with the given name.
	 *
	 * @return the matching leg, or null if there is none.
	 */
	public RFSFXLeg getTradeLeg(String legName){
		// Scans in insertion order and returns the first leg whose name equals legName, so with
		// duplicates (for example, a far leg set twice) the earliest wins; no match gives null.
		Iterator it = tradeLegs.iterator();
		while(it.hasNext()){
			RFSFXLeg leg = (RFSFXLeg)it.next();
			if(leg.getName().equals(legName)){
				return leg;
			}
		}
		return null;
	}

	public String getToString() throws Exception
	{
		// Layout after the superclass text:
		// requestId|tradeClassification|streamId|baseCurrency|variableCurrency|provider|organization|user|legalEntity|{near}|{far}|settlementInstruction|ndfPriority|userOrganization|isFSR|{leg~leg~}|^,
		// with null fields written as the text null.
		StringBuffer sb = new StringBuffer(super.getToString());

		sb.append(requestId).append('|');
                sb.append(tradeClassification).append('|');
		sb.append(streamId).append('|');
		sb.append(baseCurrency).append('|');
		sb.append(variableCurrency).append('|');
		sb.append(provider).append('|');
		sb.append(organization).append('|');
		sb.append(user).append('|');
		sb.append(legalEntity).append('|');

		sb.append('{');
		// Legs are cast to RFSFXLegC to reach its getToString, so a leg of another RFSFXLeg type
		// makes this throw ClassCastException.
		sb.append((nearLeg == null) ? "null" : ((RFSFXLegC)nearLeg).getToString());
		sb.append('}');
		sb.append('|');

		sb.append('{');
		sb.append((farLeg == null) ? "null" : ((RFSFXLegC)farLeg).getToString());
		sb.append('}');
		sb.append('|');
		// Only the settlement instruction passes through escape, and populateObject reverses it
		// with unescape.
		sb.append(escape(settlementInstruction)).append('|');
		sb.append(ndfPriority).append('|');
		sb.append(userOrganization).append('|');
		sb.append(isFSR).append('|');
		sb.append('{');
		// Each listed leg, including near and far legs already written above, is followed by '~';
		// an empty list gives {}.
		if(tradeLegs.size() != 0) {
			for (final Iterator itr = tradeLegs.iterator(); itr.hasNext();) {
				sb.append(((RFSFXLegC)(itr.next())).getToString());
				sb.append('~');
			}
		}
		sb.append('}').append('|');

		// The '^' closes this section so populateObject can split it from subclass sections that
		// follow, such as the trade date.
		sb.append('^');

		return sb.toString();
	}

	public String populateObject(String input) throws Exception
	{
		int index = 0;
		// The superclass returns the text it did not consume; everything up to the first '^'
		// belongs to this class, and what follows is handed back to the subclass.
		String returnStr = super.populateObject(input);
		String tempStr = "";
		String remaining = returnStr;
		//Populating RFSMessageC portion
		index = remaining.indexOf('^');
		returnStr = remaining.substring(index + 1);
		// If no '^' is present, indexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		remaining = remaining.substring(0, index);

		// Each field is cut up to the next '|', then the field and the delimiter are dropped from
		// remaining; the order must match getToString exactly.
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setRequestId(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setTradeClassification(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		// Only streamId maps the text null back to null; the other string fields keep the text as
		// read.
		if(!tempStr.equals("null")){
			setStreamId(tempStr);
		}

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setBaseCurrency(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setVariableCurrency(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setProviderShortName(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setOrgShortName(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setUserShortName(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setLeShortName(tempStr);

		remaining = remaining.substring(index + 1);

		index = remaining.indexOf('}');
		// The text up to the first '}' is '{' plus the leg, so substring(1) drops the brace; for
		// "{null}|{..." no leg is built and the field becomes null.
		tempStr = remaining.substring(0, index);

		if("null".equalsIgnoreCase(tempStr.substring(1, tempStr.length())))
			setNearLeg_Deserialization(null);
		else {
			RFSFXLegC nearLeg = new RFSFXLegC();
			nearLeg.populateObject(tempStr.substring(1, tempStr.length()));
			// The deserialization setter keeps this leg out of tradeLegs because the legs section
			// below adds it again; setNearLeg would list it twice.
			setNearLeg_Deserialization(nearLeg);
		}

		// index + 2 skips the closing '}' and the '|' after it.
		remaining = remaining.substring(index + 2);
		index = remaining.indexOf('}');

		tempStr = remaining.substring(0, index);

		if("null".equalsIgnoreCase(tempStr.substring(1, tempStr.length())))
			setFarLeg_Deserialization(null);
		else {
			RFSFXLegC farLeg = new RFSFXLegC();
			farLeg.populateObject(tempStr.substring(1, tempStr.length()));
			setFarLeg_Deserialization(farLeg);
		}

		// Here only the '}' is skipped, and the next two lines drop the '|' that follows.
		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		remaining = remaining.substring(index + 1);

		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		// isEmptyString treats empty text and the text null as absent, so an instruction written
		// as null stays null.
		if(!isEmptyString(tempStr)){
			setSettlementInstruction(unescape(tempStr));
		}
		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		// Integer.parseInt throws NumberFormatException if this field is not a whole number.
		setNDFPriority(Integer.parseInt(tempStr));

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		setUserOrganization(tempStr);

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		if(index != -1){
			tempStr = remaining.substring(0, index);
		// Boolean.valueOf gives true only for "true" in any letter case; any other text sets
		// false.
		setFSR(Boolean.valueOf(tempStr).booleanValue());
		}

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('}');
		if(index != -1){
			// substring(1, index) drops the opening '{' of the legs section.
			tempStr = remaining.substring(1, index);
		}
		int legIndex = tempStr.indexOf('~');
		String legText="";
		// Each leg's text ends at a '~', and the empty tail after the last '~' is not parsed. For
		// "A~B~", two legs are built and appended in order to tradeLegs, so legs already in the
		// list are kept.
		while(legIndex != -1){
		legText = tempStr.substring(0,legIndex);
		RFSFXLegC fxLeg = new RFSFXLegC();
			fxLeg.populateObject(legText.substring(0, legText.length()));
		tradeLegs.add(fxLeg);
		tempStr = tempStr.substring(legIndex+1);
		legIndex = tempStr.indexOf('~');

		}
		// The text after this class's '^' goes back to the calling subclass.
		return returnStr;
	}

	/**
	 * Readable form for logs; populateObject does not read it, and variableCurrency appears under
	 * the label termCurrency.
	 */
	public String toString()
	{
		final StringBuffer sb = new StringBuffer("RFSMessageC").append('{');

		sb.append("requestId").append("=").append(requestId).append(',');
		sb.append("tradeClassification").append("=").append(tradeClassification).append(',');
		sb.append("baseCurrency").append("=").append(baseCurrency).append(',');
		sb.append("termCurrency").append("=").append(variableCurrency).append(',');
		sb.append("provider").append("=").append(provider).append(',');
		sb.append("organization").append("=").append(organization).append(',');
		sb.append("user").append("=").append(user).append(',');
		sb.append("userOrganization").append("=").append(userOrganization).append(',');
		sb.append("legalEntity").append("=").append(legalEntity).append(',');
		sb.append("streamId").append("=").append(streamId).append(',');
		sb.append("nearLeg").append("=").append((nearLeg == null) ? "null" : nearLeg.toString()).append(',');
		sb.append("farLeg").append("=").append((farLeg == null) ? "null" : farLeg.toString()).append(',');
		sb.append("settlementInst").append("=").append(settlementInstruction).append(',');
		sb.append("ndfPriority").append("=").append(ndfPriority).append(',');
		sb.append("isFSR").append("=").append(isFSR).append(',');
		// An empty leg list is shown as null rather than as empty braces.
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

	protected static boolean isEmptyString(String s)
	{
		// Treats null, empty and the literal text null alike, matching how getToString writes a
		// null field.
		if (s == null || s.length() == 0 || "null".equals(s)) return true;

		return false;
	}

	/**
	 * For unit testing only.
	 */
	public static void main(String[] args)
	{
		try
		{
			// Round-trips an RFSSubscribeC with two blank legs through getToString and
			// populateObject, then prints the settlement instruction read back.
			RFSSubscribeC sub = new RFSSubscribeC();
			sub.setFarLeg(new RFSFXLegC());
			sub.setNearLeg(new RFSFXLegC());
			sub.setSettlementInstruction("this is a instruction");
			String serialized = sub.getToString();
			System.out.println(serialized);

			RFSSubscribeC copy = new RFSSubscribeC();
			copy.populateObject(serialized);

			System.out.println(copy.getSettlementInstruction());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public  void setSettlementInstruction(String settlementInstr)
	{
		this.settlementInstruction = settlementInstr;
	}

	public String getSettlementInstruction()
	{
		return settlementInstruction;
	}

	@Deprecated
	protected void setNearLeg_Deserialization(RFSFXLeg nearLeg) {
		this.nearLeg = nearLeg;
		if(null!= nearLeg){
			this.nearLeg.setName("nearLeg");
		}

	}
	@Deprecated
	protected void setFarLeg_Deserialization(RFSFXLeg farLeg) {
		this.farLeg = farLeg;
		if(null!= farLeg){
			this.farLeg.setName("farLeg");
		}
	}
}
