/*
 * Marks a market rate as a delete message; it adds no members to MarketRate.
 */
package com.galtaren.is.message;

public interface MarketRateDelete extends MarketRate
{
}
