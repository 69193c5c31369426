package com.galtaren.is.message.ecn;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * The ecn name of {@link com.galtaren.is.message.orders.OrderSubmitRequestC}; its string form is the
 * ISMessage section followed by a section of the order fields.
 */
public class OrderSubmitRequestC extends com.galtaren.is.message.orders.OrderSubmitRequestC implements OrderSubmitRequest
{
	/**
	 * Fields are read in the order getToString writes them, each ended by '|', and the section
	 * ends with '^'. An empty value or the text "null" leaves a field as it was; list items each
	 * end with '~'. Returns the text after this section's '^'.
	 */
	public String populateObject(String message) throws Exception {
		String remaining = super.populateObject(message);
		int index = remaining.indexOf('^');
		String returnStr = remaining.substring(index + 1);
		String[] fields = remaining.substring(0, index).split("\\|", -1);
		if (isSet(fields[0])) setExternalId(fields[0]);
		if (isSet(fields[1])) setCurrencyPair(fields[1]);
		if (isSet(fields[2])) setBaseCurrency(fields[2]);
		if (isSet(fields[3])) setVariableCurrency(fields[3]);
		if (isSet(fields[4])) setSecurityType(fields[4]);
		setBidOfferMode(fields[5].charAt(0));
		if (isSet(fields[6])) setOrgShortName(fields[6]);
		if (isSet(fields[7])) setTransactionTime(new Date(Long.parseLong(fields[7])));
		setHandlingInstructions(fields[8].charAt(0));
		if (isSet(fields[9])) setSettlementDate(fields[9]);
		setNotional(Double.parseDouble(fields[10]));
		setMaximumFloor(Double.parseDouble(fields[11]));
		setType(fields[12].charAt(0));
		setPrice(Double.parseDouble(fields[13]));
		setTimeInForce(fields[14].charAt(0));
		if (isSet(fields[15])) setAccount(fields[15]);
		if (isSet(fields[16])) setUser(fields[16]);
		if (isSet(fields[17])) setExpireTime(new Date(Long.parseLong(fields[17])));
		if (isSet(fields[18])) setOrderProviderType(fields[18]);
		while ((index = fields[19].indexOf('~')) != -1) {
			addToOrganizations(fields[19].substring(0, index));
			fields[19] = fields[19].substring(index + 1);
		}
		while ((index = fields[20].indexOf('~')) != -1) {
			addUserPermission(fields[20].substring(0, index));
			fields[20] = fields[20].substring(index + 1);
		}
		return returnStr;
	}

	private static boolean isSet(String field) {
		return !(field.equals("") || field.equals("null"));
	}

	/**
	 * The field order here must match populateObject. Null fields are written as "null".
	 */
	public String getToString() throws Exception {
		StringBuffer sb = new StringBuffer(super.getToString());
		sb.append(getExternalId()).append('|');
		sb.append(getCurrencyPair()).append('|');
		sb.append(getBaseCurrency()).append('|');
		sb.append(getVariableCurrency()).append('|');
		sb.append(getSecurityType()).append('|');
		sb.append(getBidOfferMode()).append('|');
		sb.append(getOrgShortName()).append('|');
		sb.append(getTransactionTime() == null ? "null" : String.valueOf(getTransactionTime().getTime())).append('|');
		sb.append(getHandlingInstructions()).append('|');
		sb.append(getSettlementDate()).append('|');
		sb.append(getNotional()).append('|');
		sb.append(getMaximumFloor()).append('|');
		sb.append(getType()).append('|');
		sb.append(getPrice()).append('|');
		sb.append(getTimeInForce()).append('|');
		sb.append(getAccount()).append('|');
		sb.append(getUser()).append('|');
		sb.append(getExpireTime() == null ? "null" : String.valueOf(getExpireTime().getTime())).append('|');
		sb.append(getOrderProviderType()).append('|');
		appendItems(sb, getToOrganizations());
		appendItems(sb, getUserPermissions());
		sb.append('^');
		return sb.toString();
	}

	private static void appendItems(StringBuffer sb, Collection items) {
		if (items != null) {
			for (Iterator itr = items.iterator(); itr.hasNext();) {
				sb.append(itr.next()).append('~');
			}
		}
		sb.append('|');
	}
}
