/*
 * Contract for a trade request message that carries the originating counterparty, user and order
 * id, a provider quote id and a taker reference id, all as strings.
 */
package com.galtaren.is.message.rfs;

/**
 * The interface <code>RFSTradeRequest(Confirm)</code> contains the methods
 * that defines the RFSTradeRequest(Confirm) message
 */

public interface RFSTradeRequest extends RFSRequestMessage {

	public String getOriginatingCpty();
	public void setOriginatingCpty(String originatingCpty);

	public String getOriginatingUser();
	public void setOriginatingUser(String originatingUser);

    public String getProviderQuoteId();
    public void setProviderQuoteId(String providerQuoteId);

    public void setOriginatingOrderId(String orderId);
    /**
     * The getter spells its suffix "Orderid" while the setter uses "OrderId"; implementations must
     * keep both exact names.
     */
    public String getOriginatingOrderid();

    public String getTakerReferenceId();
    public void setTakerReferenceId(String takerReferenceId);
}
