package com.galtaren.is.message.orders;

public class OrderLockRejectionC extends OrderExecutionResponseC implements OrderLockRejection
{
  /**
   * Defaults to char 0 and is not printed by the inherited toString.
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
