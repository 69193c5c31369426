package com.galtaren.is.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResponseMessageC
    extends ISMessageC
    implements ResponseMessage {

  protected int status;
  protected List failureReasons = new ArrayList();
  protected String requestReferenceId;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * Casts the stored list, so setFailureReasons must be given an ArrayList or this throws
   * ClassCastException.
   */
  public ArrayList getFailureReasons() {
    return (ArrayList) failureReasons;
  }

  public void setFailureReasons(List failureReasons) {
    this.failureReasons = failureReasons;
  }

  /**
   * Appends rather than replaces; null reasons are ignored.
   */
  public void setFailureReason(String reason) {
    if (reason != null) {
      failureReasons.add(reason);
    }
  }

  public String getRequestReferenceId() {
    return requestReferenceId;
  }

  public void setRequestReferenceId(String referenceId) {
    requestReferenceId = referenceId;
  }

  /**
   * Returns a string representation of the object.
   *
   * @return a string representation of the object.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ResponseMessageC");
    sb.append("{status=").append(status);
    sb.append(", failureReasons=").append(failureReasons);
    sb.append(", requestReferenceId='").append(requestReferenceId).append('\'');
    sb.append(", properties='").append(properties).append('\'');
    sb.append('}');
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
    // Wire form is the superclass fields, then status, failure reasons and reference id, closed by
    // '^'. Status 2, reasons [a, b] and id R give "2|{a~b~}|R|^"; with no reasons it is
    // "2|{}|R|^".
    StringBuffer sb = new StringBuffer(super.getToString());

    sb.append(status).append('|');
    sb.append('{');
    // Each reason is followed by '~', so a reason must not contain '~', '}' or '|' if it is to
    // parse back as written.
    if (failureReasons.size() != 0) {
      Iterator itr = failureReasons.iterator();
      while (itr.hasNext()) {
        String reason = itr.next().toString();
        sb.append(reason).append('~');
      }
    }
    sb.append('}').append('|');
    sb.append(requestReferenceId).append('|');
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
    String remaining = super.populateObject(message);
    int idxStart = 0;
    // Text after the first '^' is returned for the subclass to parse.
    int idxEnd = remaining.indexOf('^'); // End of this class's fields
    String returnStr = remaining.substring(idxEnd + 1);

    idxEnd = remaining.indexOf('|', idxStart); // Get status
    String tempStr = remaining.substring(idxStart, idxEnd);
    // The text "null" leaves the field at its current value.
    if (!tempStr.equals("null")) {
      this.setStatus(Integer.parseInt(tempStr));
    }
    idxStart = idxEnd + 1;

    idxEnd = remaining.indexOf('{', idxStart); 
    int idx2 = remaining.indexOf('}', idxEnd);
    tempStr = remaining.substring(idxEnd + 1, idx2); // Get failure reasons
    // Moves past the '|' that follows '}', leaving idxStart at the reference id.
    idxEnd = remaining.indexOf('|', idxStart); 
    idxStart = idxEnd + 1;

    // Parsed reasons are added to any already in the list.
    while ( (idx2=tempStr.indexOf('~'))!=-1) {
      String tempstr2 = tempStr.substring(0, idx2);   
      if (!tempstr2.equals("null")) {
        this.setFailureReason(tempstr2);
      }
      tempStr = tempStr.substring(idx2+1);
    }   

    idxEnd = remaining.indexOf('|', idxStart); // Get requestReferenceId
    tempStr = remaining.substring(idxStart, idxEnd);
    if (!tempStr.equals("null")) {
      this.setRequestReferenceId(tempStr);
    }

    return returnStr;
  }
}
