/*
 * Implements OrderMessage with mutable fields that the other message classes extend. Most
 * accessors store or return a field directly. setCurrencyPair also splits the pair on "/" into the
 * base and variable currencies, so the order of calls matters. Setting a currency after the pair
 * overrides the split result, but setting a currency never rewrites the pair.
 */
package com.galtaren.is.message.orders;

import com.galtaren.is.message.ISMessageC;

import java.util.Date;
import java.util.StringTokenizer;

/** ***************************************************************************
 * Base implementation of an OrderMessage
 ****************************************************************************/
public class OrderMessageC extends ISMessageC implements OrderMessage
{
    private String externalId;
    private String currencyPair;
    private String baseCurrency;
    private String variableCurrency;
    private String securityType;
    private char bidOfferMode;
    private String org;
    private Date transactionTime;

    public Date getTransactionTime()
    {
        return transactionTime;
    }

    public void setTransactionTime(Date transactionTime)
    {
        this.transactionTime = transactionTime;
    }

    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }

    public String getCurrencyPair()
    {
        return currencyPair;
    }

    public void setCurrencyPair(String currencyPair)
    {
        this.currencyPair = currencyPair;

        // A null pair leaves the base and variable currencies at whatever they held before.
        if (this.currencyPair != null)
        {
            // StringTokenizer skips empty tokens. So "" leaves both currencies unchanged, and
            // "/USD" makes USD the base currency.
            StringTokenizer tokens = new StringTokenizer(this.currencyPair, "/");
            while (tokens.hasMoreTokens())
            {
                // These are the overridable setters, so a subclass that overrides them sees the
                // split values.
                setBaseCurrency(tokens.nextToken());
                // "EUR/USD" gives base EUR and variable USD. "EUR" sets only the base and leaves
                // the variable currency at its earlier value. With a third token, the loop runs
                // again and that token replaces the base.
                if (tokens.hasMoreTokens())
                {
                    setVariableCurrency(tokens.nextToken());
                }
            }
        }
    }

    public String getBaseCurrency()
    {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency)
    {
        this.baseCurrency = baseCurrency;
    }

    public String getVariableCurrency()
    {
        return variableCurrency;
    }

    public void setVariableCurrency(String variableCurrency)
    {
        this.variableCurrency = variableCurrency;
    }

    public String getSecurityType()
    {
        return securityType;
    }

    public void setSecurityType(String securityType)
    {
        this.securityType = securityType;
    }

    public char getBidOfferMode()
    {
        return bidOfferMode;
    }

    public void setBidOfferMode(char bidOfferMode)
    {
        this.bidOfferMode = bidOfferMode;
    }

    /**
     * @return orgName - the name of the organization
     */
    public String getOrgShortName()
    {
        return org;
    }

    /**
     * Set the short name of the organization
     * @param orgName
     */
    public void setOrgShortName(String orgName)
    {
        this.org = orgName;
    }


    /** ***********************************************************************
     * Return a string representation
     * @return string representation
     ************************************************************************/
    public String toString ()
    {
        // Prints the fields of this class only; the transaction time is not included.
        // OrderSubmitRequestC and OrderBookMessageC put this string in front of their own.
        return "OrderMessageC{" +
                "externalId='" + externalId + "'" +
                ", currencyPair='" + currencyPair + "'" +
                ", baseCurrency='" + baseCurrency + "'" +
                ", variableCurrency='" + variableCurrency + "'" +
                ", securityType='" + securityType + "'" +
                ", bidOfferMode=" + bidOfferMode +
                ", org='" + org + "'" +
                "}";
    }

}
