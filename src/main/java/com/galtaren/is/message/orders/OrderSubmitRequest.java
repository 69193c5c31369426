/*
 * Declares a new order: side, pair and ids come from OrderMessage. On top of those it adds
 * handling instructions, settlement date as a string, notional, maximum floor, order type, price,
 * time in force, account, user, expiry time and provider type. Target organizations and user
 * permissions are built up one entry at a time through the add methods. They have no setter, so
 * they cannot be replaced as a whole.
 */
package com.galtaren.is.message.orders;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface OrderSubmitRequest extends OrderMessage {

    public char getHandlingInstructions();

    public void setHandlingInstructions(char handlingInstructions);

    public String getSettlementDate();

    public void setSettlementDate(String settlementDate);

    public double getNotional();

    public void
            setNotional(double notional);

    public double getMaximumFloor();

    public void setMaximumFloor(double maximumFloor);

    public char getType();

    public void setType(char type);

    public double getPrice();

    public void setPrice(double price);

    public char getTimeInForce();

    public void setTimeInForce(char timeInForce);

    public String getAccount();

    public void setAccount(String account);

    /**
     * The collection is returned raw. It can be null in OrderSubmitRequestC before anything has
     * been added.
     */
    public Collection getToOrganizations();

    public void addToOrganizations(String value);

    public String getUser();

    public void setUser(String user);

    public List getUserPermissions();

    public void addUserPermission(String value);

    public Date getExpireTime();

    public void setExpireTime(Date expiryTime);

	public String getOrderProviderType();

	public void setOrderProviderType(String orderProvider);

    
}
