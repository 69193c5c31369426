package com.galtaren.is.message;

/**
 * Market data response that carries a stream change.
 */

public class StreamUpdateC
    extends MarketDataResponseC
    implements StreamUpdate {

  private static final long serialVersionUID = -2875941657955579584L;
  private String streamId;
  private String oldStreamId;
  protected String orgShortName;
  protected String leShortName;
  protected String userShortName;
  protected long leId;

  /**
   * @return String
   */
  public String getStreamId() {
    return streamId;
  }

  /**
   * Sets StreamId ID
   * @param streamId String
   */
  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  /**
   * @return String
   */
  public String getOldStreamId() {
    return oldStreamId;
  }

  /**
   * Sets Old Stream ID
   * @param oldStreamId String
   */
  public void setOldStreamId(String oldStreamId) {
    this.oldStreamId = oldStreamId;
  }

  /**
   * @return String
   */
  public String getOrgShortName() {
    return orgShortName;
  }

  /**
   * Sets the organization short name
   * @param orgId String
   */
  public void setOrgShortName(String orgId) {
    orgShortName = orgId;
  }

  /**
   * @return String
   */
  public String getLeShortName() {
    return leShortName;
  }

  /**
   * Sets the legal entity short name
   * @param leId String
   */
  public void setLeShortName(String leId) {
    leShortName = leId;
  }

  /**
   * @return String
   */
  public String getUserShortName() {
    return userShortName;
  }

  /**
   * Sets the User short name
   * @param userId String
   */
  public void setUserShortName(String userId) {
    userShortName = userId;
  }

  /**
   * @return long
   */
  public long getLeId() {
    return leId;
  }

  /**
   * @param leId long
   */
  public void setLeId(long leId) {
    this.leId = leId;
  }

  /**
   * Returns a string representation of the object.
   *
   * @return a string representation of the object.
   */
  public String toString() {
    // Readable form for logs; it is not parsed back, unlike getToString.
    StringBuilder sb = new StringBuilder();
    sb.append("StreamUpdateC");
    sb.append("{orgShortName='").append(orgShortName).append('\'');
    sb.append(", leShortName='").append(leShortName).append('\'');
    sb.append(", userShortName='").append(userShortName).append('\'');
    sb.append(", streamId='").append(streamId).append('\'');
    sb.append(", oldStreamId='").append(oldStreamId).append('\'');
    sb.append(", leId='").append(leId).append('\'');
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

    // Appends six fields after the superclass form, each ending in '|', then '^'. Stream S1, no
    // old stream, org O, Le L, user U and leId 42 give "S1|null|O|L|U|42|^".
    StringBuffer sb = new StringBuffer(super.getToString());

    // Fields must not contain '|' or '^', since the parse splits on the first of each.
    sb.append(streamId).append('|');
    sb.append(oldStreamId).append('|');
    sb.append(orgShortName).append('|');
    sb.append(leShortName).append('|');
    sb.append(userShortName).append('|');
    sb.append(leId).append('|');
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

    // Cut at the first '^' so only this class's section is split; the text after it is returned
    // for the subclass.
    idx1 = remaining.indexOf('^');
    returnStr = remaining.substring(idx1 + 1);
    remaining = remaining.substring(0, idx1);

    // Fields are read in the order getToString writes them, so both must change together.
    idx1 = remaining.indexOf('|');
    String tempStr = remaining.substring(0, idx1);
    // There is no "null" check here, so a null written out comes back as the text "null".
    setStreamId(tempStr);
    remaining = remaining.substring(idx1 + 1);

    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    setOldStreamId(tempStr);
    remaining = remaining.substring(idx1 + 1);

    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    setOrgShortName(tempStr);
    remaining = remaining.substring(idx1 + 1);

    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    setLeShortName(tempStr);
    remaining = remaining.substring(idx1 + 1);

    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    setUserShortName(tempStr);
    remaining = remaining.substring(idx1 + 1);

    idx1 = remaining.indexOf('|');
    tempStr = remaining.substring(0, idx1);
    // A non-numeric leId throws NumberFormatException.
    setLeId(Long.parseLong(tempStr));
    return returnStr;
  }
}
