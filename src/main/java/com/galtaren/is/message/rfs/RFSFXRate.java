package com.galtaren.is.message.rfs;

import java.io.Serializable;

/**
 * POJO to hold RFS FX rate attributes.
 */
public interface RFSFXRate extends Serializable {
    /**
     * Ends each value in the rate's text form; the leg form wraps that text in square brackets, so
     * these pipes do not end a leg field.
     */
    final char PIPE = '|';

    final char COMMA = ',';

    /**
     * Get the Spot rate.
     * @return double.
     */
    double getSpotRate();

    /**
     * Set the Spot rate.
     * @param spotRate double
     * @return void.
     */
    void setSpotRate(double spotRate);

    /**
     * Get the outright rate.
     * @return double.
     */
    double getRate();

    /**
     * Set the outright rate.
     * @param rate double
     * @return void.
     */
    void setRate(double rate);

    /**
     * Get the forward points.
     * @return double.
     */
    double getForwardPoints();

    /**
     * Set the forward points.
     * @param points double
     * @return void.
     */
    void setForwardPoints(double points);

    /**
     * Get the dealt amount of the leg.
     * @return double.
     */
    double getDealtAmount();

    /**
     * Set the dealt amount on the leg.
     * @param dealtAmount double
     * @return void.
     */
    void setDealtAmount(double dealtAmount);

}
