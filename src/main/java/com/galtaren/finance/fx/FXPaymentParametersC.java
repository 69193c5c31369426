/*
 * Mutable cash-flow record for one FX leg. Every setter stores its argument as given and every
 * getter returns the stored value, so doubles read 0.0, flags read false and references read null
 * until they are set. No setter recomputes another field, so setting currency1Amount leaves
 * currency2Amount and the rates untouched.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.time.IdcDate;
import java.io.Serializable;

/**
 * Plain implementation of FXPaymentParameters.
 */
public class FXPaymentParametersC implements FXPaymentParameters, Serializable {

    private double baseCurrencyAmount;
    /**
     * Java serialization writes every non-transient field, so each Currency, Tenor and IdcDate
     * stored here must be Serializable at runtime, or writing this object throws
     * NotSerializableException.
     */
    private Currency currency1;
    private double currency1Amount;
    private Currency currency2;
    private double currency2Amount;
    /**
     * Kept apart from the FXRate field below; nothing here derives one from the other.
     */
    private FXRate FXMidRate;
    /**
     * The field has the same name as its type, and Java tells them apart by context, so type
     * references inside this class still compile.
     */
    private FXRate FXRate;
    private IdcDate fixingDate;
    private Tenor fixingTenor;
    private Tenor tenor;
    private IdcDate valueDate;
    private double variableCurrencyAmount;
    /**
     * Primitive flags, so an unset value reads as false.
     */
    private boolean buyingCurrency1;
    private boolean dealtCurrency1;

    public double getBaseCurrencyAmount() {
        return baseCurrencyAmount;
    }

    public void setBaseCurrencyAmount(double baseCurrencyAmount) {
        this.baseCurrencyAmount = baseCurrencyAmount;
    }

    public Currency getCurrency1() {
        return currency1;
    }

    public void setCurrency1(Currency currency1) {
        this.currency1 = currency1;
    }

    public double getCurrency1Amount() {
        return currency1Amount;
    }

    public void setCurrency1Amount(double currency1Amount) {
        this.currency1Amount = currency1Amount;
    }

    public Currency getCurrency2() {
        return currency2;
    }

    public void setCurrency2(Currency currency2) {
        this.currency2 = currency2;
    }

    public double getCurrency2Amount() {
        return currency2Amount;
    }

    public void setCurrency2Amount(double currency2Amount) {
        this.currency2Amount = currency2Amount;
    }

    public FXRate getFXMidRate() {
        return FXMidRate;
    }

    public void setFXMidRate(FXRate FXMidRate) {
        this.FXMidRate = FXMidRate;
    }

    /**
     * Returns the stored rate object itself, and FXRate has setters, so changing the returned rate
     * changes this record's rate.
     */
    public FXRate getFXRate() {
        return FXRate;
    }

    public void setFXRate(FXRate FXRate) {
        this.FXRate = FXRate;
    }

    public IdcDate getFixingDate() {
        return fixingDate;
    }

    public void setFixingDate(IdcDate fixingDate) {
        this.fixingDate = fixingDate;
    }

    public Tenor getFixingTenor() {
        return fixingTenor;
    }

    public void setFixingTenor(Tenor fixingTenor) {
        this.fixingTenor = fixingTenor;
    }

    public Tenor getTenor() {
        return tenor;
    }

    public void setTenor(Tenor tenor) {
        this.tenor = tenor;
    }

    public IdcDate getValueDate() {
        return valueDate;
    }

    public void setValueDate(IdcDate valueDate) {
        this.valueDate = valueDate;
    }

    public double getVariableCurrencyAmount() {
        return variableCurrencyAmount;
    }

    public void setVariableCurrencyAmount(double variableCurrencyAmount) {
        this.variableCurrencyAmount = variableCurrencyAmount;
    }

    public boolean isBuyingCurrency1() {
        return buyingCurrency1;
    }

    public void setBuyingCurrency1(boolean buyingCurrency1) {
        this.buyingCurrency1 = buyingCurrency1;
    }

    public boolean isDealtCurrency1() {
        return dealtCurrency1;
    }

    public void setDealtCurrency1(boolean dealtCurrency1) {
        this.dealtCurrency1 = dealtCurrency1;
    }
}
