/*
 * Represents an RFS market rate quote. It adds a quote id, a provider quote id, a time to live,
 * and stale and spreads-applied flags to the fields inherited from RFSMessageC, and converts the
 * whole message to and from one pipe-delimited string. getToString writes the server id,
 * properties, timings, request id, provider, stream id, near leg, far leg, quote fields,
 * settlement instruction, spreads flag and trade legs in that fixed order. populateObject reads
 * them back in the same order and hands rate and leg text to RFSFXRateC and RFSFXLegC. The two
 * methods must change together, because the parser skips separators by fixed character offsets
 * instead of searching for them.
 */
package com.galtaren.is.message.rfs;

import com.galtaren.is.message.Timing;
import com.galtaren.is.message.TimingC;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * This class provides the implementation of RFSQuote
 *
 */
public class RFSMarketRateC extends RFSMessageC implements
		RFSMarketRate {
	
	/**
	 * Written and read as a bare '|'-terminated token, so the id must not contain '|' or it will
	 * split during parsing.
	 */
	protected String quoteId;
	protected String providerQuoteId;
	/**
	 * Filled by populateObject with Integer.parseInt, so a non-numeric token in the serialized
	 * text throws NumberFormatException.
	 */
	protected int timeToLiveInSeconds;
	protected boolean isStale;
	protected boolean isSpreadsApplied;
	
	
	public RFSMarketRateC(){
		super();
	}

	/**
	 * return the delay in seconds after which the quotes are considered stale and
	 * need to be discarded
	 * @return
	 */
	@Override
	public int getTimeToLiveInSeconds() {
		return timeToLiveInSeconds;
	}

	/**
	 * set the delay in seconds after which the quotes are considered stale and
	 * need to be discarded
	 * @param timeToLiveInSeconds
	 */
	@Override
	public void setTimeToLiveInSeconds(int timeToLiveInSeconds) {
		this.timeToLiveInSeconds = timeToLiveInSeconds;
	}

	@Override
	public String getQuoteId() {
		return quoteId;
	}

	@Override
	public void setQuoteId(String quoteId) {
		this.quoteId = quoteId;
	}
	
	/**
	 * Returns the Provider Client Id which is additional quote id which can be sent by
	 * the provider which the provider has generated and can be used to support legacy
	 * system in mapping quotes
	 * @return
	 */
    @Override
	public String getProviderQuoteId() {
		return providerQuoteId;
	}
	
    /**
     * Set the Provider Client id for the Quote
     * @param quoteId
     */
	@Override
	public void setProviderQuoteId(String quoteId) {
		this.providerQuoteId = quoteId;
	}
	
	@Override
	public boolean isStale() {
		return isStale;
	}

	@Override
	public void setStale(boolean stale) {
		this.isStale = stale;
	}

	/**
	 * Returns whether spreads has been applied to the quote
	 * @return
	 */
	@Override
	public boolean isSpreadsApplied() {
		return isSpreadsApplied;
	}
	
	/**
	 * Set whether spreads has been applied to the quote
	 * @param flag
	 */
	@Override
	public void setSpreadsApplied(boolean flag) {
		isSpreadsApplied = flag;
	}
	
	
	/**
	 * Builds the serialized form, with every field followed by '|'. For example, a quote with no
	 * legs, one property and one timing gives
	 * "S1|{k~v,}|{RateReceived~1000,}|R1|LPF1|null|{null}|{null}|Q1|P1|30|false|null|true|{}|".
	 */
	@Override
	public String getToString() throws Exception{
		StringBuffer sb = new StringBuffer("");
		sb.append(getServerId()).append('|');
		
		Map props = getProperties();
		Iterator propItr;
		Object key;
		sb.append('{');
		// A null or empty property map still writes the braces as "{}", so the parser always finds
		// the '{' and '}' it skips over.
		if(props == null || props.size() == 0){
		}
		else{
			propItr = props.keySet().iterator();
			while(propItr.hasNext()){
				key = propItr.next();
				// Each entry is written as key~value followed by a ',', including the last one;
				// the parser relies on that trailing comma to see every entry.
				sb.append(key).append('~').append(props.get(key));
				sb.append(',');
			}
		}
		sb.append('}');
		sb.append('|');
		
		sb.append('{');
		
		// getTiming() must not be null here; a null or empty timing map yields "{}".
		Map timings = getTiming().getAllTimings();
		Iterator timeItr;
		if(timings == null || timings.size() <= 0){
		}
		else{
			timeItr = timings.keySet().iterator();
			while(timeItr.hasNext()){
				key = timeItr.next();
				sb.append(key).append('~').append(timings.get(key));
				sb.append(',');
			}
		}
		sb.append('}').append('|');
		
		sb.append(requestId).append('|');
		sb.append(provider).append('|');
		
		sb.append(streamId).append('|');
		
		//-- near leg --
		sb.append('{');
		// A missing leg is written as the literal "null" inside the braces, which populateObject
		// compares against to restore a null leg.
		if(nearLeg == null){
			sb.append("null");
		}
		else{
			sb.append(nearLeg.getTenor()).append('|');
			// Dates are written as epoch milliseconds from getTime() and rebuilt on parsing with
			// Long.parseLong.
			sb.append((nearLeg.getValueDate() == null ? "null" : nearLeg.getValueDate().getTime()) ).append('|');
			
			sb.append('[');
			// The rate is cast to RFSFXRateC to reach getToString, so a rate of any other
			// implementation throws ClassCastException; the square brackets mark where
			// populateObject stops reading the rate text.
			sb.append( (nearLeg.getBidRate() == null ? "null" : ((RFSFXRateC)nearLeg.getBidRate()).getToString()));	
			sb.append(']');
			
			sb.append('|');
			sb.append('[');
			sb.append( (nearLeg.getOfferRate() == null ? "null" : ((RFSFXRateC)nearLeg.getOfferRate()).getToString()));	
			sb.append(']');
			sb.append('|');
			
			// The fixing tenor and fixing date are the last two fields of the leg, each ending
			// with '|'.
			sb.append((nearLeg.getFixingTenor() == null ? "null" : nearLeg.getFixingTenor())).append('|');
			sb.append((nearLeg.getFixingDate() == null ? "null" : nearLeg.getFixingDate().getTime()) ).append('|');
		}
		sb.append('}');
		sb.append('|');
		
		//-- far leg --
		
		sb.append('{');
		if(farLeg == null){
			sb.append("null");
		}
		else{
			sb.append(farLeg.getTenor()).append('|');
			sb.append((farLeg.getValueDate() == null ? "null" : farLeg.getValueDate().getTime()) ).append('|');
			
			sb.append('[');
			sb.append( (farLeg.getBidRate() == null ? "null" : ((RFSFXRateC)farLeg.getBidRate()).getToString()));	
			sb.append(']');
			
			sb.append('|');
			sb.append('[');
			sb.append( (farLeg.getOfferRate() == null ? "null" : ((RFSFXRateC)farLeg.getOfferRate()).getToString()));	
			sb.append(']');
			sb.append('|');
			
			sb.append((farLeg.getFixingTenor() == null ? "null" : farLeg.getFixingTenor())).append('|');
			sb.append((farLeg.getFixingDate() == null ? "null" : farLeg.getFixingDate().getTime()) ).append('|');
			
		}
		sb.append('}');
		sb.append('|');
		
		// These fields must stay in the order populateObject reads them: quote id, provider quote
		// id, TTL, stale flag, settlement instruction, spreads flag.
		sb.append(quoteId).append('|');
		sb.append(providerQuoteId).append('|');
		sb.append(timeToLiveInSeconds).append('|');
		sb.append(isStale).append('|');
		
		// A null settlement instruction is appended as the text "null".
		sb.append(settlementInstruction).append('|');
		
		sb.append(isSpreadsApplied).append('|');
		
		
		sb.append('{');
		// tradeLegs must not be null. Each leg's text is followed by '~', which the parser uses as
		// the leg terminator.
		if(tradeLegs.size() != 0){
			Iterator itr = tradeLegs.iterator();
			while(itr.hasNext()){
				sb.append(((RFSFXLegC)itr.next()).getToString());
				sb.append('~');
			}		
		}
		
		sb.append('}').append('|');
		
		return sb.toString();
	}
	
	/**
	 * Parses text produced by getToString into this object and always returns an empty string.
	 * Fields are cut out with indexOf and fixed skips, so any change to separators or field order
	 * in getToString must be mirrored here.
	 */
	@Override
	public String populateObject(String input) throws Exception{		
		
		/**
			server id
		 	{ps:null,ep:null,ph:null,ac:null,uc:null,pd:51,ch:USD,bncod:null,pc:null,je:[],fc:USD,bccod:null}  - lp properties
		 	{RequestReceived~1247290434062,}  - timing info
		 	R-a71c3b6986308-1161df2656e-LPF1-466  -- request id 
		 	LPF1 -- set Provider short name
		 	a:711e617b88b20-1161df265a7-LPF1-501 -- stream id
		 	
		 	
		 	{TenorName|ValueDate|[rate.getToString()]|[rate.getToString()]|fTenorName|fixingDate}
		 	 - near leg - tenor name, value date, bid rate, offer rate, fixing tenor, fixing value date
		 	 {TenorName|ValueDate|[rate.getToString()]|[rate.getToString()]|fTenorName|fixingDate}
		 	 - far leg - tenor name, value date, bid rate, offer rate, fixing tenor, fixing value date
		 	 46101644|value|quoteId|providerQuoteId|ttl in seconds|isStale
		 	 
		 	 {tenor|fixing tenor|fixing date|valueDate|fixedRate|dealtAmount|dealtCurrency|rate|spotRate|slippage|rateTermAmount|rateTermCurrency|rateConversionConvention|orderId~
		 	  tenor|fixing tenor|fixing date|valueDate|fixedRate|dealtAmount|dealtCurrency|rate|spotRate|slippage|rateTermAmount|rateTermCurrency|rateConversionConvention|orderId~}
		 	 
		 	 
		 */
		
		
		int index = 0;
		String segment = "";
		String token = "";
		int subIndex = 0;
		
		////////- server id --- | format //////
		index = input.indexOf('|');
		token = input.substring(0, index);
		setServerId(token);
		// Skipping two characters drops the '|' after the server id and the '{' that opens the
		// property block.
		input = input.substring(index + 2); // '|'
		
		////////- lp properties  /////////////////////////
		index = input.indexOf('}');
		segment = input.substring(0, index);
		
		// Only entries ended by ',' are read. The key is the text before the first '~' and the
		// value is everything after it.
		while((subIndex = segment.indexOf(',')) != -1){
			token = segment.substring(0, subIndex);	
			int keyIndex = token.indexOf('~');
			setProperty(token.substring(0, keyIndex), token.substring(keyIndex + 1, token.length()));
			segment = segment.substring(subIndex + 1);
		}
		
		// Skipping three characters drops the "}|{" between the property block and the timing
		// block.
		input = input.substring(index + 3); // '}', '|'
		
		////////////- timing info - a new timing object is set --- ///////
		index = input.indexOf('}');
		segment = input.substring(0, index);
		// A fresh TimingC replaces any existing timing before entries are added, so earlier
		// timings are not merged in.
		Timing timings = new TimingC();
		setTiming(timings);
		while((subIndex = segment.indexOf(',')) != -1){
			token = segment.substring(0, subIndex);	
			int keyIndex = token.indexOf('~');
			
			String key = token.substring(0, keyIndex);
			long time = Long.parseLong(token.substring(keyIndex + 1, token.length()));
			timings.setTime(key, time);
			segment = segment.substring(subIndex + 1);
		}
		
		// Skipping two characters drops the "}|" after the timing block.
		input = input.substring(index + 2);
		/////////////- request id -- | -- ////////
		index = input.indexOf('|');
		
		token = input.substring(0, index);
		setRequestId(token);
		
		input = input.substring(index + 1);
		index = input.indexOf('|');
		
		token = input.substring(0, index);
		setProviderShortName(token);
		
		input = input.substring(index + 1);
		index = input.indexOf('|');
		
		token = input.substring(0, index);
		// The literal "null" that getToString writes for a missing stream id leaves the stream id
		// untouched.
		if(!token.equals("null")) setStreamId(token);
		
		// Skipping two characters drops the '|' after the stream id and the '{' that opens the
		// near leg.
		input = input.substring(index + 2);
		
		//////- near leg info --- | ////////////////////
		index = input.indexOf('}');
		segment = input.substring(0, index);
		
		if("null".equalsIgnoreCase(segment)) {
			setNearLeg_Deserialization(null);
		} else {
			RFSFXLeg nearLeg = new RFSFXLegC();
			setNearLeg_Deserialization(nearLeg);
			subIndex = segment.indexOf('|') ;
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)){
				nearLeg.setTenor(null);
			} else {
				nearLeg.setTenor( token ) ;
			}
			segment = segment.substring(subIndex + 1);
			
			subIndex = segment.indexOf('|');
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)){
				nearLeg.setValueDate( null ) ;
			} else {
				Date date = new Date();
				date.setTime(Long.parseLong(token)) ;
				nearLeg.setValueDate( date ) ;
			}
			// Skipping two characters drops the '|' after the value date and the '[' that opens
			// the bid rate.
			segment = segment.substring(subIndex + 2);
			
			subIndex = segment.indexOf(']');
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)) {
				nearLeg.setBidRate( null ) ;
			} else {
				RFSFXRateC bidFxRate = new RFSFXRateC();
				bidFxRate.populateObject(token) ;
				nearLeg.setBidRate( bidFxRate  )  ;
			}
			// Skipping three characters drops the "]|[" between the bid rate and the offer rate.
			segment = segment.substring(subIndex + 3);
			
			subIndex = segment.indexOf(']');
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)) {
				nearLeg.setOfferRate( null ) ;
			} else {
				RFSFXRateC offerFxRate = new RFSFXRateC();
				offerFxRate.populateObject(token) ;
				nearLeg.setOfferRate( offerFxRate ) ;
			}
			// Skipping two characters drops the "]|" after the offer rate, leaving
			// "fixingTenor|fixingDate|" or an empty string.
			segment = segment.substring(subIndex + 2);
			
			// When the segment is empty, the fixing tenor and fixing date are simply not set.
			if(segment==null || segment.length()==0) {
				// no fixing tenor / date available
			} else {
				subIndex = segment.indexOf('|');
				token = segment.substring(0, subIndex);
				if("null".equalsIgnoreCase(token)){
					nearLeg.setFixingTenor( null ) ;
				} else {
					nearLeg.setFixingTenor( token ) ;
				}
				segment = segment.substring(subIndex + 1);
				
				subIndex = segment.indexOf('|');
				token = segment.substring(0, subIndex);
				if("null".equalsIgnoreCase(token)){
					nearLeg.setFixingDate( null ) ;
				} else {
					Date date = new Date();
					date.setTime(Long.parseLong(token)) ;
					nearLeg.setFixingDate( date ) ;
				}
			}
		}
		
		// Skipping three characters drops the "}|{" between the near leg and the far leg, so the
		// far-leg parse starts on its first field.
		input = input.substring(index + 3);
		
		///// -- end near leg info | --------------------
		
		//------- far leg info --- |
		
		index = input.indexOf('}');
		// The far leg is parsed with the same steps and offsets as the near leg.
		segment = input.substring(0, index);
		
		if("null".equalsIgnoreCase(segment)) {
			setFarLeg_Deserialization(null);
		} else {
			RFSFXLeg farLeg = new RFSFXLegC();
			setFarLeg_Deserialization(farLeg);
			subIndex = segment.indexOf('|') ;
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)){
				farLeg.setTenor( null ) ;
			} else {
				farLeg.setTenor( token ) ;
			}
			segment = segment.substring(subIndex + 1);
			
			subIndex = segment.indexOf('|');
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)){
				farLeg.setValueDate( null ) ;
			} else {
				Date date = new Date();
				date.setTime(Long.parseLong(token)) ;
				farLeg.setValueDate( date ) ;
			}
			segment = segment.substring(subIndex + 2);
			
			subIndex = segment.indexOf(']');
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)) {
				farLeg.setBidRate( null ) ;
			} else {
				RFSFXRateC bidFxRate = new RFSFXRateC();
				bidFxRate.populateObject(token) ;
				farLeg.setBidRate( bidFxRate  )  ;
			}
			segment = segment.substring(subIndex + 3);
			
			subIndex = segment.indexOf(']');
			token = segment.substring(0, subIndex);
			if("null".equalsIgnoreCase(token)) {
				farLeg.setOfferRate( null ) ;
			} else {
				RFSFXRateC offerFxRate = new RFSFXRateC();
				offerFxRate.populateObject(token) ;
				farLeg.setOfferRate( offerFxRate ) ;
			}
			segment = segment.substring(subIndex + 2);
			
			if(segment==null || segment.length()==0) {
				// no fixing tenor / date available
			} else {
				subIndex = segment.indexOf('|');
				token = segment.substring(0, subIndex);
				if("null".equalsIgnoreCase(token)){
					farLeg.setFixingTenor( null ) ;
				} else {
					farLeg.setFixingTenor( token ) ;
				}
				segment = segment.substring(subIndex + 1);
				
				subIndex = segment.indexOf('|');
				token = segment.substring(0, subIndex);
				if("null".equalsIgnoreCase(token)){
					farLeg.setFixingDate( null ) ;
				} else {
					Date date = new Date();
					date.setTime(Long.parseLong(token)) ;
					farLeg.setFixingDate( date ) ;
				}
			}
		}
		// Skipping two characters drops the "}|" after the far leg. Unlike after the near leg, no
		// brace follows here.
		input = input.substring(index + 2);
		//---- end of far leg info | --------------------
		
		/////////----- quote id | 
		index = input.indexOf('|');
		token = input.substring(0, index);
		setQuoteId(token);
		
		input = input.substring(index + 1);
		index = input.indexOf('|');
		token = input.substring(0, index);
		setProviderQuoteId(token);
		
		input = input.substring(index + 1);
		index = input.indexOf('|');
		token = input.substring(0, index);
		setTimeToLiveInSeconds(Integer.parseInt(token));
		
		input = input.substring(index + 1);
		index = input.indexOf('|');
		token = input.substring(0, index);
		// Boolean.valueOf yields true only for "true" in any letter case; any other token gives
		// false.
		setStale(Boolean.valueOf(token));
		
		input = input.substring(index + 1);
		index = input.indexOf('|');
		// The settlement instruction and the spreads flag are optional. If no further '|' is
		// found, each is skipped and keeps its current value.
		if (index != -1) {
			token = input.substring(0, index);
			if (!isEmptyString(token)) {
				setSettlementInstruction(token);
			}
			input = input.substring(index + 1);
			index = input.indexOf('|');
		}
		
		if (index != -1) {
			token = input.substring(0, index);
			if (!isEmptyString(token)) {
				setSpreadsApplied(Boolean.valueOf(token));
			}
			input = input.substring(index + 1);
			index = input.indexOf('|');
		}
		
		// The trade-leg block is the text between '{' and the first '}'. substring(1, ...) drops
		// the opening brace, so "{}" yields an empty token and no legs.
		index = input.indexOf('}');
		
		if (index != -1) {
			token = input.substring(1, index);
		}
		
		int keyIndex = token.indexOf('~');
		String legText = "";
		// Each '~'-terminated chunk becomes a new RFSFXLegC appended to tradeLegs, so any legs
		// already in the list are kept.
		while(keyIndex != -1) {
			legText = token.substring(0, keyIndex);
			RFSFXLegC fxLeg = null;	
			fxLeg = new RFSFXLegC();
			fxLeg.populateObject(legText.substring(0, legText.length()));
			tradeLegs.add(fxLeg);			
			token = token.substring(keyIndex+1);
			keyIndex = token.indexOf('~');
		}

		return "";
	}
	
	/**
	 * Human-readable form with name=value pairs plus super.toString(); populateObject cannot read
	 * this format.
	 */
	@Override
	public String toString() {
        StringBuffer sb = new StringBuffer( "RFSMarketRateC" )
        .append( '{' );
        sb.append( super.toString() ).append( ',' );
        sb.append( "quoteId" ).append( "=" ).append( this.quoteId ).append( ',' );
        sb.append( "providerQuoteId" ).append( "=" ).append( this.providerQuoteId ).append( ',' );
        sb.append( "timeToLiveInSeconds" ).append( "=" ).append( this.timeToLiveInSeconds ).append( ',' );
        sb.append( "isStale" ).append( "=" ).append( this.isStale ).append( ',' );
        sb.append( "settlementIns" ).append("=").append(settlementInstruction).append(',');
        sb.append( "isSpreadApplied").append("=").append(isSpreadsApplied).append(',');
        
        sb.append( '}' );
        return sb.toString();
    }
	
	
	
	/**
	 * Builds a sample quote, prints its serialized form, parses it into a new object and prints
	 * that object's serialized form, so the two outputs can be compared.
	 */
	public static void main(String []args){

		RFSMarketRate rate = new RFSMarketRateC();
		rate.setQuoteId("G-2cbe1cf671-115ae39d629-LPF1-28");
		rate.setProviderQuoteId("test124");
		// The cast keeps only the low 32 bits of the current time in milliseconds as a sample TTL.
		rate.setTimeToLiveInSeconds((int)System.currentTimeMillis());
		rate.setStale(false);
		rate.setBaseCurrency("EUR");
		rate.setVariableCurrency("USD");
		rate.setProviderShortName("BOAN");
		rate.setOrgShortName("FI2");
		rate.setUserShortName("fi2mm2");
		rate.setLeShortName("FI2-le1");
		rate.setRequestId("FXI10001");
		
		RFSFXLeg leg = new RFSFXLegC();
		leg.setDealtCurrency("EUR");
		leg.setTenor("SPOT");
		leg.setValueDate(new Date());
		leg.setLegClassification(0);
		RFSFXRate bid = new RFSFXRateC();
		bid.setDealtAmount(1e7);
		bid.setSpotRate(1.2345d);
		bid.setRate(1.2345);
		leg.setBidRate(bid);
		RFSFXRate offer = new RFSFXRateC();
		offer.setDealtAmount(1e7);
		offer.setSpotRate(1.2134d);
		offer.setRate(1.2234);
		leg.setOfferRate(offer);
		rate.setNearLeg(leg);
		
		
		Timing timing = new TimingC();
		timing.setTime("RateReceived", System.currentTimeMillis());
		rate.setTiming(timing);
		rate.setProperty("senderSubID", "test123");
		
		// The same leg object is used as both the near leg and the far leg, so both leg blocks
		// serialize identically.
		rate.setFarLeg(leg);
		rate.setSettlementInstruction("This is a instruction");
		rate.setSpreadsApplied(true);
		
		try {
			long t1 = System.currentTimeMillis();
			
			// The loop runs once. The printed time covers serializing, parsing and console output.
			for(int i = 0; i <1 ; i++){
				System.out.println("rate1:"+rate.getToString());
				RFSMarketRateC ra = new RFSMarketRateC();
				ra.populateObject(rate.getToString());
				System.out.println("rate2:"+ra.getToString());
			}
			System.out.println("time taken:" + (System.currentTimeMillis() - t1));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
