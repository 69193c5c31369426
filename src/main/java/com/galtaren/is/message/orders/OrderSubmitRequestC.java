/*
 * Implements OrderSubmitRequest as a mutable holder that OrderExecutionResponseC extends. Scalar
 * fields are stored and returned unchanged. The two list-valued properties are grown by add
 * methods and returned as live references, so changes through a returned list alter this request.
 * The provider type starts as FIX until it is set.
 */
package com.galtaren.is.message.orders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OrderSubmitRequestC extends OrderMessageC implements OrderSubmitRequest
{
    private char handlingInstructions;
    private String settlementDate;
    private double notional;
    private double maximumFloor;
    private char type;
    private double price;
    private char timeInForce;
    private String account;
    /**
     * Stays null until the first addToOrganizations. getToOrganizations returns null for a request
     * that was never given an organization.
     */
    private  Collection<String> toOrganizations = null;
    private String user;
    private Date expireTime;
    /**
     * Defaults to ORDER_PROVIDER_TYPE_FIX. A null passed to setOrderProviderType replaces it with
     * null.
     */
    private String orderProviderType = OrderMessageConstants.ORDER_PROVIDER_TYPE_FIX;
    
    /**
     * Created eagerly, with no setter, so getUserPermissions never returns null.
     */
    private  List<String> userPermissions = new ArrayList<String>();


    public Collection getToOrganizations()
    {
        return toOrganizations;
    }

    public void addToOrganizations(String organization)
    {
        // Creates the list on the first add, which keeps an untargeted request at null rather than
        // an empty list.
        if (toOrganizations == null)
        {
            toOrganizations = new ArrayList<String>();
        }
        // An ArrayList keeps duplicates and nulls, so adding the same organization twice lists it
        // twice.
        toOrganizations.add(organization);
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public List<String> getUserPermissions()
    {
        return userPermissions;
    }

    public void addUserPermission(String permission)
    {
        // Duplicates and nulls are kept in insertion order.
        userPermissions.add(permission);
    }

    public Date getExpireTime() {
        return expireTime;
    }


    public char getHandlingInstructions()
    {
        return handlingInstructions;
    }

    public void setHandlingInstructions(char handlingInstructions)
    {
        this.handlingInstructions = handlingInstructions;
    }

    public String getSettlementDate()
    {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate)
    {
        this.settlementDate = settlementDate;
    }

    public double getNotional()
    {
        return notional;
    }

    public void setNotional(double notional)
    {
        this.notional = notional;
    }

    public double getMaximumFloor()
    {
        return maximumFloor;
    }

    public void setMaximumFloor(double maximumFloor)
    {
        this.maximumFloor = maximumFloor;
    }

    public char getType()
    {
        return type;
    }

    public void setType(char type)
    {
        this.type = type;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public char getTimeInForce()
    {
        return timeInForce;
    }

    public void setTimeInForce(char timeInForce)
    {
        this.timeInForce = timeInForce;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setExpireTime(Date expiryTime) {
        this.expireTime = expiryTime;
    }

	public void setOrderProviderType(String orderProviderType)
	{
		this.orderProviderType = orderProviderType;
	}
	
	public String getOrderProviderType()
	{
		return orderProviderType;
	}

	/** ***********************************************************************
     * Return a string representation
     * @return string representation
     ************************************************************************/
    public String toString ()
    {
        // Puts the OrderMessageC fields first, then this class's scalar fields. It leaves out
        // target organizations, user, permissions, expiry time and provider type.
        return "OrderSubmitRequestC{" + super.toString() +
                "handlingInstructions=" + handlingInstructions +
                ", settlementDate='" + settlementDate + "'" +
                ", notional=" + notional +
                ", maximumFloor=" + maximumFloor +
                ", type=" + type +
                ", price=" + price +
                ", timeInForce=" + timeInForce +
                ", account='" + account + "'" +
                "}";
    }

}
