/*
 * Base of the RFS message serializers, covering the ISMessage attributes they share: a server id,
 * a properties map and a nested timing block. Subclasses call this constructor first, then
 * register accessors for their own message type and add fields on top.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.ISMessage;
import com.galtaren.is.message.ISMessageC;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.NonGenericMapSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public class RFSISMessageSerializer extends BaseEntitySerializer implements Serializer{

	public RFSISMessageSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, serializerMap);
		super.generateGetterAndSetter(sourceClass, ISMessage.class);
	}

	public StringSerializer server_Id = new StringSerializer(new String[]{"serverId", "sid"}, ISMessageC.class, serializerMap);
	
	NonGenericMapSerializer properties = new NonGenericMapSerializer(new String[]{"properties", "prs"}, ISMessageC.class, serializerMap);

	/**
	 * Nests RFSTimingSerializer, so the timing map of longs appears under "timing" or "tg".
	 */
	RFSTimingSerializer timing = new RFSTimingSerializer(new String[]{"timing","tg"}, ISMessageC.class, serializerMap);

	@Override
	protected Object createNewInstance() {
		return new ISMessageC();
	}

}
