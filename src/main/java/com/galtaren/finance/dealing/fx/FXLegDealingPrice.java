/*
 * Declares what callers can read and change on one FX leg's price: amounts and currencies, tenors
 * and dates, rate details, order limits and stop-loss state. Several values have only a getter
 * here, such as value date, average rate, settled amount and stop price. FXLegDealingPrice itself
 * declares no setter for these values.
 */
package com.galtaren.finance.dealing.fx;

import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.fx.FXPaymentParameters;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.time.IdcDate;

/**
 * The price of one FX leg of a request or quote.
 */
public interface FXLegDealingPrice extends DealingPrice {

    String getGUID();
    void setName(String name);
    void setGroupIndex(int index);
    int getTier();
    void setTier(int tier);
    void setBidOfferMode(int mode);
    Tenor getTenor();
    void setTenor(Tenor tenor);
    FXDealingPriceElement getPriceElement();
    void setPriceElement(FXDealingPriceElement element);
    double getDealtAmount();
    void setDealtAmount(double amount);
    void setActive(boolean active);
    IdcDate getValueDate();
    Currency getDealtCurrency();
    void setDealtCurrency(Currency ccy);
    String getDealtCurrencyProperty();
    void setDealtCurrencyProperty(String property);
    int getAcceptedPriceBidOfferMode();
    Double getAverageRate();
    FXPaymentParameters getFXPayment();
    FXRate getFXRate();
    IdcDate getFixingDate();
    Tenor getFixingTenor();
    /**
     * Boxed Double return types allow null, unlike primitive getters such as getSettledAmount and
     * getStopPrice.
     */
    Double getMarketRange();
    Double getMaxShowAmount();
    Double getMinDealtAmount();
    Double getOrderAmountInUSD();
    double getSettledAmount();
    Currency getSettledCurrency();
    void setSettledCurrency(Currency ccy);
    double getStopPrice();
    int getTriggerPriceType();
    boolean isStopLossTriggered();
}
