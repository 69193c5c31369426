package com.galtaren.is.common.util;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.util.MathUtilC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility methods for converting between different formats of market snapshot
 * data.
 * <p>
 * Format for this data is: - <br />
 * SNAPSHOT_VERSION#<SnapshotInfoFlags>#<Bids>#<Offers>#<TradeInfo>
 * </p>
 * 
 */
public class MarketSnapshotUtil {
	
	/**
	 * Log object
	 */
    private static final Log log = LogFactory.getLog(MarketSnapshotUtil.class);

    /**
     * #millisecs in a day
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * Offset of the local timezone from UTC, including daylight saving
     */
    private static final int TIMEZONE_OFFSET = Calendar.getInstance().get(Calendar.ZONE_OFFSET)
            + Calendar.getInstance().get(Calendar.DST_OFFSET);

    /**
     * Separator used for timestamp
     */
    private static final String TIME_SEPARATOR = ":";

    /**
     * Separator String used for "#" seperator. For eg such instances are : format for type of quote snapsphot, from bids
     * to offers etc
     */
    private static final String TYPE_SEPARATOR_STR = "#";

    /**
     * Version of the snapshot format
     */
    public static final char SNAPSHOT_VERSION = '1';
    /**
     * Boolean TRUE
     */
    public static final char TRUE = '1';
    /**
     * Boolean FALSE
     */
    public static final char FALSE = '0';

    /**
     * Field separator in the market snapshot
     */
    public static final char FIELD_SEPARATOR = ';';

    /**
     * Original snapshot separator
     */
    public static final char RECORD_SEPARATOR = '|';

    /**
     * Original snapshot empty record
     */
    public static final char EMPTY_RECORD = '~';

    /**
     * Recordset seperator used in the market snapshot
     */
    public static final char TYPE_SEPARATOR = '#';

    /**
     * inner class used for creating local order objects
     */
    private static class LocalOrder {
        private double unfilledAmount;
        private double orderAmount;
        private double orderPrice;
        private boolean isLiftOrder;
        private boolean isUnSpreadedMatchEnabled;
        private int tierNo;
        private String organization;
        private long timestamp;

        public LocalOrder(double price, double unfilledAmount, double amount, boolean isLiftOrder,
                boolean isUnSpreadedMatchEnabled, int tierNo, String org, long time) {
            this.tierNo = tierNo;
            this.organization = org;
            this.timestamp = time;
            this.orderPrice = price;
            this.orderAmount = amount;
            this.unfilledAmount = unfilledAmount;
            this.isLiftOrder = isLiftOrder;
            this.isUnSpreadedMatchEnabled = isUnSpreadedMatchEnabled;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return "[Org " + organization + ", tier " + tierNo + ", orderPrice " + orderPrice + ", orderAmount "
                    + orderAmount + ", creationTime " + timestamp + "]";
        }

        double getOrderPrice() {
            return orderPrice;
        }

        long getCreationTime() {
            return timestamp;
        }

        /**
         * 
         * @return returns tierNo. This should not be confused with the order position.
         */
        int getTierNo() {
            return tierNo;
        }

        double getUnfilledAmount() {
            return unfilledAmount;
        }

        double getOrderAmount() {
            return orderAmount;
        }

        boolean isLiftOrder() {
            return isLiftOrder;
        }

        boolean isUnspreadedMatchEnabled() {
            return isUnSpreadedMatchEnabled;
        }

        String getOrg() {
            return organization;
        }
    }

    /**
     * Bid side of the market snapshot is sorted in the following order:
     * # Best price: If prices are same,
     * # Unspreaded vs spreaded: If quote type is same (spreaded vs unspreaded)
     * # Arrival time of the quote: If both arrival time and quote type
     * are same, orders are sorted by tier.
     * 
     */
    private static Comparator<LocalOrder> bidComparator = new Comparator<LocalOrder>() {
        public int compare(LocalOrder o1, LocalOrder o2) {

        	if (o1.getOrderPrice() > o2.getOrderPrice()) {
                return -1;
            } else if (o1.getOrderPrice() < o2.getOrderPrice()) {
                return 1;
            } else {
                // At equal price, unspreaded quotes go ahead of spreaded ones. Within the same
                // kind, earlier creation time wins, then lower tier. Equal ones keep their order.
                if (o1.isUnspreadedMatchEnabled() == o2.isUnspreadedMatchEnabled()) {
                    if (o1.getCreationTime() < o2.getCreationTime()) {
                        return -1;
                    } else if (o1.getCreationTime() == o2.getCreationTime()) {
                    	return Integer.compare(o1.getTierNo(), o2.getTierNo());
                    } else {
                        return 1;
                    }
                } else {
                    if (o1.isUnspreadedMatchEnabled()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }

        }
    };

    /**
     * Offer side of the market snapshot is sorted in the following order:
     * # Best price: If prices are same,
     * # Unspreaded vs spreaded: If quote type is same (spreaded vs unspreaded)
     * # Arrival time of the quote: If both arrival time and quote type
     * are same, orders are sorted by tier.
     * 
     */

    private static Comparator<LocalOrder> offerComparator = new Comparator<LocalOrder>() {
        public int compare(LocalOrder o1, LocalOrder o2) {
            // Same tie-breaking as bidComparator, except that the lower price comes first.
            if (o1.getOrderPrice() < o2.getOrderPrice()) {
                return -1;
            } else if (o1.getOrderPrice() > o2.getOrderPrice()) {
                return 1;
            } else {
                if (o1.isUnspreadedMatchEnabled() == o2.isUnspreadedMatchEnabled()) {
                    if (o1.getCreationTime() < o2.getCreationTime()) {
                        return -1;
                    } else if (o1.getCreationTime() == o2.getCreationTime()) {
                    	return Integer.compare(o1.getTierNo(), o2.getTierNo());
                    } else {
                        return 1;
                    }
                } else {
                    if (o1.isUnspreadedMatchEnabled()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }

        }
    };

    /**
     * Comparator for Raw Quotes, which considers Org as well of the raw quote
     * 
     * Bid side of the market snapshot is sorted in the following order:
     * 
     * # Multi price
     * # Multi tier No
     * # Org preference
     */
    private static class ProviderBidComparator implements Comparator<LocalOrder> {
        List<String> matchingPreference;

        public ProviderBidComparator(List<String> matchingPreference) {
            this.matchingPreference = matchingPreference;

        }

        public int compare(LocalOrder o1, LocalOrder o2) {

            if (o1.getOrderPrice() > o2.getOrderPrice()) {
                return -1;
            } else if (o1.getOrderPrice() < o2.getOrderPrice()) {
                return 1;
            } else {

                // At equal price, the lower tier comes first, whatever the org. Org preference is
                // consulted only when tiers are equal.
                if (o1.getTierNo() > o2.getTierNo()) {
                    return 1;
                } else if (o1.getTierNo() < o2.getTierNo()) {
                    return -1;
                }else{
                	int index1 = matchingPreference.indexOf(o1.getOrg());
                	int index2 = matchingPreference.indexOf(o2.getOrg());
                	// An org missing from matchingPreference ranks after every listed org. Equal
                	// ones keep their order.
                	index1 = (index1 == -1) ? Integer.MAX_VALUE : index1;
                	index2 = (index2 == -1) ? Integer.MAX_VALUE : index2;
                	return Integer.compare(index1, index2);
                } 
            }

        }
    }

    /**
     * Offer side of the market snapshot is sorted in the following order:
     * # Multi price
     * # Multi tier No
     * # Org preference
     * 
     */

    private static class ProviderOfferComparator implements Comparator<LocalOrder> {
        List<String> matchingPreference;

        public ProviderOfferComparator(List<String> matchingPreference) {
            this.matchingPreference = matchingPreference;

        }

        public int compare(LocalOrder o1, LocalOrder o2) {

            if (o1.getOrderPrice() < o2.getOrderPrice()) {
                return -1;
            } else if (o1.getOrderPrice() > o2.getOrderPrice()) {
                return 1;
            } else {
                if (o1.getTierNo() > o2.getTierNo()) {
                    return 1;
                } else if (o1.getTierNo() < o2.getTierNo()) {
                    return -1;
                }else{
                	int index1 = matchingPreference.indexOf(o1.getOrg());
                	int index2 = matchingPreference.indexOf(o2.getOrg());
                	index1 = (index1 == -1) ? Integer.MAX_VALUE : index1;
                	index2 = (index2 == -1) ? Integer.MAX_VALUE : index2;
                	return Integer.compare(index1, index2);
                } 
            }

        }
    }

    /**
     * Formats a timestamp into hh:mm:ss:SSS format where SSS i.e. Milliseconds is a 3 digit number
     * 
     * @param timeMillis
     * @param separator
     */
    private static Appendable formatTimestamp(long timeMillis, String separator, Appendable app) {

        // The offset, including daylight saving, is fixed once when the class loads.
        timeMillis += TIMEZONE_OFFSET;

        // Example: 3,723,456 ms past local midnight gives 01:02:03:456. Every part is zero-padded,
        // milliseconds to three digits.
        long millisSinceDayStart = timeMillis % MILLIS_PER_DAY;
        int f = (int) (millisSinceDayStart % 1000L);
        millisSinceDayStart /= 1000L;
        int s = (int) (millisSinceDayStart % 60L);
        millisSinceDayStart /= 60L;
        int m = (int) (millisSinceDayStart % 60L);
        millisSinceDayStart /= 60L;
        int h = (int) millisSinceDayStart;

        try {
			app.append((char) ('0' + h / 10));
			app.append((char) ('0' + h % 10));
			app.append(separator);
			app.append((char) ('0' + m / 10));
			app.append((char) ('0' + m % 10));
			app.append(separator);
			app.append((char) ('0' + s / 10));
			app.append((char) ('0' + s % 10));
			app.append(separator);
			app.append((char) ('0' + f / 100));
			app.append((char) ('0' + (f / 10) % 10));
			app.append((char) ('0' + f % 10));
			return app;
		} catch (IOException e) {
			return null; 
		}
    }

    /**
     * This method converts the new format of snapshot to the old format symantecs.
     * @param newSnapshot
     * @return
     */
    public static String convertToOldSnapshot(String newSnapshot) {

        if (newSnapshot == null || newSnapshot.isEmpty())
            return "";
        
        // Only a string starting with the version character followed by '#' is converted. Anything
        // else is returned unchanged.
        if (newSnapshot.length() > 1 && newSnapshot.charAt(0) == SNAPSHOT_VERSION && newSnapshot.charAt(1) == TYPE_SEPARATOR) {
            // if it starts with the version followed by #, it is a new format snapshot.
        } else {
            if (log.isDebugEnabled())
                log.debug("MarketSnapshotUtil.convertToOldSnapshot: Not converting the snapshot since its not in the new format.");
            return newSnapshot;
        }

        // This is a new format snapshot. So do the conversion.
        try {
            StringBuilder snapshot = new StringBuilder(newSnapshot.length());

            // StringTokenizer skips empty tokens, so "##" yields no empty section. An empty side
            // must therefore be written as '~', or the offers would be read as bids and the
            // hidden-provider record as offers.
            StringTokenizer t = new StringTokenizer(newSnapshot, TYPE_SEPARATOR_STR);
            t.nextToken(); // ignore the first token with the version number.
            /* Parse the snapshot info flags */
            String flags = t.nextToken();
            // Flags are positional characters, '1' meaning true. Example "101011A,B,": sort, not
            // hidden match, bid, not dealt in term, provider comparator, preferred providers A and
            // B. A flags string shorter than 6 characters throws, and the method returns "".
            boolean sortQuotes = flags.charAt(0) == TRUE;
            boolean isHiddenProviderMatch = flags.charAt(1) == TRUE;
            boolean isBid = flags.charAt(2) == TRUE;
            boolean isDealtInTerm = flags.charAt(3) == TRUE;
            boolean shouldUseProviderComparator = flags.charAt(4) == TRUE;
            boolean preferredProviderOnly = flags.charAt(5) == TRUE;
            List<String> matchedPro = new ArrayList<String>();

            if (preferredProviderOnly) {
                // The preferred-provider list follows the six flag characters, comma separated,
                // with empty entries dropped. When flag 5 is off the list stays empty, so the
                // provider comparators rank ties purely by the missing-org rule.
                String preferredProviders = flags.substring(6);
                String[] prefProviders = preferredProviders.split(",");
                for (int i = 0; i < prefProviders.length; i++) {
                    if (prefProviders[i].length() > 0)
                        matchedPro.add(prefProviders[i]);
                }

            }

            // Nothing after the flags: return an empty snapshot.
            if (!t.hasMoreTokens())
                return "";

            // Parse bids
            String bidsStr = t.nextToken();
            List<LocalOrder> bidOrders = new ArrayList<LocalOrder>();
            if (bidsStr.charAt(0) != EMPTY_RECORD) {
                String[] bids = bidsStr.split("\\" + RECORD_SEPARATOR);
                for (int i = 0; i < bids.length; i++) {
                    // A record is
                    // timestamp;org;orderAmount;tierNo;price;unfilledAmount;lift;unspreaded, with
                    // "1" meaning true. A missing or malformed field throws and makes the whole
                    // conversion return "".
                    StringTokenizer tokenizer = new StringTokenizer(bids[i], FIELD_SEPARATOR + "");
                    long timestamp = Long.parseLong(tokenizer.nextToken());
                    String org = tokenizer.nextToken();
                    double orderAmount = Double.parseDouble(tokenizer.nextToken());
                    int tierNo = Integer.parseInt(tokenizer.nextToken());
                    double orderPrice = Double.parseDouble(tokenizer.nextToken());
                    double unfilledAmount = Double.parseDouble(tokenizer.nextToken());
                    boolean isLiftOrder = tokenizer.nextToken().equals("1");
                    boolean isUnSpreadedMatchEnabled = tokenizer.nextToken().equals("1");
                    LocalOrder order = new LocalOrder(orderPrice, unfilledAmount, orderAmount, isLiftOrder,
                            isUnSpreadedMatchEnabled, tierNo, org, timestamp);

                    bidOrders.add(order);
                }
            }

            // Parse offers
            List<LocalOrder> offerOrders = new ArrayList<LocalOrder>();
            if (t.hasMoreTokens()) {
                String offersStr = t.nextToken();
                if (offersStr.charAt(0) != EMPTY_RECORD) {
                    String[] offers = offersStr.split("\\" + RECORD_SEPARATOR);
                    for (int i = 0; i < offers.length; i++) {
                        StringTokenizer tokenizer = new StringTokenizer(offers[i], FIELD_SEPARATOR + "");
                        long timestamp = Long.parseLong(tokenizer.nextToken());
                        String org = tokenizer.nextToken();
                        double orderAmount = Double.parseDouble(tokenizer.nextToken());
                        int tierNo = Integer.parseInt(tokenizer.nextToken());
                        double orderPrice = Double.parseDouble(tokenizer.nextToken());
                        double unfilledAmount = Double.parseDouble(tokenizer.nextToken());
                        boolean isLiftOrder = tokenizer.nextToken().equals("1");
                        boolean isUnSpreadedMatchEnabled = tokenizer.nextToken().equals("1");
                        LocalOrder order = new LocalOrder(orderPrice, unfilledAmount, orderAmount, isLiftOrder,
                                isUnSpreadedMatchEnabled, tierNo, org, timestamp);
                        offerOrders.add(order);
                    }
                }
            }

            if (sortQuotes) {
                // The provider comparator is applied only to the side opposite isBid. The isBid
                // side always uses the standard price, spread and time order.
                if (isBid) {
                    Collections.sort(bidOrders, bidComparator);
                    if (shouldUseProviderComparator) {
                        Collections.sort(offerOrders, new ProviderOfferComparator(matchedPro));
                    } else {
                        Collections.sort(offerOrders, offerComparator);
                    }
                } else {
                    if (shouldUseProviderComparator) {
                        Collections.sort(bidOrders, new ProviderBidComparator(matchedPro));
                    } else {
                        Collections.sort(bidOrders, bidComparator);
                    }
                    Collections.sort(offerOrders, offerComparator);
                }
            }

            // Parse hidden prov matched order/quote
            LocalOrder hiddenProviderMatchedOrder = null;
            if (t.hasMoreTokens()) {
                // The hidden-provider record is timestamp;org;amount;price. Tier, unfilled amount
                // and both booleans are fixed at 0 or false.
                StringTokenizer tokenizer = new StringTokenizer(t.nextToken(), ";");
                long timestamp = Long.parseLong(tokenizer.nextToken());
                String org = tokenizer.nextToken();
                double matchAmount = Double.parseDouble(tokenizer.nextToken());
                double matchPrice = Double.parseDouble(tokenizer.nextToken());
                hiddenProviderMatchedOrder = new LocalOrder(matchPrice, 0, matchAmount, false, false, 0, org, timestamp);
            }

            // Construct old format snapshot.
            Iterator<LocalOrder> bidItr = bidOrders.iterator();
            Iterator<LocalOrder> offerItr = offerOrders.iterator();
            boolean isCumulativeOrderAdded = false;
            // Row i pairs the i-th sorted bid with the i-th sorted offer. The shorter side is
            // padded with empty fields.
            while (bidItr.hasNext() || offerItr.hasNext()) {
                LocalOrder tempBid = bidItr.hasNext() ? bidItr.next() : null;
                LocalOrder tempOffer = offerItr.hasNext() ? offerItr.next() : null;

                // Set cumulative order, if required
                isCumulativeOrderAdded =
                        appendHiddenProviderQuote(snapshot, isCumulativeOrderAdded, isHiddenProviderMatch,
                                hiddenProviderMatchedOrder, isBid, tempOffer, tempBid, isDealtInTerm);

                // set bid, offer in the end of quote
                if (tempBid != null && tempOffer != null) {
                    appendBid(snapshot, tempBid, isDealtInTerm);
                    appendOffer(snapshot, tempOffer, isDealtInTerm);
                    snapshot.append(RECORD_SEPARATOR);
                } else if (tempBid != null && tempOffer == null) {
                    appendBid(snapshot, tempBid, isDealtInTerm);
                    // The ";;;;;" pads the empty offer half, since appendOffer writes five fields,
                    // each led by ';'. Every row keeps 10 fields and 9 separators.
                    snapshot.append(";;;;;");
                    snapshot.append(RECORD_SEPARATOR);
                } else if (tempBid == null && tempOffer != null) {
                    // Four separators stand for the five empty bid fields, because the first bid
                    // field has no leading ';'. appendOffer then supplies its own leading ';'.
                    snapshot.append(";;;;");
                    appendOffer(snapshot, tempOffer, isDealtInTerm);
                    snapshot.append(RECORD_SEPARATOR);
                }

            }

            // With no bids or offers, the hidden-provider quote may still be the only row.
            if (bidOrders.size() == 0 && offerOrders.size() == 0) {
                isCumulativeOrderAdded =
                        appendHiddenProviderQuote(snapshot, isCumulativeOrderAdded, isHiddenProviderMatch,
                                hiddenProviderMatchedOrder, isBid, null, null, isDealtInTerm);

            }

            String str = snapshot.toString();
            if (log.isDebugEnabled())
                log.debug("MarketSnapshotUtil.convertToOldSnapshot: New snapshot: " + newSnapshot
                        + ", old format snapshot: " + str);

            return str;

        } catch (Exception e) {
            // Any parse failure is logged with the input, and an empty snapshot is returned.
            log.error("Exception while converting the new type marketsnapshot: " + newSnapshot + " to old format.", e);
            return "";
        }

    }

    /**
     * This method appends the hidden provider order/quote at appropriate position (in top of the book or in middle of the
     * book)
     * @param marketSnapShot market snapshot string buffer.
     * @param isCumulativeOrderAdded flag indicating whether hidden quote is added or not.
     * @param isHiddenProviderMatch hidden provider match is set or not.
     * @param hiddenProviderMatchedOrder hidden provider matched order/quote
     * @param isBid if it is bid side or offer side.
     * @param tempOffer first offer on the basic record
     * @param tempBid first bid on the basic record
     */
    private static boolean appendHiddenProviderQuote(StringBuilder marketSnapShot, boolean isCumulativeOrderAdded,
            boolean isHiddenProviderMatch, LocalOrder hiddenProviderMatchedOrder, boolean isBid,
            LocalOrder tempOffer, LocalOrder tempBid, boolean isDealtInTerm) {
        if (!isCumulativeOrderAdded && isHiddenProviderMatch) {
            if (isBid) {
                if (hiddenProviderMatchedOrder != null
                        && (tempOffer == null || (tempOffer.getOrderPrice() >= hiddenProviderMatchedOrder
                                .getOrderPrice()))) {
                    // Offer-side hidden quote after an empty bid half. Its field order is price,
                    // TRUE, amount, org, time, which differs from appendOffer: TRUE sits where
                    // other offer rows carry the tier.
                    marketSnapShot.append(";;;;");
                    marketSnapShot.append(FIELD_SEPARATOR).append(hiddenProviderMatchedOrder.getOrderPrice());
                    marketSnapShot.append(FIELD_SEPARATOR).append(TRUE);
                    if (!isDealtInTerm) {
                        marketSnapShot.append(FIELD_SEPARATOR).append(hiddenProviderMatchedOrder.getOrderAmount());
                    } else {
                        marketSnapShot.append(FIELD_SEPARATOR).append(
                                MathUtilC.multiply(hiddenProviderMatchedOrder.getOrderAmount(),
                                        hiddenProviderMatchedOrder.getOrderPrice()));
                    }
                    marketSnapShot.append(FIELD_SEPARATOR).append(hiddenProviderMatchedOrder.getOrg());
                    marketSnapShot.append(FIELD_SEPARATOR);
                    formatTimestamp(hiddenProviderMatchedOrder.getCreationTime(), TIME_SEPARATOR, marketSnapShot);
                    
                    marketSnapShot.append(RECORD_SEPARATOR);
                    return true;
                }
            } else {
                if (hiddenProviderMatchedOrder != null
                        && (tempBid == null || (tempBid.getOrderPrice() <= hiddenProviderMatchedOrder.getOrderPrice()))) {
                    // Bid-side hidden quote: time, org, amount, TRUE, price, with TRUE in the tier
                    // slot. It is followed by an empty offer half.
                    formatTimestamp(hiddenProviderMatchedOrder.getCreationTime(), TIME_SEPARATOR, marketSnapShot);
                    marketSnapShot.append(FIELD_SEPARATOR).append(hiddenProviderMatchedOrder.getOrg());
                    if (!isDealtInTerm) {
                        marketSnapShot.append(FIELD_SEPARATOR).append(hiddenProviderMatchedOrder.getOrderAmount());
                    } else {

                        marketSnapShot.append(FIELD_SEPARATOR).append(
                                MathUtilC.multiply(hiddenProviderMatchedOrder.getOrderAmount(),
                                        hiddenProviderMatchedOrder.getOrderPrice()));
                    }
                    marketSnapShot.append(FIELD_SEPARATOR).append(TRUE);
                    marketSnapShot.append(FIELD_SEPARATOR).append(hiddenProviderMatchedOrder.getOrderPrice());
                    marketSnapShot.append(";;;;;");
                    marketSnapShot.append(RECORD_SEPARATOR);
                    return true;
                }
            }

        }
        // Returning the incoming flag unchanged lets the caller try the insertion again on the
        // next row.
        return isCumulativeOrderAdded;
    }

    /**
     * This method appends offer at appropriate position
     * @param marketSnapShot
     * @param order
     */
    private static void appendOffer(StringBuilder marketSnapShot, LocalOrder order, boolean isDealtInTerm) {
        // Every offer field carries a leading ';', so this must follow a bid half or ";;;;".
        // Order: price, tier, amount, org, time.
        marketSnapShot.append(FIELD_SEPARATOR).append(order.getOrderPrice());
        marketSnapShot.append(FIELD_SEPARATOR).append(order.getTierNo());
        if (!isDealtInTerm) {
            // Lift orders report the full order amount; other orders report only the unfilled
            // amount. When dealing in term currency, the amount is multiplied by price.
            if (order.isLiftOrder()) {
                marketSnapShot.append(FIELD_SEPARATOR).append(order.getOrderAmount());
            } else {
                marketSnapShot.append(FIELD_SEPARATOR).append(order.getUnfilledAmount());
            }
        } else {
            if (order.isLiftOrder()) {
                marketSnapShot.append(FIELD_SEPARATOR).append(
                        MathUtilC.multiply(order.getOrderAmount(), order.getOrderPrice()));
            } else {
                marketSnapShot.append(FIELD_SEPARATOR).append(
                        MathUtilC.multiply(order.getUnfilledAmount(), order.getOrderPrice()));
            }
        }
        marketSnapShot.append(FIELD_SEPARATOR).append(order.getOrg());
        marketSnapShot.append(FIELD_SEPARATOR);
        formatTimestamp(order.getCreationTime(), TIME_SEPARATOR, marketSnapShot);
    }

    /**
     * This method appends Bid at appropriate position
     * @param marketSnapShot
     * @param order
     */
    private static void appendBid(StringBuilder marketSnapShot, LocalOrder order, boolean isDealtInTerm) {
        // Bid half, mirroring appendOffer: time, org, amount, tier, price. There is no leading
        // separator, so it always starts a row.
        formatTimestamp(order.getCreationTime(), TIME_SEPARATOR, marketSnapShot);
        marketSnapShot.append(FIELD_SEPARATOR).append(order.getOrg());
        if (!isDealtInTerm) {
            if (order.isLiftOrder()) {
                marketSnapShot.append(FIELD_SEPARATOR).append(order.getOrderAmount());
            } else {
                marketSnapShot.append(FIELD_SEPARATOR).append(order.getUnfilledAmount());
            }
        } else {
            if (order.isLiftOrder()) {
                marketSnapShot.append(FIELD_SEPARATOR).append(
                        MathUtilC.multiply(order.getOrderAmount(), order.getOrderPrice()));
            } else {
                marketSnapShot.append(FIELD_SEPARATOR).append(
                        MathUtilC.multiply(order.getUnfilledAmount(), order.getOrderPrice()));
            }
        }
        marketSnapShot.append(FIELD_SEPARATOR).append(order.getTierNo());
        marketSnapShot.append(FIELD_SEPARATOR).append(order.getOrderPrice());
    }
}
