/*
 * A market rate request that also carries a boolean stream status.
 */
package com.galtaren.is.message;

public interface MarketRateSubscribe extends MarketRateRequest {

    public boolean getStreamStatus ();

    public void setStreamStatus (boolean streamStatus);

}
