package com.galtaren.is.message;

/**
 * Version 5: the V1 text form with commas between the fields (comma-separated values, as a
 * spreadsheet reads them). Text must not hold a comma.
 */
public class ExcelMarketRateSerializer extends V1MarketRateSerializer implements MarketRateSerializer
{
    private static final byte VERSION5 = 5;

    ExcelMarketRateSerializer()
    {
        super(VERSION5, ',');
    }
}
