/*
 * Maps an application message to and from JSON through per-field child serializers and allows only
 * string application data in the JSON form. The base constructor calls initializeSerializers to
 * build the children, and createNewInstance supplies a message from IMTPMessageFactory with no
 * message id. After the base class fills the target, deserialize marks the message's data type as
 * String. serializeEntity rejects a message whose data type, or its payload when no type is set,
 * is not String before the base class writes anything.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.serialize.BooleanSerializer;
import com.galtaren.serialize.MapSerializer;
import com.galtaren.serialize.NumberMapSerializer;
import com.galtaren.serialize.NumberSerializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class ApplicationMessageSerializer extends BaseIMTPSerializer {

    /**
     * Each child gets a long and a short name and the message class whose property it handles, and
     * is assigned during the base constructor.
     */
    protected NumberSerializer MSG_SEQ_NUM;
    protected BooleanSerializer POSSIBLE_DUPLICATE;
    protected StringSerializer APP_ID;
    protected StringSerializer APP_SELECTOR;
    protected SerializableSerializer APPLICATION_DATA;
    protected NumberSerializer IMTP_SENT_TIME;
    protected MapSerializer PROPERTIES;
    protected NumberMapSerializer PROCESS_TIMING;

	public ApplicationMessageSerializer(String[] attributeNames,
			SerializerMap parentSerializerMap) {
		super(attributeNames, parentSerializerMap);
	}

	public ApplicationMessageSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap parentSerializerMap) {
		super(attributeNames, sourceClass, parentSerializerMap);
	}
	
	protected Object createNewInstance() {
		return IMTPMessageFactory.borrowApplicationMessageWithNoMessageId();
	}

    @Override
	protected void initializeSerializers() {
        MSG_SEQ_NUM = new NumberSerializer(new String[]{"messageSeqNumber", "seq"}, ApplicationMessage.class, serializerMap, JsonParser.NumberType.LONG);
        POSSIBLE_DUPLICATE = new BooleanSerializer(new String[]{"possibleDuplicate", "dup"}, ApplicationMessage.class, serializerMap);
        APP_ID = new StringSerializer(new String[]{"appId", "aId"}, ApplicationMessage.class, serializerMap);
        APP_SELECTOR = new StringSerializer(new String[]{"appSelector", "sel"}, ApplicationMessage.class, serializerMap);
        // The payload goes through SerializableSerializer, which writes its toString text and
        // reads it back as a String, so only string payloads survive a round trip.
        APPLICATION_DATA = new SerializableSerializer(new String[]{"applicationData", "dt"}, ApplicationMessage.class, serializerMap);
        IMTP_SENT_TIME = new NumberSerializer(new String[]{"IMTPSentTime", "sT"}, ApplicationMessage.class, serializerMap, JsonParser.NumberType.LONG);
        PROPERTIES = new MapSerializer(new String[]{"properties", "pty"}, ApplicationMessage.class, serializerMap);
        PROCESS_TIMING = new NumberMapSerializer(new String[]{"processTimings", "pT"}, ApplicationMessage.class, serializerMap, JsonParser.NumberType.LONG);
	}

	@Override
	public Object deserialize(JsonParser jp, Object target, int compactionLevel)
			throws Exception {
		Object obj = super.deserialize(jp, target, compactionLevel);
		// Reads the message out of the object that super.deserialize returned, using this
		// serializer's getter, then tags it String because the payload was just read as text.
		Object obj2 = getter.invoke(obj);
		ApplicationMessage am = (ApplicationMessage)obj2;
		am.setAppDataType("String");
		return obj;
	}

	@Override
	public void serializeEntity(Object theEntity, JsonGenerator jg,
			int compactionLevel) throws IOException, JsonGenerationException,
			Exception {
		String dType = ((IMTPApplicationMessage)theEntity).getAppDataType();
		// With a null type the payload itself must be a String; an Integer payload throws. A
		// non-null type must equal String exactly, whatever the payload holds; lower-case string
		// fails.
		if(dType == null)
		{
			if(!(((IMTPApplicationMessage)theEntity).getApplicationData() instanceof String))
			{
				throw new IOException("Can Use JSON serialization with STRING App Data type only.");
			}
		}
		else if(!"String".equals(dType))
		{
			throw new IOException("Can Use JSON serialization with STRING App Data type only.");
		}
		super.serializeEntity(theEntity, jg, compactionLevel);
	}
}
