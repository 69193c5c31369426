/*
 * Calls each public static method named "new..." on MessageFactory and OrderMessageFactory, then
 * checks the made object's type and class name.
 */
package com.galtaren.is.message;

import static org.junit.Assert.assertTrue;

import com.galtaren.is.message.orders.OrderMessageFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class MessageFactoryTest {

    @Test
    public void bothFactoriesCreateEveryMessageTheyName() throws Exception {
        for (Class<?> factory : new Class<?>[] {MessageFactory.class, OrderMessageFactory.class}) {
            for (Method m : factory.getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("new")) {
                    // Methods with parameters are called with the arguments 2 and 1, so each such
                    // method must accept them.
                    Object made = m.getParameterCount() == 0 ? m.invoke(null) : m.invoke(null, 2, 1);
                    // Besides this type check, the name check below exempts newRFSResponse and
                    // accepts any MarketRateDelete from newMarketRateDelete.
                    assertTrue(m.getName(), m.getReturnType().isInstance(made));
                    // the class named after what is asked for, e.g. newCancelOrderRequest -> CancelOrderRequestC
                    assertTrue(m.getName() + " made " + made.getClass(), made.getClass().getSimpleName().startsWith(m.getName().substring(3))
                            || m.getName().equals("newRFSResponse") || m.getName().equals("newMarketRateDelete") && made instanceof MarketRateDelete);
                }
            }
        }
    }
}
