/*
 * Serializes logout messages into a new LogoutC and adds only the logout reason string, named
 * logoutReason or r, to the base id fields.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.LogoutC;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public class LogoutSerializer extends BaseIMTPSerializer {

    protected StringSerializer LOGOUT_REASON;

	public LogoutSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public LogoutSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	/**
	 * Returns a fresh LogoutC, unlike the factory-supplied instances used for heartbeats and
	 * application messages.
	 */
	protected Object createNewInstance() {
		return new LogoutC();
	}

	@Override
	protected void initializeSerializers() {
		LOGOUT_REASON = new StringSerializer(new String[]{"logoutReason", "r"}, LogoutC.class, serializerMap);
	}

}
