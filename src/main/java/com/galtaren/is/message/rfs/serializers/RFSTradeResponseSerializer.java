/*
 * Serializer for trade responses that adds three string fields to the RFS response-message
 * serializer: tradeId, baseCurrency and variableCurrency, each with a long name and a short name.
 * The pending, reject and verify serializers extend it and inherit these fields, and its
 * createNewInstance supplies an RFSTradeResponseC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSTradeResponse;
import com.galtaren.is.message.rfs.RFSTradeResponseC;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public class RFSTradeResponseSerializer extends RFSResponseMessageSerializer implements Serializer  {

	public static final Class C = RFSTradeResponseC.class;
	
	public StringSerializer tradeId = new StringSerializer(new String[]{"tradeId", "ti"}, C, this.serializerMap);
	public StringSerializer baseCurrency = new StringSerializer(new String[]{"baseCurrency", "bc"}, C, this.serializerMap);
	public StringSerializer variableCurrency = new StringSerializer(new String[]{"variableCurrency", "vc"}, C, this.serializerMap);

	public RFSTradeResponseSerializer(String[] keynames, Class<? extends Object> sourceObjectClass, SerializerMap smap) {
		super(keynames, sourceObjectClass, smap);
		// Java runs the field initializers above after super(...) returns and before this line, so
		// every field serializer already exists when this call runs.
		super.generateGetterAndSetter(sourceObjectClass, RFSTradeResponse.class);
	}

	@Override
	protected Object createNewInstance() {
		return new RFSTradeResponseC();
	}

}
