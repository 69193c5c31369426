/*
 * Serializes resend requests into a new ResendRequestC. It maps the begin and end sequence numbers
 * of the requested range as long values next to the base message id fields.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.ResendRequestC;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonParser;

public class ResendRequestSerializer extends BaseIMTPSerializer {

    protected NumberSerializer BEGIN_SEQ_NUM;
    protected NumberSerializer END_SEQ_NUM;

	public ResendRequestSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public ResendRequestSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	protected Object createNewInstance() {
		return new ResendRequestC();
	}

	@Override
	protected void initializeSerializers() {
        // Both bounds use LONG, matching the sequence numbers in the other message serializers,
        // with b and e as their short names.
        BEGIN_SEQ_NUM = new NumberSerializer(new String[]{"beginSeqNumber", "b"}, ResendRequestC.class, serializerMap, JsonParser.NumberType.LONG);
        END_SEQ_NUM = new NumberSerializer(new String[]{"endSeqNumber", "e"}, ResendRequestC.class, serializerMap, JsonParser.NumberType.LONG);
	}

}
