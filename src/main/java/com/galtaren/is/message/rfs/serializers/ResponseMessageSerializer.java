/*
 * Serializer for generic response messages, adding a request reference id, an integer status and a
 * list of failure reasons to the fields of RFSISMessageSerializer, with createNewInstance
 * supplying a ResponseMessageC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.ResponseMessage;
import com.galtaren.is.message.ResponseMessageC;
import com.galtaren.serialize.ListSerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class ResponseMessageSerializer extends RFSISMessageSerializer implements Serializer {

	public static final Class C = ResponseMessageC.class;
	
	public StringSerializer requestReferenceId = new StringSerializer(new String[]{"requestReferenceId", "rrid"}, C, this.serializerMap);
	/**
	 * Status is handled as a JSON integer (NumberType.INT), unlike the spread value, which is
	 * handled as a double.
	 */
	public NumberSerializer status = new NumberSerializer(new String[]{"status", "st"}, C, this.serializerMap, JsonParser.NumberType.INT);
	/**
	 * A plain ListSerializer, without the element-specific read and write that
	 * SpreadElementListSerializer adds.
	 */
	public ListSerializer failureReasons = new ListSerializer(new String[]{"failureReasons", "fr"}, C, this.serializerMap);
	
	public ResponseMessageSerializer(String[] elementIdentifiers, Class<? extends Object> concreteClass, SerializerMap smap) {
		super(elementIdentifiers, concreteClass, smap);
		super.generateGetterAndSetter(concreteClass, ResponseMessage.class);
	}
	
	protected Object createNewInstance() {
		return new ResponseMessageC();
	}

}
