/*
 * Serializes wait requests into a new WaitRequestC and adds only the wait interval, read as an
 * int, to the base message id fields.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.WaitRequestC;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonParser;

public class WaitRequestSerializer extends BaseIMTPSerializer {

    protected NumberSerializer WAIT_NUM_INTERVAL;

	public WaitRequestSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public WaitRequestSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	protected Object createNewInstance() {
		return new WaitRequestC();
	}

	@Override
	protected void initializeSerializers() {
        // The type is INT here, named waitNumInterval or wNI, while LogonSerializer reads its own
        // waitInterval as LONG.
        WAIT_NUM_INTERVAL = new NumberSerializer(new String[]{"waitNumInterval", "wNI"}, WaitRequestC.class, serializerMap, JsonParser.NumberType.INT);
	}

}
