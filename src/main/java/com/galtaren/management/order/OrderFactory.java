/*
 * Hands out new OrderManagementObjectC instances typed as the OrderManagementObject interface.
 */
package com.galtaren.management.order;

public class OrderFactory {

    public static OrderManagementObject newOrderManagementObject(String orderId) {
        return new OrderManagementObjectC(orderId);
    }
}
