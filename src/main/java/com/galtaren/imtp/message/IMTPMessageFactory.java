/*
 * Builds every message of the session protocol and stamps each with an id made from a fixed prefix
 * and a shared atomic counter. The create* methods always allocate a fresh object. The borrow*
 * methods take heartbeats and application messages from two static pools, attach the source pool,
 * and increment the message's reference count; report() shows the pairing, ending each borrow with
 * decrementReference. The pooling flag and both pool sizes are read from configuration once, when
 * the class initializes. Application borrows fall back to plain allocation when pooling is off,
 * but heartbeat borrows always use the pool.
 */
package com.galtaren.imtp.message;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.config.IMTPVersion;
import com.galtaren.pipeline.metrics.Metrics;
import com.galtaren.pipeline.metrics.MetricsManager;
import com.galtaren.pool.ArrayListObjectPool;
import com.galtaren.pool.PoolFactory;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class IMTPMessageFactory implements Metrics {
    /**
     * Seeded with the startup time in milliseconds rather than zero, so ids from separate runs do
     * not restart at the same value; incrementAndGet means the first id issued is seed plus one.
     */
    private static final AtomicLong idCounter = new AtomicLong(System.currentTimeMillis());
    /**
     * Ids come out as this prefix followed by the counter value; for example, a counter at 1000
     * yields "IMTPMessageFactory:1001" on the next call.
     */
    private static final String idPrefix = IMTPMessageFactory.class.getSimpleName() + ":";
    /**
     * Fixed at class initialization, so later changes to the configuration bean do not switch
     * pooling on or off for this class.
     */
    private static final boolean isIMTPObjectPoolingEnabled = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().isObjectPoolingEnabled();
    /**
     * Pool of ApplicationMessageC objects, capacity taken from configuration; recycle casts to
     * PoolableMessage and calls reset, so only PoolableMessage implementations may be placed here.
     */
    private static final ArrayListObjectPool<IMTPMessage> appMessagePool = new ArrayListObjectPool<>(new PoolFactory<IMTPMessage>() {
        @Override
        public IMTPMessage make() { return new ApplicationMessageC(); }
        @Override
        public void recycle(IMTPMessage pooled) { ((PoolableMessage)pooled).reset(); }
    }, IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getAppMessagePoolSize());

    /**
     * Built whether or not pooling is enabled, because borrowHeartbeatWithNoMsgId reads it
     * unconditionally.
     */
    private static final ArrayListObjectPool<IMTPMessage> heartbeatPool = new ArrayListObjectPool<>(new PoolFactory<IMTPMessage>() {
        @Override
        public IMTPMessage make() { return new HeartbeatC(); }
        @Override
        public void recycle(IMTPMessage pooled) { ((PoolableMessage)pooled).reset(); }
    }, IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getHeartbeatMessagePoolSize());

    /**
     * Used only by createLogonMessage; every other factory method is static and needs no instance.
     */
    private final IMTPConfigMBean config;

    // registered only after both pools exist, since report() reads them
    static {
        // With pooling off, no instance is registered, so report() is never called through the
        // metrics manager.
        if (isIMTPObjectPoolingEnabled) {
            MetricsManager.instance().register(new IMTPMessageFactory(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean()));
        }
    }

    public IMTPMessageFactory(IMTPConfigMBean config) {
        this.config = config;
    }

    /**
     * incrementAndGet is atomic, so concurrent callers each get a distinct id.
     */
    private static String getNewMsgId(){
        return idPrefix + idCounter.incrementAndGet();
    }

    /**
     * Every session parameter comes from the injected configuration; the version is the fixed
     * IMTPVersion constant, not a configured value.
     */
    public Logon createLogonMessage(){
        LogonC result = new LogonC();
        result.setMessageId(getNewMsgId());
        result.setAcceptorId(config.getAcceptorId());
        result.setHeartbeatTimeInterval(config.getHeartbeatTimeInterval());
        result.setInitiatorId(config.getInitiatorId());
        result.setWaitInterval(config.getWaitInterval());
        result.setVersion(IMTPVersion.IMTP_VERSION_ID);
        return result;
    }


    /**
     * The reason is stored as given; the Logout interface constants are the standard texts for it.
     */
    public Logout createLogoutMessage(String logoutReason){
        LogoutC result = new LogoutC(logoutReason);
        result.setMessageId(getNewMsgId());
        return result;
    }


    /**
     * Stores both bounds unchecked, so begin greater than end or negative values pass through.
     */
    public static ResendRequest createResendRequest(long beginSeqNumber, long endSeqNumber){
        ResendRequestC result = new ResendRequestC(beginSeqNumber, endSeqNumber);
        result.setMessageId(getNewMsgId());
        return result;
    }


    /**
     * Allocated with new, not pooled; the caller has no reference count to release.
     */
    public static Heartbeat createHeartbeat(long lastMsgProcessedSeqNum, long lastMsgSentSeqNum) {
        HeartbeatC result = new HeartbeatC(lastMsgProcessedSeqNum, lastMsgSentSeqNum);
        result.setMessageId(getNewMsgId());
        return result;
    }
    /**
     * Borrows from the pool first, then assigns a new id.
     */
    public static Heartbeat borrowHeartbeat() {
        HeartbeatC result = (HeartbeatC) borrowHeartbeatWithNoMsgId();
        result.setMessageId(getNewMsgId());
        return result;
    }
    /**
     * The cast relies on the heartbeat pool's factory making only HeartbeatC. The reference is
     * incremented after the pool is set, and the id is left for the caller to assign.
     */
    public static Heartbeat borrowHeartbeatWithNoMsgId() {
        HeartbeatC result = (HeartbeatC) heartbeatPool.syncBorrowObject();
        result.setPool(heartbeatPool);
        result.incrementReference();
        return result;
    }
    /**
     * Goes through borrowHeartbeat, so the id is assigned before the two sequence numbers are
     * overwritten.
     */
    public static Heartbeat borrowHeartbeat(long lastMsgProcessedSeqNum, long lastMsgSentSeqNum) {
        HeartbeatC result = (HeartbeatC) borrowHeartbeat();
        result.setLastMsgProcessedSeqNum(lastMsgProcessedSeqNum);
        result.setLastMsgSentSeqNum(lastMsgSentSeqNum);
        return result;
    }

    /**
     * refMessageId links this heartbeat to the request it answers; testRequest must be non-null,
     * since its id is read.
     */
    public static Heartbeat createTestResponseHeartbeat(TestRequest testRequest, long lastMsgProcessedSeqNum, long lastMsgSentSeqNum) {
        HeartbeatC result = new HeartbeatC(lastMsgProcessedSeqNum, lastMsgSentSeqNum);
        result.setMessageId(getNewMsgId());
        result.setRefMessageId(testRequest.getMessageId());
        return result;
    }


    /**
     * TestRequestC extends HeartbeatC, so it carries the same pair of sequence numbers, set here
     * through the inherited setters.
     */
    public static TestRequest createTestRequest(long lastMsgProcessedSeqNum, long lastMsgSentSeqNum) {
        TestRequestC result = new TestRequestC();
        result.setLastMsgProcessedSeqNum(lastMsgProcessedSeqNum);
        result.setLastMsgSentSeqNum(lastMsgSentSeqNum);
        result.setMessageId(getNewMsgId());
        return result;
    }

    public static WaitRequest createWaitRequest(int waitNumInterval) {
        WaitRequestC result = new WaitRequestC();
        result.setWaitNumInterval(waitNumInterval);
        result.setMessageId(getNewMsgId());
        return result;
    }

    /**
     * Same construction as createTestRequest; only the concrete class, and so the message type,
     * differs.
     */
    public static SessionReset createSessionReset(long lastMsgProcessedSeqNum, long lastMsgSentSeqNum) {
        SessionResetC result = new SessionResetC();
        result.setLastMsgProcessedSeqNum(lastMsgProcessedSeqNum);
        result.setLastMsgSentSeqNum(lastMsgSentSeqNum);
        result.setMessageId(getNewMsgId());
        return result;
    }


    /**
     * Arguments are passed in current-then-next order, matching the constructor's parameter order.
     */
    public static SequenceResetGapFill createSequenceResetGapFill(long currentMsgSeqNum, long nextMsgSeqNum){
        SequenceResetGapFillC result = new SequenceResetGapFillC(currentMsgSeqNum, nextMsgSeqNum);
        result.setMessageId(getNewMsgId());
        return result;
    }

    /**
     * Always allocates, whatever the pooling setting.
     */
    public static IMTPApplicationMessage createApplicationMessage(){
        ApplicationMessage result = new ApplicationMessageC();
        result.setMessageId(getNewMsgId());
        return result;
    }
    public static IMTPApplicationMessage createApplicationMessage(Serializable message){
        ApplicationMessage result = (ApplicationMessage)createApplicationMessage();
        result.setMessageId(getNewMsgId());
        result.setApplicationData(message);
        return result;
    }
    /**
     * Pooled branch: the message gets its pool and one reference, and the caller must balance that
     * reference. Non-pooled branch: a bare object with no pool and no reference taken. In both
     * branches the id is left unset.
     */
    public static IMTPApplicationMessage borrowApplicationMessageWithNoMessageId(){
        ApplicationMessage result;
        if (isIMTPObjectPoolingEnabled) {
            result = (ApplicationMessage)appMessagePool.syncBorrowObject();
            result.setPool(appMessagePool);
            result.incrementReference();
        }else{
            result = new ApplicationMessageC();
        }
        return result;
    }
    /**
     * The id is assigned after the borrow, so pooled and unpooled paths end the same way.
     */
    public static IMTPApplicationMessage borrowApplicationMessage(){
        ApplicationMessage result = (ApplicationMessage)borrowApplicationMessageWithNoMessageId();
        result.setMessageId(getNewMsgId());
        return result;
    }
    /**
     * The payload is attached after the id, on top of borrowApplicationMessage.
     */
    public static IMTPApplicationMessage borrowApplicationMessage(Serializable message){
        ApplicationMessage result = (ApplicationMessage)borrowApplicationMessage();
        result.setApplicationData(message);
        return result;
    }

    /**
     * Reads in.getMessageId(), so in must be non-null. The reply's refMessageId lets the receiver
     * match it to the original.
     */
    public static IMTPApplicationMessage createReturnApplicationMessage(IMTPMessage in, Serializable message){
        ApplicationMessage result = new ApplicationMessageC(message);
        result.setMessageId(getNewMsgId());
        result.setRefMessageId(in.getMessageId());
        return result;
    }
    /**
     * Pooled path fills the payload, a new id and refMessageId before incrementing the reference.
     * Unpooled path delegates to createReturnApplicationMessage and takes no reference.
     */
    public static IMTPApplicationMessage borrowReturnApplicationMessage(IMTPMessage in, Serializable message){
        ApplicationMessage result;
        if (isIMTPObjectPoolingEnabled) {
            result = (ApplicationMessage)appMessagePool.syncBorrowObject();
            result.setPool(appMessagePool);
            result.setApplicationData(message);
            result.setMessageId(getNewMsgId());
            result.setRefMessageId(in.getMessageId());
            result.incrementReference();
        }else{
            result = (ApplicationMessage)createReturnApplicationMessage(in, message);
        }
        return result;
    }

    /**
     * Borrows one application message only to read its channel buffer capacity, then releases it
     * with decrementReference; each call also uses one id. Output looks like
     * "type=IMTPMessageFactory ApplicationMessagePool.Size=3 HeartbeatMessagePool.Size=0
     * ApplicationMessage.BufferSize=1024".
     */
    @Override
    public StringBuilder report() {
        ApplicationMessage message = (ApplicationMessage)borrowApplicationMessage("Report");
        StringBuilder result = new StringBuilder("type=IMTPMessageFactory ApplicationMessagePool.Size=")
                .append(appMessagePool.syncGetSize())
                .append(" HeartbeatMessagePool.Size=").append(heartbeatPool.syncGetSize())
                .append(" ApplicationMessage.BufferSize=").append(message.getObjectCache().getChannelBuffer().capacity());
        message.decrementReference();
        return result;
    }
}
