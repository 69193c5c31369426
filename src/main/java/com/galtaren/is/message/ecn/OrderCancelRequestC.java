/*
 * Holds a cancel request for one order and converts it to and from pipe-delimited text.
 * getToString appends requestId, orderId, currencyPair, buySell, senderSubId and partyId after the
 * ISMessageC text, ends each with '|' and closes the section with '^'. populateObject parses the
 * remainder returned by super.populateObject in that same order, so the two methods must change
 * together.
 */
package com.galtaren.is.message.ecn;

import com.galtaren.is.message.ISMessageC;

/**
 *	<P><STRONG>Description:</STRONG>Order cancel request message implementation.</P>
 */
public class OrderCancelRequestC extends ISMessageC implements OrderCancelRequest {

	private String requestId; // required
	private String orderId; // required
	private String currencyPair; // required
	private char buySell; // required
	private String senderSubId;//required
	private String partyId;

	/**
	 * @return request id
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * @param requestId
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * @return order id
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return currency pair
	 */
	public String getCurrencyPair() {
		return currencyPair;
	}

	/**
	 * @param currencyPair
	 */
	public void setCurrencyPair(String currencyPair) {
		this.currencyPair = currencyPair;
	}

	/**
	 * @return buy/sell
	 */
	public char getBuySell() {
		return buySell;
	}

	/**
	 * @param buySell
	 */
	public void setBuySell(char buySell) {
		this.buySell = buySell;
	}

	

	/**
	 * @return sender sub id
	 */
	public String getSenderSubId() {
		return senderSubId;
	}

	/**
	 * @param senderSubId
	 */
	public void setSenderSubId(String senderSubId) {
		this.senderSubId = senderSubId;
	}
	/**
	 * @return party Id
	 */
	public String getPartyId() {
		return partyId;
	}
	/**
	 * @param partyId
	 */
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String populateObject(String message) throws Exception {
		
		String returnString = super.populateObject(message);
		String returnStr = "";
				
		
		// Parsing is limited to the text before '^'.
		int index = returnString.indexOf('^');

		returnString = returnString.substring(0,index);
		String tempStr;
		index = returnString.indexOf('|');
		// Each step takes the text up to the next '|' and then drops it along with the separator.
		// If a separator is missing, indexOf gives -1 and substring throws, and the exception
		// leaves through the throws clause.
		tempStr = returnString.substring(0,index);
		
		// Empty fields and the literal "null" are skipped and keep their current values; "null" is
		// what StringBuffer.append writes for a null String.
		if (!(tempStr.equals("")||tempStr.equals("null")))
			setRequestId(tempStr);

		returnString = returnString.substring(index+1);
		index = returnString.indexOf('|');
		tempStr = returnString.substring(0,index);
		
		if (!(tempStr.equals("")||tempStr.equals("null")))
			setOrderId(tempStr);

		returnString = returnString.substring(index+1);
		index = returnString.indexOf('|');
		tempStr = returnString.substring(0,index);
		
		if (!(tempStr.equals("")||tempStr.equals("null")))
			setCurrencyPair(tempStr);

		returnString = returnString.substring(index+1);
		index = returnString.indexOf('|');
		tempStr = returnString.substring(0,index);
		
		// Only the first character is kept, matching the single char that getToString appends.
		if (!(tempStr.equals("")||tempStr.equals("null")))
		   setBuySell(tempStr.charAt(0));

		returnString = returnString.substring(index+1);		
	    index = returnString.indexOf('|');
	    tempStr = returnString.substring(0,index);
	  
	    if (!(tempStr.equals("")|| tempStr.equals("null")))
		   setSenderSubId(tempStr);
		
		returnString = returnString.substring(index+1);		
		index = returnString.indexOf('|');
		tempStr = returnString.substring(0,index);
  
		if (!(tempStr.equals("")|| tempStr.equals("null")))
		  setPartyId(tempStr);
		
		// Returns an empty string in every case that gets this far.
		return returnStr;
	}

	/**
	 * With the values set in main, the section appended here is
	 * "T112345|T1_1234567|EUR/USD|1|FI2LE1|traderUser|^".
	 */
	public String getToString() throws Exception {
		StringBuffer sb = new StringBuffer(super.getToString());
		sb.append(requestId).append('|');
		sb.append(orderId).append('|');
		sb.append(currencyPair).append('|');
		sb.append(buySell).append('|');
		sb.append(senderSubId).append('|');
		sb.append(partyId).append('|');
		sb.append('^');
		return sb.toString();
		
		
	}
	/**
	 * Prints the encoding, decodes it into a new object and prints that object's encoding, so the
	 * two lines can be compared.
	 */
	public static void main(String args[]){
		OrderCancelRequest obj = new OrderCancelRequestC();
		obj.setServerId("T1_192.168.1.1");
		obj.setRequestId("T112345");
		obj.setCurrencyPair("EUR/USD");
		obj.setBuySell('1');
		obj.setOrderId("T1_1234567");
		obj.setPartyId("traderUser");
		obj.setSenderSubId("FI2LE1");
		try {
			String encoded = obj.getToString();
			System.out.println(encoded);
			
			OrderCancelRequest obj1 = new OrderCancelRequestC();
			obj1.populateObject(encoded);
			
			System.out.println(obj1.getToString());
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
