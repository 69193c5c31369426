/*
 * Holds the IMTP protocol version string and splits it into a major number and a minor part when
 * the class initializes.
 */
package com.galtaren.imtp.config;

import com.galtaren.log.LogFactory;

public class IMTPVersion {

    public static String IMTP_VERSION_ID = "5.0";
    /**
     * Static fields initialize in textual order, so IMTP_VERSION_ID must stay above these two;
     * "5.0" gives major 5 and minor ".0", since the minor substring keeps the dot.
     */
    public static int IMTP_VERSION_MAJOR = getMajorVersion(IMTP_VERSION_ID);
    public static String IMTP_VERSION_MINOR = getMinorVersion(IMTP_VERSION_ID);


    /**
     * A string with no dot is parsed whole; any failure, such as non-numeric text, is logged and
     * returns -1.
     */
    public static int getMajorVersion(String imtpVersionId) {
        int version = -1;
        try {
            int separatorIdx = imtpVersionId.indexOf(".");
            if (separatorIdx == -1) {
                version = Integer.parseInt(imtpVersionId);
            } else {
                version = Integer.parseInt(imtpVersionId.substring(0, separatorIdx));
            }

        } catch (Exception ex) {
            LogFactory.getLog(IMTPVersion.class).error("Error extracting Major Version from IMTPVersion:" + imtpVersionId, ex);
        }
        return version;

    }


    public static String getMinorVersion(String imtpVersionId) {
        String version = "-1";
        try {
            int separatorIdx = imtpVersionId.indexOf(".");
            if (separatorIdx != -1) {
                version = imtpVersionId.substring(separatorIdx);
            }
        } catch (Exception ex) {
            LogFactory.getLog(IMTPVersion.class).error("Error extracting Minor Version from IMTPVersion:" + imtpVersionId, ex);
        }
        return version;

    }

}
