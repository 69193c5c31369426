/*
 * Encodes a market rate and its bid and offer tiers into a binary packet in a ByteBuffer, and
 * decodes such packets back into a MarketRate. On write, provider names and currency codes are
 * turned into numeric indexes by the two resolvers; on read, the indexes are turned back into
 * names. serialize writes a version byte, then the header, timings, rate data and one bid slot
 * plus one offer slot per tier. deserialize expects the buffer to be already past the version byte
 * and reads the same sections through the helper methods in the same order. Tier prices are
 * delta-encoded against the previous tier on the same side, and the byte[] accessors read header
 * fields at fixed offsets without decoding the packet.
 */
package com.galtaren.is.message;

import com.galtaren.finance.currency.CurrencyResolver;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.time.DateTimeFactory;
import com.galtaren.time.IdcDate;
import com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory;
import com.galtaren.user.OrganizationIndexResolver;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Serializes the market rate data into a binary packet in a ByteBuffer. String fields are
 * terminated by the pipe delimiter, so the market data should not contain it.
 */
public class V2MarketRateSerializer implements MarketRateSerializer {
	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Written as the first byte by serialize; deserialize does not read it, so the caller must
	 * consume it first.
	 */
	private final static byte VERSION2 = 2; //version number
	/**
	 * Used for every string in both directions; ISO-8859-1 maps each character to exactly one
	 * byte.
	 */
	static String defaultCharset = "ISO-8859-1"; // constant used for encoding the strings as bytes.
	/**
	 * The static block below recomputes this through defaultCharset; if that lookup fails, this
	 * initial value stays.
	 */
	public static byte PIPE_SEPARATOR_BYTE = new byte[]{'|'}[0];

		/**
		 * Bits of the rate-level flag byte, written by addMarketRateData and read back by
		 * rateDataDeserialize; stale, aggregated and incremental travel only as these bits.
		 */
		public static final int MASK_IS_QUOTEID_LONG = 1;
		public static final int MASK_IS_STALE = 2;
		public static final int MASK_IS_AGGREGATED = 4;
		public static final int MASK_IS_INCREMENTAL = 8;

		/**
		 * Bits of the per-tier flag byte. Bid and offer share bit 1, and getSerializedMarketPrice
		 * sets MASK_HAS_BID on offers too, so every present tier has a non-zero flag that the
		 * reader can tell apart from the single zero byte written for an absent side.
		 */
		public static final int MASK_HAS_BID = 1;
		public static final int MASK_HAS_OFFER = 1;
		public static final int MASK_HAS_PROVIDER_INDEX = 2;
		public static final int MASK_HAS_PROVIDER_QUOTEID = 4;
		public static final int MASK_IS_PROVIDER_QUOTEID_LONG = 8;
		public static final int MASK_HAS_MIN_LIMIT = 16;
		public static final int MASK_IS_LIMIT_LONG = 32;
		public static final int MASK_IS_MIN_LIMIT_LONG = 64;
		public static final int MASK_HAS_SIDE_RATES = 128;

	    private OrganizationIndexResolver orgIndexResolver;
	    private CurrencyResolver ccyResolver;

    /**
     * Takes the resolvers explicitly instead of from the shared multicast configuration.
     */
    V2MarketRateSerializer(OrganizationIndexResolver orgIdxResolver, CurrencyResolver ccyResolver) {
        this.orgIndexResolver = orgIdxResolver;
        this.ccyResolver = ccyResolver;
    }

    V2MarketRateSerializer(){
        // The default resolvers come from the factory singleton, so it must be configured before
        // this constructor runs.
        this.orgIndexResolver  = MulticastConfigurationFactory.getInstance().getOrganizationIndexResolverInstance();
        this.ccyResolver = MulticastConfigurationFactory.getInstance().getCurrencyResolverInstance();
    }

    public OrganizationIndexResolver getOrgIndexResolver() {
        return orgIndexResolver;
    }

    public void setOrgIndexResolver(OrganizationIndexResolver orgIndexResolver) {
        this.orgIndexResolver = orgIndexResolver;
    }

    public CurrencyResolver getCcyResolver() {
        return ccyResolver;
    }

    public void setCcyResolver(CurrencyResolver ccyResolver) {
        this.ccyResolver = ccyResolver;
    }

    public void populateShortNames(MarketRate rate) {
		// Fills only names that are still null and whose index is positive; a name that is already
		// set is never overwritten.
		if (rate.getProviderShortName() == null && rate.getProviderIndex()>0) {
			rate.setProviderShortName(orgIndexResolver.getOrganizationShortname(rate.getProviderIndex()));
		}
		if (rate.getBaseCcy() == null && rate.getBaseCcyIndex() > 0 ) {
			rate.setBaseCcy(ccyResolver.getCcyShortname(rate.getBaseCcyIndex()));
		}
		if (rate.getVariableCcy() == null && rate.getVarCcyIndex() > 0 ) {
			rate.setVarCcy(ccyResolver.getCcyShortname(rate.getVarCcyIndex()));
		}
		if (rate.getLimitCcy() == null && rate.getLimitCcyIndex() > 0 ){
			rate.setLimitCcy(ccyResolver.getCcyShortname(rate.getLimitCcyIndex()));
		}
	}

	 public void populateShortNames(MarketPrice price) {
		 if (price.getProviderShortName() == null && price.getProviderIndex() > 0) {
			 price.setProviderShortName(orgIndexResolver.getOrganizationShortname(price.getProviderIndex()));
		 }
	 }

	 // look up indexes from the master and use them
	public void populateIndexes(MarketRate rate) {
		// Runs first in serialize, so a failed provider lookup throws before any byte is written
		// to the buffer.
		try {
			rate.setProviderIndex(orgIndexResolver.getOrganizationIndex(rate.getProviderShortName()));
		} catch (RuntimeException e) {
			throw new IllegalStateException("No organization index for provider " + rate.getProviderShortName()
					+ ": the index resolver (" + orgIndexResolver + ") could not get it from the multicast provisioning server", e);
		}
    	// A missing base or variable currency only logs a warning and keeps whatever index the
    	// rate already holds, and that index is what the header carries.
    	if(rate.getBaseCcy() == null){
    		log.warn("base ccy is null!!");
    	} else {
    		rate.setBaseCcyIndex(ccyResolver.getCurrencyIndex(rate.getBaseCcy()));
    	}
    	if(rate.getVariableCcy() == null){
    		log.warn("variable ccy is null!!");
    	} else {
    		rate.setVarCcyIndex(ccyResolver.getCurrencyIndex(rate.getVariableCcy()));
    	}
    	rate.setLimitCcyIndex(ccyResolver.getCurrencyIndex(rate.getLimitCcy()));
	}

	public void populateIndexes(MarketPrice price) {
		// Unlike the rate version, this resolves only when no positive index is set and a name is
		// known, so an index that is already present is kept.
		if (price.getProviderIndex() <= 0) {
			if (price.getProviderShortName() != null) {
				price.setProviderIndex(orgIndexResolver.getOrganizationIndex(price.getProviderShortName()));
			}
		}
	}

	@Override
	public boolean serialize(MarketRate rate, ByteBuffer out){
		// Indexes must be resolved before the header and tiers write them.
		populateIndexes(rate);
		out.put(VERSION2); //Version
		addPacketHeader(out, rate);
		addTimeStamps(out, rate);
		int numTiers = addMarketRateData(out, rate);

		// Per-side trackers for delta encoding. They start at 0 and "", so the first tier writes
		// its provider index if it is positive and its string quote id unless that id is empty.
		int prevBidProviderIndex = 0;
		int prevOfferProviderIndex = 0;
		String prevBidProviderQuoteId = "";
		String prevOfferProviderQuoteId = "";
		long prevLongBidProviderQuoteId = 0;
		long prevLongOfferProviderQuoteId = 0;
		int numBidTiers = rate.getBidTierSize();
		int numOfferTiers = rate.getOfferTierSize();

		String values;
		MarketPrice price;
		// Each iteration writes a bid slot, then an offer slot. Example: 3 bids, 1 offer, numTiers
		// 3 gives bid, offer, bid, 0, bid, 0.
		for (int i=0; i<numTiers; i++){
			if (i< numBidTiers) {
				price = rate.getBidTier(i);
				values = getSerializedMarketPrice(out, rate, price, prevBidProviderIndex, prevBidProviderQuoteId);
				// The helper returns "index~quoteId"; the index part is all digits, so the first
				// "~" is always the separator.
				prevBidProviderIndex = Integer.parseInt(values.substring(0,values.indexOf(this.QUOTE_SEPARATOR)));
				prevBidProviderQuoteId = values.substring(values.indexOf(this.QUOTE_SEPARATOR)+1);
			} else {
				out.put((byte)0); // absent bid: the reader expects a zero flag
			}
			if (i< numOfferTiers) {
				price = rate.getOfferTier(i);
				values = getSerializedMarketPrice(out, rate, price, prevOfferProviderIndex, prevOfferProviderQuoteId);
				prevOfferProviderIndex = Integer.parseInt(values.substring(0,values.indexOf(this.QUOTE_SEPARATOR)));
				prevOfferProviderQuoteId = values.substring(values.indexOf(this.QUOTE_SEPARATOR)+1);
			} else {
				out.put((byte)0); // absent offer
			}
		}
		return true;
	}

	protected void addPacketHeader(ByteBuffer out, MarketRate rate){
		// Four bytes, which getProviderIndex reads back at offsets 1 to 4 from the version byte.
		out.putInt((int)rate.getProviderIndex()); //Provider. Need variable length.

		out.put((byte)rate.getStreamIndex()); //Stream

		// The byte cast keeps the low 8 bits, and the reader restores 0 to 255 with toInt.
		// Example: index 200 is written as -56 and read back as 200.
		byte baseCcyIndex = (byte)rate.getBaseCcyIndex();
		byte varCcyIndex = (byte)rate.getVarCcyIndex();
		out.put(baseCcyIndex);
		out.put(varCcyIndex);

		out.put((byte)0); //TERM, for NDS
	}

	protected void addTimeStamps(ByteBuffer out, MarketRate rate){
        long now = System.currentTimeMillis();
        long rateEffective = rate.getRateEffective();
        long rateRcvdByAdaptor = rate.getRateReceivedByAdapter();
        long rateSentByAdaptor = rate.getRateSentByAdapter();

        // A missing sent time is replaced by now and also stored in the rate, so serialize changes
        // its input.
        if (rateSentByAdaptor <= 0) {
            rateSentByAdaptor = now;
            rate.setRateSentByAdapter(now);
        }

        out.putLong(rateEffective);
        // The sent time is sent as a short delta from the received time, clamped at 0. Example:
        // received 1000 and sent 1250 write 1000 and 250, and the reader rebuilds 1250.
        if (rateRcvdByAdaptor > 0) {
            rateSentByAdaptor = rateSentByAdaptor-rateRcvdByAdaptor;
            if (rateSentByAdaptor < 0) {
                rateSentByAdaptor = 0;
            }
            out.putLong(rateRcvdByAdaptor);
            out.putShort((short) rateSentByAdaptor);
        }
        else {
            // With no received time, the reader gets now for both received and sent.
            out.putLong(now);
            out.putShort((short) 0);
        }
	}

	/**
	 * Returns the tier count written to the header, which the tier loops must not exceed.
	 */
	protected int addMarketRateData(ByteBuffer out, MarketRate rate){
	    byte marketRateFlag = 0;

        // A positive long quote id is sent as 8 bytes; otherwise the string id follows, ended by
        // the pipe. The same test at the write below keeps the flag and the payload in step.
        if (rate.getQuoteIdAsLong() > 0) {
            marketRateFlag |= MASK_IS_QUOTEID_LONG;
        }

        if (rate.isStale()) {
            marketRateFlag |= MASK_IS_STALE;
        }

        if (rate.isAggregated()) {
            marketRateFlag |= MASK_IS_AGGREGATED;
        }

        if (rate.isIncremental()) {
            marketRateFlag |= MASK_IS_INCREMENTAL;
        }

        out.put(marketRateFlag);

        if (rate.getQuoteIdAsLong() > 0) {
            out.putLong(rate.getQuoteIdAsLong());
        }
        else {
            // A null quote id throws NullPointerException in getBytesForString, and an empty one
            // is decoded as null by parseStringToDelim.
            out.put(getBytesForString(rate.getQuoteId()));
            out.put(PIPE_SEPARATOR_BYTE);
        }

		byte limitCcyIndex = (byte)rate.getLimitCcyIndex();
		out.put(limitCcyIndex); //Limit Ccy

		IdcDate valueDate = rate.getValueDate();

		// A null value date is written as 0, which rateDataDeserialize maps back to null.
		if (valueDate != null) {
		    out.putLong(valueDate.asJdkDate().getTime());
		} else {
		    out.putLong(0);
		}

		out.put((byte)rate.getPriceType());

		// The count is a single byte, so it is capped at 255, and the loop in serialize uses the
		// capped value.
		int numTiers = rate.getNumTiers();
		if(numTiers > 255){
			log.warn("Num(Tiers) truncated to 255 for: "+rate.getBaseCcy()+"/"+rate.getVariableCcy()+" from: "+numTiers);
			numTiers = 255;
		}
		out.put((byte)numTiers);
		return numTiers;
	}

	protected String getSerializedMarketPrice(ByteBuffer out, MarketRate rate, MarketPrice price, int prevProviderIndex, String prevProviderQuoteId){
		byte tierFlag = 0;

		// Write a placeholder byte - it will be set again at the end of this function.
		// Meanwhile just increment the position.
		int flagIndex = out.position();
        out.put(tierFlag);

        // This bit is always set, so a written tier's flag is never 0.
        tierFlag |= MASK_HAS_BID;

        populateIndexes(price);

        // The provider index is sent only when it is positive and differs from the previous tier
        // on this side; the local copy of prev is updated so that the return value carries it
        // forward.
        if (price.getProviderIndex() > 0 && price.getProviderIndex()!=prevProviderIndex){
            tierFlag |= MASK_HAS_PROVIDER_INDEX;
            out.putInt(price.getProviderIndex());
            prevProviderIndex = ((int) price.getProviderIndex());
        }

        // A long quote id is always written and clears the tracked string id, so the next string
        // id on this side is written even if it equals an older one.
        if (price.getLongProviderQuoteId() > 0) { //provider_quoteid
            tierFlag |= MASK_HAS_PROVIDER_QUOTEID;
            tierFlag |= MASK_IS_PROVIDER_QUOTEID_LONG;

            out.putLong(price.getLongProviderQuoteId());
            prevProviderQuoteId = null;
        } else {
            String quoteId = price.getProviderQuoteId();
            if(quoteId != null){
                // A string id is written only when it differs from the tracked one; the reader
                // then inherits it from the previous price.
                if(prevProviderQuoteId == null || !quoteId.equals(prevProviderQuoteId)) {
                    tierFlag |= MASK_HAS_PROVIDER_QUOTEID;
                    out.put(getBytesForString(quoteId));
                    out.put(PIPE_SEPARATOR_BYTE);
                    prevProviderQuoteId = quoteId;
                }
            }
        }

        // The minimum limit is optional; values above Integer.MAX_VALUE take 8 bytes and set the
        // long bit.
        if(price.getMinLimit() > 0){
            tierFlag |= MASK_HAS_MIN_LIMIT;

            if(price.getMinLimit() > Integer.MAX_VALUE){
                tierFlag |= MASK_IS_MIN_LIMIT_LONG;
                out.putLong(price.getMinLimit());
            } else {
                out.putInt((int)price.getMinLimit());
            }
        }

        // The limit is always written. Example: 3,000,000,000 exceeds 2,147,483,647, so it is sent
        // as a long with MASK_IS_LIMIT_LONG set.
        if(price.getLimit() > Integer.MAX_VALUE){
            tierFlag |= MASK_IS_LIMIT_LONG;
            out.putLong(price.getLimit());
        } else {
            out.putInt((int)price.getLimit());
        }

        out.putDouble(price.getRate());

        // At the end lets write out the byte we skipped earlier
        int currPos = out.position();
        out.position(flagIndex);
        out.put(tierFlag);
        out.position(currPos);

		// Returned as "index~quoteId" so serialize can carry both values forward; a null quote id
		// becomes the text "null".
		return prevProviderIndex+QUOTE_SEPARATOR+prevProviderQuoteId;
	}

	String QUOTE_SEPARATOR = "~";

	static {
		try {
			// Encodes the pipe through the same charset used for strings, so the delimiter matches
			// how string bytes are produced.
			PIPE_SEPARATOR_BYTE = "|".getBytes(defaultCharset)[0];
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	protected int getTimeEffectiveFromPrice(MarketPrice price, MarketRate rate){
		// Returns milliseconds from the price's effective time to the adapter send time. Example:
		// sent 1500, effective 1200 gives 300; with no effective time it returns 0.
		if (price.getTimeEffective() != 0) {
			return (int)(rate.getRateSentByAdapter() - price.getTimeEffective());
		}
		return 0;
	}

	// Reads a byte as an unsigned value (0-255).
	int toInt(byte b) {
		// Example: byte -56 gives -56 + 256 = 200.
		if(b < 0){
			return b + 256;
		} else
			return (int)b;
	}

	byte[] getBytesForString(String str) {
	    // On an encoding failure this returns an empty array; a null string throws
	    // NullPointerException.
	    byte[] bytes = new byte[0];

        try {
            bytes = str.getBytes(defaultCharset);
        } catch (UnsupportedEncodingException e) {
            log.error("Encoding exception while serialization str to bytes 1 ", e);
        }

        return bytes;
	}

	String getStringForBytes(byte[] bytes) {
        // Returns null if the charset is not available.
        String str = null;

        try {
            str = new String(bytes, defaultCharset);
        } catch (UnsupportedEncodingException e) {
            log.error("Encoding exception while serialization bytes to str 2 ", e);
        }

        return str;
    }

	@Override
	public MarketRate deserialize(String str) {
		// Only the ByteBuffer form is supported; the text form always throws.
		throw new IllegalAccessError("Unsupported operation for V2 serializer");
	}

	protected MarketRate headerDeserialize(ByteBuffer in, MarketRate rate) {
	    // Reading starts at the provider int, so the buffer must already be past the version byte.
	    int orgIndex = in.getInt();

        int streamIndex = toInt(in.get());

        int baseCcyIndex = toInt(in.get());
        int varCcyIndex = toInt(in.get());

        in.get(); // NDS byte, ignored

        rate.setProviderIndex(orgIndex);
        rate.setStreamIndex(streamIndex);
        rate.setBaseCcyIndex(baseCcyIndex);
        rate.setVarCcyIndex(varCcyIndex);

        return rate;
	}

	protected MarketRate rateTimingsDeserialize(ByteBuffer in, MarketRate rate) {
	    long timing1 = in.getLong();
	    long timing2 = in.getLong();
	    // Rebuilds the sent time from the received time plus the short delta written by
	    // addTimeStamps.
	    long timing3 = timing2 + in.getShort();

	    rate.setRateEffective(timing1);

	    rate.setRateReceivedByAdapter(timing2);
        rate.setRateSentByAdapter(timing3);

        return rate;
	}

	protected MarketRate rateDataDeserialize(ByteBuffer in, MarketRate rate) {
	    byte marketRateFlag = in.get();

	    // Each boolean comes from its own bit of the flag written by addMarketRateData.
	    rate.setStale((marketRateFlag & MASK_IS_STALE) != 0);
	    rate.setIncremental((marketRateFlag & MASK_IS_INCREMENTAL) != 0);
	    rate.setAggregated((marketRateFlag & MASK_IS_AGGREGATED) != 0);

        if ((marketRateFlag & MASK_IS_QUOTEID_LONG) == MASK_IS_QUOTEID_LONG) {
            long quoteId = in.getLong();
            rate.setQuoteId(quoteId);
        } else {
            String quoteId = parseStringToDelim(in);
            rate.setQuoteId(quoteId);
        }

        int limitCcyIndex = toInt(in.get());
        rate.setLimitCcyIndex(limitCcyIndex);

        // A value of 0 means no value date.
        long valueDate = in.getLong();

        if (valueDate != 0) {
            rate.setValueDate(DateTimeFactory.newDate(new Date(valueDate)));
        } else {
            rate.setValueDate(null);
        }

        // The byte is read signed, so a written 255 comes back as -1 and is stored as type 0;
        // other bytes above 127 come back negative.
        int priceType = in.get();

        if (priceType == -1) {
            rate.setPriceType(0);
        } else {
            rate.setPriceType(priceType);
        }

	    return rate;
	}

	@Override
	public boolean deserialize(ByteBuffer in, MarketRate rate){
	    rate = headerDeserialize(in, rate);
	    rate = rateTimingsDeserialize(in, rate);
	    rate = rateDataDeserialize(in, rate);

        byte tierFlag;
		// The tier count is read as unsigned, 0 to 255; tiers are cleared before the loop sets
		// each index.
		int numTiers = toInt(in.get());
		rate.clearTiers();

        MarketPrice prevBidPrice = null;
        MarketPrice prevOfferPrice = null;
        MarketPrice bidPrice, offerPrice, pooledPrice;

		for (int i=0; i<numTiers; i++){
			// A zero flag means the side is absent: nothing more is read for it and its previous
			// price stays unchanged, just as the writer leaves its tracker unchanged.
			tierFlag = in.get();

			// Pooled rates reuse the existing tier objects at each index. Otherwise new prices are
			// created and set at their index.
			if (rate.isPoolable()) {
			    if (tierFlag != 0) {
			        pooledPrice = rate.getBidTier(i);
			        bidPrice = deserializeMarketPrice(in, tierFlag, prevBidPrice, pooledPrice);
			        rate.setBidPrice(i, bidPrice);
			        prevBidPrice = bidPrice;
                }

			    tierFlag = in.get();

			    if (tierFlag != 0) {
			        pooledPrice = rate.getOfferTier(i);
                    offerPrice = deserializeMarketPrice(in, tierFlag, prevOfferPrice, pooledPrice);
                    rate.setOfferPrice(i, offerPrice);
                    prevOfferPrice = offerPrice;
                }
			} else {
			    if (tierFlag != 0) {
			        bidPrice = deserializeMarketPrice(in, tierFlag, prevBidPrice, null);
			        rate.setBidPrice(i, bidPrice);
			        prevBidPrice = bidPrice;
			    }

                tierFlag = in.get();

                if (tierFlag != 0) {
                    offerPrice = deserializeMarketPrice(in, tierFlag, prevOfferPrice, null);
                    rate.setOfferPrice(i, offerPrice);
                    prevOfferPrice = offerPrice;
                }
			}
		}

		// Names are resolved only after all tiers are decoded, so they come from the indexes set
		// above.
		populateShortNames(rate);

		return true;
	}

    protected MarketPrice deserializeMarketPrice(ByteBuffer in,
            byte tierFlag, MarketPrice prevPrice, MarketPrice pooledPrice) {
        // A pooled price is reset first, so fields absent from the flag come from prevPrice as on a
        // new price, not from what the pooled object held before.
        MarketPrice price = pooledPrice == null ? new MarketPriceC() : pooledPrice;
        if (pooledPrice != null) {
            pooledPrice.reset();
        }

        // Fields are read in the exact order getSerializedMarketPrice writes them: provider index,
        // quote id, minimum limit, limit, rate. A change to either side must be made to both.
        if ((tierFlag & MASK_HAS_PROVIDER_INDEX) > 0) {
            int providerIndex = in.getInt();
            price.setProviderIndex(providerIndex);
        }

        if ((tierFlag & MASK_HAS_PROVIDER_QUOTEID) > 0) {
            if ((tierFlag & MASK_IS_PROVIDER_QUOTEID_LONG) > 0) {
                long quoteId = in.getLong();
                price.setProviderQuoteId(quoteId);
            } else {
                String quoteId = parseStringToDelim(in);
                price.setProviderQuoteId(quoteId);
            }
        }

        if ((tierFlag & MASK_HAS_MIN_LIMIT) > 0) {
            if ((tierFlag & MASK_IS_MIN_LIMIT_LONG) > 0) {
                price.setMinLimit(in.getLong());
            } else {
                price.setMinLimit(in.getInt());
            }
        }

        if ((tierFlag & MASK_IS_LIMIT_LONG) > 0) {
            price.setLimit(in.getLong());
        } else {
            price.setLimit(in.getInt());
        }

        price.setRate(in.getDouble());

        // Try setting values from prevPrice, if an attribute's value is required but not present in deserialize call
        if (price.getProviderIndex() <= 0 && prevPrice != null
                && prevPrice.getProviderIndex() != 0) {
            price.setProviderIndex(prevPrice.getProviderIndex());
        }

        if (price.getProviderQuoteId() == null && prevPrice != null
                && prevPrice.getProviderQuoteId() != null) {
            price.setProviderQuoteId(prevPrice.getProviderQuoteId());
        }

        // A long quote id is inherited only when this tier carried no quote id at all.
        if (price.getLongProviderQuoteId() <= 0 && prevPrice != null && (tierFlag & MASK_HAS_PROVIDER_QUOTEID) == 0
                && prevPrice.getLongProviderQuoteId() != 0) {
            price.setProviderQuoteId(prevPrice.getLongProviderQuoteId());
        }

        // Fills the provider name from the index that was just decoded or inherited.
        populateShortNames(price);

        return price;
    }

    String parseStringToDelim(ByteBuffer in) {
        int startPosition = in.position();
        int endPosition = startPosition;

        // Scans forward for the pipe, which consumes bytes up to and including the delimiter.
        while (in.hasRemaining()) {
            if (in.get() == PIPE_SEPARATOR_BYTE) {
                endPosition = in.position() - 1;
                break;
            }
        }

        // An empty string or a missing pipe gives null. With a missing pipe, the rest of the
        // buffer has been consumed; with an empty string, the position is just after the pipe.
        if (endPosition == startPosition) {
            return null;
        }

        // Rewinds to copy exactly the bytes before the delimiter.
        in.position(startPosition);

        int len = endPosition - startPosition;
        byte[] b = new byte[len];

        in.get(b, 0, len);

        // Steps over the delimiter so that the next field starts after it.
        if (in.hasRemaining()) {
            in.get();
        }

        return getStringForBytes(b);
    }

	@Override
	public String serialize(MarketRate rate) {
		// Like the text deserialize, the text form is not supported here.
		throw new IllegalAccessError("Unsupported operation on V2 serializer.");
	}

	@Override
	public int getProviderIndex(byte[] packet, int startOffset) {
		// Rebuilds the 4-byte provider index that putInt writes in ByteBuffer's default big-endian
		// order; offset 0 is the version byte.
		int orgIndex = 0;
	    orgIndex |= (packet[startOffset + 1] & 0xFF);
	    orgIndex <<= 8;
	    orgIndex |= (packet[startOffset + 2] & 0xFF);
	    orgIndex <<= 8;
	    orgIndex |= (packet[startOffset + 3] & 0xFF);
	    orgIndex <<= 8;
	    orgIndex |= (packet[startOffset + 4] & 0xFF);
		return orgIndex;
	}

	@Override
	public int getStreamIndex(byte[] packet, int startOffset) {
		// The stream, base currency and variable currency are single bytes at offsets 5, 6 and 7,
		// read as unsigned values.
		return packet[startOffset + 5] & 0xFF;
	}

	@Override
	public int getBaseCcyIndex(byte[] packet, int startOffset) {
		return packet[startOffset + 6] & 0xFF;
	}

	@Override
	public int getVarCcyIndex(byte[] packet, int startOffset) {
		return packet[startOffset + 7] & 0xFF;
	}

	@Override
	public long createStreamingKey(byte[] packet, int startOffset) {
		// Packs offsets 1 to 7 (provider, stream, base, variable) into the low 56 bits. Example:
		// provider 1, stream 2, base 3, variable 4 give 16777216 + 131072 + 768 + 4 = 16909060.
		long key = 0;
		key |= (packet[startOffset + 1] & 0xFF);
	    key <<= 8;
	    key |= (packet[startOffset + 2] & 0xFF);
	    key <<= 8;
	    key |= (packet[startOffset + 3] & 0xFF);
	    key <<= 8;
	    key |= (packet[startOffset + 4] & 0xFF);
	    key <<= 8;
	    key |= (packet[startOffset + 5] & 0xFF);
	    key <<= 8;
	    key |= (packet[startOffset + 6] & 0xFF);
	    key <<= 8;
	    key |= (packet[startOffset + 7] & 0xFF);
	    return key;
	}

}
