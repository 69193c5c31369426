package com.galtaren.finance.fx;

import java.io.Serializable;

/**
 * One spread applied to a rate: its name, the name it is read under, its value and the rate it
 * gave.
 */
public interface SpreadElement extends Serializable {

    String getSpreadName();

    void setSpreadName(String spreadName);

    String getSpreadReadingName();

    void setSpreadReadingName(String spreadReadingName);

    double getSpreadValue();

    void setSpreadValue(double spreadValue);

    FXRate getFxRate();

    void setFxRate(FXRate fxRate);
}
