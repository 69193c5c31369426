package com.galtaren.is.message.rfs;

import java.io.Serializable;
import java.util.Date;

/**
 * POJO to hold RFS FX Leg attributes.
 */
public interface RFSFXLeg extends Serializable {
  /**
   * PIPE separates the fields of RFSFXLegC's text form, so a text field that contains a pipe
   * cannot be read back.
   */
  final char PIPE = '|';
  final char OPEN_CURLY_BRACE = '{';
  final char CLOSE_CURLY_BRACE = '}';
  final char TILDE = '~';
  final char COMMA = ',';

  final char OBJ_SEPARATOR = '^';

  /**
   * These enclose each nested rate in the leg's text form; the rate text has pipes of its own, and
   * the closing bracket marks where it ends.
   */
  final char OPEN_SQUARE ='[';
  final char CLOSE_SQUARE =']';

  /**
   * Values for the leg classification; a leg whose classification was never set reports 0, which
   * is neither.
   */
  final int TRD_LEG_SPOT = 1;
  final int TRD_LEG_OUTRIGHT = 2;

  /**
   * Get the  quoted <code>RFSFXRate</code> object.
   * <br>This can be bid or offer depending on the BID/OFFER mode.
   * @return RFSFXRate
   */
  RFSFXRate getRate();

  /**
   * Get the <code>RFSFXRate</code> bid object.
   * <br>
   * @return RFSFXRate
   */
  RFSFXRate getBidRate();

  /**
   * Set the  <code>RFSFXRate</code> bid object.
   * @param bidRate RFSFXRate.
   * @return void.
   */
  void setBidRate(RFSFXRate bidRate);

  /**
   * Get the  <code>RFSFXRate</code> offer object.
   * @return RFSFXRate
   */
  RFSFXRate getOfferRate();

  /**
   * Set the <code>RFSFXRate</code> offer object.
   * @param offerRate RFSFXRate.
   * @return void.
   */
  void setOfferRate(RFSFXRate offerRate);

  /**
   * Get the  value date for trade.
   * @return Date.
   */
  Date getValueDate();

  /**
   * Set the leg value date.
   * @param valueDate Date
   * @return void.
   */
  void setValueDate(Date valueDate);

  /**
   * Get the  leg classification
   * @return int is one of the following:
   * <br><code>TRD_LEG_SPOT</code> for a spot leg
   * <br><code>TRD_LEG_OUTRIGHT</code> for a forward leg.
   *
   */
  int getLegClassification();

  /**
   * Set the  leg classification
   * @param classification is one of the following:
   * <br><code>TRD_LEG_SPOT</code> for a spot leg
   * <br><code>TRD_LEG_OUTRIGHT</code> for a forward leg.
   * @return void.
   */
  void setLegClassification(int classification);

  /**
   * Get the  dealtCurrency on the trade.
   * @return String.
   */
  String getDealtCurrency();

  /**
   * Set the leg dealt currency.
   * @param dealtCurrency String leg currency.
   * @return void.
   */
  void setDealtCurrency(String dealtCurrency);

  /**
   * Get the leg tenor.
   * @return String.
   */
  String getTenor();

  /**
   * Set the leg tenor.
   * @param tenor String leg tenor.
   * @return void.
   */
  void setTenor(String tenor);

  /**
   * Get the leg fixing tenor.
   * @return String.
   */
  String getFixingTenor();

  /**
   * Set the leg fixing tenor.
   * @param tenor String leg fixing tenor.
   * @return void.
   */
  void setFixingTenor(String tenor);

  /**
   * Get the leg fixing date.
   * @return Date.
   */
  Date getFixingDate();

  /**
   * Set the leg fixing date.
   * @param date Date leg fixing date.
   * @return void.
   */
  void setFixingDate(Date date);

  /**
   * Get the bid offer mode
   * @return int.
   */
  int getBidOfferMode();

  /**
   * Set the bid offer mode
   * @param bidOfferMode int.
   * @return void.
   */
  void setBidOfferMode(int bidOfferMode);

  /**
   * Get the  dealt currency mid rate
   * @return RFSFXRate.
   */
  RFSFXRate getMidRate();

  /**
   * Set the dealt currency mid rate.
   * @param midRate RFSFXRate.
   * @return void.
   */
  void setMidRate(RFSFXRate midRate);

  void setName(String name);

  String getName();

  /**
   * USI, its namespace and its identifier are three separate strings; setting one does not change
   * the others.
   */
  void setUSI(String USI);

  String getUSI();

  String getUSINamespace();

  void setUSINamespace(String USINamespace);

  String getUSIIdentifier();

  void setUSIIdentifier(String USIIdentifier);
}
