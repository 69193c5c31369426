/*
 * Serializer for rejected trade responses: it adds one string field, rejectReason, to the fields
 * inherited from the trade-response serializer, and its createNewInstance supplies an
 * RFSTradeRejectC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSTradeReject;
import com.galtaren.is.message.rfs.RFSTradeRejectC;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public class RFSTradeRejectSerializer extends RFSTradeResponseSerializer implements Serializer  {

	public static final Class C = RFSTradeRejectC.class;
	
	/**
	 * C here resolves to this class's own constant, which hides the parent's, so this field is
	 * tied to RFSTradeRejectC rather than RFSTradeResponseC.
	 */
	public StringSerializer rejectReason = new StringSerializer(new String[]{"rejectReason", "rr"}, C, this.serializerMap);
	
	public RFSTradeRejectSerializer(String[] keynames, Class<? extends Object> sourceObjectClass, SerializerMap smap) {
		super(keynames, sourceObjectClass, smap);
		super.generateGetterAndSetter(sourceObjectClass, RFSTradeReject.class);
	}

	@Override
	protected Object createNewInstance() {
		return new RFSTradeRejectC();
	}

}
