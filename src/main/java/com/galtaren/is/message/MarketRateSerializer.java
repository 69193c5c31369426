/*
 * Declares turning a MarketRate into a ByteBuffer or String and back, and reading provider, stream
 * and currency indexes or a streaming key from a raw byte message at a pipe position.
 */
package com.galtaren.is.message;

import java.nio.ByteBuffer;

public interface MarketRateSerializer
{
    public boolean serialize(MarketRate mr, ByteBuffer out);

    public String serialize(MarketRate mr);

    public MarketRate deserialize(String value);

    public boolean deserialize(ByteBuffer in, MarketRate mr);

    public int getProviderIndex(byte[] msgArray, int pipePos);

    public int getStreamIndex(byte[] msgArray, int pipePos);

    public int getBaseCcyIndex(byte[] msgArray, int pipePos);

    public int getVarCcyIndex(byte[] msgArray, int pipePos);

    public long createStreamingKey(byte[] msgArray, int pipePos);


}
