package com.galtaren.transport.multicast.provisioning;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.galtaren.transport.multicast.provisioning.test.JsonSerializationTest;
import com.galtaren.transport.multicast.provisioning.test.ProvisioningExceptionTest;

public class ProvisioningProgramsTest {

    @Test
    public void programsPrintTheirRoundTrips() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ProvisioningExceptionTest.main(new String[0]);
            JsonSerializationTest.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String out = printed.toString();
        assertTrue(out, out.contains("test2 is TestSer{exceptionClassName='MyClass', message='Hi there'}"));
        assertTrue(out, out.contains("Deserialized exception is ProvisioningException: Hey what's the deal? (stackTrace is"));
        assertTrue(out, out.contains("Caused by: java.lang.IllegalArgumentException"));
        assertTrue(out, out.contains("Deserialized addresses=[{streamId=11223340"));
        assertTrue(out, out.contains("Deserialized group is ProviderMulticastGroupC{allocated=true, providerShortName='TestShortName'"));
    }
}
