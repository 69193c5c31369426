package com.galtaren.transport.multicast.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galtaren.finance.currency.CurrencyResolver;
import com.galtaren.is.common.comm.messaging.MessagingUtilsC;
import com.galtaren.stubs.provisioning.ProvisioningServer;
import com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory;
import com.galtaren.transport.multicast.configuration.MulticastMBean;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClient.LogicalPort;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClient.ProviderMulticastGroup;
import com.galtaren.transport.multicast.provisioning.test.MulticastProvisioningClientTestC;
import com.galtaren.transport.multicast.utils.RESTUtils;
import com.galtaren.transport.multicast.startup.MulticastStartupC;
import com.galtaren.user.OrganizationIndexResolver;

/** The jobs against the provisioning stand-in, its URL set as the program's start sets it. */
public class MulticastProvisioningTest {

    public static ProvisioningServer server;
    static String status;

    /** Starts the stand-in over the data and points the client at it through the startup task, as the program's start does. */
    public static void startStandIn(InputStream data) throws Exception {
        server = new ProvisioningServer(0, data);
        System.setProperty(MulticastMBean.provisioningBaseURL, "http://127.0.0.1:" + server.getPort() + "/");
        status = new MulticastStartupC().startup("MulticastStartupC", new Hashtable());
        // the client is built later, from what the startup task set
        System.clearProperty(MulticastMBean.provisioningBaseURL);
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        startStandIn(ProvisioningServer.class.getResourceAsStream("ProvisioningServer.json"));
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    static MulticastProvisioningClientC client() {
        return MulticastProvisioningClientFactoryC.getInstance();
    }

    @Test
    public void startupTaskSetsTheUrlTheClientUses() throws Exception {
        assertEquals("Initialized the MulticastProvisioningClient serviceUrl to http://127.0.0.1:" + server.getPort()
                + "//config/provisioning/", status);
        assertEquals(4, client().getProviderAddress("CITI", true).size());
    }

    @Test
    public void clientTestProgramPasses() throws Exception {
        MulticastProvisioningClientTestC program = new MulticastProvisioningClientTestC();
        program.exceptionTests();
        program.savePortTests();
        program.saveGroupTests();
        program.getGroupTests();
    }

    @Test
    public void savedGroupAndPortsReadBackAndUnknownStreamIdIsTheServersError() throws Exception {
        ProviderMulticastGroup saved = client().save("UBS", "PORTA", true, true);
        assertEquals(saved, client().getProviderAddress("UBS", true));
        assertEquals(46100, saved.getPort());
        ProviderMulticastAddressC stream = saved.getStreamAddresses().get(1);
        assertEquals(stream.getMulticastAddress(), client().getStreamAddress(stream.getStreamId()).getMulticastAddress());

        client().save(Arrays.asList(new LogicalPortC("LP-B", 45002), new LogicalPortC("LP-A", 45001)));
        List<LogicalPort> ports = client().getLogicalPorts("LP-", "portNumber", 0);
        assertEquals(2, ports.size());
        assertEquals("LP-A", ports.get(0).getLogicalName());

        try {
            client().getStreamAddress(1L);
            fail("stream 1 is not held");
        } catch (ProvisioningException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error retrieving streamAddress for streamId=1 "));
            assertEquals("Unable to obtain the multicast address for streamId=1", e.getCause().getMessage());
        }
    }

    @Test
    public void groupWithUnnamedStreamsIsSavedAndReplacedStreamsAreGone() throws Exception {
        ProviderMulticastGroupC group = new ProviderMulticastGroupC();
        group.setProviderShortName("NONAME");
        group.setLogicalPort("PORTA");
        group.addStreamAddress(new ProviderMulticastAddressC("239.2.0.1", 2001L, 0));
        ProviderMulticastGroup saved = client().save(group, true);
        assertEquals("239.2.0.1", saved.getStreamAddress(2001L).getMulticastAddress());

        saved.setStreamAddresses(Arrays.asList(new ProviderMulticastAddressC("239.2.0.2", 2002L, 0)));
        assertNull(saved.getStreamAddress(2001L));
    }

    @Test
    public void indexResolversMapIndexToShortNameAndBack() {
        CurrencyResolver currencies = MulticastConfigurationFactory.getInstance().getCurrencyResolverInstance();
        assertEquals("EUR", currencies.getCcyShortname(2));
        assertEquals(4, currencies.getCurrencyIndex("JPY"));
        assertNull(currencies.getCcyShortname(0));
        OrganizationIndexResolver orgs = MulticastConfigurationFactory.getInstance().getOrganizationIndexResolverInstance();
        assertEquals("JPMPB", orgs.getOrganizationShortname(2));
        assertEquals(3, orgs.getOrganizationIndex("BARXA"));
        assertEquals(0, orgs.getOrganizationIndex(null));
    }

    @Test
    public void ratesTransportIsUdpWhenTheProvidersGroupIsEnabled() throws Exception {
        assertTrue(MessagingUtilsC.isRatesTransportUDP("CITI"));
        client().save("HSBC", "PORTA", false, true);
        assertFalse(MessagingUtilsC.isRatesTransportUDP("HSBC"));
        assertFalse(MessagingUtilsC.isRatesTransportUDP("NOSUCH"));
    }

    @Test
    public void queryValuesWithSpaceAmpersandOrEqualsReachTheServerWhole() throws Exception {
        assertEquals("?a=x+y&b=1%262%3D3", RESTUtils.formatParams(List.of(
                new BasicNameValuePair("a", "x y"), new BasicNameValuePair("b", "1&2=3"))));
        client().save(Arrays.asList(new LogicalPortC("LP X&Y=1", 45011), new LogicalPortC("LP X", 45012)));
        List<LogicalPort> ports = client().getLogicalPorts("LP X&Y", "portNumber", 0);
        assertEquals(1, ports.size());
        assertEquals("LP X&Y=1", ports.get(0).getLogicalName());
    }
}
