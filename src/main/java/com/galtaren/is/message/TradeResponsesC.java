/*
 * Bundles several trade responses into one message and converts them to and from a single string.
 * getToString writes each response as a one-letter type tag, a '|', the response's own serialized
 * text and a '$'. populateObject splits the input on '$', reads each tag to choose which concrete
 * response class to create, and lets that instance parse the rest of the entry.
 */
package com.galtaren.is.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TradeResponsesC extends ISMessageC implements TradeResponses {

	private static final long serialVersionUID = 7900378255793184921L;

	private Collection<TradeResponse> tradeResponses = null;

	@Override
	public Collection<TradeResponse> getTradeResponses() {
		return tradeResponses;
	}

	@Override
	public void setTradeResponses(
			final Collection<TradeResponse> tradeResponses) {
		this.tradeResponses = tradeResponses;
	}

	@Override
	public String toString() {
		return "TradeResponsesC{" + "tradeResponses=" + tradeResponses + '}';
	}

	@Override
	public String getToString() throws Exception {
		final StringBuilder sb = new StringBuilder();
		// Throws NullPointerException if no collection was set; an empty collection yields an
		// empty string, and every element must be a TradeResponseC.
		for (final Iterator<TradeResponse> trIt = getTradeResponses().iterator(); trIt.hasNext();) {
			final TradeResponseC tradeResponse = (TradeResponseC) trIt.next();
			final String response = tradeResponse.getToString();
			char tradeType = ' ';
			// These tag letters must match the ones populateObject checks; anything unmatched is
			// tagged 'S'.
			if (tradeResponse instanceof TradeVerifyC) {
				tradeType = 'V';
			} else if (tradeResponse instanceof TradeRejectC) {
				tradeType = 'R';
			} else if (tradeResponse instanceof TradePendingC) {
				tradeType = 'P';
			} else {
				tradeType = 'S';   // TradeStatusResponse
			}
			sb.append(tradeType).append('|').append(tradeResponse.getToString())
					.append('$');
		}
		return sb.toString();
	}

	@Override
	public String populateObject(final String input) throws Exception {
		int idxStart = 0, idxEnd = 0, idx = 0;
		Collection coll = new ArrayList();
		String tempStr = input, tradeStr;
		char tradeType;
		int pipeIdx;
		TradeResponseC tradeResponse;

		// Each pass takes one '$'-ended entry and drops it from tempStr; text after the last '$'
		// is ignored.
		while ((idx = tempStr.indexOf('$')) != -1) {
			idxEnd = 0;
			tradeStr = tempStr.substring(idxEnd, idx);
			pipeIdx = tempStr.indexOf('|');
			tradeType = tradeStr.substring(0, pipeIdx).charAt(0);
			tradeStr = tradeStr.substring(pipeIdx + 1);

			if (tradeType == 'V') {
				tradeResponse = new TradeVerifyC();
			} else if (tradeType == 'R') {
				tradeResponse = new TradeRejectC();
			} else if (tradeType == 'P') {
				tradeResponse = new TradePendingC();
			} else {
				// Any tag other than V, R or P, including 'S', builds a TradeStatusResponseC.
				tradeResponse = new TradeStatusResponseC();
			}
			tradeResponse.populateObject(tradeStr);

			coll.add(tradeResponse);
			tempStr = tempStr.substring(idx + 1);
		}
		setTradeResponses(coll);
		// Always returns an empty string, since all text has been consumed here.
		return "";

	}

}
