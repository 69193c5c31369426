/*
 * Serializer for pending trade responses that declares no field serializers of its own, so its
 * keys are the ones inherited from the trade-response serializer, while createNewInstance supplies
 * an RFSTradePendingC as the concrete object.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSTradePending;
import com.galtaren.is.message.rfs.RFSTradePendingC;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;

public class RFSTradePendingSerializer extends RFSTradeResponseSerializer implements Serializer  {

	public static final Class C = RFSTradePendingC.class;
	public RFSTradePendingSerializer(String[] keynames, Class<? extends Object> sourceObjectClass, SerializerMap smap) {
		super(keynames, sourceObjectClass, smap);
		super.generateGetterAndSetter(sourceObjectClass, RFSTradePending.class);
	}

	@Override
	protected Object createNewInstance() {
		return new RFSTradePendingC();
	}

}
