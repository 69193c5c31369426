/*
 * Serializer for one spread element: a name, a reading name, a double value and a nested FX rate,
 * each with a long key and a short key. Unlike the message serializers it extends
 * BaseEntitySerializer directly, and createNewInstance supplies a SpreadElementC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.finance.fx.SpreadElement;
import com.galtaren.finance.fx.SpreadElementC;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class SpreadElementSerializer 
	extends BaseEntitySerializer
	implements Serializer  {


	public static final Class C = SpreadElementC.class;
	public StringSerializer spreadName = new StringSerializer(new String[]{"spreadName", "sn"}, C, this.serializerMap);
	public StringSerializer spreadReadingName = new StringSerializer(new String[]{"spreadReadingName", "srn"}, C, this.serializerMap);
	public NumberSerializer spreadValue = new NumberSerializer(new String[]{"spreadValue", "sv"}, C, this.serializerMap, JsonParser.NumberType.DOUBLE);
	/**
	 * The nested rate uses FXRateSerializer, not the RFSFXRateSerializer that the verify
	 * serializer uses for its rates.
	 */
	public FXRateSerializer fxRate = new FXRateSerializer(new String[]{"fxRate", "fx"}, C, this.serializerMap);
	
	public SpreadElementSerializer(String[] keynames, Class<? extends Object> sourceObjectClass, SerializerMap smap) {
		// The source class goes only to generateGetterAndSetter, not to the superclass
		// constructor, and SpreadElementListSerializer passes null for it.
		super(keynames, smap);
		super.generateGetterAndSetter(sourceObjectClass, SpreadElement.class);
	}

	@Override
	protected Object createNewInstance() {
		return new SpreadElementC();
	}

}
