/*
 * Serializes test requests with the sequence number fields inherited from HeartbeatSerializer and
 * overrides only createNewInstance, returning a new TestRequestC instead of a factory heartbeat.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.TestRequestC;
import com.galtaren.serialize.SerializerMap;

public class TestRequestSerializer extends HeartbeatSerializer {

	public TestRequestSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public TestRequestSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	@Override
	protected Object createNewInstance() {
		return new TestRequestC();
	}

}
