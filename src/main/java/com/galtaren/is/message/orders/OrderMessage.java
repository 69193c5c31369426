/*
 * Declares the base of every order message here, extending ISMessage. It adds an external id, a
 * currency pair and its base and variable currencies, a security type and a one-character
 * bid/offer mode. It also adds a transaction time and an organization short name.
 */
package com.galtaren.is.message.orders;

import com.galtaren.is.message.ISMessage;

import java.util.Date;

public interface OrderMessage extends ISMessage
{

    public abstract String getExternalId();

    public abstract void setExternalId(String externalId);

    public abstract String getCurrencyPair();

    public abstract void setCurrencyPair(String currencyPair);

    public abstract String getBaseCurrency();

    public abstract void setBaseCurrency(String baseCurrency);

    public abstract String getVariableCurrency();

    public abstract void setVariableCurrency(String variableCurrency);

    public abstract String getSecurityType();

    public abstract void setSecurityType(String securityType);

    /**
     * The mode is a raw character. OrderBookMessageC compares it with OrderMessageConstants.BID
     * and treats any other value as an offer.
     */
    public abstract char getBidOfferMode();

    public abstract void setBidOfferMode(char bidOfferMode);

    public Date getTransactionTime();
    public void setTransactionTime(Date transactionTime);

    /**
     * @return organization name
     */
    public String getOrgShortName();

    /**
     * Set the organization name
     * @param orgName
     */
    public void setOrgShortName(String orgName);
}
