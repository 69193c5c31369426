/*
 * Adds a stream id to a response and writes it after the superclass's text, read back by
 * populateObject.
 */
package com.galtaren.is.message;

/**
 * MarketRateResponseC.
 *
 */
public class MarketRateResponseC extends ResponseMessageC implements MarketRateResponse
{
    private String streamId;

    public void setStreamId(String streamId)
    {
        this.streamId = streamId;
    }

    public String getStreamId()
    {
        return streamId;
    }


    public String toString()
    {
        return "MarketRateResponseC{" +
                "status=" + status +
                ", failureReasons=" + failureReasons +
                ", requestReferenceId='" + requestReferenceId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", properties='" + properties + '\'' +
                '}';
    }

    /**
     * Returns the stream representation of the object
     *
     * @return
     * @throws Exception
     */
    public String getToString() throws Exception
    {
        // Writes the superclass text, then the stream id and '|', then the '^' end marker; a null
        // stream id is written as "null".
        StringBuffer buffer = new StringBuffer(50);
        buffer.append(super.getToString());
        buffer.append(this.streamId).append('|');
        // end of stream
        buffer.append('^');
        return buffer.toString();
    }

    /**
     * Populates the object from its stream representation
     *
     * @return
     * @throws Exception
     */
    public String populateObject(String strInput) throws Exception
    {
        //MarketRateResponseC|StreamId|^|
        String strModifiedInput = super.populateObject(strInput);
        int idxStart = 0, idxEnd = 0;
        String strReturn = "";
        String tempStr = "";
        //Remove the end stream.
        idxEnd = strModifiedInput.indexOf('^');
        // Cuts the text at the first '^'; text with no '^' makes substring throw
        // StringIndexOutOfBoundsException.
        strModifiedInput = strModifiedInput.substring(idxStart, idxEnd);
        idxEnd = strModifiedInput.indexOf('|');
        // The stream id is everything before the first '|', so "S1|^" yields "S1".
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        // As in the request, "null" leaves the current stream id in place.
        if (!tempStr.equals("null") )
        {
            this.setStreamId(tempStr);
        }
        return strReturn;
    }


}
