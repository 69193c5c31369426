package com.galtaren.is.message;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.time.DateTimeFactory;
import com.galtaren.time.IdcDate;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Serializer for wire version 4. Each tier's flag byte records which optional fields follow, and
 * every tier also carries spot rate, forward points and fixing date.
 */
public class V4MarketRateSerializer extends V3MarketRateSerializer implements MarketRateSerializer{

    private static final byte VERSION4 = 4;
    
    protected Log log = LogFactory.getLog(this.getClass());

	protected void addVersion(ByteBuffer out){
		out.put( (byte)VERSION4 );
	}

    /* (non-Javadoc)
     * @see com.galtaren.is.message.MarketRateSerializer#deserialize(java.nio.ByteBuffer, com.galtaren.is.message.MarketRate)
     */
    public boolean deserialize(ByteBuffer in, final MarketRate rate){
    	
    	// Reuses the V3 stream layout; the outright display order carries no bit on the wire and
    	// is always set to true after parsing.
    	super.deserialize(in, rate);
        rate.setIsOutrightDisplayOrder(true); //default set to true
        
    	return true;
    }
    
    /**
     * Writes one tier price to the stream, preceded by a flag byte describing the included fields.
     * @return the provider index and quote id to carry forward, joined by the quote separator
     */
    protected String getSerializedMarketPrice(ByteBuffer out,MarketRate rate, MarketPrice price, int prevProviderIndex, String prevProviderQuoteId) {    	
        byte tierFlag = 0;
        // A placeholder flag byte is written first and its position remembered. It is overwritten
        // at the end once every bit is known.
        int flagIndex = out.position();
        out.put(tierFlag);

        // Bit 1 is always set.
        tierFlag |= 1; //indicates pip data availability

        populateIndexes(price);
        
        // The provider index is written only when it is positive and differs from the previous
        // tier. The reader fills gaps from the previous tier.
        if(price.getProviderIndex() > 0 && price.getProviderIndex() != prevProviderIndex){ //add provider index only if diff from prevTier or if provided at this tier level
            tierFlag |= 2; //indicates provider index availability
            out.putInt(price.getProviderIndex());
        	prevProviderIndex = price.getProviderIndex();
        }

        // A long quote id sets both 4 and 8. Resetting the carried id to null makes the next
        // tier's string id always be written.
        if(price.getLongProviderQuoteId() > 0) { // long providerQuoteId, we do not carry this forward
            tierFlag |= 4; //indicates quote number availability
            tierFlag |= 8; //indicates long quote number availability
            out.putLong(price.getLongProviderQuoteId());
        	prevProviderQuoteId = null;        	        	                    
        } else {
            String quoteId = price.getProviderQuoteId();

            /**
             * include quote number only if it is present and different from prevTier value
             */
            if(quoteId != null && (prevProviderQuoteId == null || !quoteId.equals(prevProviderQuoteId))){
                tierFlag |= 4; //indicates quote number availability
                out.put(getBytesForString(quoteId));
                // The pipe byte terminates the string so the reader can find where the quote id
                // ends.
                out.put((byte) (PIPE_SEPARATOR_BYTE)); //close string at tier level
                prevProviderQuoteId = quoteId;
            }        	
        }

        
        long minLimit = price.getMinLimit();
        if(minLimit > 0) {
        	tierFlag |= 0x10; //indicates minlimit is included
        	// A min limit above Integer.MAX_VALUE is written as 8 bytes with bit 0x40. For
        	// example, 3,000,000,000 is written as a long, while 5,000,000 is written as an int.
        	if(minLimit > Integer.MAX_VALUE){
        		tierFlag |= 0x40; //indicate minLimit is a long
        		out.putLong(minLimit);
        	} else {
               out.putInt((int)minLimit);
        	}
        }
        
        // The limit is always written: 8 bytes when bit 0x20 is set, otherwise 4.
        if ( price.getLimit() >Integer.MAX_VALUE ){
        	tierFlag |= 0x20; //indicate limit is a long
        	out.putLong(price.getLimit());
        }else{
            out.putInt( (int)price.getLimit() );	
        }
        
        // Rate, spot rate and forward points follow, then the fixing date; deserializeMarketPrice
        // reads them in this order.
        out.putDouble(price.getRate());
        out.putDouble(price.getSpotRate());
                
        out.putDouble(price.getForwardPoints());

        IdcDate fixingDate = price.getFixingDate();
        if (fixingDate != null) {
			out.putLong(fixingDate.asJdkDate().getTime());
		} else {
			// 0 stands for no fixing date, and the reader turns 0 back into null.
			out.putLong(0);
		}
        
        // Patch the flag byte in place, then restore the write position so later tiers append
        // after this one.
        int currPos = out.position();
        out.position(flagIndex);
        out.put(tierFlag);
        out.position(currPos);
        return prevProviderIndex + QUOTE_SEPARATOR + prevProviderQuoteId;
    }
    
    /**
     * Reads one tier price from the stream; missing provider data is taken from the previous tier.
     */
    protected MarketPrice deserializeMarketPrice(ByteBuffer in, byte tierFlag, MarketPrice prevPrice, MarketPrice pooledPrice) {
        MarketPrice price = null;
        // A pooled instance is reset and filled in place when one is supplied; otherwise a new
        // price is created.
        if(pooledPrice == null){
        	price = new MarketPriceC();
        }else{
        	price = pooledPrice;
        	price.reset();
        }
        
        if((tierFlag & 2)>0){
        	int providerIndex = in.getInt();
        	price.setProviderIndex(providerIndex);
        }

        if((tierFlag & 4)>0){
        	if((tierFlag & 8)>0) {
        		long quoteId = in.getLong();
        		price.setProviderQuoteId(quoteId);
        	}
        	else {
        		String quoteId = parseStringToDelim(in);
        		price.setProviderQuoteId(quoteId);
        	}
        }
        if((tierFlag & 0x10)>0){
        	if( (tierFlag & 0x40)>0){
        		price.setMinLimit(in.getLong());
        	} else {
        		price.setMinLimit(in.getInt());
        	}
        }
        if((tierFlag & 0x20)>0){
        	price.setLimit(in.getLong());
        } else {
        	// Limit is always present; the flag chooses only its width.
        	price.setLimit(in.getInt());
        }
        
        double rate = in.getDouble();
        price.setRate(rate);
        price.setSpotRate(in.getDouble());
        price.setForwardPoints(in.getDouble());
        
        long fixingDateMils = in.getLong();
        if(fixingDateMils != 0) {
        	price.setFixingDate(DateTimeFactory.newDate(new Date(fixingDateMils)));
        }
        else {
        	price.setFixingDate(null);
        }
        
        // A tier without its own provider index or quote id takes the previous tier's values. The
        // first tier has no previous price and inherits nothing.
        if(price.getProviderIndex() <= 0 && prevPrice != null && prevPrice.getProviderIndex() !=  0){
        	price.setProviderIndex(prevPrice.getProviderIndex());
        }
        if(price.getProviderQuoteId() == null && prevPrice != null && prevPrice.getProviderQuoteId() !=  null){
        	price.setProviderQuoteId(prevPrice.getProviderQuoteId());
        }
        if(price.getLongProviderQuoteId() <= 0 && prevPrice != null && (tierFlag & 4) == 0 && prevPrice.getLongProviderQuoteId() != 0 ){
        	price.setProviderQuoteId(prevPrice.getLongProviderQuoteId());
        }
        
        populateShortNames(price);
        return price;
    }
}
