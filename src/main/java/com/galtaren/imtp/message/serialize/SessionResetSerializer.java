/*
 * Serializes session reset messages with the sequence number fields inherited from
 * HeartbeatSerializer and overrides only createNewInstance, returning a new SessionResetC instead
 * of a factory heartbeat.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.SessionResetC;
import com.galtaren.serialize.SerializerMap;

public class SessionResetSerializer extends HeartbeatSerializer {

	public SessionResetSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public SessionResetSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	@Override
	protected Object createNewInstance() {
		return new SessionResetC();
	}

}
