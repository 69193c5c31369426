/*
 * Builds one serializer per IMTP message type, once, inside a lazily created singleton. It hands
 * them out either by message type or by a name plus compaction level through deserializerMap.
 * Every serializer is bound to IMTPMessageHolder, whose typed accessors all share one message
 * field, and each gets its own new SerializerMap. The same long and short name pair both names a
 * serializer and registers it in deserializerMap, so a name found in JSON leads back to the
 * serializer that produced it.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.Heartbeat;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageType;
import com.galtaren.imtp.message.Logon;
import com.galtaren.imtp.message.Logout;
import com.galtaren.imtp.message.ResendRequest;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.message.SessionReset;
import com.galtaren.imtp.message.TestRequest;
import com.galtaren.imtp.message.WaitRequest;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;

import java.util.HashMap;
import java.util.Map;

public class IMTPMessageJsonSerializerFactory {

	/**
	 * Keyed by message type with nine entries; get returns null for any type not registered below.
	 */
	private Map<IMTPMessageType, Serializer> serializerMap = new HashMap<IMTPMessageType, Serializer>(10);
	private SerializerMap deserializerMap = new SerializerMap();

    /**
     * The JVM initializes this class, and so builds the single instance, on the first getInstance
     * call; class initialization makes that thread-safe.
     */
    private static class holder {
        private static final IMTPMessageJsonSerializerFactory instance = new IMTPMessageJsonSerializerFactory();
    }

    public static IMTPMessageJsonSerializerFactory getInstance() {
        return holder.instance;
    }

    {
    	{
    	// The instance initializer runs before the private constructor body and registers each
    	// type in both maps. Each block has its own scope, so the local names can repeat. A type
    	// missing here makes both lookups return null for it.
    	String[] attributeNames = new String[]{"WaitRequest", "W"};
    	Serializer sr = new WaitRequestSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.WaitRequest, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	String[] attributeNames = new String[]{"Heartbeat", "H"};
    	Serializer sr = new HeartbeatSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.Heartbeat, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	String[] attributeNames = new String[]{"Logon", "LI"};
    	Serializer sr = new LogonSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.Logon, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	// The enum key is ApplicationMsg, while the JSON names are ApplicationMessage and A.
    	String[] attributeNames = new String[]{"ApplicationMessage", "A"};
    	Serializer sr = new ApplicationMessageSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.ApplicationMsg, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	String[] attributeNames = new String[]{"Logout", "LO"};
    	Serializer sr = new LogoutSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.Logout, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	String[] attributeNames = new String[]{"ResendRequest", "R"};
    	Serializer sr = new ResendRequestSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.ResendRequest, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	// TestRequest and SessionReset use HeartbeatSerializer subclasses, so they carry the same
    	// two sequence number fields as a heartbeat.
    	String[] attributeNames = new String[]{"TestRequest", "T"};
    	Serializer sr = new TestRequestSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.TestRequest, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	String[] attributeNames = new String[]{"SessionReset", "SR"};
    	Serializer sr = new SessionResetSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.SessionReset, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    	{
    	String[] attributeNames = new String[]{"SequenceResetGapFill", "SRGF"};
    	Serializer sr = new SequenceResetGapFillSerializer(attributeNames, IMTPMessageHolder.class, new SerializerMap());
    	serializerMap.put(IMTPMessageType.SeqReset_GapFill, sr);
        deserializerMap.setupSerializerInMap(attributeNames, sr);
    	}
    }

    private IMTPMessageJsonSerializerFactory() {}

	/**
	 * Returns null when no serializer is registered for type, a null type included.
	 */
	public Serializer getIMTPSerializer(IMTPMessageType type)
	{
		return serializerMap.get(type);
	}

	/**
	 * Either the long or the short name resolves here, since both were registered from the same
	 * pair.
	 */
	public Serializer getIMTPSerializer(String name, int compactionLevel)
	{
		return deserializerMap.getSerializer(name, compactionLevel);
	}

	/**
	 * Gives every message serializer one object to bind to. Each typed getter and setter reads or
	 * writes the same imtpMessage field, so it holds at most one message at a time.
	 */
	public static class IMTPMessageHolder
	{
		private IMTPMessage imtpMessage;

		/**
		 * @return the imtpMessage
		 */
		public IMTPMessage getIMTPMessage() {
			return imtpMessage;
		}

		/**
		 * @param imtpMessage the imtpMessage to set
		 */
		public void setIMTPMessage(IMTPMessage imtpMessage) {
			this.imtpMessage = imtpMessage;
		}

		public WaitRequest getWaitRequest() {
			// Casts the held message, so a getter for the wrong type throws ClassCastException;
			// for example, getLogon throws while a Heartbeat is held. A null message returns null.
			return (WaitRequest)imtpMessage;
		}

		/**
		 * The setters take any IMTPMessage and check nothing, so a type mismatch only shows up in
		 * a later typed getter.
		 */
		public void setWaitRequest(IMTPMessage waitRequest) {
			imtpMessage = waitRequest;
		}

		public Heartbeat getHeartbeat() {
			return (Heartbeat)imtpMessage;
		}

		public void setHeartbeat(IMTPMessage heartbeat) {
			imtpMessage = heartbeat;
		}

		public Logon getLogon() {
			return (Logon)imtpMessage;
		}

		public void setLogon(IMTPMessage logon) {
			imtpMessage = logon;
		}

		public IMTPApplicationMessage getApplicationMessage() {
			return (IMTPApplicationMessage)imtpMessage;
		}

		public void setApplicationMessage(IMTPMessage applicationMessage) {
			imtpMessage = applicationMessage;
		}

		public Logout getLogout() {
			return (Logout)imtpMessage;
		}

		public void setLogout(IMTPMessage logout) {
			imtpMessage = logout;
		}

		public ResendRequest getResendRequest() {
			return (ResendRequest)imtpMessage;
		}

		public void setResendRequest(IMTPMessage resendRequest) {
			imtpMessage = resendRequest;
		}

		public TestRequest getTestRequest() {
			return (TestRequest)imtpMessage;
		}

		public void setTestRequest(IMTPMessage testRequest) {
			imtpMessage = testRequest;
		}

		public SessionReset getSessionReset() {
			return (SessionReset)imtpMessage;
		}

		public void setSessionReset(IMTPMessage sessionReset) {
			imtpMessage = sessionReset;
		}

		public SequenceResetGapFill getSequenceResetGapFill() {
			return (SequenceResetGapFill)imtpMessage;
		}

		public void setSequenceResetGapFill(IMTPMessage sequenceResetGapFill) {
			imtpMessage = sequenceResetGapFill;
		}
	}
}
