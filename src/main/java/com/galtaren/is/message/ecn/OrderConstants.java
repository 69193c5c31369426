/*
 * Shared codes for order messages, grouped as execution instructions, side, order type, time in
 * force, execution type, order status, reject reasons, cancel rejects, mass cancel and mass
 * status. As interface fields they are implicitly public, static and final. Several values repeat
 * across groups, so a code only has meaning together with the field it was read from.
 */
package com.galtaren.is.message.ecn;

/**
 *   <P><STRONG>Description:</STRONG>Holds a list of constants for Order Messages. </P>
 */
public interface OrderConstants {
	/*   Execution Instructions    */
    String EXEC_INST_CALL_FIRST                   = "C";
    String EXEC_INST_STAY_ON_BID_SIDE             = "9";
    /**
     * Execution instructions are Strings, so compare them with equals rather than ==.
     */
    String EXEC_INST_STAY_ON_OFFER_SIDE           = "0";
    /**
     * These two-character codes start with the same character as the stay-on-side codes, so a
     * startsWith check on "9" or "0" matches both kinds.
     */
    String EXEC_INST_BID_ORDER_EXECUTED_ON_MARKET = "9P";  
    String EXEC_INST_OFFER_ORDER_EXECUTED_ON_MARKET  = "0P";
    String EXEC_INST_AT_RATE   = "R";
    String EXEC_INST_TRAILING_STOP_PEG    = "a";

    /* Side  */
    char BUY  = '1';
    /**
     * '2' is also ORDER_TYPE_LIMIT and ORDER_STATUS_FILLED. Likewise '1' is shared by BUY,
     * ORDER_TYPE_MARKET and TIME_IN_FORCE_GTC.
     */
    char SELL = '2';

    /* ORDER TYPE  */    
    char ORDER_TYPE_MARKET            = '1';
    char ORDER_TYPE_LIMIT             = '2';
    char ORDER_TYPE_PREVIOUSLY_QUOTED = 'D';
    char ORDER_TYPE_STOP              = '3';
    char ORDER_TYPE_STOP_LIMIT        = '4';

    /* Time In Force   */
    char TIME_IN_FORCE_GTC = '1';
    /**
     * Time-in-force codes are not contiguous (1, 6, 7, 3, 4, X), so no single range test covers
     * them.
     */
    char TIME_IN_FORCE_GTD = '6';
    char TIME_IN_FORCE_DAY = '7';
    char TIME_IN_FORCE_IOC = '3';
    char TIME_IN_FORCE_FOK = '4';
    char TIME_IN_FORCE_GFS = 'X';
    
    /* Exec Type */
    char EXEC_TYPE_PENDING_NEW     = 'A';
    /**
     * Execution types reuse order status characters with different names. For example, 'D' is
     * EXEC_TYPE_RESTATED but ORDER_STATUS_ACCEPTED_FOR_BIDDING. 'F' and 'I' exist only as
     * execution types.
     */
    char EXEC_TYPE_NEW             = '0';
    char EXEC_TYPE_REJECTED        = '8';
    char EXEC_TYPE_EXPIRED         = 'C';
    char EXEC_TYPE_CANCELLED       = '4';
    char EXEC_TYPE_REPLACE         = '5';
    char EXEC_TYPE_PENDING_CANCEL  = '6';
    char EXEC_TYPE_RESTATED        = 'D';
    char EXEC_TYPE_PENDING_REPLACE = 'E';
    char EXEC_TYPE_FILL            = 'F';
    char EXEC_TYPE_ORDER_STATUS    = 'I';
    char EXEC_TYPE_STOPPED         = '7';

    /* Order Status  */
    char ORDER_STATUS_PENDING_NEW            = 'A';
    char ORDER_STATUS_NEW                    = '0';
    /**
     * '1' and '2' appear only as statuses and have no matching execution type.
     */
    char ORDER_STATUS_PARTIALLY_FILLED       = '1';
    char ORDER_STATUS_FILLED                 = '2';
    char ORDER_STATUS_REJECTED               = '8';
    char ORDER_STATUS_EXPIRED                = 'C';
    char ORDER_STATUS_CANCELLED              = '4';
    char ORDER_STATUS_REPLACED               = '5';
    char ORDER_STATUS_PENDING_CANCEL         = '6';
    char ORDER_STATUS_ACCEPTED_FOR_BIDDING   = 'D';
    char ORDER_STATUS_PENDING_REPLACE        = 'E';
    char ORDER_STATUS_STOPPED                = '7';
    
    /* order reject reason */
    int REJECT_CODE_BROKER_OR_EXCHANGE_OPTION               = 0;
    int REJECT_CODE_UNKNOWN_SYMBOL                          = 1;
    int REJECT_CODE_EXCHANGE_CLOSED                         = 2;
    int REJECT_CODE_ORDER_EXCEEDS_LIMIT                     = 3;
    int REJECT_CODE_TOO_LATE_TO_ENTER                       = 4;
    int REJECT_CODE_UNKNOWN_ORDER                           = 5;
    int REJECT_CODE_DUPLICATE_ORDER                         = 6;
    int REJECT_CODE_DUPLICATE_OF_A_VERBALLY_COMM_ORDER      = 7;
    int REJECT_CODE_STALE_ORDER                             = 8;
    int REJECT_CODE_TRADE_ALONG_REQUIRED                    = 9;
    int REJECT_CODE_INVALID_INVESTOR_ID                     = 10;
    int REJECT_CODE_UNSUPPORTED_ORDER_CHARACTERISTIC        = 11;
    int REJECT_CODE_SURVEILLENCE_OPTION                     = 12;
    int REJECT_CODE_INCORRECT_QUANTITY                      = 13;
    int REJECT_CODE_INCORRECT_ALLOCATED_QUANTITY            = 14;
    int REJECT_CODE_UNKNOWN_ACCOUNT                         = 15;
    /**
     * Codes run from 0 to 15 and then jump to 99, so a bound check such as code <= 15 leaves out
     * REJECT_CODE_OTHER.
     */
    int REJECT_CODE_OTHER                                   = 99;
    
    /* OrderCancelReject Code */
    int ORDER_CANCEL_REJECT_CODE_TOO_LATE_TO_CANCEL                       = 0;
    int ORDER_CANCEL_REJECT_CODE_UNKNOWN_ORDER                            = 1;
    int ORDER_CANCEL_REJECT_CODE_ORDER_IN_PENDING_CANCEL_OR_REPLACE_STATE = 3;
    /**
     * Cancel reject codes skip 2, 4 and 5. The value 6 equals REJECT_CODE_DUPLICATE_ORDER, so the
     * two reject groups must not be mixed.
     */
    int ORDER_CANCEL_REJECT_CODE_DUPLICATE_REQUESTID                      = 6;
    int ORDER_CANCEL_REJECT_CODE_OTHER                                    = 99;
    
    /* mass cancel request type */
    char ORDER_MASS_CNCL_REQTYPE_CANCEL_ALL = '7'; 
    /* mass cancel response type */
    char ORDER_MASS_CNCL_RESPTYPE_REJECTED = '0'; 
    /**
     * The cancel-all response '7' equals the cancel-all request type, while '0' marks a rejected
     * mass cancel.
     */
    char ORDER_MASS_CNCL_RESPTYPE_CANCEL_ALL = '7'; 
    /* mass cancel reject reason */
    int ORDER_MASS_CNCL_REJREASON_MASS_CANCEL_NOT_SUPPORTED  = 0; 
    int ORDER_MASS_CNCL_REJREASON_OTHER  = 99; 
    
    /* order mass status request type */
    int ORDER_MASS_STATUS_REQTYPE_ALL = 7;  
    
    /**
     * Mass status request types are ints, unlike the char codes used for mass cancel.
     */
    int ORDER_MASS_STATUS_REQTYPE_ALL_FOR_USER = 8; 
 
    /* Cancel Reject Response To */
    int ORDER_CANCEL_REJECT_RESPONSE_TO_CANCEL_REQUEST = 1;
    int ORDER_CANCEL_REJECT_RESPONSE_TO_REPLACE_REQUEST = 2;
}
