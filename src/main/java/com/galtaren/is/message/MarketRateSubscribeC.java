package com.galtaren.is.message;

public class MarketRateSubscribeC extends MarketRateRequestC implements MarketRateSubscribe {


    /**
     * Not part of the stream form, since getToString and populateObject only call the superclass.
     * A populated object keeps its current value, which is false when new.
     */
    private boolean streamStatus;

    /**
     * Returns the stream representation of the object
     *
     * @return
     * @throws Exception
     */
    public String getToString() throws Exception {
        return super.getToString();
    }

    /**
     * Populates the object from its stream representation
     *
     * @return
     * @throws Exception
     */
    public String populateObject(String strInput)
            throws Exception {
        // Returns an empty string whatever the superclass returns.
        super.populateObject(strInput);
        String strReturn = "";
        return strReturn;
    }

    /**
     * @return the streamStatus
     */
    public boolean getStreamStatus() {
        return streamStatus;
    }

    /**
     * @param status The streamStatus to set.
     */
    public void setStreamStatus(boolean status) {
        this.streamStatus = status;
    }
}
