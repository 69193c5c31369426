/*
 * Extends MarketDataResponse with read-only spread and limit types, plus old and new bid and ask
 * notionals that each have a getter and a setter.
 */
package com.galtaren.is.message;

public interface TradingLimitsUpdate extends MarketDataResponse {
	
    public int getSpreadType();
    
    public int getLimitType();
    
	double getNewBidNotional();

	void setNewBidNotional(double newBidNotional);

	double getOldBidNotional();

	void setOldBidNotional(double oldBidNotional);

	double getNewAskNotional();

	void setNewAskNotional(double newAskNotional);

	double getOldAskNotional();

	void setOldAskNotional(double oldAskNotional);
	
}
