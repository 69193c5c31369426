/*
 * Maps an FXRate's five rate values and its market data identifier to and from JSON. Each
 * attribute has its own field serializer, built with a long and a short key. The field serializers
 * are created right after the super call returns, against the inherited serializerMap. The
 * constructor then has the base class register accessors from the source class to the FXRate type,
 * and reading fills an FXRateC built by createNewInstance.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.fx.FXRateC;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class FXRateSerializer extends BaseEntitySerializer implements Serializer{

	/**
	 * Class object handed to every field serializer below, so all six of them target FXRateC.
	 */
	public static final Class C = FXRateC.class;
	
	public FXRateSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, serializerMap);
		super.generateGetterAndSetter(sourceClass, FXRate.class);
	}

	public NumberSerializer rate = new NumberSerializer(new String[]{"rate","rt"}, C, serializerMap, JsonParser.NumberType.DOUBLE);
	public NumberSerializer spotRate = new NumberSerializer(new String[]{"spotRate","st"}, C, serializerMap, JsonParser.NumberType.DOUBLE);
	public NumberSerializer forwardPoints = new NumberSerializer(new String[]{"forwardPoints","fp"}, C, serializerMap, JsonParser.NumberType.DOUBLE);
	public StringSerializer marketDataId = new StringSerializer(new String[]{"marketDataId","mdi"}, C, serializerMap);
	public NumberSerializer baseSpotRate = new NumberSerializer(new String[]{"baseSpotRate","bsr"}, C, serializerMap, JsonParser.NumberType.DOUBLE);
	public NumberSerializer baseRate = new NumberSerializer(new String[]{"baseRate","br"}, C, serializerMap, JsonParser.NumberType.DOUBLE);
	
	@Override
	protected Object createNewInstance() {
		return new FXRateC();
	}

}
