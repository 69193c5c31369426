/*
 * Collects shared character and string codes for order messages. Several codes share a value: '1'
 * serves as BID, GOOD_TILL_CANCEL_ORDER, UNKNOWN_ORDER and AUTO_EXEC_PRIVATE, and '2' as OFFER and
 * LIMIT_ORDER_TYPE. A code therefore means something only against the field it is compared with.
 */
package com.galtaren.is.message.orders;

public interface OrderMessageConstants
{
    public static final char BID = '1';
    public static final char OFFER = '2';

    public static final char LIMIT_ORDER_TYPE = '2';

    public static final char GOOD_TILL_CANCEL_ORDER = '1';
    public static final char GOOD_TILL_DATE = '6';

    public static final char ORDER_FILLED_UNABLE_TO_CANCEL = '0';
    public static final char UNKNOWN_ORDER =  '1';

    public static final char AUTO_EXEC_PRIVATE = '1';
    /**
     * Interface fields are implicitly public static final, so this is a constant like the others.
     */
    char CANCEL_ALL_ORDERS = '7';

    // Provider
    public static final String ORDER_PROVIDER_TYPE_FIX = "FIX";
    /**
     * OrderSubmitRequestC uses the FIX value as its default order provider type.
     */
    public static final String ORDER_PROVIDER_TYPE_FXI = "FXI";
}
