/*
 * Serializes heartbeat-style messages: on top of the base id fields it maps the last processed and
 * last sent sequence numbers, both read as long values, onto HeartbeatC properties.
 * createNewInstance takes a heartbeat from IMTPMessageFactory with no message id. Subclasses reuse
 * these two fields and replace only the instance they create.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.HeartbeatC;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonParser;

public class HeartbeatSerializer extends BaseIMTPSerializer {

    protected NumberSerializer LAST_MSG_PROCESSED_SEQ_NUMBER;
    protected NumberSerializer LAST_MSG_SENT_SEQ_NUMBER;

	public HeartbeatSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public HeartbeatSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	protected Object createNewInstance() {
		return IMTPMessageFactory.borrowHeartbeatWithNoMsgId();
	}

	@Override
	protected void initializeSerializers() {
        LAST_MSG_PROCESSED_SEQ_NUMBER = new NumberSerializer(new String[]{"lastMsgProcessedSeqNum", "pS"}, HeartbeatC.class, serializerMap, JsonParser.NumberType.LONG);
        LAST_MSG_SENT_SEQ_NUMBER = new NumberSerializer(new String[]{"lastMsgSentSeqNum", "sS"}, HeartbeatC.class, serializerMap, JsonParser.NumberType.LONG);
	}

}
