/*
 * Hands out one serializer per format version from a single eagerly built factory; each serializer
 * is built once with that factory, so every caller asking for a version gets the same object.
 */
package com.galtaren.is.message;

public class MarketRateSerializerFactory
{

    V2MarketRateSerializer v2Serializer = new V2MarketRateSerializer();
    V1MarketRateSerializer v1Serializer = new V1MarketRateSerializer();
    V3MarketRateSerializer v3Serializer = new V3MarketRateSerializer();
    V4MarketRateSerializer v4Serializer = new V4MarketRateSerializer();
    ExcelMarketRateSerializer excelSerializer = new ExcelMarketRateSerializer();

    public MarketRateSerializer getSerializerForVersion(int version)
    {
        MarketRateSerializer result = null;

        // Versions 1 to 4 map to the V1 to V4 serializers and 5 to the Excel one; any other value
        // returns null, so callers must check the result.
        switch (version)
        {
            case 1:
                result = v1Serializer;
                break;
            case 2:
                result = v2Serializer;
                break;
            case 3:
                result = v3Serializer;
                break;
            case 4:
                result = v4Serializer;
                break;
            case 5:
                result = excelSerializer;
                break;
        }
        return result;
    }

    /**
     * Built when the class loads, so instance never returns null.
     */
    private static MarketRateSerializerFactory instance = new MarketRateSerializerFactory();

    public static MarketRateSerializerFactory instance()
    {
        return instance;
    }

    private MarketRateSerializerFactory()
    {
    }
}
