package com.galtaren.is.common.facade;

import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.RequestAttributes;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXLeg;
import com.galtaren.finance.fx.FXSSPTrade;
import com.galtaren.finance.fx.FXSingleLeg;
import com.galtaren.finance.fx.FXSwap;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.common.CustomThreadFactory;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.rfqticker.RFQTickEvent;
import com.galtaren.rfqticker.config.RFQTickerConfig;
import com.galtaren.scheduler.Expiration;
import com.galtaren.ticker.TickerFactory;
import com.galtaren.ticker.TickerService;
import com.galtaren.ticker.publish.TickEventPublisher;
import com.galtaren.time.IdcDate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility Class for RFS broadcasting.
 */
public class SEFRFSBroadCaster {

    private static final Log LOGGER = LogFactory.getLog(SEFRFSBroadCaster.class);
    
    /**
     * RFS Publisher.
     */
    private static final TickEventPublisher<RFQTickEvent> rfqEventPublisher = TickerFactory.getInstance()
            .getTickEventPublisher(RFQTickEvent.class);

    /**
     * ThreadPool name for broadcasting RFS events.
     */
    private static final String THREAD_POOL_NAME = "RFS Broadcaster";

    /**
     * A single-thread pool for broadcasting RFS events.
     */
    private static final ExecutorService rfsBroadcaserService = Executors.newFixedThreadPool(1, new CustomThreadFactory(
            THREAD_POOL_NAME));

    /**
     * tickerConfig.
     */
    private static final TickerService<RFQTickEvent> rfqTickerService = TickerFactory.getInstance().getTickerService(RFQTickEvent.class);
    private static final RFQTickerConfig rfqTickerConfig = rfqTickerService == null ? null : (RFQTickerConfig) rfqTickerService.getConfiguration();    

    /**
     * Side BID.
     */
    private static final String SIDE_BID = "B";

    /**
     * Side OFFER.
     */
    private static final String SIDE_OFFER = "O";

    /**
     * Side BOTH.
     */
    private static final String SIDE_BOTH = "BO";

    //Prevent Instance creation
    private SEFRFSBroadCaster() {
    }

    /**
     * Method to identify the trade type.
     *
     * @param trade Trade
     * @return boolean return value
     */
    public static boolean isFXSwapTrade(Trade trade) {
        boolean isSwap = false;
        // Only FXFwdFwd and FXSpotFwd count as swaps, matched case-sensitively. The FXSSP checks
        // below ignore case.
        String clsf = trade.getTradeClassification().getShortName();
        if ("FXFwdFwd".equals(clsf) || "FXSpotFwd".equals(clsf))
            isSwap = true;
        return isSwap;
    }

    /**
     * Get the Dealing Price key related to given trade
     *
     * @param trade Trade
     * @return String Dealing price Key
     */
    public static String getRequestPriceKey(Trade trade) {
        // This key must pick the same leg as getFXLeg, so that the dealing price and the leg
        // amounts describe one leg.
        if (isFXSwapTrade(trade))
            return "nearLeg";
        else if (trade.getTradeClassification().getShortName().equalsIgnoreCase("FXSSP"))
            return "leg1";
        else
            return "singleLeg";
    }

    /**
     * Method to get Dealt Notional from Dealt Currency.
     *
     * @param request Request
     * @param trade Trade
     * @return Double fx leg notional
     */
    public static Double getDealtNotional(Request request, Trade trade) {
        FXLeg tradeLeg = getFXLeg(trade);
        // No leg yields a notional of 0.0 rather than null.
        if (tradeLeg == null)
            return Double.valueOf(0.0);

        FXLegDealingPrice dp = (FXLegDealingPrice) request.getRequestPrice(getRequestPriceKey(trade));
        if (dp == null)
            return Double.valueOf(0.0);

        boolean ccy1IsDealt = isCurrency1DealtCurrency(dp);
        if (ccy1IsDealt)
            return new Double(tradeLeg.getFXPayment().getCurrency1Amount());
        return new Double(tradeLeg.getFXPayment().getCurrency2Amount());
    }

    /**
     * Method to get the FXLeg of the given trade: the near leg for swaps,
     * leg1 for SSP trades, otherwise the single leg.
     *
     * @param trade Trade
     * @return FXLeg fx leg
     */
    public static FXLeg getFXLeg(Trade trade) {
        if (isFXSwapTrade(trade)) {
            return ((FXSwap) trade).getNearLeg();
        } else if (trade.getTradeClassification().getShortName()
                .equalsIgnoreCase("FXSSP")) {
            return ((FXSSPTrade) trade).getFXLeg("leg1");
        } else {
            // Any other classification is cast to FXSingleLeg. A trade of a different type throws
            // ClassCastException.
            return ((FXSingleLeg) trade).getFXLeg();
        }
    }

    /**
     * Method to check if Currency1 is dealt currency of the given request.
     *
     * @param dp FXLegDealingPrice
     * @return boolean dealing price
     */
    public static boolean isCurrency1DealtCurrency(FXLegDealingPrice dp) {
        // The accepted quote's dealt currency takes precedence over the request's own dealing
        // price.
        FXLegDealingPrice quoteDealingPrice = (FXLegDealingPrice) dp.getAcceptedDealingPrice();
        if (quoteDealingPrice != null) {
            return quoteDealingPrice.getDealtCurrencyProperty().equals("currency1");
        }
        return dp.getDealtCurrencyProperty().equals("currency1");
    }

    /**
     * Method to broadcast SEF RFS.
     *
     * @param request COM.integral.finance.dealing.Request
     * @return boolean broadcasting status
     */
    public static boolean broadCastRFS(Request request, boolean active) {
        try {
            RFSBroadCast rfBroadCast = new RFSBroadCast(request, active);
            // Broadcasts run on a single worker thread, so events publish in submission order. The
            // caller, which may hold the workflow facade's lock, does not wait for publishing.
            // True means queued, not published.
            rfsBroadcaserService.submit(rfBroadCast);
            return true;
        } catch (Exception e) {
            LOGGER.error("Problem with broad casting RFS :" + request);
            return false;
        }
    }
    
    /**
     * Broadcasts the SEF Request.
     *
     */
	private static class RFSBroadCast implements Runnable {

		/**
		 * Request to broadcast.
		 */
		private Request request;
		
		/**
		 * Live or Dead request
		 */
		private boolean active;
		
		/**
		 *
		 * @param request Request
		 * @param active boolean Active 
		 */
		public RFSBroadCast(Request request, boolean active) {
			super();
			this.request = request;
			this.active = active;
		}

		// (non-Javadoc)
		// @see java.lang.Runnable#run()
		public void run() {
			// Everything is caught and logged here, because the Future returned by submit is never
			// read and an exception would otherwise go unreported.
			try {
				//Check if tick publishing is enabled.
				if (rfqTickerConfig.isTickEventPublishingEnabled()) {
					
					CurrencyPair currPair =  request.getCurrencyPair();
					String currencyPair = currPair.getName();			
					
					// Time the request is submitted
					long currentTime = System.currentTimeMillis();					
					long createdTime = currentTime;
					RequestAttributes reqAttributes = request.getRequestAttributes();
					if(reqAttributes != null){
						// Without request attributes, the event timestamp falls back to the
						// current time.
						createdTime = reqAttributes.getRequestSubscriptionTime();
					}
					// Expiry period of the request
					long expiryTime = currentTime;
					// For a live request, expiry is the subscription time plus the expiration
					// period: a subscription at 10,000 ms with a 30,000 ms expiration gives
					// 40,000. Events that are not live, or have no expiration, carry the current
					// time.
					if(active){
						Expiration expiration = request.getExpiration();
						if(expiration != null){
							int expiryPeriod = expiration.getMilliSeconds();							
							expiryTime = createdTime + expiryPeriod;							
						}				
					}
					double dealtAmount = 0.0;
					String dealtCurrency = "";
					IdcDate valueDate = null;
					String valueDateStr = "";
					// Stays BO when there is no dealing price or the bid/offer mode is neither 0
					// nor 2.
					String side = SIDE_BOTH;
					Trade trade = request.getTrade();
					FXLeg fxLeg = getFXLeg(trade);
					if (fxLeg != null) {
						FXLegDealingPrice dp = (FXLegDealingPrice) request.getRequestPrice(getRequestPriceKey(trade));
						if (dp != null) {
							// get tenor
							valueDate =  dp.getValueDate();
							
							// bid/offer mode 0 is offer, 2 is bid
							int bidOfferMode = dp.getBidOfferMode();
							if (0 == bidOfferMode)
								side = SIDE_OFFER;
							else if (2 == bidOfferMode)
								side = SIDE_BID;

							boolean ccy1Dealt = isCurrency1DealtCurrency(dp);
							// The currency1 amount pairs with the base currency and the currency2
							// amount with the variable currency. The dealt currency stays empty
							// when the pair lacks that currency.
							if (ccy1Dealt) {
								dealtAmount = fxLeg.getFXPayment().getCurrency1Amount();
								Currency baseCurrency = currPair.getBaseCurrency();
								if(baseCurrency != null)
									dealtCurrency = baseCurrency.getName();
							} else {
								dealtAmount = fxLeg.getFXPayment().getCurrency2Amount();
								Currency variableCurrency = currPair.getVariableCurrency();
								if(variableCurrency != null)
									dealtCurrency = variableCurrency.getName();
							}
						}						
					}

					if (valueDate != null)
						// Value date formatted as the tenor
						valueDateStr = valueDate.getFormattedDate(10);

					// Create tickevent and gave it to publishing.
					RFQTickEvent rfqTickEvent = new RFQTickEvent();
					rfqTickEvent.setCurrencyPair_(currencyPair);
					rfqTickEvent.setAmount(dealtAmount);
					rfqTickEvent.setDealtCurrency(dealtCurrency);
					// 1 for a live RFQ, 0 for a dead one
					int eventType = active? 1 : 0; 
					rfqTickEvent.setEvntTyp(eventType);
					rfqTickEvent.setTimestamp(createdTime);
					rfqTickEvent.setExpiryTime(expiryTime);
					rfqTickEvent.setRequestId(request.getTransactionID());
					rfqTickEvent.setSide(side);
					rfqTickEvent.setTenor(valueDateStr);
					LOGGER.info("Publishing RFQ Event for broadcast :" + rfqTickEvent.toString());
					rfqEventPublisher.publishEvent(rfqTickEvent);
					LOGGER.info("RFQ Event published successfully :" + rfqTickEvent.getRequestId());

				} else {
					//RFQ event publishing is not enabled.
					LOGGER.info("RFQ Event publishing is not enabled.");
				}

			} catch (Exception e) {
				LOGGER.error("Problem with broadcasting SEF RFS : Transactio Id :" + request.getTransactionID(), e);
			}
		}
	}    
}
