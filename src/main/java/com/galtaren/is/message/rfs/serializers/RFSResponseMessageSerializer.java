/*
 * Serializes RFS response messages, adding provider, organization, user, legal entity and trade
 * legs to what ResponseMessageSerializer covers, and fills an RFSResponseMessageC on reading. Its
 * constructor registers accessors for RFSResponseMessage after the superclass constructor has run.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSResponseMessage;
import com.galtaren.is.message.rfs.RFSResponseMessageC;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public class RFSResponseMessageSerializer extends ResponseMessageSerializer implements Serializer{

	public RFSResponseMessageSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, sourceClass, serializerMap);
		super.generateGetterAndSetter(sourceClass, RFSResponseMessage.class);
	}

	public static final Class C = RFSResponseMessageC.class;
	/**
	 * Keys here are plain "provider", "organization", "user" and "legalEntity", unlike the
	 * "providerShortName"-style keys in RFSMessageSerializer.
	 */
	public StringSerializer provider = new StringSerializer(new String[]{"provider","pr"}, C, serializerMap);
	public StringSerializer organization = new StringSerializer(new String[]{"organization", "or"}, C, serializerMap);
	public StringSerializer user = new StringSerializer(new String[]{"user", "ur"}, C, serializerMap);
	public StringSerializer legalEntity = new StringSerializer(new String[]{"legalEntity", "le"}, C, serializerMap);

	RFSFXLegMessageListSerializer tradeLegs = new RFSFXLegMessageListSerializer(new String[]{"tradeLegs", "tl"}, C, serializerMap);

	@Override
	protected Object createNewInstance() {
		return new RFSResponseMessageC();
	}
}
