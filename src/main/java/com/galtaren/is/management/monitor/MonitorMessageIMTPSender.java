package com.galtaren.is.management.monitor;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanImpl;
import com.galtaren.imtp.connection.IMTPConnectionManager;
import com.galtaren.imtp.connection.Initiator;
import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionManager;
import com.galtaren.imtp.session.IMTPSessionMessageHandler;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.ManagementObject;
import com.galtaren.management.Notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends monitor notifications over IMTP to every session named in the configured init props.
 */
public class MonitorMessageIMTPSender
        implements MonitorMessageSender {

    private static final Log log = LogFactory.getLog(MonitorMessageIMTPSender.class);
    private List<IMTPSessionMessageHandler> messageHandlers;
    /**
     * Static so a session already connected by an earlier sender in this JVM is not connected
     * again. Its handler is still added for each new sender. Each session maps to its latest
     * sender, whose shutdown ends the session's keep-alive.
     */
    private final static Map<String, MonitorMessageIMTPSender> sessionSenders = new ConcurrentHashMap<String, MonitorMessageIMTPSender>(5);
    private ISCommonMBean mbean;
    private AtomicBoolean shutDown = new AtomicBoolean();


    public MonitorMessageIMTPSender() {

        mbean = ISCommonConfigFactory.getISCommonMBean();
        messageHandlers = new ArrayList<IMTPSessionMessageHandler>(5);
        // Comma-separated configs, split only where a config starts: its own last part (the initiator
        // ids) is comma-separated too. Each one gives one session and one handler.
        for(String initProp : mbean.getMonitorMessageSenderInitProps().split(",(?=[^,|]*\\|)")) {
            String sessionId = initProp;
            try {
                IMTPConfigMBeanImpl config = IMTPConfigMBeanImpl.getIMTPConfig(initProp);
                sessionId = IMTPSessionManager.getSessionId(config);
                IMTPSession imtpSession = IMTPSessionManager.getInstance().getSession(sessionId, IMTPConnectionManager.getInstance().getInitiator().getSessionPipelineSetupFunctor());
                final String connectedSessionId = sessionId;
                if (sessionSenders.replace(sessionId, this) == null) {
                    synchronized (sessionSenders) {
                        if(sessionSenders.put(sessionId, this) == null) {
                            // Keep-alive connect with no initial delay, retrying at the configured
                            // interval while the callback returns true. Once the session's latest
                            // sender is shut down it returns false, stops reconnecting and frees
                            // the session for the next sender to connect.
                            IMTPFuture future = IMTPConnectionManager.getInstance().getInitiator().connectKeepAlive(config, 0L, config.getConnectionRetryIntervalMillis(), TimeUnit.MILLISECONDS,
                                        new Initiator.ConnectCallback() {
                                            public boolean doConnect(IMTPConfigMBean config) {
                                                MonitorMessageIMTPSender sender = sessionSenders.get(connectedSessionId);
                                                return !sender.shutDown.get() || !sessionSenders.remove(connectedSessionId, sender);
                                            }
                                        });
                            try {
                                // Waits at most 10 seconds. A timeout or error is only logged, and
                                // the session keeps its sender in the map and its handler is used.
                                future.await(10L,TimeUnit.SECONDS);
                            } catch (Exception e) {
                                log.error("Unable to obtain IMTP Connection for Monitor messages.", e);
                            }
                        }
                    }
                }
                messageHandlers.add(imtpSession.getMessageHandler());
            } catch (Exception e) {
                // A config that does not parse, or a session that cannot be had or connected, skips
                // this config only; the others still load.
                log.error(" Unable to load IMTP Session for sessionId:" + sessionId, e);
            }
        }
    }

    public String getManagementTopic() {
        return "TOPIC.MANAGEMENT";
    }


    public void sendMessage(Notification notification) {
        sendMessage(notification, null);
    }




    public void sendMessage(Notification notification, Map properties) {
        // Defaults to the management topic with delivery mode 1 and ttl -1. The topic becomes the
        // app selector.
        sendMessage(notification, properties, getManagementTopic(), null, 1, -1);
    }


    /**
     * Any delivery mode other than 1 is sent persistent.
     */
    public void sendMessage(Notification notification,
    Map properties,
    String JmsDestination, String Broker, int deliveryMode, int ttl) {
        // delivery mode 1 is non-persistent
        sendMessage(notification, properties, deliveryMode != 1, JmsDestination, messageHandlers);
    }

    public void shutdown() throws IOException {
        shutDown.set(true);
    }

    private void sendMessage(Notification notification, Map properties, boolean isPersistent, String appSelector, List<IMTPSessionMessageHandler> messageHandlers) {
        try {
            // Notifications whose source is a warm-up object are not sent.
            if (!ISCommonUtilC.isWarmUpObject(notification.getSource())) {
                if (log.isDebugEnabled()) {
                    log.debug(" Notification Object type is " + notification.getUserData().getClass().getName());
                }

                IMTPApplicationMessage appMessage;
                // With properties, the user data must be a ManagementObject. It is sent as a
                // serialized string, and its class name is written into the caller's map as
                // ObjectType. Without properties, the whole Notification is sent as an object.
                if (properties != null) {
                    String msg = ((ManagementObject) notification.getUserData()).serialize();
                    String className = notification.getUserData().getClass().getName();
                    properties.put("ObjectType", className);
                    appMessage = IMTPMessageFactory.borrowApplicationMessage(msg);
                    appMessage.setAppDataType("String");
                    appMessage.addProperties(properties);
                } else {
                    appMessage = IMTPMessageFactory.borrowApplicationMessage(notification);
                    appMessage.setAppDataType("Object");
                }
                appMessage.setAppSelector(appSelector);
                // The same message goes to every handler. A failing peer is logged and the rest
                // still receive it.
                for(IMTPSessionMessageHandler msgHandler : messageHandlers) {
                    try {
                        msgHandler.sendMessage(appMessage, isPersistent);
                    } catch(IOException ex) {
                        log.error("MonitorMessageIMTPSender.sendMessage.ERROR : Error sending the imtp message to peer:" + msgHandler.getPeerInfo(), ex);
                    }
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("MonitorMessageIMTPSender.sendMessage.DEBUG : Sent imtp message. Notification type : " + notification.getType());
            }
        } catch (Exception e) {
           log.error("MonitorMessageIMTPSender.sendMessage.ERROR : Error sending the imtp message along with properties.", e);
        }
    }
}
