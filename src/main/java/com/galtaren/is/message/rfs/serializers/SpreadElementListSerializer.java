/*
 * Writes and reads a list of spread elements, wrapping each element in a JSON object and
 * delegating its contents to one SpreadElementSerializer.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.finance.fx.SpreadElement;
import com.galtaren.serialize.ListSerializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class SpreadElementListSerializer extends ListSerializer {

	/**
	 * Built with its own new SerializerMap and a null source class, so it is independent of the
	 * enclosing serializer's map.
	 */
	SpreadElementSerializer fxs = new SpreadElementSerializer(new String[]{"FXRate", "fx"}, null, new SerializerMap());
	public SpreadElementListSerializer(String[] elementIdentifiers, Class<? extends Object> concreteClass, SerializerMap smap) {
		super(elementIdentifiers, concreteClass, smap);
	}
	
	/**
	 * The cast throws ClassCastException if the list holds anything other than a SpreadElement.
	 */
	protected void write(JsonGenerator jgen, Object fxRateMember, int serializeForKeyMode) throws Exception {
		SpreadElement se = (SpreadElement)fxRateMember;
		jgen.writeStartObject();
		fxs.serializeEntity(se, jgen, serializeForKeyMode);
		jgen.writeEndObject();
	}
	
	 protected Object read(JsonParser jp, int parseMode) throws Exception {
	    	fxs.advanceToObjectBoundary(jp, parseMode);
	    	Object spread = fxs.createNewInstance();
	    	fxs.deserializeToObject(jp, spread, parseMode);
	    	jp.nextToken();
	    	return spread;
	    }

}
