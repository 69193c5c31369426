/*
 * Serializes RFS market rate messages, adding quote ids, time to live and two flags to the fields
 * that RFSMessageSerializer and RFSISMessageSerializer already cover. The constructor chain
 * registers accessors three times against the same source class: for ISMessage, then RFSMessage,
 * then RFSMarketRate. Reading fills an RFSMarketRateC, and the factory builds this serializer with
 * RFSMessageHolder as the source class.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSMarketRate;
import com.galtaren.is.message.rfs.RFSMarketRateC;
import com.galtaren.serialize.BooleanSerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class RFSMarketRateSerializer extends RFSMessageSerializer implements Serializer {

	public RFSMarketRateSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, sourceClass, serializerMap);
		super.generateGetterAndSetter(sourceClass, RFSMarketRate.class);
	}

	public StringSerializer quoteId = new StringSerializer(new String[]{"quoteId","qid"}, RFSMarketRateC.class, serializerMap);
	public StringSerializer providerQuoteId = new StringSerializer(new String[]{"providerQuoteId","pqid"}, RFSMarketRateC.class, serializerMap);
	/**
	 * Typed as INT, so the seconds value is carried as a whole number, not a double.
	 */
	public NumberSerializer timeToLiveInSeconds = new NumberSerializer(new String[]{"timeToLiveInSeconds","ttlis"}, RFSMarketRateC.class, serializerMap, JsonParser.NumberType.INT);

	protected BooleanSerializer stale = new BooleanSerializer(new String[]{"stale","stl"}, RFSMarketRateC.class, serializerMap);
	protected BooleanSerializer spreadsApplied = new BooleanSerializer(new String[]{"spreadsApplied","sa"}, RFSMarketRateC.class, serializerMap);
	
	@Override
	protected Object createNewInstance() {
		return new RFSMarketRateC();
	}
}
