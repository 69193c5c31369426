/*
 * Base for the IMTP message serializers: each constructor sets up the entity serializer, adds the
 * message id and reference id children shared by every subclass, and then calls the subclass hook
 * initializeSerializers to add the type-specific children.
 */
package com.galtaren.imtp.message.serialize;

import com.galtaren.imtp.message.BaseIMTPMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.serialize.BaseEntitySerializer;
import com.galtaren.serialize.SerializerMap;
import com.galtaren.serialize.StringSerializer;

public abstract class BaseIMTPSerializer extends BaseEntitySerializer {
	
	protected StringSerializer MESSAGE_ID;
	protected StringSerializer REF_MESSAGE_ID;
	
	protected BaseIMTPSerializer(String[] attributeNames,
			SerializerMap sourceSerializerMap) {
		super(attributeNames, sourceSerializerMap);
        initializeBaseSerializers();
        // The hook runs inside this constructor, before subclass constructors and field
        // initializers run, so a subclass field given an initializer would be reset after the hook
        // had set it.
        initializeSerializers();
	}

	protected BaseIMTPSerializer(String[] attributeNames,
			Class<? extends Object> sourceClass,
			SerializerMap sourceSerializerMap) {
		super(attributeNames, sourceSerializerMap);
		// Only this constructor binds a getter and setter, on sourceClass with IMTPMessage as the
		// property type; the two-argument form does not.
		super.generateGetterAndSetter(sourceClass, IMTPMessage.class);
        initializeBaseSerializers();
        initializeSerializers();
	}
	
	protected abstract void initializeSerializers();
	protected void initializeBaseSerializers(){
        MESSAGE_ID = new StringSerializer(new String[]{"messageId", "id"}, BaseIMTPMessage.class, serializerMap);
        REF_MESSAGE_ID = new StringSerializer(new String[]{"refMessageId", "rId"}, BaseIMTPMessage.class, serializerMap);
	}
}
