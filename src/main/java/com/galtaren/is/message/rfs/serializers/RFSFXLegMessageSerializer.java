/*
 * Maps one FX leg of an RFS message to and from JSON. Modes and classification are ints, and
 * currency, tenors, name and USI fields are strings. Value and fixing dates go through
 * DateLongSerializer, and bid, offer and mid rates go through nested RFSFXRateSerializer
 * instances. It serves as the near and far leg fields of RFSMessageSerializer and as the
 * per-element serializer of RFSFXLegMessageListSerializer, and reading fills an RFSFXLegC.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.rfs.RFSFXLeg;
import com.galtaren.is.message.rfs.RFSFXLegC;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.DateLongSerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import org.codehaus.jackson.JsonParser;

public class RFSFXLegMessageSerializer extends BaseEntitySerializer implements Serializer {

	public RFSFXLegMessageSerializer(String[] attributeNames, Class<? extends Object> sourceClass, SerializerMap serializerMap) {
		super(attributeNames, serializerMap);
		// Java runs the field initializers once the super call returns and before this line, so
		// every field serializer below already exists here, built against the inherited
		// serializerMap.
		super.generateGetterAndSetter(sourceClass, RFSFXLeg.class);
	}

	public NumberSerializer bidOfferMode = new NumberSerializer(new String[]{"bidOfferMode", "bom"}, RFSFXLegC.class, serializerMap, JsonParser.NumberType.INT);
	public StringSerializer dealtCurrency = new StringSerializer(new String[]{"dealtCurrency", "dc"}, RFSFXLegC.class, serializerMap);
	public NumberSerializer legClassification = new NumberSerializer(new String[]{"legClassification", "lc"}, RFSFXLegC.class, serializerMap, JsonParser.NumberType.INT);
	/**
	 * All three rate fields use the same nested type, so bid, offer and mid rates share one JSON
	 * shape, with keys such as "da" and "rt" inside.
	 */
	public RFSFXRateSerializer bidRate = new RFSFXRateSerializer(new String[]{"bidRate", "br"}, RFSFXLegC.class, serializerMap);
	public RFSFXRateSerializer offerRate = new RFSFXRateSerializer(new String[]{"offerRate", "or"}, RFSFXLegC.class, serializerMap);
	public DateLongSerializer valueDate = new DateLongSerializer(new String[]{"valueDate", "vd"},RFSFXLegC.class, serializerMap);
	public StringSerializer tenor = new StringSerializer(new String[]{"tenor","tnr"}, RFSFXLegC.class, serializerMap);
	public StringSerializer fixingTenor = new StringSerializer(new String[]{"fixingTenor","ft"}, RFSFXLegC.class, serializerMap);
	public DateLongSerializer fixingDate = new DateLongSerializer(new String[]{"fixingDate","fd"}, RFSFXLegC.class, serializerMap);
	public RFSFXRateSerializer midRate = new RFSFXRateSerializer(new String[]{"midRate", "mr"}, RFSFXLegC.class, serializerMap);
	public StringSerializer name = new StringSerializer(new String[]{"name","nm"}, RFSFXLegC.class, serializerMap);

	/**
	 * Here the long and the short key are both "USI", while the other attributes use an
	 * abbreviation as the short key.
	 */
	public StringSerializer USI = new StringSerializer(new String[]{"USI","USI"}, RFSFXLegC.class, serializerMap);
	public StringSerializer USINamespace = new StringSerializer(new String[]{"USINamespace","USINS"}, RFSFXLegC.class, serializerMap);
	public StringSerializer USIIdentifier = new StringSerializer(new String[]{"USIIdentifier","USIID"}, RFSFXLegC.class, serializerMap);
	
	@Override
	protected Object createNewInstance() {
		return new RFSFXLegC();
	}

}
