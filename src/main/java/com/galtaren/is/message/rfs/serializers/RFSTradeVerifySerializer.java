/*
 * Serializer for the verify form of a trade response. To the inherited trade-response fields it
 * adds the provider's trade id, the accepted near and far value dates and rates, the market near
 * and far rates, a fixing date and tenor, and a list of spread elements. Dates go through
 * DateLongSerializer, rates through RFSFXRateSerializer and spreads through
 * SpreadElementListSerializer, and createNewInstance supplies an RFSTradeVerifyC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSTradeVerify;
import com.galtaren.is.message.rfs.RFSTradeVerifyC;
import com.galtaren.serialize.DateLongSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public class RFSTradeVerifySerializer extends RFSTradeResponseSerializer implements Serializer  {

	public static final Class C = RFSTradeVerifyC.class;
	
	public StringSerializer providerTradeId = new StringSerializer(new String[]{"providerTradeId", "pti"}, C, this.serializerMap);
	public DateLongSerializer acceptedNearLegValueDate = new DateLongSerializer(new String[]{"acceptedNearLegValueDate", "anlv"}, C, this.serializerMap);
	public DateLongSerializer acceptedFarLegValueDate = new DateLongSerializer(new String[]{"acceptedFarLegValueDate", "aflv"}, C, this.serializerMap);
	protected RFSFXRateSerializer acceptedNearLegRate = new RFSFXRateSerializer(new String[]{"acceptedNearLegRate", "anlr"}, C, this.serializerMap);
	protected RFSFXRateSerializer acceptedFarLegRate = new RFSFXRateSerializer(new String[]{"acceptedFarLegRate", "aflr"}, C, this.serializerMap);
	protected RFSFXRateSerializer marketNearRate = new RFSFXRateSerializer(new String[]{"marketNearRate", "mnr"}, C, this.serializerMap);
	protected RFSFXRateSerializer marketFarRate = new RFSFXRateSerializer(new String[]{"marketFarRate", "mfr"}, C, this.serializerMap);
	public DateLongSerializer fixingDate = new DateLongSerializer(new String[]{"fixingDate", "fd"}, C, this.serializerMap);
	public StringSerializer fixingTenor = new StringSerializer(new String[]{"fixingTenor", "ft"}, C, this.serializerMap);
	/**
	 * Each spread goes out and comes in as a nested object handled by SpreadElementListSerializer,
	 * which works through its own SpreadElementSerializer and map rather than this class's
	 * serializerMap.
	 */
	SpreadElementListSerializer spreads = new SpreadElementListSerializer(new String[]{"spreads", "sr"}, C, this.serializerMap);
	
	public RFSTradeVerifySerializer(String[] keynames, Class<? extends Object> sourceObjectClass, SerializerMap smap) {
		super(keynames, sourceObjectClass, smap);
		// Runs last, after every superclass constructor and the field initializers above, with
		// RFSTradeVerify as the interface type.
		super.generateGetterAndSetter(sourceObjectClass, RFSTradeVerify.class);
	}

	@Override
	protected Object createNewInstance() {
		return new RFSTradeVerifyC();
	}

}
