/*
 * Declares a response message that also carries a stream id.
 */
package com.galtaren.is.message;

public interface MarketRateResponse extends ResponseMessage
{

    public void setStreamId(String streamId);

    public String getStreamId();
}
