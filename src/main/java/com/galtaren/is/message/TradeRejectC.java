package com.galtaren.is.message;

/**
 * Implementation of the TradeReject interface. This class adds a ReasonCode,
 * ReasonDescription and RejectedAmount
 */

public class TradeRejectC
    extends TradeResponseC
    implements TradeReject {

  private static final long serialVersionUID = 6898816846181825937L;

  private String reasonCode = null;
  private String reasonDescription = null;
  private double rejectedAmount = 0;
 
  /**
   * @return String
   */
  public String getReasonCode() {
    return reasonCode;
  }

  /**
   * @param reasonCode String
   */
  public void setReasonCode(String reasonCode) {
    this.reasonCode = reasonCode;
  }

  /**
   * @return String
   */
  public String getReasonDescription() {
    return reasonDescription;
  }

  /**
   * Sets reason description
   * @param reasonDescription String
   */
  public void setReasonDescription(String reasonDescription) {
    this.reasonDescription = reasonDescription;
  }
  
  @Override
	public double getRejectedAmount() {
		return rejectedAmount;
	}

	@Override
	public void setRejectedAmount(double rejectedAmount) {
		this.rejectedAmount = rejectedAmount;
	}

	/**
   * Returns a string representation of the object.
   *
   * @return a string representation of the object.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder(400);
    // Starts with the superclass form, then this class's three fields.
    sb.append(super.toString());
    sb.append(',');
    sb.append("reasonCode=").append(reasonCode).append(',');
    sb.append("reasonDescription=").append(reasonDescription).append(',');
    sb.append("rejectedAmount=").append(rejectedAmount);
    return sb.toString();
  }

  /**
   * Method returns a String representation that will be used for transferring within
   * the system. This would be a simple, flat format, delimited based on specific
   * field string lengths
   *
   * @return String
   */
  public String getToString() throws Exception {

    // Appends three fields, each ending in '|', then '^'. Code R1, a null description and amount
    // 1.0E7 give "R1|null|1.0E7|^"; Double.parseDouble reads the exponent form back.
    StringBuffer sb = new StringBuffer(super.getToString());

    // Reason text must not contain '|' or '^', which the parse splits on.
    sb.append(reasonCode).append('|');
    sb.append(reasonDescription).append('|');
    sb.append(rejectedAmount).append('|');
    sb.append('^');

    return sb.toString();
  }

  /**
   * Method receieves string representation of this class, parses out the
   * appropriate attribute values and sets them as class attributes.
   *
   * @param message String
   * @return String
   */
  public String populateObject(String message) throws Exception {

    int idx1 = 0;
    String remaining = super.populateObject(message);
    String returnStr = "";

    // Cut at the first '^'; the text after it is returned for the subclass to parse.
    idx1 = remaining.indexOf('^');
    returnStr = remaining.substring(idx1 + 1);
    remaining = remaining.substring(0, idx1);

    idx1 = remaining.indexOf('|');
    String tempStr = remaining.substring(0, idx1);
    // There is no "null" check, so a null reason comes back as the text "null".
    setReasonCode(tempStr);
    remaining = remaining.substring(idx1 + 1);

    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    setReasonDescription(tempStr);
    remaining = remaining.substring(idx1 + 1);
    
    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    // A non-numeric amount throws NumberFormatException.
    setRejectedAmount(Double.parseDouble(tempStr));
    return returnStr;
  }
}
