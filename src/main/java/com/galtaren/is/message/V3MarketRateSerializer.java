/*
 * Encodes and decodes a version 3 binary market-rate packet in a ByteBuffer. The parent handles
 * the header, timestamps and rate data, and this class adds tier entries that carry a
 * time-effective offset and a TTL. serialize writes its sections in exactly the order deserialize
 * reads them, so the two methods must change together. Each present tier entry is a nonzero flag
 * byte, then the price fields, then two ints. An absent entry is a single zero byte.
 */
package com.galtaren.is.message;

import com.galtaren.finance.currency.CurrencyResolver;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.user.OrganizationIndexResolver;

import java.nio.ByteBuffer;

public class V3MarketRateSerializer extends V2MarketRateSerializer implements MarketRateSerializer{

    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Version number that addVersion writes as the first byte of each packet produced by this
     * class.
     */
    private static final byte VERSION3 = 3;

    /**
     * Create V3MarketRateSerializer.
     */
    V3MarketRateSerializer(OrganizationIndexResolver orgIdxResolver, CurrencyResolver ccyResolver){
    	super(orgIdxResolver, ccyResolver);
    }
    
    V3MarketRateSerializer(){
    	super();
    }
    
	/**
	 * Each version overrides this: this class writes 3 and V4MarketRateSerializer writes 4.
	 * serialize calls it before any other output.
	 */
	protected void addVersion(ByteBuffer out){
		out.put( (byte)VERSION3 );
	}

    /* (non-Javadoc)
     * @see com.galtaren.is.message.MarketRateSerializer#deserialize(java.nio.ByteBuffer, com.galtaren.is.message.MarketRate)
	 */
    public boolean deserialize(ByteBuffer in, MarketRate rate){
        // Header, timings and rate data are read in the order serialize writes them. The returned
        // rate replaces the argument.
        rate = headerDeserialize(in, rate);
        rate = rateTimingsDeserialize(in, rate);
        rate = rateDataDeserialize(in, rate);
        
        //parse tiers data...
        int numTiers = toInt(in.get());
        // Existing tiers are cleared before the entries are stored again by index i.
        rate.clearTiers();
        // The last price read on each side is passed on so that a tier whose flag omits the
        // provider index or quote id can inherit them. After an absent tier it still holds the
        // last present price.
        MarketPrice prevBidPrice = null;
        MarketPrice prevOfferPrice = null;
        int timeEffectiveDiff;
        int ttl;
        for (int i=0; i< numTiers; i++){
            // A zero flag means no price for this side of the tier, and no further bytes follow
            // for that side.
            byte tierFlag = in.get();
            MarketPrice bidPrice;
            MarketPrice offerPrice;
            // Poolable rates hand their existing tier object at index i to deserializeMarketPrice
            // to be refilled instead of having a new one created. The bytes read are the same on
            // both paths.
            if(rate.isPoolable()) {
            	if(tierFlag != 0){
            		MarketPrice pooledPrice = rate.getBidTier(i);
            		bidPrice = deserializeMarketPrice(in, tierFlag, prevBidPrice, pooledPrice);
            		rate.setBidPrice(i, bidPrice);
            		timeEffectiveDiff = in.getInt();
            		// The time is restored relative to the adapter send time. For example, a send
            		// time of 1000 and a stored offset of 250 gives 750.
            		bidPrice.setTimeEffective(rate.getRateSentByAdapter()-timeEffectiveDiff);
            		ttl = in.getInt();
            		bidPrice.setTTL(ttl);
            		prevBidPrice = bidPrice;
            	}
            	
            	// The offer flag is read whatever the bid flag was, which matches the
            	// bid-then-offer order serialize uses for every tier.
            	tierFlag = in.get();
            	if(tierFlag != 0){
            		MarketPrice pooledPrice = rate.getOfferTier(i);
            		offerPrice = deserializeMarketPrice(in, tierFlag, prevOfferPrice, pooledPrice);
            		rate.setOfferPrice(i, offerPrice);
            		timeEffectiveDiff = in.getInt();
            		offerPrice.setTimeEffective(rate.getRateSentByAdapter()-timeEffectiveDiff);
            		ttl = in.getInt();
            		offerPrice.setTTL(ttl);
            		prevOfferPrice = offerPrice;
            	}

            	
            } else {
            	// The non-pooled path builds new prices and sets them by tier index.
            	if(tierFlag != 0){
            		bidPrice = deserializeMarketPrice(in, tierFlag, prevBidPrice, null);
            		rate.setBidPrice(i, bidPrice);
            		timeEffectiveDiff = in.getInt();
            		bidPrice.setTimeEffective(rate.getRateSentByAdapter() - timeEffectiveDiff);
            		bidPrice.setTTL(in.getInt());
            		prevBidPrice = bidPrice;
            	}
            	
            	tierFlag = in.get();            	
            	if(tierFlag != 0){
            		offerPrice = deserializeMarketPrice(in, tierFlag, prevOfferPrice, null);
            		rate.setOfferPrice(i, offerPrice);
            		timeEffectiveDiff =  in.getInt();
            		offerPrice.setTimeEffective(rate.getRateSentByAdapter() - timeEffectiveDiff);
            		offerPrice.setTTL(in.getInt());
            		prevOfferPrice = offerPrice;
            	}
            }
        }

        populateShortNames(rate);
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.galtaren.is.message.MarketRateSerializer#serialize(com.galtaren.is.message.MarketRate, java.nio.ByteBuffer)
	 */
    public boolean serialize(MarketRate rate, ByteBuffer out){

        populateIndexes(rate);
        addVersion(out);

        // Sections are written in the order deserialize reads them. addMarketRateData returns the
        // tier count that the loop uses.
        addPacketHeader(out, rate);
        addTimeStamps(out, rate);

        int numTiers = addMarketRateData(out, rate);

        MarketPrice bidPrice;
        MarketPrice offerPrice;

        // The first tier on each side is compared against 0 and an empty string, so a positive
        // provider index and a non-empty quote id are not treated as repeats there.
        int prevBidProviderIndex = 0;
        int prevOfferProviderIndex = 0;
        String prevBidProviderQuoteId = "";
        String prevOfferProviderQuoteId = "";
        long prevLongBidProviderQuoteId = 0;
        long prevLongOfferProviderQuoteId = 0;
        int timeEffectiveDiff;
        
        int numBidTiers = rate.getBidTierSize();
        int numOfferTiers = rate.getOfferTierSize();
        // Each tier index yields a bid entry and then an offer entry, and a side with fewer tiers
        // gets zero bytes. For example, 3 tiers with 1 offer writes zero offer flags at tiers 1
        // and 2.
        for (int i=0; i<numTiers; i++){
        	if(i < numBidTiers){
        		bidPrice = rate.getBidTier(i);
        		String values = getSerializedMarketPrice(out, rate, bidPrice, prevBidProviderIndex, prevBidProviderQuoteId);
        		timeEffectiveDiff = getTimeEffectiveFromPrice(bidPrice, rate);
        		out.putInt(timeEffectiveDiff);
        		out.putInt(bidPrice.getTTL());
        		//split values
        		prevBidProviderIndex = Integer.parseInt(values.substring(0, values.indexOf("~")));
        		prevBidProviderQuoteId = values.substring(values.indexOf("~")+1);
        	} else {
        		out.put((byte)0); // absent bid: the reader expects a zero flag
        	}
        	
        	if(i < numOfferTiers){
        		offerPrice = rate.getOfferTier(i);
            	String values = getSerializedMarketPrice(out, rate, offerPrice, prevOfferProviderIndex, prevOfferProviderQuoteId);
            	timeEffectiveDiff = getTimeEffectiveFromPrice(offerPrice, rate);
               	out.putInt(timeEffectiveDiff);
               	out.putInt(offerPrice.getTTL());
        		//split values
        		prevOfferProviderIndex = Integer.parseInt(values.substring(0, values.indexOf("~")));
        		prevOfferProviderQuoteId = values.substring(values.indexOf("~")+1);
        	} else {
        		out.put((byte)0); // absent offer
        	}
        }
            return true;
    }

}
