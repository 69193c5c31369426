package com.galtaren.transport.multicast.provisioning;

import static com.galtaren.LogCapture.printed;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.galtaren.transport.multicast.provisioning.test.JsonSerializationTest;
import com.galtaren.transport.multicast.provisioning.test.ProvisioningExceptionTest;

public class ProvisioningProgramsTest {

    @Test
    public void programsPrintTheirRoundTrips() throws Exception {
        String out = printed(ProvisioningExceptionTest.class) + printed(JsonSerializationTest.class);
        assertTrue(out, out.contains("test2 is TestSer{exceptionClassName='MyClass', message='Hi there'}"));
        assertTrue(out, out.contains("Deserialized exception is ProvisioningException: Hey what's the deal? (stackTrace is"));
        assertTrue(out, out.contains("Caused by: java.lang.IllegalArgumentException"));
        assertTrue(out, out.contains("Deserialized addresses=[{streamId=11223340"));
        assertTrue(out, out.contains("Deserialized group is ProviderMulticastGroupC{allocated=true, providerShortName='TestShortName'"));
    }
}
