/*
 * Holds one bid and one offer MarketPrice; hasBid and hasOffer report whether each side is set, so
 * callers can test before reading a getter.
 */
package com.galtaren.is.message;

public class MarketRateTierC implements MarketRateTier {

    MarketPrice bid;
    MarketPrice offer;

    /**
     * Leaves both sides null, so hasBid and hasOffer return false until the setters are called.
     */
    public MarketRateTierC(){}
    public MarketRateTierC(MarketPrice bid, MarketPrice offer){
        this.bid = bid;
        this.offer = offer;
    }

    public boolean hasBid(){
        return (this.bid !=null) ? true:false;
    }

    public MarketPrice getBid(){
        return this.bid;
    }

    public boolean hasOffer(){
        return (this.offer !=null) ? true:false;
    }

    public MarketPrice getOffer(){
        return this.offer;
    }

    public void setBid(MarketPrice bid){
        this.bid = bid;
    }

    public void setOffer(MarketPrice offer){
        this.offer = offer;
    }
}
