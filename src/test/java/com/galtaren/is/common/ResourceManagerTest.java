/*
 * ResourceManager builds resources through factories registered under a type name, initializes
 * each new one, and finds them by name. Adding an existing name again keeps the first resource
 * without a second init. Plain objects can be added as they are, and an unknown name returns null.
 */
package com.galtaren.is.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ResourceManagerTest {

    /**
     * Counts init calls so the test can see that init ran exactly once.
     */
    static class Counter implements Resource {
        final String name;
        int inits;

        Counter(String name) {
            this.name = name;
        }

        public void init() {
            inits++;
        }
    }

    @Test
    public void createsInitializesAndLooksUpNamedResources() {
        ResourceManager manager = ResourceManager.getInstance();
        manager.registerFactory("counter", Counter::new);
        manager.addNew("counter", "orders");
        Counter orders = (Counter) manager.getResource("orders");
        assertEquals("orders", orders.name);
        assertEquals(1, orders.inits);
        manager.addNew("counter", "orders");
        assertEquals(1, ((Counter) manager.getResource("orders")).inits);

        Object plain = new Object();
        manager.addInstance("plain", plain);
        assertSame(plain, manager.getResource("plain"));
        assertNull(manager.getResource("trades"));
    }
}
