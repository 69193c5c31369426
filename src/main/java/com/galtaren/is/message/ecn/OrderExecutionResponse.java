package com.galtaren.is.message.ecn;

/**
 * Execution report for an order. The plain getters and setters carry no rules of their own.
 */
public interface OrderExecutionResponse extends OrderMessage{
	

	String getExternalId();

	void setExternalId(String externalId);
	
	String getOrigOrderId();

	void setOrigOrderId(String origOrderId);

	String getRequestId();

	void setRequestId(String requestId);

	String getMassStatusRequestId();

	void setMassStatusRequestId(String massStatusRequestId);
	
	String getExecId();
	
	void setExecId(String execId);
	
	/**
	 * Exec type and order status are separate chars; see OrderConstants, where the same char can
	 * mean different things in the two fields.
	 */
	char getExecType();
	
	void setExecType(char execType);
	
	char getOrdStatus();
	
	void setOrdStatus(char ordStatus);
	
	String getRejectReason();
	
	void setRejectReason(String rejectReason);
	
	int getRejectReasonCode();
	
	void setRejectReasonCode(int rejectReasonOrder);
	
	/**
	 * Settlement and trade dates are kept as strings; this interface fixes no format.
	 */
	String getSettlementDate();
	
	void setSettlementDate(String settlementDate);
	
	double getLeavesQty();
	
	void setLeavesQty(double leavesQty);
	
	double getCumQty();
	
	void setCumQty(double cumQty);
	
	double getLastPrice();
	
	void setLastPrice(double lastPrice);
	
	double getAvgPrice();
	
	void setAvgPrice(double avgPrice);
	
	String getTradeDate();
	
	void setTradeDate(String tradeDate);
	
	int getTotNumOfReports();
	
	void setTotNumOfReports(int totNumOfReports);

	/**
	 * @return Returns the lastQty.
	 */
	public double getLastQty();

	/**
	 * @param lastQty The lastQty to set.
	 */
	public void setLastQty(double lastQty);

	/**
	 * @return Returns the minQty.
	 */
	public double getMinQty();

	/**
	 * @param minQty The minQty to set.
	 */
	public void setMinQty(double minQty);
	
	/**
	 * @return Returns the settledAmount.
	 */
	public double getSettledAmount();

	/**
	 * @param settledAmount The settledAmount to set.
	 */
	public void setSettledAmount(double settledAmount);
	
	/**
	 * @return Returns the settledCurrency.
	 */
	public String getSettledCurrency();

	/**
	 * @param settledCurrency The settledCurrency to set.
	 */
	public void setSettledCurrency(String settledCurrency);
	
	public  void setTargetSubId(String string);

	public String getTargetSubId();

	public void setOnBehalfOfCompId(String string);

	public String getOnBehalfOfCompId();
	
	/**
	 * Only a text encoder is declared here; no matching populateObject is declared.
	 */
	public String getToString()throws Exception;
	
}
