/*
 * Marker type for an unsubscribe request; it adds nothing to MarketRateRequest.
 */
package com.galtaren.is.message;

public interface MarketRateUnsubscribe extends MarketRateRequest {

}
