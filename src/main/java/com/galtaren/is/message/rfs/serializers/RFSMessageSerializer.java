/*
 * Adds the attributes shared by RFS messages on top of the ISMessage base. These are currencies,
 * party short names, request and stream ids, classification, settlement instruction, NDF priority,
 * a flag, near and far legs, and a list of trade legs. The constructor first lets
 * RFSISMessageSerializer register ISMessage accessors, then registers RFSMessage accessors against
 * the same source class. Subclasses such as RFSMarketRateSerializer extend it again, and
 * createNewInstance here returns an RFSMarketRateC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSMarketRateC;
import com.galtaren.is.message.rfs.RFSMessage;
import com.galtaren.is.message.rfs.RFSMessageC;
import com.galtaren.serialize.BooleanSerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class RFSMessageSerializer extends RFSISMessageSerializer implements Serializer{

	public RFSMessageSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, sourceClass, serializerMap);
		super.generateGetterAndSetter(sourceClass, RFSMessage.class);
	}

	/**
	 * Handed to every field serializer in this class, so they all target RFSMessageC.
	 */
	public static final Class C = RFSMessageC.class;
	public StringSerializer baseCurrency = new StringSerializer(new String[]{"baseCurrency","bc"}, C, serializerMap);
	public StringSerializer variableCurrency = new StringSerializer(new String[]{"variableCurrency","vc"}, C, serializerMap);
	/**
	 * JSON keys need not match field names: this field uses "providerShortName" and "pr", and the
	 * organization, user and legal entity fields likewise use keys ending in "ShortName".
	 */
	public StringSerializer provider = new StringSerializer(new String[]{"providerShortName","pr"}, C, serializerMap);
	public StringSerializer organization = new StringSerializer(new String[]{"orgShortName","og"}, C, serializerMap);
	public StringSerializer user = new StringSerializer(new String[]{"userShortName","ur"}, C, serializerMap);
	public StringSerializer userOrganization = new StringSerializer(new String[]{"userOrganization","uo"}, C, serializerMap);
	public StringSerializer legalEntity = new StringSerializer(new String[]{"leShortName","le"}, C, serializerMap);
	public StringSerializer requestId = new StringSerializer(new String[]{"requestId","rd"}, C, serializerMap);
	public StringSerializer tradeClassification = new StringSerializer(new String[]{"tradeClassification","tc"}, C, serializerMap);
	public StringSerializer streamId = new StringSerializer(new String[]{"streamId","sd"}, C, serializerMap);
	public StringSerializer settlementInstruction = new StringSerializer(new String[]{"settlementInstruction","si"}, C, serializerMap);
	/**
	 * Near and far legs each get their own leg serializer, keyed "nearLeg"/"nl" and "farLeg"/"fl".
	 */
	public RFSFXLegMessageSerializer nearLeg = new RFSFXLegMessageSerializer(new String[]{"nearLeg","nl"}, C, serializerMap);
	public RFSFXLegMessageSerializer farLeg = new RFSFXLegMessageSerializer(new String[]{"farLeg","fl"}, C, serializerMap);
	public NumberSerializer ndfPriority= new NumberSerializer(new String[]{"nDFPriority","ndfP"},C,serializerMap,JsonParser.NumberType.INT);
	public BooleanSerializer fsr= new BooleanSerializer(new String[]{"FSR","fsr"},C,serializerMap);
	
	/**
	 * Each element of this list is read and written through the list serializer's own private
	 * RFSFXLegMessageSerializer, not through nearLeg or farLeg.
	 */
	RFSFXLegMessageListSerializer tradeLegs = new RFSFXLegMessageListSerializer(new String[]{"tradeLegs","tl"}, C, serializerMap);
	
	@Override
	protected Object createNewInstance() {
		return new RFSMarketRateC();
	}

}
