/*
 * Adds the original order id to the order submit request's text form. getToString appends
 * "origOrderId|^" after the parent's text, and populateObject reads that field back from the
 * remainder the parent's parse returns.
 */
package com.galtaren.is.message.ecn;

/**
 *  <P><STRONG>Description:</STRONG>Implementation of OrderCancelReplaceRequest</P>
 */


public class OrderCancelReplaceRequestC extends OrderSubmitRequestC implements OrderCancelReplaceRequest {

	private String origOrderId; // required

	/**
	 * @return Original order id.
	 */
	public String getOrigOrderId() {
		return origOrderId;
	}
	/**
	 * @param origOrderId
	 */
	public void setOrigOrderId(String origOrderId) {
		this.origOrderId =  origOrderId;
	}

    public String populateObject(String message) throws Exception {
    	
    	String remaining =super.populateObject(message);
    	int index = remaining.indexOf('^');
        
    	String returnStr = "";
        
        remaining = remaining.substring(0,index);
        index = remaining.indexOf('|');
        String tempStr = remaining.substring(0,index);
        // A blank field, or the literal "null" that getToString writes for a null id, leaves
        // origOrderId unchanged.
        if (!(tempStr.equals("") || tempStr.equals("null")))
           setOrigOrderId(tempStr);            
        
		// Returns an empty string, so nothing is left over for callers to parse.
		return returnStr;
	}
    public String getToString() throws Exception {
    	StringBuffer sb = new StringBuffer(super.getToString());
    	sb.append(origOrderId).append('|');
    	sb.append('^');
    	return sb.toString();
		
	}	
}
