/*
 * Checks the three quote id builders of ProviderQuoteIdFactory and what the factory prints. Every
 * id reads G, hex, the given hex stamp, the provider, hex, joined by dashes. Nine calls with
 * repeated stamps still give nine distinct ids. An account's provider comes from the
 * PROVIDERID.<account> property, while newQuoteIdWithProviderName uses the name as given.
 */
package com.galtaren.is.common;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static com.galtaren.LogCapture.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProviderQuoteIdFactoryTest {

    @Test
    public void newQuoteIdsAreUniqueAndCarryTheProvider() throws Exception {
        System.setProperty("PROVIDERID.ACC1", "LPW1");
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            ids.add(ProviderQuoteIdFactory.newQuoteId("ACC1", 0x11e014f2742L));
            ids.add(ProviderQuoteIdFactory.newProviderQuoteId("ACC1", 0x11e014f2743L));
            ids.add(ProviderQuoteIdFactory.newQuoteIdWithProviderName("LP2", 0x11e014f2742L));
        }
        // Three rounds of three calls: any repeated id would shrink the set below 9.
        assertEquals(9, ids.size());
        for (String id : ids) {
            assertTrue(id, id.matches("G-[0-9a-f]+-11e014f274[23]-(LPW1|LP2)-[0-9a-f]+"));
        }
        assertTrue(ProviderQuoteIdFactory.newQuoteId("ACC1", 0x11e014f2742L, 0x2a4).endsWith("-11e014f2742-LPW1-2a4"));

        // The first printed line is the id built with counter 2a4. The second has the same fields
        // except the third, which is a hex time within a minute of now.
        String[] lines = printed(ProviderQuoteIdFactory.class).split("\\R");
        assertEquals("G-2cbe1cf671-11e014f2742-LPW1-2a4", lines[0]);
        String stamp = lines[1].split("-")[2];
        assertEquals("G-2cbe1cf671-" + stamp + "-LPW1-2a4", lines[1]);
        assertTrue(lines[1], Math.abs(Long.parseLong(stamp, 16) - System.currentTimeMillis()) < 60000);
    }
}
