/*
 * Maps one Serializable property to a JSON string field. serialize writes the value's toString
 * under the name that compactionLevel selects, and deserialize passes the parser's current text
 * straight to the setter, so values come back as String rather than their original type. A null
 * value is either omitted or written as the __NULL__ marker, which deserialize turns back into
 * null.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.serialize.BaseSerializer;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;

import java.io.Serializable;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class SerializableSerializer extends BaseSerializer implements Serializer {
	
	private static Log log = LogFactory.getLog(SerializableSerializer.class);
	/**
	 * False unless the four-argument constructor sets it; when true, a null value is written as
	 * __NULL__ instead of being left out.
	 */
	private boolean isSerializeNull = false;
	
	public SerializableSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap sourceSerializerMap) {
		super(attributeNames, sourceSerializerMap);
		super.generateGetterAndSetter(sourceClass, Serializable.class);
	}
	
	public SerializableSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap sourceSerializerMap,
			boolean isSerializeNull) {
		super(attributeNames, sourceSerializerMap);
		super.generateGetterAndSetter(sourceClass, Serializable.class);
		this.isSerializeNull = isSerializeNull;
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.serialize.Serializer#deserialize(org.codehaus.jackson.JsonParser, java.lang.Object, int)
	 */
	@Override
	public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
		String value = jp.getText();
		if(setter == null)
		{
			// Without a setter, target is returned untouched.
			logNullSetter(target);
			return target;
		}
		if(log.isDebugEnabled()){
			log.debug("Deserialize: "+getName()+", value="+value);
		}
		if(value == null || "__NULL__".equals(value))
			setter.invoke(target, (Object)null);
		else
			setter.invoke(target, value);
		return target;
	}

	/* (non-Javadoc)
	 * @see com.galtaren.serialize.Serializer#serialize(java.lang.Object, org.codehaus.jackson.JsonGenerator, int)
	 */
	@Override
	public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
		if(getter == null)
		{
			logNullGetter(source);
			return;
		}
		if(log.isDebugEnabled()){
			log.debug("Pre-Serialize: "+getName());
		}
		
		Object value = getter.invoke(source);
		
		if(log.isDebugEnabled()){
			log.debug("Serialize: "+getName()+", value="+value);
		}
		if(value != null)
			jg.writeStringField(attributeNames[compactionLevel], value.toString());
		else if(isSerializeNull)
			jg.writeStringField(attributeNames[compactionLevel], "__NULL__");
	}

}
