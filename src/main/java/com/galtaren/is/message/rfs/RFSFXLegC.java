package com.galtaren.is.message.rfs;

import java.util.Date;

/**
 * Plain holder for one RFS leg. getToString and populateObject turn it into, and back from, one
 * pipe-delimited line with the bid, offer and mid rates nested in square brackets.
 */
public class RFSFXLegC implements RFSFXLeg {
    protected int bidOfferMode;
    protected String dealtCurrency;
    protected int legClassification;
    protected RFSFXRate bidRate;
    protected RFSFXRate offerRate;
    protected RFSFXRate midRate;
    protected Date valueDate;
    protected String tenor;
    protected String fixingTenor;
    protected Date fixingDate;
    protected String name;
    protected String USI;
    protected String USINamespace;
    protected String USIIdentifier;

    public RFSFXLegC() {
    }

    public RFSFXLegC(String name) {
        this.name = name;
    }

    /**
     * Get the quoted <code>RFSFXRate</code> object. <br>
     * This can be bid or offer depending on
     * the BID/OFFER mode.
     *
     * @return RFSFXRate
     */
    public RFSFXRate getRate() {
        // Mode 0 selects the bid rate and any other value the offer rate; the chosen rate may be
        // null.
        return (getBidOfferMode() == 0) ? getBidRate() : getOfferRate();
    }

    /**
     * Get the <code>RFSFXRate</code> bid object. <br>
     *
     * @return RFSFXRate
     */
    public RFSFXRate getBidRate() {
        return bidRate;
    }

    /**
     * Set the <code>RFSFXRate</code> bid object. @param bidRate RFSFXRate.
     *
     * @return void.
     */
    public void setBidRate(RFSFXRate bidRate) {
        this.bidRate = bidRate;
    }

    /**
     * Get the leg classification
     *
     * @return int is one of the following: <br><code>TRD_LEG_SPOT</code> for a
     *         spot leg <br><code>TRD_LEG_OUTRIGHT</code> for a forward leg.
     */
    public int getLegClassification() {
        return legClassification;
    }

    /**
     * Set the leg classification @param classification is one of the following:
     * <br><code>TRD_LEG_SPOT</code> for a spot leg <br><code>TRD_LEG_OUTRIGHT</code>
     * for a forward leg.
     *
     * @return void.
     */
    public void setLegClassification(int classification) {
        this.legClassification = classification;
    }

    /**
     * Get the dealtCurrency on the trade.
     *
     * @return String.
     */
    public String getDealtCurrency() {
        return dealtCurrency;
    }

    /**
     * Set the leg dealt currency. @param dealtCurrency String leg currency.
     *
     * @return void.
     */
    public void setDealtCurrency(String dealtCurrency) {
        this.dealtCurrency = dealtCurrency;
    }

    /**
     * Get the  <code>RFSFXRate</code> offer object.
     *
     * @return RFSFXRate
     */
    public RFSFXRate getOfferRate() {
        return offerRate;
    }

    /**
     * Set the offer <code>RFSFXRate</code> object. @param offerRate RFSFXRate.
     *
     * @return void.
     */
    public void setOfferRate(RFSFXRate offerRate) {
        this.offerRate = offerRate;
    }

    /**
     * Get the value date for trade.
     *
     * @return Date.
     */
    public Date getValueDate() {
        return valueDate;
    }

    /**
     * Set the leg value date. @param valueDate Date
     *
     * @return void.
     */
    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    /**
     * Get the leg tenor.
     *
     * @return String.
     */
    public String getTenor() {
        return tenor;
    }

    /**
     * Set the leg tenor. @param tenor String leg tenor.
     *
     * @return void.
     */
    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    /**
     * Get the leg fixing tenor.
     *
     * @return String.
     */
    public String getFixingTenor() {
        return fixingTenor;
    }

    /**
     * Set the leg fixing tenor. @param fixingTenor String leg fixing tenor.
     *
     * @return void.
     */
    public void setFixingTenor(String fixingTenor) {
        this.fixingTenor = fixingTenor;
    }

    /**
     * Get the leg fixing date.
     *
     * @return Date.
     */
    public Date getFixingDate() {
        return fixingDate;
    }

    /**
     * Set the leg fixing date. @param fixingDate Date leg fixing date.
     *
     * @return void.
     */
    public void setFixingDate(Date fixingDate) {
        this.fixingDate = fixingDate;
    }

    /**
     * Get the bid offer mode
     *
     * @return int.
     */
    public int getBidOfferMode() {
        return bidOfferMode;
    }

    /**
     * Set the bid offer mode @param bidOfferMode int.
     *
     * @return void.
     */
    public void setBidOfferMode(int bidOfferMode) {
        this.bidOfferMode = bidOfferMode;
    }

    /**
     * Get the dealt currency mid rate
     *
     * @return RFSFXRate.
     */
    public RFSFXRate getMidRate() {
        return midRate;
    }

    /**
     * Set the dealt currency mid rate. @param midRate RFSFXRate.
     *
     * @return void.
     */
    public void setMidRate(RFSFXRate midRate) {
        this.midRate = midRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUSI(String USI) {
        this.USI = USI;
    }

    public String getUSI() { return USI; }

    public String getUSINamespace() {
        return USINamespace;
    }

    public void setUSINamespace(String USINamespace) {
        this.USINamespace = USINamespace;
    }

    public String getUSIIdentifier() {
        return USIIdentifier;
    }

    public void setUSIIdentifier(String USIIdentifier) {
        this.USIIdentifier = USIIdentifier;
    }

    /**
     * Writes the fields in the order populateObject reads them, each followed by a pipe, so the
     * line ends with a pipe. Null values are written as the text null. Non-null rates must be
     * RFSFXRateC instances, or the cast throws ClassCastException.
     */
    public String getToString() throws Exception {
        //legClassification|bidOfferMode|dealtCurrency|tenor|valueDate|\[bidRate\]|\[offerRate\]|fixingTenor|fixingDate|\[midRate\]|name|USI|USINamespace|USIIdentifier|
        StringBuffer sb = new StringBuffer();

        sb.append(legClassification).append(PIPE);
        sb.append(bidOfferMode).append(PIPE);
        sb.append(dealtCurrency).append(PIPE);
        sb.append(tenor).append(PIPE);
        // Dates are written as epoch milliseconds so they can be parsed back with Long.parseLong.
        sb.append((valueDate == null) ? "null" : valueDate.getTime()).append(PIPE);

        sb.append(OPEN_SQUARE);
        // The rate text ends with its own pipe, so a bid rate of amount 1000, rate 1.2, spot 1.2
        // and points 0 is written as [1000.0|1.2|1.2|0.0|]|.
        sb.append((bidRate == null) ? "null" : ((RFSFXRateC) bidRate).getToString());
        sb.append(CLOSE_SQUARE).append(PIPE);

        sb.append(OPEN_SQUARE);
        sb.append((offerRate == null) ? "null" : ((RFSFXRateC) offerRate).getToString());
        sb.append(CLOSE_SQUARE).append(PIPE);

        sb.append((fixingTenor == null) ? "null" : fixingTenor).append(PIPE);
        sb.append((fixingDate == null) ? "null" : fixingDate.getTime()).append(PIPE);

        sb.append(OPEN_SQUARE);
        sb.append((midRate == null) ? "null" : ((RFSFXRateC) midRate).getToString());
        sb.append(CLOSE_SQUARE).append(PIPE);

        sb.append((name == null) ? "null" : name).append(PIPE);
        sb.append((USI == null) ? "null" : USI).append(PIPE);

        sb.append((USINamespace == null) ? "null" : USINamespace).append(PIPE);
        sb.append((USIIdentifier == null) ? "null" : USIIdentifier).append(PIPE);

        return sb.toString();
    }

    /**
     * Reads a line written by getToString. Every field read needs a pipe after it; if one is
     * missing, indexOf returns -1 and substring throws. A classification, mode, date or rate that
     * is not a number throws NumberFormatException. The method always returns an empty string.
     */
    public String populateObject(String data) throws Exception {
        //legClassification|bidOfferMode|dealtCurrency|tenor|valueDate|\[bidRate\]|\[offerRate\]|fixingTenor|fixingDate|\[midRate\]|name|USI|USINamespace|USIIdentifier|
        int sep = 0;
        sep = data.indexOf(PIPE);
        String tempStr = data.substring(0, sep);
        setLegClassification(Integer.parseInt(tempStr));
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        setBidOfferMode(Integer.parseInt(tempStr));
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        // A null currency written as the text null comes back as null, like the tenor.
        if ("null".equalsIgnoreCase(tempStr))
            setDealtCurrency(null);
        else
            setDealtCurrency(tempStr);
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        if ("null".equalsIgnoreCase(tempStr))
            setTenor(null);
        else
            setTenor(tempStr);
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        if ("null".equalsIgnoreCase(tempStr))
            setValueDate(null);
        else {
            // Dates are rebuilt from the epoch milliseconds that getToString wrote.
            java.util.Date date = new java.util.Date();
            date.setTime(Long.parseLong(tempStr));
            setValueDate(date);
        }
        data = data.substring(sep + 1);

//------------------------------------------------------------------------------
        sep = data.indexOf(CLOSE_SQUARE);
        // A bracketed rate is found by the first closing bracket. substring(1) drops the opening
        // bracket, and skipping sep + 2 passes the closing bracket and the pipe after it.
        tempStr = data.substring(0, sep);

        if ("null".equalsIgnoreCase(tempStr.substring(1)))
            setBidRate(null);
        else {
            RFSFXRateC bidFxRate = new RFSFXRateC();
            bidFxRate.populateObject(tempStr.substring(1));
            setBidRate(bidFxRate);
        }
        data = data.substring(sep + 2);

//------------------------------------------------------------------------------
        sep = data.indexOf(CLOSE_SQUARE);
        tempStr = data.substring(0, sep);

        if ("null".equalsIgnoreCase(tempStr.substring(1)))
            setOfferRate(null);
        else {
            RFSFXRateC offerFxRate = new RFSFXRateC();
            offerFxRate.populateObject(tempStr.substring(1));
            setOfferRate(offerFxRate);
        }
        data = data.substring(sep + 2);

//------------------------------------------------------------------------------
        if(null != data) {
            sep = data.indexOf(PIPE);
            tempStr = data.substring(0, sep);
            if ("null".equalsIgnoreCase(tempStr))
                setFixingTenor(null);
            else
                setFixingTenor(tempStr);
        }
        data = data.substring(sep + 1);

        if(null != data) {
            sep = data.indexOf(PIPE);
            tempStr = data.substring(0, sep);
            if ("null".equalsIgnoreCase(tempStr))
                setFixingDate(null);
            else {
                java.util.Date date = new java.util.Date();
                date.setTime(Long.parseLong(tempStr));
                setFixingDate(date);
            }
        }

        // the remaining fields are only parsed when more pipe-separated data follows
        String testStr = data.substring(sep + 1);
        // If the line ends after the fixing date, the mid rate, name and USI fields keep whatever
        // values they already had.
        int testIdx = testStr.indexOf(PIPE);
        if (testIdx != -1) {
            data = data.substring(sep + 1);
            sep = data.indexOf(CLOSE_SQUARE);

            tempStr = data.substring(0, sep);
            if ("null".equalsIgnoreCase(tempStr.substring(1)))
                setMidRate(null);
            else {
                RFSFXRateC midFxRate = new RFSFXRateC();
                midFxRate.populateObject(tempStr.substring(1));
                setMidRate(midFxRate);
            }
            data = data.substring(sep + 2);
            // The name is assigned directly, without setName, and a name written as the text null
            // is set to null.
            if (null != data && !data.equals("") && !data.equals("null")) {
                sep = data.indexOf(PIPE);
                tempStr = data.substring(0, sep);
                this.name = "null".equalsIgnoreCase(tempStr) ? null : tempStr;
            }

            data = data.substring(sep + 1);
            if(null != data) {
                sep = data.indexOf(PIPE);
                tempStr = data.substring(0, sep);
                if ("null".equalsIgnoreCase(tempStr))
                    setUSI(null);
                else
                    setUSI(tempStr);
            }

            data = data.substring(sep + 1);
            // The namespace and identifier are read only when text remains, so a line that ends
            // after the USI still parses.
            if(null != data && !"".equals(data)) {
                sep = data.indexOf(PIPE);
                tempStr = data.substring(0, sep);
                if ("null".equalsIgnoreCase(tempStr))
                    setUSINamespace(null);
                else
                    setUSINamespace(tempStr);

                data = data.substring(sep + 1);
                if (null != data && !"".equals(data)) {
                    sep = data.indexOf(PIPE);
                    tempStr = data.substring(0, sep);
                    if ("null".equalsIgnoreCase(tempStr))
                        setUSIIdentifier(null);
                    else
                        setUSIIdentifier(tempStr);
                }

            }
        }

        return "";
    }

    /**
     * Readable form for logs. populateObject does not read this form, and dates here print in
     * Date's default format instead of milliseconds.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("RFSFXLegC[");
        sb.append("dealtCurrency").append("=").append(dealtCurrency).append(',');
        sb.append("legClassification").append("=").append(legClassification).append(',');
        sb.append("bidOfferMode").append("=").append(bidOfferMode).append(',');
        sb.append("valueDate").append("=").append(valueDate).append(',');
        sb.append("tenor").append("=").append(tenor).append(',');
        sb.append("bidRate").append("=").append((bidRate == null) ? "null" : bidRate.toString()).append(',');
        sb.append("offerRate").append("=").append((offerRate == null) ? "null" : offerRate.toString()).append(',');
        sb.append("fixingTenor").append("=").append(fixingTenor).append(',');
        sb.append("fixingDate").append("=").append(fixingDate).append(',');
        sb.append("midRate").append("=").append((midRate == null) ? "null" : midRate.toString()).append(',');
        sb.append("name").append("=").append(name).append(',');
        sb.append("USI").append("=").append(USI).append(',');
        sb.append("USINamespace").append("=").append(USINamespace).append(',');
        sb.append("USIIdentifier").append("=").append(USIIdentifier).append(',');
        sb.append("]");
        return sb.toString();
    }
}
