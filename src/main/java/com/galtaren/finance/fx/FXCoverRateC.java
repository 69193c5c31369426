/*
 * Turns a list of spread elements, each with an optional FX rate, into one delimited text and
 * back. The writer emits fields in a fixed order and the reader takes them by position, so the two
 * must change together. encode and decode handle the null marker and URL escaping for the string
 * fields. A rate carries only its six listed values, so a rate read back has no currency pair or
 * basis.
 */
package com.galtaren.finance.fx;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rate a trade is covered at. Its spreads travel inside the IS string messages as text:
 * each spread is {@code name,readingName,value,fxRate;} and its FX rate is
 * {@code rate:spotRate:forwardPoints:marketDataId:baseSpotRate:baseRate}. Names are URL-encoded,
 * so the text holds none of the message delimiters ({@code | ] ^}); a null is written as {@code !}.
 */
public class FXCoverRateC {

    /**
     * URLEncoder percent-escapes '!' itself, so a real string "!" is written as %21 and only an
     * absent value produces this bare marker.
     */
    private static final String NULL = "!";

    /**
     * Appends the spreads in list order and ends each one with ';', so an empty list gives an
     * empty string, while a null list or a null element throws NullPointerException. Doubles are
     * written as StringBuilder.append text, which Double.parseDouble reads back exactly. Example:
     * name "a b", reading name null, value 0.5 and no rate give "a+b,!,0.5,!;".
     */
    public static String serializeSpreadElements(List<SpreadElement> spreads) {
        StringBuilder sb = new StringBuilder();
        for (SpreadElement se : spreads) {
            sb.append(encode(se.getSpreadName())).append(',');
            sb.append(encode(se.getSpreadReadingName())).append(',');
            sb.append(se.getSpreadValue()).append(',');
            FXRate r = se.getFxRate();
            if (r == null) {
                sb.append(NULL);
            } else {
                sb.append(r.getRate()).append(':').append(r.getSpotRate()).append(':').append(r.getForwardPoints()).append(':');
                sb.append(encode(r.getMarketDataId())).append(':').append(r.getBaseSpotRate()).append(':').append(r.getBaseRate());
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * Splits on ';' and skips empty items, so "" yields an empty list. Fields are split with limit
     * -1 so that empty trailing fields keep their positions. An item with fewer than four comma
     * fields, or a rate with fewer than six colon parts, throws ArrayIndexOutOfBoundsException. A
     * bad number throws NumberFormatException, and any such failure abandons the whole list.
     */
    public static List<SpreadElement> deSerializeSpreadElements(String text) {
        List<SpreadElement> spreads = new ArrayList<SpreadElement>();
        for (String item : text.split(";")) {
            if (item.length() == 0) {
                continue;
            }
            String[] f = item.split(",", -1);
            SpreadElement se = new SpreadElementC();
            se.setSpreadName(decode(f[0]));
            se.setSpreadReadingName(decode(f[1]));
            se.setSpreadValue(Double.parseDouble(f[2]));
            if (!NULL.equals(f[3])) {
                String[] r = f[3].split(":", -1);
                FXRate fxRate = new FXRateC();
                fxRate.setRate(Double.parseDouble(r[0]));
                fxRate.setSpotRate(Double.parseDouble(r[1]));
                fxRate.setForwardPoints(Double.parseDouble(r[2]));
                fxRate.setMarketDataId(decode(r[3]));
                fxRate.setBaseSpotRate(Double.parseDouble(r[4]));
                fxRate.setBaseRate(Double.parseDouble(r[5]));
                se.setFxRate(fxRate);
            }
            spreads.add(se);
        }
        return spreads;
    }

    private static String encode(String s) {
        return s == null ? NULL : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        // URLDecoder also turns '+' back into a space, so "a+b" becomes "a b" again.
        return NULL.equals(s) ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
