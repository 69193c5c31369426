/*
 * Serializes logon messages into LogonC. It maps the heartbeat interval as an int and the wait
 * interval as a long, plus initiator id, acceptor id and version strings, on top of the base id
 * fields. createNewInstance returns a new LogonC on every call.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.LogonC;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class LogonSerializer extends BaseIMTPSerializer {

    protected NumberSerializer HEARTBEAT_TIME_INTERVAL;
    protected NumberSerializer WAIT_INTERVAL;
    protected StringSerializer INITIATOR_ID;
    protected StringSerializer ACCEPTOR_ID;
    protected StringSerializer VERSION;

	public LogonSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public LogonSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	protected Object createNewInstance() {
		return new LogonC();
	}

	@Override
	protected void initializeSerializers() {
        // The heartbeat interval uses INT while the wait interval uses LONG; the number type given
        // here sets how each value is read from JSON.
        HEARTBEAT_TIME_INTERVAL = new NumberSerializer(new String[]{"heartbeatTimeInterval", "hTI"}, LogonC.class, serializerMap, JsonParser.NumberType.INT);
        WAIT_INTERVAL = new NumberSerializer(new String[]{"waitInterval", "wI"}, LogonC.class, serializerMap, JsonParser.NumberType.LONG);
        INITIATOR_ID = new StringSerializer(new String[] {"initiatorId", "iId"}, LogonC.class, serializerMap);
        ACCEPTOR_ID = new StringSerializer(new String[] {"acceptorId", "aId"}, LogonC.class, serializerMap);
        VERSION = new StringSerializer(new String[]{"version", "ver"}, LogonC.class, serializerMap);
	}

}
