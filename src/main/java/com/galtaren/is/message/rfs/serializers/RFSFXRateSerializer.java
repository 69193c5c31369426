/*
 * Maps a per-leg RFS rate to and from JSON as four doubles: dealt amount, rate, spot rate and
 * forward points. Instances sit inside RFSFXLegMessageSerializer for the bid, offer and mid rates,
 * and reading fills an RFSFXRateC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSFXRate;
import com.galtaren.is.message.rfs.RFSFXRateC;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;

import org.codehaus.jackson.JsonParser;

public class RFSFXRateSerializer extends BaseEntitySerializer implements Serializer{

	public RFSFXRateSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, serializerMap);
		super.generateGetterAndSetter(sourceClass, RFSFXRate.class);
	}

	/**
	 * The upper-case field names are not the JSON keys; the keys are the strings in each array,
	 * such as "dealtAmount" and "da".
	 */
	public NumberSerializer DEALT_AMOUNT = new NumberSerializer(new String[]{"dealtAmount","da"}, RFSFXRateC.class, serializerMap, JsonParser.NumberType.DOUBLE);
	public NumberSerializer RATE = new NumberSerializer(new String[]{"rate","rt"}, RFSFXRateC.class, serializerMap, JsonParser.NumberType.DOUBLE);
	public NumberSerializer SPOT_RATE = new NumberSerializer(new String[]{"spotRate","sr"}, RFSFXRateC.class, serializerMap, JsonParser.NumberType.DOUBLE);
	public NumberSerializer FORWARD_POINTS = new NumberSerializer(new String[]{"forwardPoints","fp"}, RFSFXRateC.class, serializerMap, JsonParser.NumberType.DOUBLE);

	@Override
	protected Object createNewInstance() {
		return new RFSFXRateC();
	}
}
