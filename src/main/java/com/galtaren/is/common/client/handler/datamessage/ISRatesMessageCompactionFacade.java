/*
 * Exposes one quote message through flat getters, so callers can read its fields without walking
 * the dealing objects. The message must be a WorkflowMessage whose object is a Quote. Every getter
 * reads it afresh, so setMessage must come first, and the facade can be reused for the next
 * message. Bid and offer lists wrap each matching price in a new QTMessageCompactionFacade. The
 * three leg getters instead refill facades owned by this instance and return the same object each
 * time. Rates use the format each rate supplies, and dealt amounts use the shared df.
 */
package com.galtaren.is.common.client.handler.datamessage;

import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.fx.FXDealingPriceElement;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.price.fx.FXPrice;
import com.galtaren.message.Message;
import com.galtaren.message.ParameterReference;
import com.galtaren.message.WorkflowMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Bid/offer modes: 0 = bid, 2 = offer, 3 = two-way
public class ISRatesMessageCompactionFacade implements ISMessageCompactionFacade
{	
  /**
   * Null until setMessage runs; getters that read through it fail before then.
   */
  private Message message = null;
  /**
   * Used for dealt amounts by both inner classes, with at least four and at most eight decimals,
   * so 1000000 prints 1000000.0000 and 1.23456 prints 1.23456.
   */
  private DecimalFormat df = new DecimalFormat("0.0000####");
  /**
   * One facade per leg, created once and refilled by each leg getter, so a caller holding one sees
   * it change on the next call.
   */
  private RFSMessageCompactionFacade singleLegFacade = null;
  private RFSMessageCompactionFacade nearLegFacade = null;
  private RFSMessageCompactionFacade farLegFacade = null;
  

	public ISRatesMessageCompactionFacade(){
	  singleLegFacade = new RFSMessageCompactionFacade();
	  nearLegFacade = new RFSMessageCompactionFacade();
	  farLegFacade = new RFSMessageCompactionFacade();
	}

	@Override
  public void setMessage(Message message)
	{
	  this.message = message;
	}

	public Quote getQuote()
	{
	  // A message object that is not a Quote throws ClassCastException here.
	  return (Quote)getWorkflowMessage().getObject();
	}

  public long getMessageId()
	{
	  return getWorkflowMessage().getMessageId();
	}

  public String getReferenceId()
	{
	  return getWorkflowMessage().getReferenceId();
	}
	
  public String getQuoteReferenceId()
	{
	  return getQuote().getGUID();
	}
	  
  public String getQuoteRequestId()
	{
	  return getQuote().getRequest().getGUID();
	}

  public String getTransactionId()
	{
	  return getQuote().getRequest().getTransactionID();
	}
	  
  public String getQuoteTimeToLiveInSeconds()
	{
	  return Integer.toString(getQuote().getExpiration().getSeconds());
	}

  public Date getQuoteCreatedDateTime()
	{
	  return getQuote().getCreatedDate();
	}
	  
  public String getQuoteClassification()
	{
	  return getQuote().getQuoteClassification().getShortName();
	}
	  
  public String getOrganization()
	{
	  return getQuote().getOrganization().getShortName();
	}
	  
  public String getOrganizationNamespace()
	{
	  return getQuote().getOrganization().getNamespace().getShortName();
	}
	  
  public int getPriceType()
	{
	  return getQuote().getPriceType();
	}
	  
  public String getQuoteType()
	{
    // A missing parameter yields an empty string; a value that is not a String throws
    // ClassCastException on the cast.
    if (getWorkflowMessage().getParameterValue("QuoteType") != null) {
      return (String) getWorkflowMessage().getParameterValue("QuoteType");
    } else {
      return "";
    }
	}
	  
  public String getLegalEntity()
	{
	  return getQuote().getLegalEntity().getShortName();
	}
	  
  public String getLegalEntityNamespace()
	{
	  return getQuote().getLegalEntity().getNamespace().getShortName();
	}

  /**
   * Keeps only mode 0 prices, so two-way prices appear in neither this list nor getOfferPrices.
   * Each match gets a fresh wrapper told to read the bid side.
   */
  public Collection getBidPrices()
	{
	  Quote quote = getQuote();
	  Collection prices = quote.getQuotePrices();
	  Iterator priceIterator = prices.iterator();
    DealingPrice dp = null;
    List list = new ArrayList();
    while (priceIterator.hasNext()) {
      dp = (DealingPrice)priceIterator.next();
      if (dp.getBidOfferMode() == 0) {
        QTMessageCompactionFacade dpmcf = new QTMessageCompactionFacade();
        dpmcf.setDealingPrice(dp, dp.getBidOfferMode());
        list.add(dpmcf);
      }
    }
	  return list;
	}

  /**
   * Same filter as getBidPrices but for mode 2, so each wrapper reads the offer side.
   */
  public Collection getOfferPrices()
  {
    Quote quote = getQuote();
    Collection prices = quote.getQuotePrices();
    Iterator priceIterator = prices.iterator();
    DealingPrice dp = null;
    List list = new ArrayList();
    while (priceIterator.hasNext()) {
      dp = (DealingPrice) priceIterator.next();
      if (dp.getBidOfferMode() == 2) {
        QTMessageCompactionFacade dpmcf = new QTMessageCompactionFacade();
        dpmcf.setDealingPrice(dp, dp.getBidOfferMode());
        list.add(dpmcf);
      }
    }
    return list;
  }

  public WorkflowMessage getWorkflowMessage()
	{
    // Returns null before setMessage; a message of another type throws ClassCastException.
    return (WorkflowMessage) message;
	}
  
  public RFSMessageCompactionFacade getSingleLegPrice(){
    // Looks up the leg by its fixed key and points the shared facade at it, replacing the price it
    // held.
    DealingPrice dp = getQuote().getQuotePrice("singleLeg");
    singleLegFacade.setDealingPrice(dp);
    return singleLegFacade;
  }
  public RFSMessageCompactionFacade getNearLegPrice(){
    DealingPrice dp = getQuote().getQuotePrice("nearLeg");
    nearLegFacade.setDealingPrice(dp);
    return nearLegFacade;
  }
  public RFSMessageCompactionFacade getFarLegPrice(){
    DealingPrice dp = getQuote().getQuotePrice("farLeg");
    farLegFacade.setDealingPrice(dp);
    return farLegFacade;
  }

  /**
   * Copies the parameters into a new map on each call, so adding to or removing from it leaves the
   * message alone; a repeated key keeps its last value.
   */
  public Map getWorkflowMessageParameters()
  {
    Map paramMap = new HashMap();
    Iterator iter = this.getWorkflowMessage().getParameters().iterator();
    while (iter.hasNext())
    {
      ParameterReference parameter = (ParameterReference)iter.next();
      paramMap.put(parameter.getKey(), parameter.getValue());
    }
    return paramMap;
  }
  
  /**
   * Wraps one leg price with the side chosen by the caller. setDealingPrice must run first, and it
   * throws ClassCastException unless the price is an FXLegDealingPrice.
   */
  public class QTMessageCompactionFacade{
    FXLegDealingPrice dp = null;
    int bidOfferMode = 0;
    public void setDealingPrice(DealingPrice dp, int bidOfferMode){
      this.dp = (FXLegDealingPrice)dp;
      this.bidOfferMode = bidOfferMode;
    }
    public String getName() {
      return dp.getName();
    }
    
    public String getGUID() {
      return dp.getGUID();
    }
    
    public String getBaseCurrency() {
      return getFXRate().getBaseCurrency().getShortName();
    }
    
    public String getVariableCurrency() {
      return getFXRate().getVariableCurrency().getShortName();
    }
    
    /**
     * Formats with the pattern supplied by the rate itself, not with df.
     */
    public String getRate() {
      FXRate fxrate = getFXRate();
      DecimalFormat df = fxrate.getRateFormat(null);
      return df.format(fxrate.getRate());
    }
    
    public String getSpotRate() {
      FXRate fxrate = getFXRate();
      DecimalFormat df = fxrate.getSpotRateFormat(null);
      return df.format(fxrate.getSpotRate());
    }
    
    public String getValueDate() {
      return dp.getValueDate().getFormattedDate(10);
    }

    public String getDealtCurrency() {
      return dp.getDealtCurrency().toString();
    }
    
    public String getDealtAmount() {
      // Uses the outer instance's df, which the inner class can reach because it is not static.
      return df.format(dp.getDealtAmount());
    }

    /**
     * Mode 0 reads the bid rate and any other mode reads the offer rate, so every currency and
     * rate getter here follows the side stored by setDealingPrice.
     */
    public FXRate getFXRate() {
      FXDealingPriceElement dpe = (FXDealingPriceElement) dp.getPriceElement();
      FXPrice fxprice = dpe.getFXPrice();
      if (bidOfferMode == 0) {
        return fxprice.getBidFXRate();
      } else {
        return fxprice.getOfferFXRate();
      }
    }
  }
  
  /**
   * Wraps a leg price but, unlike QTMessageCompactionFacade, takes the side from the price's own
   * mode and exposes bid, offer and mid rates together.
   */
  public class RFSMessageCompactionFacade{
    FXLegDealingPrice dp = null;
    public void setDealingPrice(DealingPrice dp){
      this.dp = (FXLegDealingPrice)dp;
    }
    public String getName() {
      return dp.getName();
    }
    
    public String getGUID() {
      return dp.getGUID();
    }
    
    public FXRate getBidFXRate() {
      FXDealingPriceElement dpe = (FXDealingPriceElement) dp.getPriceElement();
      FXPrice fxprice = dpe.getFXPrice();
      return fxprice.getBidFXRate();
    }
    /**
     * Two-way and bid prices both take currencies from the bid rate and offer prices from the
     * offer rate; any other mode yields an empty string.
     */
    public String getBaseCurrency(){
      if (dp.getBidOfferMode()==3) {
        return getBidFXRate().getBaseCurrency().getShortName();
      }
      else if (dp.getBidOfferMode()==0)
        return ((FXRate)getBidFXRate()).getBaseCurrency().getShortName();
      else if (dp.getBidOfferMode()==2)
        return ((FXRate)getOfferFXRate()).getBaseCurrency().getShortName();
      else 
        return "";
    } 
  
    public String getVariableCurrency() {
      if (dp.getBidOfferMode()==3) {
        return getBidFXRate().getVariableCurrency().getShortName();
      }
      else if (dp.getBidOfferMode()==0)
        return ((FXRate)getBidFXRate()).getVariableCurrency().getShortName();
      else if (dp.getBidOfferMode()==2)
        return ((FXRate)getOfferFXRate()).getVariableCurrency().getShortName();
      else 
        return "";
    }
    
    /**
     * Any mode other than 0 or 2 reports TWO_WAY, not only mode 3.
     */
    public String getBidOfferMode() {
      if (dp.getBidOfferMode()==0)
        return "BID";
      else if (dp.getBidOfferMode()==2)
        return "OFFER";
      else 
        return "TWO_WAY";
    }
    
    public String getBidRate() {
      FXRate fxrate = getBidFXRate();
      // A missing rate gives the literal 0.0 rather than a value formatted by the rate's pattern;
      // the offer and mid getters below follow the same rule.
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getRateFormat(null);
      return df.format(fxrate.getRate());
    }
  
    public String getBidSpotRate() {
      FXRate fxrate = getBidFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getSpotRateFormat(null);
      return df.format(fxrate.getSpotRate());
    }

    public String getBidForwardPoints() {
      FXRate fxrate = getBidFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getForwardPointsFormat(null);
      return df.format(fxrate.getForwardPoints());
    }

    public FXRate getOfferFXRate() {
      FXDealingPriceElement dpe = (FXDealingPriceElement) dp.getPriceElement();
      FXPrice fxprice = dpe.getFXPrice();
      return fxprice.getOfferFXRate();
    }

    public String getOfferRate() {
      FXRate fxrate = getOfferFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getRateFormat(null);
      return df.format(fxrate.getRate());
    }
  
    public String getOfferSpotRate() {
      FXRate fxrate = getOfferFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getSpotRateFormat(null);
      return df.format(fxrate.getSpotRate());
    }

    public String getOfferForwardPoints() {
      FXRate fxrate = getOfferFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getForwardPointsFormat(null);
      return df.format(fxrate.getForwardPoints());
    }
    public String getDealtCurrencyProperty() {
      return dp.getDealtCurrencyProperty();
    }
    public String getTenor() {
      // Tenor is optional, and a null tenor maps to an empty string.
      if (dp.getTenor()!= null) {
        return dp.getTenor().toString();
      }
      return "";
    }
    
    public String getValueDate() {
      return dp.getValueDate().getFormattedDate(10);
    }

    public String getDealtCurrency() {
      return dp.getDealtCurrency().toString();
    }
    
    public String getDealtAmount() {
      // Uses the same outer df pattern as QTMessageCompactionFacade.getDealtAmount.
      return df.format(dp.getDealtAmount());
    }
    /**
     * Reads the mid rate from the same price element that supplies the bid and offer rates.
     */
    public FXRate getMidFXRate() {
      FXDealingPriceElement dpe = (FXDealingPriceElement) dp.getPriceElement();
      FXPrice fxprice = dpe.getFXPrice();
      return fxprice.getMidFXRate();
    }

    public String getMidRate() {
      FXRate fxrate = getMidFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getRateFormat(null);
      return df.format(fxrate.getRate());
    }
  
    public String getMidSpotRate() {
      FXRate fxrate = getMidFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getSpotRateFormat(null);
      return df.format(fxrate.getSpotRate());
    }

    public String getMidForwardPoints() {
      FXRate fxrate = getMidFXRate();
      if (fxrate == null) {
        return "0.0";
      }
      DecimalFormat df = fxrate.getForwardPointsFormat(null);
      return df.format(fxrate.getForwardPoints());
    }
  }
}
