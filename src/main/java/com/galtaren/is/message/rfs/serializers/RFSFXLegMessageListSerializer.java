/*
 * Reads and writes a list of FX legs, passing each element to one private leg serializer and
 * wrapping each element in its own JSON object.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSFXLeg;
import com.galtaren.serialize.ListSerializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RFSFXLegMessageListSerializer extends ListSerializer {

	/**
	 * Built with a null source class and its own new SerializerMap, not the list owner's map; this
	 * one instance serves every element.
	 */
	RFSFXLegMessageSerializer fxs = new RFSFXLegMessageSerializer(new String[]{"RFSFXLeg","fxl"}, null, new SerializerMap());
	
	public RFSFXLegMessageListSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap sourceSerializerMap) {
		super(attributeNames, sourceClass, sourceSerializerMap);
	}

	@Override
	protected void write(JsonGenerator target, Object obj, int compactionLevel) throws Exception {
		RFSFXLeg fxLeg = (RFSFXLeg)obj;
		target.writeStartObject();
		fxs.serializeEntity(fxLeg, target, compactionLevel);
		target.writeEndObject();
	}

	@Override
	protected Object read(JsonParser parser, int compactionLevel) throws Exception {
		fxs.advanceToObjectBoundary(parser, compactionLevel);
		Object instance = fxs.createNewInstance();
		fxs.deserializeToObject(parser, instance, compactionLevel);
		// Steps one token on from where deserializeToObject leaves the parser, so the next element
		// is read after this leg.
		parser.nextToken();
		return instance;
	}
}
