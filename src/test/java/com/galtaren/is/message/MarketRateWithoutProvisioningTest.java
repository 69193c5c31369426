/*
 * Checks that serializing a version 2 market rate with an unreachable provisioning server fails
 * with an IllegalStateException that names the provider.
 */
package com.galtaren.is.message;

import static org.junit.Assert.assertTrue;

import com.galtaren.transport.multicast.configuration.MulticastMBean;
import com.galtaren.transport.multicast.startup.MulticastStartupC;

import java.nio.ByteBuffer;
import java.util.Hashtable;

import org.junit.Test;

public class MarketRateWithoutProvisioningTest {

    @Test
    public void withoutTheProvisioningServerTheProviderIndexFailsClearly() throws Exception {
        System.setProperty(MulticastMBean.provisioningBaseURL, "http://127.0.0.1:1/"); // nothing listens there
        // Startup runs with that address, so no provider indexes can be loaded.
        new MulticastStartupC().startup("MulticastStartupC", new Hashtable());
        try {
            MarketRateSerializerFactory.instance().getSerializerForVersion(2).serialize(MarketRateSerializerTest.rate(false), ByteBuffer.allocate(1024));
            // Reached only if serialize returned without throwing.
            throw new AssertionError("serialized without indexes");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No organization index for provider CITI"));
        }
    }
}
