// Stand-in for the monitoring server: an IMTP acceptor that logs each monitor message it receives.
package com.galtaren.stubs.monitoring;

import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.connection.Acceptor;
import com.galtaren.imtp.connection.IMTPConnectionManager;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionManager;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

/**
 * Binds this code's IMTP acceptor (settings IdcIMTPConfigMBean: port, acceptor and initiator ids)
 * and logs each message of the initiator's session on one line: "monitor message", the app
 * selector (the topic), the data type, the properties, and the data (a Notification's user data).
 */
public class MonitorAcceptor {

    private static final Log log = LogFactory.getLog(MonitorAcceptor.class);

    public static void main(String[] args) throws Exception {
        Acceptor acceptor = IMTPConnectionManager.getInstance().getAcceptor();
        String sessionId = IMTPSessionManager.getSessionId(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean());
        IMTPSession session = IMTPSessionManager.getInstance().getSession(sessionId, acceptor.getSessionPipelineSetupFunctor());
        session.getMessageHandler().registerReceiver(message -> {
            IMTPApplicationMessage in = (IMTPApplicationMessage) message;
            Object data = in.getApplicationData();
            if (data instanceof javax.management.Notification) {
                data = ((javax.management.Notification) data).getUserData();
            }
            log.info("monitor message " + in.getAppSelector() + " " + in.getAppDataType() + " " + in.getProperties() + " "
                    + String.valueOf(data).replace('\n', ' '));
        });
        acceptor.bind();
        log.info("IMTP Acceptor bound to port " + acceptor.getBoundPort());
        Thread.currentThread().join();
    }
}
