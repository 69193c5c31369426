package com.galtaren.is.message;

import com.galtaren.time.DateTimeFactory;
import com.galtaren.time.IdcDate;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

/**
 * Version 1: the text form of a market rate, every field in decimal or as text and ended by the
 * delimiter ('|'), in the order of the binary forms:
 * <pre>
 * providerIdx|streamIdx|baseCcyIdx|varCcyIdx|rateEffective|receivedByAdapter|sentByAdapter|
 * flags|quoteId|limitCcyIdx|valueDate|priceType|numTiers|
 * </pre>
 * then, for each tier, a bid entry and an offer entry: {@code 0|} for an absent side, else
 * {@code tierFlag|providerIdx|providerQuoteId|minLimit|limit|rate|}. The flags and tier flags are
 * the V2 masks (a long quote id is flagged; an empty quote id reads back as null), times are epoch
 * milliseconds (a value date of 0 is none). Names are sent as the resolvers' indexes, as in V2, and
 * text must not hold the delimiter. In a ByteBuffer the version byte comes first.
 */
public class V1MarketRateSerializer extends V2MarketRateSerializer implements MarketRateSerializer
{
    private static final byte VERSION1 = 1;

    private final byte version;

    private final char delimiter;

    V1MarketRateSerializer()
    {
        this(VERSION1, PIPE_SEPARATOR_BYTE);
    }

    V1MarketRateSerializer(byte version, int delimiter)
    {
        super();
        this.version = version;
        this.delimiter = (char) delimiter;
    }

    @Override
    public boolean serialize(MarketRate rate, ByteBuffer out)
    {
        String text = serialize(rate);
        out.put(version);
        out.put(getBytesForString(text));
        return true;
    }

    @Override
    public String serialize(MarketRate rate)
    {
        populateIndexes(rate);
        if (rate.getRateSentByAdapter() <= 0)
        {
            rate.setRateSentByAdapter(System.currentTimeMillis());
        }
        StringBuilder sb = new StringBuilder(256);
        add(sb, rate.getProviderIndex());
        add(sb, rate.getStreamIndex());
        add(sb, rate.getBaseCcyIndex());
        add(sb, rate.getVarCcyIndex());
        add(sb, rate.getRateEffective());
        add(sb, rate.getRateReceivedByAdapter());
        add(sb, rate.getRateSentByAdapter());
        int flags = (rate.getQuoteIdAsLong() > 0 ? MASK_IS_QUOTEID_LONG : 0) | (rate.isStale() ? MASK_IS_STALE : 0)
                | (rate.isAggregated() ? MASK_IS_AGGREGATED : 0) | (rate.isIncremental() ? MASK_IS_INCREMENTAL : 0);
        add(sb, flags);
        add(sb, rate.getQuoteId());
        add(sb, rate.getLimitCcyIndex());
        IdcDate valueDate = rate.getValueDate();
        add(sb, valueDate == null ? 0 : valueDate.asJdkDate().getTime());
        add(sb, rate.getPriceType());
        int numTiers = rate.getNumTiers();
        add(sb, numTiers);
        for (int i = 0; i < numTiers; i++)
        {
            addPrice(sb, i < rate.getBidTierSize() ? rate.getBidTier(i) : null);
            addPrice(sb, i < rate.getOfferTierSize() ? rate.getOfferTier(i) : null);
        }
        return sb.toString();
    }

    private void addPrice(StringBuilder sb, MarketPrice price)
    {
        if (price == null)
        {
            add(sb, 0);
            return;
        }
        populateIndexes(price);
        boolean longQuoteId = price.getLongProviderQuoteId() > 0;
        add(sb, MASK_HAS_BID | (longQuoteId ? MASK_IS_PROVIDER_QUOTEID_LONG : 0));
        add(sb, price.getProviderIndex());
        add(sb, longQuoteId ? Long.toString(price.getLongProviderQuoteId()) : price.getProviderQuoteId() == null ? "" : price.getProviderQuoteId());
        add(sb, price.getMinLimit());
        add(sb, price.getLimit());
        add(sb, Double.toString(price.getRate()));
    }

    private void add(StringBuilder sb, Object value)
    {
        sb.append(value).append(delimiter);
    }

    @Override
    public MarketRate deserialize(String value)
    {
        MarketRate rate = new MarketRateC(0, 0);
        deserialize(ByteBuffer.wrap(getBytesForString(value)), rate);
        return rate;
    }

    /**
     * Reads the fields that follow the version byte; a pooled rate gets its price objects refilled
     * in place.
     */
    @Override
    public boolean deserialize(ByteBuffer in, MarketRate rate)
    {
        rate.setProviderIndex(nextInt(in));
        rate.setStreamIndex(nextInt(in));
        rate.setBaseCcyIndex(nextInt(in));
        rate.setVarCcyIndex(nextInt(in));
        rate.setRateEffective(nextLong(in));
        rate.setRateReceivedByAdapter(nextLong(in));
        rate.setRateSentByAdapter(nextLong(in));
        int flags = nextInt(in);
        rate.setStale((flags & MASK_IS_STALE) != 0);
        rate.setAggregated((flags & MASK_IS_AGGREGATED) != 0);
        rate.setIncremental((flags & MASK_IS_INCREMENTAL) != 0);
        String quoteId = next(in);
        if ((flags & MASK_IS_QUOTEID_LONG) != 0)
        {
            rate.setQuoteId(Long.parseLong(quoteId));
        }
        else
        {
            rate.setQuoteId(quoteId.length() == 0 ? null : quoteId);
        }
        rate.setLimitCcyIndex(nextInt(in));
        long valueDate = nextLong(in);
        rate.setValueDate(valueDate == 0 ? null : DateTimeFactory.newDate(new Date(valueDate)));
        rate.setPriceType(nextInt(in));
        int numTiers = nextInt(in);
        rate.clearTiers();
        for (int i = 0; i < numTiers; i++)
        {
            MarketPrice bid = readPrice(in, rate.isPoolable() ? rate.getBidTier(i) : null);
            if (bid != null)
            {
                rate.setBidPrice(i, bid);
            }
            MarketPrice offer = readPrice(in, rate.isPoolable() ? rate.getOfferTier(i) : null);
            if (offer != null)
            {
                rate.setOfferPrice(i, offer);
            }
        }
        populateShortNames(rate);
        return true;
    }

    private MarketPrice readPrice(ByteBuffer in, MarketPrice pooledPrice)
    {
        int tierFlag = nextInt(in);
        if (tierFlag == 0)
        {
            return null;
        }
        MarketPrice price = pooledPrice == null ? new MarketPriceC() : pooledPrice;
        price.setProviderIndex(nextInt(in));
        String quoteId = next(in);
        if ((tierFlag & MASK_IS_PROVIDER_QUOTEID_LONG) != 0)
        {
            price.setProviderQuoteId(Long.parseLong(quoteId));
        }
        else
        {
            price.setProviderQuoteId(quoteId.length() == 0 ? null : quoteId);
        }
        price.setMinLimit(nextLong(in));
        price.setLimit(nextLong(in));
        price.setRate(Double.parseDouble(next(in)));
        populateShortNames(price);
        return price;
    }

    /**
     * The text up to the next delimiter; the position is left past it.
     */
    private String next(ByteBuffer in)
    {
        int start = in.position();
        while (in.get() != delimiter)
        {
        }
        byte[] b = new byte[in.position() - 1 - start];
        in.position(start);
        in.get(b);
        in.get();
        return getStringForBytes(b);
    }

    private int nextInt(ByteBuffer in)
    {
        return Integer.parseInt(next(in));
    }

    private long nextLong(ByteBuffer in)
    {
        return Long.parseLong(next(in));
    }

    /**
     * Field n of the packet whose version byte is at pipePos, read as an int.
     */
    private int field(byte[] msgArray, int pipePos, int n)
    {
        int start = pipePos + 1;
        for (int f = 0; f < n; f++)
        {
            while (msgArray[start] != delimiter)
                start++;
            start++;
        }
        int end = start;
        while (msgArray[end] != delimiter)
            end++;
        return Integer.parseInt(getStringForBytes(Arrays.copyOfRange(msgArray, start, end)));
    }

    @Override
    public int getProviderIndex(byte[] msgArray, int pipePos)
    {
        return field(msgArray, pipePos, 0);
    }

    @Override
    public int getStreamIndex(byte[] msgArray, int pipePos)
    {
        return field(msgArray, pipePos, 1);
    }

    @Override
    public int getBaseCcyIndex(byte[] msgArray, int pipePos)
    {
        return field(msgArray, pipePos, 2);
    }

    @Override
    public int getVarCcyIndex(byte[] msgArray, int pipePos)
    {
        return field(msgArray, pipePos, 3);
    }

    /**
     * The same key as V2 gives for the rate: the provider index, then the stream, base and variable
     * indexes one byte each.
     */
    @Override
    public long createStreamingKey(byte[] msgArray, int pipePos)
    {
        return ((getProviderIndex(msgArray, pipePos) & 0xFFFFFFFFL) << 24) | ((getStreamIndex(msgArray, pipePos) & 0xFF) << 16)
                | ((getBaseCcyIndex(msgArray, pipePos) & 0xFF) << 8) | (getVarCcyIndex(msgArray, pipePos) & 0xFF);
    }
}
