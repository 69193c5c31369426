package com.galtaren.is.message;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Interface for providing timings for use with messages
 */

public interface Timing extends Serializable {

  /**
   * Action keys for setTime and getTime. Timings are stored under these exact strings, so changing
   * one stops lookups finding values stored under the old text.
   */
  public final static String EVENT_TIME_DISP_ADAPTER_RATE_RECEIVED = "RateReceivedByAdapter";
  public final static String EVENT_TIME_DISP_ADAPTER_PROVIDER_PUBLISHED = "RateEffective";
  public final static String EVENT_TIME_DISP_ADAPTER_REC_ACC = "AcceptanceReceivedByAdapter";
  public final static String EVENT_TIME_DISP_REC_REJ_FROM_PROVIDER = "RejectionReceivedFromProvider";
  public final static String EVENT_TIME_DISP_ACC_SENT_TO_PROVIDER = "AcceptanceSentToProvider";
  public final static String EVENT_TIME_DISP_REC_VERIFY_FROM_PROVIDER = "VerificationReceivedFromProvider";

  /**
   * Method to return particular timing based on action name
   *
   * @param action
   * @return
   */
  public Date getTime(String action);

  /*
  * Method to return the long value of a particular timing based on action name
  *
  * @param action
  * @return
  */
  public long getLongTime(String action);

  /**
   * Method for accepting the time based on action
   *
   * @param action
   * @param value
   */
  public void setTime(String action, long value);

  /**
   * Method to return the entire Map of timings for this message
   *
   * @return
   */
  public Map getAllTimings();
}
