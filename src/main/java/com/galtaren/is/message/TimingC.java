package com.galtaren.is.message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of Timing Interface
 */

public class TimingC
    implements Timing {

  /**
   * Changing this makes earlier serialized instances unreadable.
   */
  private static final long serialVersionUID = -3072640133531456068L;

  /**
   * Values are Long milliseconds since the epoch, as Date(long) reads them.
   */
  protected Map times = new HashMap(); // time stored here will be long

  /**
   * Method to return particular timing based on action name
   *
   * @param action
   * @return
   */
  public Date getTime(String action) {
    if (times.get(action) != null) {
      return new Date( ( (Long) times.get(action)).longValue());
    }
    else {
      return null;
    }
  }

  /**
   * Method to return the long value of a particular timing based on action name
   *
   * @param action
   * @return
   */
  public long getLongTime(String action) {
    // A missing action returns 0, which cannot be told apart from a stored 0.
    Long time = (Long) times.get(action);
    if (time != null) {
      return time.longValue();
    }
    else {
      return 0;
    }
  }

  /**
   * Method for accepting the time based on action
   *
   * @param action
   * @param value
   */
  public void setTime(String action, long value) {
    times.put(action, new Long(value));
  }

  /**
   * Method to return the entire Map of timings for this message
   *
   * @return
   */
  public Map getAllTimings() {
    // Returns the live map, so changes made through it change these timings.
    return times;
  }

  /**
   * Method to replace the entire Map of timings for this message
   *
   * @param times
   */
  public void setAllTimings(Map times) {
    // Values must be Long, or the getters throw ClassCastException.
    this.times = times;
  }
}
