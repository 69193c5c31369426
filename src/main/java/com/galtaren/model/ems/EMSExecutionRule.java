/*
 * Returned by SingleLegOrder.getExecutionRule; values such as getRange and
 * getFilledPercentageForFullFill sit beside isRangeEnabled and isFullFillEnabled. Each nested enum
 * lists the choices its getter returns, and PriceTakingTIF is separate from TimeInForce.
 */
package com.galtaren.model.ems;

/**
 * The cover execution rule of an order.
 */
public interface EMSExecutionRule {

    double getFilledPercentageForFullFill();
    OrderType getOrderType();
    PriceCalculatorType getPriceCalculatorType();
    PriceTakingTIF getPriceTakingTIF();
    double getRange();
    ResponseType getResponseType();
    boolean isFullFillEnabled();
    boolean isNoCoverEnabled();
    boolean isPriceValidationDisabled();
    boolean isRangeEnabled();

    enum ResponseType { AGGREGATE_FILL }
    enum PriceCalculatorType { LIMIT_VWAP }
    enum OrderType { LIMIT, MARKET }
    enum PriceTakingTIF { FOK, IOC }
}
