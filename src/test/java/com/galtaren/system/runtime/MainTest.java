package com.galtaren.system.runtime;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MainTest {

    @Test
    public void startRunsEachStartupTaskAndReturnsItsStatus() {
        List<String> statuses = Main.startup();
        assertTrue(statuses.toString(), statuses.get(0).startsWith(
                "Initialized the MulticastProvisioningClient serviceUrl to http://localhost:8080/"));
    }
}
