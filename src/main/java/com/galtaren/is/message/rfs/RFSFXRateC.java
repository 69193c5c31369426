package com.galtaren.is.message.rfs;

/**
 * Holder for four doubles. getToString and populateObject use the order dealtAmount, rate,
 * spotRate, forwardPoints, each followed by a pipe.
 */
public class RFSFXRateC implements RFSFXRate {
    protected double dealtAmount;
    protected double rate;
    protected double spotRate;
    protected double forwardPoints;

    /**
     * Get the dealt amount of the leg.
     *
     * @return double.
     */
    public double getDealtAmount() {
        return dealtAmount;
    }

    /**
     * Set the dealt amount on the leg. @param dealtAmount double
     *
     * @return void.
     */
    public void setDealtAmount(double dealtAmount) {
        this.dealtAmount = dealtAmount;
    }

    /**
     * Get the Spot rate.
     *
     * @return double.
     */
    public double getSpotRate() {
        return spotRate;
    }

    /**
     * Set the Spot rate. @param spotRate double
     *
     * @return void.
     */
    public void setSpotRate(double spotRate) {
        this.spotRate = spotRate;
    }

    /**
     * Get the outright rate.
     *
     * @return double.
     */
    public double getRate() {
        return rate;
    }

    /**
     * Set the outright rate. @param rate double
     *
     * @return void.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * Get the forward points.
     *
     * @return double.
     */
    public double getForwardPoints() {
        return forwardPoints;
    }

    /**
     * Set the forward points. @param forwardPoints double
     *
     * @return void.
     */
    public void setForwardPoints(double forwardPoints) {
        this.forwardPoints = forwardPoints;
    }

    public String getToString() throws Exception {
        StringBuffer sb = new StringBuffer();
        // Doubles are written with Double.toString, so 1000 becomes 1000.0 and 10000000 becomes
        // 1.0E7; parseDouble reads both forms back.
        sb.append(dealtAmount).append('|');
        sb.append(rate).append('|');
        sb.append(spotRate).append('|');
        sb.append(forwardPoints).append('|');

        return sb.toString();
    }

    /**
     * Each value, including the last, must be followed by a pipe; without it indexOf returns -1
     * and substring throws. Text after the fourth pipe is ignored, and a value that is not a
     * number throws NumberFormatException. The method always returns an empty string.
     */
    public String populateObject(String data) throws Exception {
        //dealtAmount|rate|spotRate|forwardPoints|
        int sep = 0;
        sep = data.indexOf(PIPE);
        String tempStr = data.substring(0, sep);
        setDealtAmount(Double.parseDouble(tempStr));
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        setRate(Double.parseDouble(tempStr));
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        setSpotRate(Double.parseDouble(tempStr));
        data = data.substring(sep + 1);

        sep = data.indexOf(PIPE);
        tempStr = data.substring(0, sep);
        setForwardPoints(Double.parseDouble(tempStr));
        return "";
    }


    public String toString() {
        StringBuffer sb = new StringBuffer("RFSFXRateC(");
        sb.append("dealtAmount").append("=").append(dealtAmount).append(',');
        sb.append("rate").append("=").append(rate).append(',');
        sb.append("spotRate").append("=").append(spotRate).append(',');
        sb.append("forwardPoints").append("=").append(forwardPoints).append(',');
        sb.append(")");
        return sb.toString();
    }

}
