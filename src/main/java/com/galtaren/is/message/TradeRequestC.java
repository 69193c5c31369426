/*
 * Holds one trade request (who is trading, with which provider, the amount, rate, currencies and
 * dates, where it came from, and its position in a batch) on top of the base request message state
 * inherited from RequestMessageC. clone() copies every field into a new instance. getToString()
 * writes the fields as a pipe-separated text record after the superclass's own section and ends it
 * with '^'. populateObject() reads the record back, consuming the base section through the
 * superclass first and then reading the tokens in exactly the order getToString() writes them. Any
 * field added to one of these methods has to be added at the same position in the other.
 */
package com.galtaren.is.message;

import java.util.Date;
import java.util.HashMap;

/**
 * The fields requestId, properties, timing and serverId that clone() assigns are inherited from
 * RequestMessageC; this class adds the trade economics, the originating identifiers and the batch
 * position.
 */
public class TradeRequestC extends RequestMessageC implements TradeRequest, Cloneable
{
	protected String orgShortName;
	protected String leShortName;
	protected String userShortName;
	protected String providerShortName;
	protected String externalOrgName;
	protected String streamId;
	protected String providerQuoteId;

	/**
	 * amount and rate go through StringBuffer.append(double) and Double.parseDouble, so a
	 * serialized value reads back as the same double.
	 */
	protected double amount;
	protected double rate;
	protected int buySell;
	protected String baseCcy;
	protected String variableCcy;
	protected String dealtCcy;
	/**
	 * The three Date fields hold whatever instance was passed to the setter. getToString() calls
	 * getTime() on each, so all three must be non-null before serializing.
	 */
	protected Date valueDate;
	protected Date tradeDate;
	protected int state;
	protected Date tradeEntryDate;
	protected String traderExternalId;
	protected String originatingUser;
	protected String originatingCpty;
	protected String originatingOrderId;
	protected String orderTxnId;
	protected String takerReferenceId;
	protected String originatingDealId;

	private String batchNumber;
	/**
	 * A request that is never placed in a batch reports totalInBatch 1 and seqNo 0.
	 * populateObject() overwrites both from the record.
	 */
	private short totalInBatch = 1;
	private short seqNo = 0;

	@Override
	public TradeRequestC clone()
	{
		// The copy is built with the constructor rather than Object.clone(), so the result is
		// always exactly a TradeRequestC, and fields declared in subclasses are not carried over.
		TradeRequestC clone = new TradeRequestC();
		clone.orgShortName = this.orgShortName;
		clone.leShortName = this.leShortName;
		clone.userShortName = this.userShortName;
		clone.providerShortName = this.providerShortName;
		clone.externalOrgName = this.externalOrgName;
		clone.streamId = this.streamId;
		clone.providerQuoteId = this.providerQuoteId;

		clone.amount = this.amount;
		clone.rate = this.rate;
		clone.buySell = this.buySell;
		clone.baseCcy = this.baseCcy;
		clone.variableCcy = this.variableCcy;
		clone.dealtCcy = this.dealtCcy;
		// The Date objects are shared with the source, not copied, so calling setTime on one
		// object's date also changes the other's.
		clone.valueDate = this.valueDate;
		clone.tradeDate = this.tradeDate;
		clone.state = this.state;
		clone.tradeEntryDate = this.tradeEntryDate;
		clone.traderExternalId = this.traderExternalId;
		clone.originatingUser = this.originatingUser;
		clone.originatingCpty = this.originatingCpty;
		clone.originatingOrderId = this.originatingOrderId;
		clone.orderTxnId = this.orderTxnId;
		clone.takerReferenceId = this.takerReferenceId;
		
		// The trade id is stored in requestId (see getTradeId), so copying requestId also copies
		// the trade id.
		clone.requestId = this.requestId;
		// properties is the only field given a fresh container. Later puts on the clone do not
		// reach the source's map, while the String keys and values stay shared. The source's
		// properties must be non-null, because the HashMap copy constructor throws
		// NullPointerException on null.
		clone.properties = new HashMap<String, String>(this.properties);
		clone.timing = this.timing;
		clone.serverId = this.serverId;
		clone.originatingDealId = this.originatingDealId;
		// The warmup flag is copied through its accessor pair, not by field assignment.
		clone.setAsWarmupMessage(this.isWarmupMessage());
		
		clone.batchNumber = this.batchNumber;
		clone.totalInBatch = this.totalInBatch;
		clone.seqNo = this.seqNo;
		
		return clone;
	}
	
	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#getOrgShortName()
	 */
	public String getOrgShortName()
	{
		return orgShortName;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#setOrgShortName(String)
	 */
	public void setOrgShortName(String orgId)
	{
		this.orgShortName = orgId;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#getLeShortName()
	 */
	public String getLeShortName()
	{
		return leShortName;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#setLeShortName(String)
	 */
	public void setLeShortName(String leId)
	{
		this.leShortName = leId;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#getUserShortName()
	 */
	public String getUserShortName()
	{
		return userShortName;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#setUserShortName(String)
	 */
	public void setUserShortName(String userId)
	{
		this.userShortName = userId;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#getExternalOrgName()
	 */
	public String getExternalOrgName()
	{
		return this.externalOrgName;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#setExternalOrgName(String)
	 */
	public void setExternalOrgName(String externalOrgName)
	{
		this.externalOrgName = externalOrgName;
	}
	
	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#getStreamId()
	 */
	public String getStreamId()
	{
		return streamId;
	}

	/**
	 * 
	 * @see com.galtaren.is.message.TradeRequest#setStreamId(String)
	 */
	public void setStreamId(String streamId)
	{
		this.streamId = streamId;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getTradeId()
	 */
	public String getTradeId()
	{
		// There is no separate trade id field: the trade id and the request id are the same value,
		// so setting either one changes both.
		return getRequestId();
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setTradeId(String)
	 */
	public void setTradeId(String tradeId)
	{
		this.setRequestId(tradeId);
	}
	
	/**
	 * @see com.galtaren.is.message.TradeRequest#getProviderQuoteId()
	 */
	public String getProviderQuoteId()
	{
		return providerQuoteId;
	}
	
	/**
	 * @see com.galtaren.is.message.TradeRequest#setProviderQuoteId(String)
	 */
	public void setProviderQuoteId(String providerQuoteId)
	{
		this.providerQuoteId = providerQuoteId;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getProviderShortName()
	 */
	public String getProviderShortName()
	{
		return providerShortName;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setProviderShortName(String)
	 */
	public void setProviderShortName(String provider)
	{
		this.providerShortName = provider;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getAmount()
	 */
	public double getAmount()
	{
		return amount;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setAmount(double)
	 */
	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getRate()
	 */
	public double getRate()
	{
		return rate;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setRate(double)
	 */
	public void setRate(double rate)
	{
		this.rate = rate;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getBuySell()
	 */
	public int getBuySell()
	{
		return buySell;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setBuySell(int)
	 */
	public void setBuySell(int buySell)
	{
		this.buySell = buySell;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getBaseCcy()
	 */
	public String getBaseCcy()
	{
		return baseCcy;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setBaseCcy(String)
	 */
	public void setBaseCcy(String baseCcy)
	{
		this.baseCcy = baseCcy;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getVariableCcy()
	 */
	public String getVariableCcy()
	{
		return variableCcy;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setVariableCcy(String)
	 */
	public void setVariableCcy(String variableCcy)
	{
		this.variableCcy = variableCcy;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getDealtCcy()
	 */
	public String getDealtCcy()
	{
		return dealtCcy;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setDealtCcy(String)
	 */
	public void setDealtCcy(String dealtCcy)
	{
		this.dealtCcy = dealtCcy;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getValueDate()
	 */
	public Date getValueDate()
	{
		return valueDate;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setValueDate(Date)
	 */
	public void setValueDate(Date date)
	{
		this.valueDate = date;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getTradeDate()
	 */
	public Date getTradeDate()
	{
		return tradeDate;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setTradeDate(Date)
	 */
	public void setTradeDate(Date date)
	{
		this.tradeDate = date;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getState()
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setState(int)
	 */
	public void setState(int state)
	{
		this.state = state;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#getTradeEntryDate()
	 */
	public Date getTradeEntryDate()
	{
		return tradeEntryDate;
	}

	/**
	 * @see com.galtaren.is.message.TradeRequest#setTradeEntryDate(Date)
	 */
	public void setTradeEntryDate(Date date)
	{
		this.tradeEntryDate = date;
	}

	public String getTraderExternalId()
	{
		return traderExternalId;
	}

	public void setTraderExternalId(String traderExternalId)
	{
		this.traderExternalId = traderExternalId;
	}

	public String getOriginatingUser()
	{
		return originatingUser;
	}

	public void setOriginatingUser(String originatingUser)
	{
		this.originatingUser = originatingUser;
	}

	public String getOriginatingCpty()
	{
		return originatingCpty;
	}

	public void setOriginatingCpty(String originatingCpty)
	{
		this.originatingCpty = originatingCpty;
	}

	public void setOriginatingOrderId(String originatingOrderId)
	{
		this.originatingOrderId = originatingOrderId;
	}

	/**
	 * Returns the same field as getOriginatingOrderId() further down. Both getters give the same
	 * value.
	 */
	public String getOriginatingOrderid()
	{
		return this.originatingOrderId;
	}

	public String getOrderTxnId()
	{
		return orderTxnId;
	}

	public void setOrderTxnId(String orderTxnId)
	{
		this.orderTxnId = orderTxnId;
	}

	public String getTakerReferenceId()
	{
		return takerReferenceId;
	}

	public void setTakerReferenceId(String takerReferenceId)
	{
		this.takerReferenceId = takerReferenceId;
	}

	public String toString()
	{
		// Human-readable dump that prints nulls and Date.toString() forms and includes the
		// properties map. Its labels differ from the field names (baseCurrency, entryDate), and
		// populateObject() cannot read it back.
		return "TradeRequestC{" + "orgShortName='" + orgShortName + '\''
				+ ", leShortName='" + leShortName + '\'' + ", userShortName='"
				+ userShortName + '\'' + ", externalOrgName='"
				+ externalOrgName + '\'' + ", streamId='" + streamId + '\''
				+ ", providerShortName='" + providerShortName + '\''
				+ ", providerQuoteId='" + providerQuoteId + '\'' 
				+ ", amount=" + amount + ", rate="
				+ rate + ", buySell=" + buySell + ", baseCurrency='" + baseCcy
				+ '\'' + ", variableCurrency='" + variableCcy + '\''
				+ ", dealtCurrency='" + dealtCcy + '\'' + ", valueDate="
				+ valueDate + ", tradeDate=" + tradeDate + ", state=" + state
				+ ", entryDate=" + tradeEntryDate + ",traderExternalId="
				+ traderExternalId + ",originatingUser=" + originatingUser
				+ ",originatingCpty=" + originatingCpty
				+ ",originatingOrderId=" + originatingOrderId + ",orderTxnId="
				+ orderTxnId + ",takerReferenceId=" + takerReferenceId + ",originatingDealId=" + originatingDealId +
				", properties=" + properties + ", batchNumber=" + batchNumber +
				", totalInBatch=" + totalInBatch + ", seqNo=" + seqNo +
				'}';
	}

	/**
	 * Produces the record that populateObject() parses. The output is the superclass section
	 * followed by 26 tokens, each ending in '|', then '^'. A null String field is written as the
	 * text "null", which the reader treats as absent. A value that itself contains '|' would shift
	 * every later token.
	 */
	public String getToString() throws Exception
	{
		StringBuffer sb = new StringBuffer(super.getToString());
		sb.append(orgShortName).append('|');
		sb.append(leShortName).append('|');
		sb.append(userShortName).append('|');
		sb.append(providerShortName).append('|');
		sb.append(externalOrgName).append('|');
		sb.append(streamId).append('|');
		sb.append(providerQuoteId).append('|');
		sb.append(amount).append('|');
		sb.append(rate).append('|');
		sb.append(buySell).append('|');
		sb.append(baseCcy).append('|');
		sb.append(variableCcy).append('|');
		sb.append(dealtCcy).append('|');
		// Dates are written as milliseconds since the epoch, so they read back to the same instant
		// regardless of time zone.
		sb.append(valueDate.getTime()).append('|');
		sb.append(tradeDate.getTime()).append('|');
		sb.append(state).append('|');
		sb.append(tradeEntryDate.getTime()).append('|');
		sb.append(traderExternalId).append('|');
		sb.append(originatingUser).append('|');
		sb.append(originatingCpty).append('|');
		sb.append(originatingOrderId).append('|');
		sb.append(orderTxnId).append('|');
		sb.append(takerReferenceId).append('|');
		sb.append(originatingDealId).append('|');
		sb.append(batchNumber).append('|');
		sb.append(totalInBatch).append('|');
		sb.append(seqNo).append('|');
		// populateObject() stops after the seqNo token and does not read this marker.
		sb.append('^');
		return sb.toString();
	}

	/**
	 * Fills this object from a record written by getToString(). It returns the empty string on
	 * every successful path. A missing '|' makes indexOf return -1, and substring then throws. A
	 * malformed number makes the matching parse method throw NumberFormatException.
	 */
	public String populateObject(String input) throws Exception
	{
		// The superclass reads its own leading section and returns the remaining text, which is
		// parsed from index 0 below.
		String parsed = super.populateObject(input);
		int idxStart = 0;
		int idxEnd = 0;
		String returnStr = "";
		idxEnd = parsed.indexOf('^');
		String tempStr = null;

		// Each block takes the text between idxStart and the next '|', then moves idxStart past
		// that delimiter. For example, with parsed "ORG|LE|..." the first token is substring(0, 3)
		// = "ORG", and the next search starts at 4.
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		// The literal token "null" means the field was null when written. The setter is skipped
		// and the field keeps its current value, so a real value spelled "null" cannot round-trip.
		if (!tempStr.equals("null"))
			setOrgShortName(tempStr);
		idxStart = idxEnd + 1;

		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setLeShortName(tempStr);
		idxStart = idxEnd + 1;

		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setUserShortName(tempStr);
		idxStart = idxEnd + 1;

		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setProviderShortName(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setExternalOrgName(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setStreamId(tempStr);
		
		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setProviderQuoteId(tempStr);
		
		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		// Numeric tokens are parsed only when not "null". getToString() always writes primitives
		// as digits, so for its own records this check does not skip anything.
		if (!tempStr.equals("null"))
			setAmount(Double.parseDouble(tempStr));

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setRate(Double.parseDouble(tempStr));

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setBuySell(Integer.parseInt(tempStr));

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setBaseCcy(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setVariableCcy(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setDealtCcy(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
		{
			// The long token is milliseconds since the epoch, copied onto a new Date. The result
			// is a fresh instance, not one shared with the writer.
			Date date = new Date();
			date.setTime(Long.parseLong(tempStr));
			setValueDate(date);
		}

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
		{
			Date date = new Date();
			date.setTime(Long.parseLong(tempStr));
			setTradeDate(date);
		}

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setState(Integer.parseInt(tempStr));

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
		{
			Date date = new Date();
			date.setTime(Long.parseLong(tempStr));
			setTradeEntryDate(date);
		}

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setTraderExternalId(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setOriginatingUser(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setOriginatingCpty(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setOriginatingOrderId(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setOrderTxnId(tempStr);

		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if (!tempStr.equals("null"))
			setTakerReferenceId(tempStr);
		
		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if(!tempStr.equals("null"))
			setOriginatingDealId(tempStr);
		
		// The batch tokens come last, in the order batchNumber, totalInBatch, seqNo, matching the
		// tail of getToString().
		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if(!tempStr.equals("null"))
			setBatchNumber(tempStr);
		
		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		// Short.parseShort accepts only -32768 to 32767. A larger batch size or sequence number in
		// the record throws NumberFormatException instead of wrapping.
		if(!tempStr.equals("null"))
			setTotalInBatch(Short.parseShort(tempStr));
		
		idxStart = idxEnd + 1;
		idxEnd = parsed.indexOf('|', idxStart);
		tempStr = parsed.substring(idxStart, idxEnd);
		if(!tempStr.equals("null"))
			setSeqNo(Short.parseShort(tempStr));

		// The text after the last token (the '^' marker) is not returned, so callers receive the
		// empty string.
		return returnStr;
	}

	public void setOriginatingDealId(String originatingDealId)
	{
		this.originatingDealId = originatingDealId;
	}

	public String getOriginatingDealId()
	{
		return this.originatingDealId;
	}

	public String getBatchNumber()
	{
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber)
	{
		this.batchNumber = batchNumber;
	}

	public short getTotalInBatch()
	{
		return totalInBatch;
	}

	public void setTotalInBatch(short totalInBatch)
	{
		this.totalInBatch = totalInBatch;
	}

	public short getSeqNo()
	{
		return seqNo;
	}

	public void setSeqNo(short seqNo)
	{
		this.seqNo = seqNo;
	}

	/**
	 * Same result as getOriginatingOrderid() above. Both read originatingOrderId, which is set
	 * through setOriginatingOrderId or populateObject().
	 */
	public String getOriginatingOrderId()
	{
		return originatingOrderId;
	}
	
}
