/*
 * Holds a collection of orders on top of the common order fields. toString prints each order with
 * a positive notional as a side, an amount and a price.
 */
package com.galtaren.is.message.orders;

import java.util.Collection;
import java.util.Iterator;

public class OrderBookMessageC extends OrderMessageC implements OrderBookMessage
{
    /**
     * This is the caller's collection reference, stored as given by setOrders. It stays null until
     * setOrders is called.
     */
    Collection orders;

    public Collection getOrders()
    {
        return orders;
    }

    public void setOrders(Collection orders)
    {
        this.orders = orders;
    }

    /** ***********************************************************************
     * Return a string representation
     * @return string representation
     ************************************************************************/
    public String toString ()
    {
        StringBuffer buf = new StringBuffer (400);
        buf.append ("OrderBookMessageC{") . append (super.toString());
        buf.append ("orders=");
        // A null collection prints only the "orders=" label, with no entries after it.
        if (orders != null)
        {
            for (Iterator iter = orders.iterator(); iter.hasNext();)
            {
                // Every element must be an OrderSubmitRequest; any other element type makes this
                // cast throw ClassCastException, so toString fails.
                OrderSubmitRequest orderRequest = (OrderSubmitRequest) iter.next();
                // Orders with zero or negative notional are left out. Any mode other than BID
                // prints as " offer". For example, a BID order with notional 1000000 at price 1.25
                // appends " bid 1000000.0 @ 1.25".
                if (orderRequest.getNotional() > 0)
                    buf.append (orderRequest.getBidOfferMode() == OrderMessageConstants.BID ? " bid " : " offer ").append(orderRequest.getNotional()).append(" @ ").append(orderRequest.getPrice());
            }
        }
        return buf.toString ();
    }

}
