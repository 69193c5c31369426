/*
 * Read-only view of an FX leg's cash flows: two currencies with their amounts, traded and mid
 * rates, value and fixing dates and tenors, and two side flags; FXPaymentParametersC supplies the
 * setters.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.time.IdcDate;

/**
 * The cash flows of an FX leg.
 */
public interface FXPaymentParameters {

    double getBaseCurrencyAmount();
    Currency getCurrency1();
    double getCurrency1Amount();
    Currency getCurrency2();
    double getCurrency2Amount();
    FXRate getFXMidRate();
    FXRate getFXRate();
    IdcDate getFixingDate();
    Tenor getFixingTenor();
    Tenor getTenor();
    IdcDate getValueDate();
    double getVariableCurrencyAmount();
    boolean isBuyingCurrency1();
    boolean isDealtCurrency1();
}
