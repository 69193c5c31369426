package com.galtaren.finance.trade;

/**
 * A tenor such as SPOT.
 */
public interface Tenor {

    String getName();

    Tenor SPOT_TENOR = new TenorC("SPOT");
}
