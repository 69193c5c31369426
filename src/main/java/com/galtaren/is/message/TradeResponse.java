package com.galtaren.is.message;

/**
 * TradeResponse<br>
 * Abstraction for the Trade Response
 */
public interface TradeResponse extends ISMessage {
	
	/**
	 * Status codes are single characters returned by getStatus. A new code must be a char not
	 * already used here. 'K' through 'R' are currently unused.
	 */
	char      NEW                          = '0'      ;
	char      PARTIALLY_FILLED             = '1'      ;
	char      FILLED                       = '2'      ;
    char      DONE_FOR_DAY                 = '3'      ;
    char      CANCELED                     = '4'      ;
    char      REPLACED                     = '5'      ;
    char      PENDING_CANCEL               = '6'      ;
    char      STOPPED                      = '7'      ;
    char      REJECTED                     = '8'      ;
    char      SUSPENDED                    = '9'      ;
    char      PENDING_NEW                  = 'A'      ;
    char      CALCULATED                   = 'B'      ;
    char      EXPIRED                      = 'C'      ;
    char      ACCEPTED_FOR_BIDDING         = 'D'      ;
    char      PENDING_REPLACE              = 'E'      ; 
    char      REJECTED_BY_ADAPTOR          = 'F'      ;
    char      ALREADY_REJECTED_BY_ADAPTOR  = 'G'      ;
    char      MANUAL_LE_UPDATE_BY_ADMIN    = 'H'      ;
    char      MANUAL_VERIFICATION          = 'I'      ;
    char      MANUAL_REJECTION             = 'J'      ;
    char      MANUAL_STATUS_RESPONSE       = 'S'      ;
    
    /**
     * Text names for only some of the status codes. Multiword names use a space, not an
     * underscore, for example "PARTIALLY FILLED". Codes such as DONE_FOR_DAY, CALCULATED,
     * ACCEPTED_FOR_BIDDING and 'F' onward have no text constant here.
     */
    String	ORD_CANCELED				="CANCELED";
    String	ORD_EXPIRED					="EXPIRED";
    String	ORD_FILLED					="FILLED";
    String	ORD_NEW						="NEW";
    
    String	ORD_PARTIALLY_FILLED		="PARTIALLY FILLED";
    String	ORD_PENDING_NEW				="PENDING NEW";
    String	ORD_PENDING_REPLACE			="PENDING REPLACE";
    String	ORD_REJECTED				="REJECTED";
    String	ORD_STOPPED					="STOPPED";
    String	ORD_SUSPENDED				="SUSPENDED";
    String	ORD_PENDING_CANCEL			="PENDING CANCEL";
    String	ORD_REPLACED				="REPLACED";
    
	/**
	 * Gets the Integral trade id
	 *
	 * @return String
	 */
    public String getTradeId();
    
	/**
	 * Sets the Integral trade id
	 *
	 * @param tradeId The Integral trade id for the trade in hand.
	 */
	public void setTradeId( String tradeId );
	
	/**
	 * Gets the Provider Request Id
	 *
	 * @return String
	 */
	public String getRequestReferenceId();
	
	/**
	 * Sets the Provider Request Id
	 *
	 * @param requestId The Provider Request Id for the trade in hand.
	 */
	public void setRequestReferenceId( String requestId );
	
	/**
	 * Gets BUY/SELL indicator for orders
	 *
	 * @return int
	 */
	public int getBuySell() ;
	
	/**
	 * Sets the BUY/SELL indicator for orders
	 * @param buySell
	 */
	public void setBuySell( int buySell ) ;
	
	/**
	 * Gets the ISO code for the base currency
	 *
	 * @return String
	 */
	public String getBaseCcy() ;
	
	/**
	 * Sets the ISO code for the base currency
	 *
	 * @param baseCcy
	 */
	public void setBaseCcy( String baseCcy ) ;

	/**
	 * Gets the ISO code for the variable currency
	 *
	 * @return String
	 */
	public String getVariableCcy() ;
	
	/**
	 * Sets the ISO code for the variable currency
	 *
	 * @param variableCcy
	 */
	public void setVariableCcy( String variableCcy ) ;
	
	/**
	 * Getting Trade status
	 * 
	 * @return
	 */
	public char getStatus();
	
	/**
	 * Setting Trade Status 
	 * @param status
	 */
	public void setStatus( char status );
	
	/**
	 * @return Status as String
	 */
	public String getStatusDesc();

}
