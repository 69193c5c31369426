package com.galtaren.is.message.rfs;

import com.galtaren.is.message.ISMessage;

import java.util.List;

/******************************************************************************
* Description : It is an interface for messages used for RFS;
* 
*/

public interface RFSMessage extends ISMessage {

    /**
     * Trade classification strings returned by getTradeClassification. Compare them with equals,
     * not ==, since values parsed from text are separate String objects.
     */
    public static final String TRD_CLSF_SP = "FXSpot";
    public static final String TRD_CLSF_OR = "FXOutright";
    public static final String TRD_CLSF_SWAP = "FXSpotFwd";
    public static final String TRD_CLSF_FWD = "FXFwdFwd";
    public static final String TRD_CLSF_FX_NDF = "FXNDF";
    
    public static final String MANUAL_RFS_DEALER_ID = "MRFSDealerId";
    
    /**
     * Values for get/setNDFPriority: 1 gives priority to the value date and 2 to the fixing date.
     * The setter takes any int, so nothing here limits it to these two.
     */
    public static final int NDF_PRIORITY_VALUEDATE = 1;
    public static final int NDF_PRIORITY_FIXINGDATE = 2;
    
    //KEY for sef params
    public static final String SEF_PARAMS_KEY = "SEFParameters";
    /**
     * These constants are matched by their exact text, so changing a string breaks lookups of data
     * stored under the old key, while renaming the constant itself does not.
     */
    public static final String UPI_KEY = "UPI"; //Unique Product Identifier
    public static final String CPTY_A_KEY = "cptyA"; //Counterparty A
    public static final String CPTY_B_KEY = "cptyB"; //Counterparty B
    public static final String CLEARING_MEMBER_1_KEY = "CM1"; //Clearing Member 1
    public static final String CLEARING_MEMBER_2_KEY = "CM2"; //Clearing Member 2
    public static final String CLEARING_HOUSE_KEY = "CH"; //Clearing House 
    public static final String REPORTING_PARTY_KEY = "rptPty"; //Reporting Party
    public static final String TAKER_PARTY_KEY = "tkrPty"; // Taker Party
    public static final String SDR_KEY = "SDR"; //Swap Data Repository
    public static final String USI_LINK_ID = "USILinkId"; //Unique Swap Identifier link id
    public static final String EXECUTION_VENUE_TYPE_KEY = "ExecutionVenueType"; //execution venue type key 
    public static final String EXECUTION_VENUE_KEY = "ExecutionVenue"; //execution venue key
    public static final String BLOCK_TRADE_KEY =  "BlockTrade"; //BLOCK TRADE key
    public static final String REQUIRED_TRANSACTION_KEY =  "RequiredTransaction"; //Required transaction status key
    public static final String CLEARING_EXEMPTED_KEY =  "ClearingExempt"; // clearing exempted key
    public static final String JURISDICTION_KEY =  "Jurisdiction"; // jurisdiction key
    
    /**
     * Holds a count of trade legs as a string; it is separate from getTradeLegs, so nothing here
     * keeps the two in step.
     */
    public static final String NUM_LEGS_KEY = "NoLegs"; //KEY for number of trade legs
    
    //Is SEF trade
    public static final String SEF_TRADE_KEY = "IsSEFTrade";   
    
    /** convenience string representations of boolean values */
    public static final String TRUE = "true";
    /**
     * Lowercase spellings match String.valueOf(boolean), and Boolean.valueOf reads both back
     * ignoring case.
     */
    public static final String FALSE = "false";  
    
    //Convenience values for execution venue types
    public static final String EXECUTION_VENUE_TYPE_SEF = "SEF";
    /**
     * The two spellings given for execution venue types; matching is by exact string, so case
     * matters.
     */
    public static final String EXECUTION_VENUE_TYPE_OFF_FACILITY = "OffFacility";
    
    // LEI for maker
    public static final String MAKER_LEI = "MakerLEI";
    
    /**How much time after RFS request was received should the LP
     * consider accepting quotes. This time should be after the quote 
     * was received by the LP. <br>
     * This time is very useful as RFS requests may be persisted and 
     * may be replayed later for back-up purpose. <br>
     * This is recommended for off facility requests. 
     */
    public static final String QUOTE_ACCEPTANCE_TIME_IN_MILLS = "QuoteAcceptTimeInMills";      
    
    /**
     * Returns the requestId associated with the RFS request. This 
     * is specified by the Inable user for matching quotes received for this 
     * request id. This is a mandatory field
     * 
     * @return
     */
    public String getRequestId();
    
    /**
     * Sets the unique User specific requestId. This id specified
     * is echoed back in quotes.
     * 
     * @param requestId
     */
    public void setRequestId(String requestId);
    
    /**
     * Returns the Trade Classification of the Request.<p>
     * Currently supporting values are {@link com.galtaren.is.message.rfs.RFSMessage#TRD_CLSF_SP} <br>
     * {@link com.galtaren.is.message.rfs.RFSMessage#TRD_CLSF_OR} <br>
     * {@link com.galtaren.is.message.rfs.RFSMessage#TRD_CLSF_SWAP} <br>
     * {@link com.galtaren.is.message.rfs.RFSMessage#TRD_CLSF_FWD} <br>
     * {@link com.galtaren.is.message.rfs.RFSMessage#TRD_CLSF_FX_NDF} <br>
     * 
     * @return
     */
    public String getTradeClassification();
    
    /**
     * Sets the trade classification
     * 
     * @param tcls
     */
    public void setTradeClassification(String tcls);
    
    /**
     * Returns the providerShortName of the provider to which the
     * RFS request is delivered.
     * 
     * @return
     */
    public String getProviderShortName();
    
    /**
     * sets the providerShortName of the provider to which the
     * RFS request is delivered. This short name should be the
     * Inable short name of the counterparty. Example "RR"
     * 
     * @param shortName
     */
    public void setProviderShortName(String shortName);
    
    /**
     * Returns the org Short name associated with the user 
     * 
     * @return
     */
    public String getOrgShortName();
    
    /**
     * sets the orgShortName associated with the user
     * @param shortName
     */
    public void setOrgShortName(String shortName);
    
    /**
     * returns the LE short name of the organization on which the user sitting.
     * @return
     */
    public String getLeShortName();
    
    /**
     * Sets the LE short name of the user.
     * 
     * @param shortName
     */
    public void setLeShortName(String shortName);
    
    /**
     * Returns the user short name. This short name is the fix
     * senderSubId
     * @return
     */
    public String getUserShortName();
    
    /**
     * Sets the user short name
     * 
     * @param shortName
     */
    public void setUserShortName(String shortName);
    
    /**
     * Returns the userOrganization. This can be '<I>' or 'inb'/'ldn' or the clientId
     * of the Inable user
     * 
     */
    public String getUserOrganization();
    
    /**
     * Set the user organization
     * 
     * @param org
     */
    public void setUserOrganization(String org);
    
    /**
     * returns the base currency of the transaction
     * 
     * @return
     */
    public String getBaseCurrency();
    
    /**
     * sets the base currency of the transaction
     * 
     * @param baseCurrency
     */
    public void setBaseCurrency(String baseCurrency);
    
    /**
     * returns the variable currency of the transaction
     * 
     * @return
     */
    public String getVariableCurrency();
    
    /**
     * sets the variable currency of the transaction
     * @param varCurr
     */
    public void setVariableCurrency(String varCurr);
    
    /**
     * Returns the near leg of the RFS Request
     * @return
     */
    
    public RFSFXLeg getNearLeg();
    
    /**
     * Sets the near leg of the RFS Request
     * 
     * @param leg
     */
    public void setNearLeg(RFSFXLeg leg);
    
    /**
     * returns the far leg of the RFS Request
     * 
     * @return
     */
    public RFSFXLeg getFarLeg();
    
    /**
     * Sets the far leg of the RFS Request
     * 
     * @param leg
     */
    public void setFarLeg(RFSFXLeg leg);
    
    /**
     * If its is a response message then this method returns the
     * streamId associated with the response. This is used by
     * the client of RFS response for correlating the requests
     * with responses where the Provider might have timed out or 
     * not responded
     * 
     * @return
     */
    public String getStreamId();
    
    /**
     * sets the streamId which is assigned for this response.
     * 
     * @param streamId
     */
    public void setStreamId(String streamId);
    
    /**
     * Sets settlement instructions to be used for this request
     * 
     * @param settlementInstruction
     */
    public void setSettlementInstruction(String settlementInstruction);
    
    /**
     * Gets the settlement instructions for this request
     * @return
     */
    public String getSettlementInstruction();
    
    /**
     * Gets the priority for NDF(date) i.e whether
     * priority should be given to value date or fixing date.
     * 
     * @return
     */
    public int getNDFPriority();
    
    /**
     * Sets the priority for NDF(date) i.e whether
     * priority should be given to value date or fixing date.
     * 
     * @param ndfPriority
     */    
    public void setNDFPriority(int ndfPriority);
    
    /**
     * returns whether request is for "make symmetrical" i.e is
     * FSR or Fully Specified Request meaning Peg points should be
     * honoured by the Provider
     * @return
     */
    public boolean isFSR();
    
    /**
     * Sets whether request is to be treated as a FSR or Fully
     * Specified Request
     * 
     * @param isfsr
     */
    public void setFSR(boolean isfsr);
    
    /**
     * Returns the list containing multiple leg information.
     * This will return an empty list in case of single leg requests.
     * @return
     */
    public List<RFSFXLeg> getTradeLegs();
    
    /**
     * Sets the list containing multiple leg information.
     * @param tradeLegs
     */
    public void setTradeLegs(List<RFSFXLeg> tradeLegs);

    /**
     * Adds a new trade leg information to the trade legs list. 
     * 
     * @param tradeLeg
     */
    public void addTradeLeg(RFSFXLeg tradeLeg);
    
    /**
     * Returns a particular trade leg from the trade legs list 
     * for a given tradeLegId(which is actually trade placement msh). 
     * But for rate response it will be legRequestId.
     * @param tradeLegId
     */
    public RFSFXLeg getTradeLeg(String tradeLegId);
}
