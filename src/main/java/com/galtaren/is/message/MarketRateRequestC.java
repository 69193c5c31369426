/*
 * Holds the fields of a market rate request and turns them into, and back from, a pipe-separated
 * text form appended after the one the superclass handles. getToString writes each field followed
 * by '|' and ends with '^'; populateObject reads the fields back in the same order from whatever
 * text super.populateObject leaves. The two methods must keep the same field order, or values land
 * in the wrong fields.
 */
package com.galtaren.is.message;

public class MarketRateRequestC extends RequestMessageC implements MarketRateRequest
{
    /**
     * A field left null is written to the stream as the text "null", which populateObject reads as
     * "leave unset".
     */
    protected String baseCurrency = null;
    protected String variableCurrency = null;
    protected String orgShortName = null;
    protected String leShortName = null;
    protected String userShortName = null;
    protected String providerShortName = null;
    protected String streamId;
    protected double amount;

    public String getBaseCcy()
    {
        return baseCurrency;
    }

    public void setBaseCcy(String baseCcyId)
    {
        baseCurrency = baseCcyId;
    }

    public String getVariableCcy()
    {
        return variableCurrency;
    }

    public void setVariableCcy(String variableCcyId)
    {
        variableCurrency = variableCcyId;
    }

    public String getOrgShortName()
    {
        return orgShortName;
    }

    public void setOrgShortName(String orgId)
    {
        orgShortName = orgId;
    }

    public String getLeShortName()
    {
        return leShortName;
    }

    /**
     * Sets the le short name
     *
     * @param leId
     */
    public void setLeShortName(String leId)
    {
        leShortName = leId;
    }

    public String getUserShortName()
    {
        return userShortName;
    }

    public void setUserShortName(String userId)
    {
        userShortName = userId;
    }

    public String getProviderShortName()
    {
        return providerShortName;
    }

    public void setProviderShortName(String provider)
    {
        providerShortName = provider;
    }


    public String getStreamId()
    {
        return streamId;
    }

    public void setStreamId(String strId)
    {
        this.streamId = strId;
    }




    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public double getAmount()
    {
        return amount;
    }

    /**
     * Adds the inherited requestId and properties to this class's fields.
     */
    public String toString()
    {
        return "MarketRateRequestC{" +
                "baseCurrency='" + baseCurrency + '\'' +
                ", variableCurrency='" + variableCurrency + '\'' +
                ", orgShortName='" + orgShortName + '\'' +
                ", leShortName='" + leShortName + '\'' +
                ", userShortName='" + userShortName + '\'' +
                ", providerShortName='" + providerShortName + '\'' +
                ", streamId='" + streamId + '\'' +
                ", requestId='" + requestId + '\'' +
                '\'' + " properties='" + properties + '\'' +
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
        //MarketRateRequestC|BaseCurrency|VariableCurrency|OrgShortName|leShortName|userShortName|ProviderShortName|streamId|Amount|^
        
        StringBuffer buffer = new StringBuffer(104);
        // The superclass text comes first; populateObject expects super.populateObject to consume
        // it and return the rest.
        buffer.append(super.getToString());
        buffer.append(this.baseCurrency).append('|');
        buffer.append(this.variableCurrency).append('|');
        buffer.append(this.orgShortName).append('|');
        buffer.append(this.leShortName).append('|');
        buffer.append(this.userShortName).append('|');
        buffer.append(this.providerShortName).append('|');
        buffer.append(this.streamId).append('|');
        // The amount is written with Java's double formatting, so 1000000.0 becomes "1000000.0",
        // which Double.parseDouble reads back unchanged.
        buffer.append(this.amount).append('|');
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
    public String populateObject(String strInput)  throws Exception {
        //MarketRateRequestC|BaseCurrency|VariableCurrency|OrgShortName|leShortName|
        // userShortName|ProviderShortName|streamId|Amount^|
        String strModifiedInput = super.populateObject(strInput);
        // Each field runs from idxStart to the next '|'; idxStart then moves just past that pipe.
        int idxStart = 0, idxEnd = 0;
        String strReturn = "";
        String tempStr = "";
        //get base currency
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        // A missing '|' makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        // The literal "null" leaves the field at its current value instead of setting it to null;
        // for "EUR|USD|null|..." base and variable are set and org is untouched.
        if (!tempStr.equals("null"))
        {
            this.setBaseCcy(tempStr);
        }
        //get the variable currency
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null"))
        {
            this.setVariableCcy(tempStr);
        }
        //get org Short name
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null"))
        {
            this.setOrgShortName(tempStr);
        }
        //get leShort Name
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null"))
        {
            this.setLeShortName(tempStr);
        }
        //get User Short Name
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null"))
        {
            this.setUserShortName(tempStr);
        }
        //get Provider Short Name
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null"))
        {
            this.setProviderShortName(tempStr);
        }
        //get streamId
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null") )
        {
            this.setStreamId(tempStr);
        }
        //get Amount
        idxStart = idxEnd + 1;
        idxEnd = strModifiedInput.indexOf('|', idxStart);
        tempStr = strModifiedInput.substring(idxStart, idxEnd);
        if (!tempStr.equals("null") )
        {
            // A value that is not a number makes parseDouble throw NumberFormatException out of
            // this method.
            this.setAmount(Double.parseDouble(tempStr));
        }

        // Always returns an empty string, not the text left after the amount.
        return strReturn;
    }
}
