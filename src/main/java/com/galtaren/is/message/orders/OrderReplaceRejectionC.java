package com.galtaren.is.message.orders;

public class OrderReplaceRejectionC extends OrderExecutionResponseC implements OrderReplaceRejection
{

  /**
   * Defaults to char 0, and the inherited toString does not print it.
   */
  private char rejectionReason;

  public char getRejectionReason()
  {
    return rejectionReason;
  }

  public void setRejectionReason(char rejectionReason)
  {
    this.rejectionReason = rejectionReason;
  }
}
