/*
 * Provider status message that adds ten properties to ISMessageC and moves them to and from the
 * pipe-delimited wire format. getToString appends the ten values after the parent's text, each
 * followed by '|', and then closes the segment with '^'. populateObject lets the parent consume
 * its own segment, reads this one back in the same field order, and returns whatever follows the
 * '^' for a subclass to parse. The writer and the reader must keep the same field order.
 */
package com.galtaren.is.message;

public class ProviderStatusC extends ISMessageC implements ProviderStatus {
  private static final long serialVersionUID = 3776133100571028236L;
  private String providerShortName = null;
    private int status = 0;
    private String statusReason = null;
    private long startTime = 0;
    private String  virtualServer;
    private String hostName;
    /**
     * Defaults to -1 rather than 0 and is written to the wire as "-1" if never set.
     */
    private int imtpPort = -1;
    private String imtpVersionId;
    private String providerType;
    private boolean isSpacesEnabled = false;

    public ProviderStatusC(){  }

    public String getProviderShortName() { return providerShortName; }

    public void setProviderShortName(String providerName) { this.providerShortName = providerName; }

    public int getStatus() { return status; }

    public void setStatus(int i) { status = i; }

    public String getStatusReason() { return statusReason; }

    public void setStatusReason(String reason) { statusReason = reason; }

    public long getAdaptorStartTime() { return startTime; }

    public void setAdaptorStartTime(long l) { startTime = l; }

    public String getVirtualServer() { return virtualServer; }

    public void setVirtualServer(String s) { virtualServer = s; }

    public String getIMTPVersionId() { return imtpVersionId; }

    public void setIMTPVersionId(String s) { imtpVersionId = s; }

    public String getHostName() { return hostName; }

    public void setHostName(String s) { hostName = s; }

    public int getImtpPort() { return imtpPort; }

    public void setImtpPort(int i) { imtpPort = i; }

    public String getProviderType()
    {
        return providerType;
    }

    public void setProviderType(String providerType)
    {
        this.providerType = providerType;
    }

    public void setIsSpacesEnabled( boolean isSpacesEnabled ){
      this.isSpacesEnabled = isSpacesEnabled;
  }

    public boolean getIsSpacesEnabled(){
      return isSpacesEnabled;
  }

    /**
     * Null strings are written as the text "null" and come back from populateObject as the string
     * "null", not as null; a value containing '|' or '^' would shift every later field.
     */
    public String getToString() throws Exception {
        StringBuilder sb = new StringBuilder(super.getToString());
        sb.append(providerShortName).append('|');
        sb.append(status).append('|');
        sb.append(statusReason).append('|');
        sb.append(startTime).append('|');
        sb.append(virtualServer).append('|');
        sb.append(hostName).append('|');
        sb.append(imtpPort).append('|');
        sb.append(imtpVersionId).append('|');
        sb.append(providerType).append('|');
        //spaces enabled flag
        sb.append(isSpacesEnabled).append('|');
        sb.append('^');
        return sb.toString();
    }

    /**
     * Readable form for logs, with braces, names and quotes, so it is not the format that
     * populateObject reads.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ProviderStatusC");
        sb.append("{providerShortName='").append(providerShortName).append('\'');
        sb.append(", status=").append(status);
        sb.append(", statusReason='").append(statusReason).append('\'');
        sb.append(", startTime=").append(startTime);
        sb.append(", virtualServer='").append(virtualServer).append('\'');
        sb.append(", hostName='").append(hostName).append('\'');
        sb.append(", imtpPort=").append(imtpPort);
        sb.append(", imtpVersionId='").append(imtpVersionId).append('\'');
        sb.append(", providerType='").append(providerType).append('\'');
        sb.append(", isSpacesEnabled='").append(isSpacesEnabled).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String populateObject(String msgString) throws Exception  {
        String returnStr = "";
        String tempStr = "";
        String delimStr = "";
        String origStr = "";
        int intDelimIdx = 0;
        int fieldIndex = 0;

        // The parent consumes its own fields and returns the rest; this segment must contain a
        // '^', otherwise substring(0, -1) throws.
        String body = super.populateObject(msgString);
        delimStr = "^";
        intDelimIdx = body.indexOf(delimStr);
        // Everything after the first '^' becomes the result; for
        // "P1|0|ok|12345|vs|h1|8080|v1|DOProvider|true|^X|^" the call returns "X|^".
        returnStr = body.substring(intDelimIdx + 1);
        body = body.substring(0,intDelimIdx);
        origStr = body;
        delimStr = "|";
        // The index is taken on body, which still equals origStr here, so it is also valid for the
        // first substring of origStr.
        intDelimIdx = body.indexOf(delimStr);

        // each '|'-terminated field maps to the next property in order
        while (intDelimIdx != -1) {
            // Each pass takes the text before the next '|' in origStr, and the end of the loop
            // drops that field and its '|'; in the example, field 0 is "P1" and field 1 is "0".
            tempStr = origStr.substring(0, intDelimIdx);
            switch (fieldIndex)
            {
                case 0:
                    setProviderShortName(tempStr);
                    break;
                case 1:
                    // Integer.parseInt throws NumberFormatException for non-numeric text such as
                    // "null" or an empty field; cases 3 and 6 behave the same way.
                    setStatus(Integer.parseInt(tempStr));
                    break;
                case 2:
                    setStatusReason(tempStr);
                    break;
                case 3:
                    setAdaptorStartTime(Long.parseLong(tempStr));
                    break;
                case 4:
                    setVirtualServer(tempStr);
                    break;
                case 5:
                    setHostName(tempStr);
                    break;
                case 6:
                    setImtpPort(Integer.parseInt(tempStr));
                    break;
                case 7:
                    setIMTPVersionId(tempStr);
                    break;
                case 8:
                    setProviderType(tempStr);
                    break;
                // Boolean.valueOf gives true only for "true" in any letter case; any other text,
                // including "null", gives false.
                case 9:
                    boolean flag = Boolean.valueOf(tempStr);
                    setIsSpacesEnabled(flag);
                    break;
            }
            origStr = origStr.substring(intDelimIdx + 1);
            intDelimIdx = origStr.indexOf(delimStr);
            // Fields after the tenth match no case and are skipped; if fewer than ten are present,
            // the remaining properties keep their earlier values.
            fieldIndex++;
        }
        return returnStr;
    }

}
