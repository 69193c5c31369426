/*
 * Market data response contract for a stream change: new and old stream ids, org, legal entity and
 * user short names, and a long leId.
 */
package com.galtaren.is.message;

public interface StreamUpdate extends MarketDataResponse {

  String getStreamId();
  void setStreamId(String streamId);
  String getOldStreamId();
  void setOldStreamId(String oldStreamId);
  String getOrgShortName();
  void setOrgShortName(String orgId);
  String getLeShortName();
  void setLeShortName(String leId);
  String getUserShortName();
  void setUserShortName(String userId);
  long getLeId();
  void setLeId(long leId);
}
