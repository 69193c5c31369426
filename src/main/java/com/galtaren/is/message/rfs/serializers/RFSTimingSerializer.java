/*
 * Maps a timing block to and from JSON as a single map of long values under "allTimings" or "at",
 * and fills a TimingC on reading. RFSISMessageSerializer nests it under "timing" or "tg", so each
 * serializer built on that base includes this block.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.Timing;
import com.galtaren.is.message.TimingC;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.NumberMapSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonParser;

public class RFSTimingSerializer extends BaseEntitySerializer implements Serializer {

	public RFSTimingSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, serializerMap);
		super.generateGetterAndSetter(sourceClass, Timing.class);
	}

	NumberMapSerializer VALUES = new NumberMapSerializer(new String[]{"allTimings", "at"}, TimingC.class, serializerMap, JsonParser.NumberType.LONG, false);
	
	@Override
	protected Object createNewInstance() {
		return new TimingC();
	}

}
