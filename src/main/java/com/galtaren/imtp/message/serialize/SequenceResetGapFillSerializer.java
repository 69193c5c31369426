/*
 * Serializes sequence reset gap fill messages into a new SequenceResetGapFillC. It carries the
 * next and current message sequence numbers as long values next to the base message id fields.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.SequenceResetGapFillC;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonParser;

public class SequenceResetGapFillSerializer extends BaseIMTPSerializer {

    protected NumberSerializer NEXT_SEQ_NUMBER;
    protected NumberSerializer CURRENT_SEQ_NUMBER;

	public SequenceResetGapFillSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public SequenceResetGapFillSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}

	protected Object createNewInstance() {
		return new SequenceResetGapFillC();
	}

	@Override
	protected void initializeSerializers() {
        // Each pair keeps the long name first and the short form, nS or cS, second.
        NEXT_SEQ_NUMBER = new NumberSerializer(new String[]{"nextMsgSeqNum", "nS"}, SequenceResetGapFillC.class, serializerMap, JsonParser.NumberType.LONG);
        CURRENT_SEQ_NUMBER = new NumberSerializer(new String[]{"currentMsgSeqNum", "cS"}, SequenceResetGapFillC.class, serializerMap, JsonParser.NumberType.LONG);
	}

}
