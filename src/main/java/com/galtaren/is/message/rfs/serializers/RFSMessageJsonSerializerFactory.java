/*
 * Builds the serializers for the six RFS message types, one instance each, and shares them through
 * a lazily created singleton. Writing picks a serializer by RFSMessageType. Reading picks one by a
 * token from the input plus a compaction level, through a SerializerMap that holds the same
 * instances. Every serializer uses RFSMessageHolder as its source class, whose getter and setter
 * names repeat each serializer's long name, and each gets a fresh SerializerMap for its own
 * fields.
 */
package com.galtaren.is.message.rfs.serializers;

import com.galtaren.is.message.ISMessage;
import com.galtaren.is.message.rfs.RFSMarketRate;
import com.galtaren.is.message.rfs.RFSMarketRateC;
import com.galtaren.is.message.rfs.RFSResponseMessage;
import com.galtaren.is.message.rfs.RFSResponseMessageC;
import com.galtaren.is.message.rfs.RFSTradePending;
import com.galtaren.is.message.rfs.RFSTradePendingC;
import com.galtaren.is.message.rfs.RFSTradeReject;
import com.galtaren.is.message.rfs.RFSTradeRejectC;
import com.galtaren.is.message.rfs.RFSTradeResponse;
import com.galtaren.is.message.rfs.RFSTradeResponseC;
import com.galtaren.is.message.rfs.RFSTradeVerify;
import com.galtaren.is.message.rfs.RFSTradeVerifyC;
import com.galtaren.serialize.Serializer;
import com.galtaren.serialize.SerializerMap;

import java.util.HashMap;
import java.util.Map;

public class RFSMessageJsonSerializerFactory {
	
	/**
	 * Lookup used for writing, keyed by enum, with one entry for each RFSMessageType.
	 */
	private Map<RFSMessageType, Serializer> serializerMap = new HashMap<RFSMessageType, Serializer>(10);
	
	/**
	 * Lookup used for reading; each serializer is handed to it with both its names, such as
	 * "RFSTradeVer" and "RTV".
	 */
	private SerializerMap deserializerMap = new SerializerMap();
	
	/**
	 * Initialization-on-demand holder: the JVM creates the instance once, when getInstance first
	 * touches this class, and class initialization makes that thread-safe.
	 */
	private static class holder {
		private static final RFSMessageJsonSerializerFactory instance = new RFSMessageJsonSerializerFactory();
	}
	
	public static RFSMessageJsonSerializerFactory getInstance() {
		return holder.instance;
	}
	
	private RFSMessageJsonSerializerFactory() {
		String[] wAttributeNames;
		Serializer serializer;
		wAttributeNames = new String[]{"RFSMarketRate","RMR"};
		serializer = new RFSMarketRateSerializer(wAttributeNames, RFSMessageHolder.class, new SerializerMap());
		serializerMap.put(RFSMessageType.RFSMarketRate, serializer);
		// Both maps receive the same object, so a message read by token and a message written by
		// type use identical field setup.
		deserializerMap.setupSerializerInMap(wAttributeNames, serializer);

		// The registered names are "RFSTradeVer" and "RTV", not the enum constant's name
		// "RFSTradeVerify", so lookup by string goes by these names.
		wAttributeNames = new String[]{"RFSTradeVer","RTV"};
		serializer = new RFSTradeVerifySerializer(wAttributeNames, RFSMessageHolder.class, new SerializerMap());
		serializerMap.put(RFSMessageType.RFSTradeVerify, serializer);
		deserializerMap.setupSerializerInMap(wAttributeNames, serializer);

		wAttributeNames = new String[]{"RFSTradeReject","RTRJ"};
		serializer = new RFSTradeRejectSerializer(wAttributeNames, RFSMessageHolder.class, new SerializerMap());
		serializerMap.put(RFSMessageType.RFSTradeReject, serializer);
		deserializerMap.setupSerializerInMap(wAttributeNames, serializer);
		
		wAttributeNames = new String[]{"RFSTradePending","RTP"};
		serializer = new RFSTradePendingSerializer(wAttributeNames, RFSMessageHolder.class, new SerializerMap());
		serializerMap.put(RFSMessageType.RFSTradePending, serializer);
		deserializerMap.setupSerializerInMap(wAttributeNames, serializer);
		
		wAttributeNames = new String[]{"RFSRespMessage","RTM"};
		serializer = new RFSResponseMessageSerializer(wAttributeNames, RFSMessageHolder.class, new SerializerMap());
		serializerMap.put(RFSMessageType.RFSResponseMessage, serializer);
		deserializerMap.setupSerializerInMap(wAttributeNames, serializer);
		
		wAttributeNames = new String[]{"RFSTradeResponse","RTRM"};
		serializer = new RFSTradeResponseSerializer(wAttributeNames, RFSMessageHolder.class, new SerializerMap());
		serializerMap.put(RFSMessageType.RFSTradeResponse, serializer);
		deserializerMap.setupSerializerInMap(wAttributeNames, serializer);
		
	}
	
	/**
	 * The constructor registers all six enum constants, so this returns null only for a null type.
	 */
	public Serializer getRFSSerializer(RFSMessageType messageType) {
		return serializerMap.get(messageType);
	}
	
	public Serializer getRFSSerializer(String messageToken, int compactionLevel) {
		return deserializerMap.getSerializer(messageToken, compactionLevel);
	}
	
	/**
	 * Carrier with a single slot: every setter writes the same field, so it holds only the last
	 * message set. Each getter casts that message to one concrete class, and throws
	 * ClassCastException if a non-null stored message is of another class.
	 */
	public static class RFSMessageHolder {
		private ISMessage object;
		
		public RFSMarketRateC getRFSMarketRate() {
			return (RFSMarketRateC) object;
		}
		
		public void setRFSMarketRate(RFSMarketRate waitRequest) {
			this.object = waitRequest;
		}
		
		public RFSTradeVerifyC getRFSTradeVer() {
			return (RFSTradeVerifyC) object;
		}
		
		public void setRFSTradeVer(RFSTradeVerify object) {
			this.object = object;
		}
		
		public RFSTradeRejectC getRFSTradeReject() {
			return (RFSTradeRejectC) object;
		}
		
		public void setRFSTradeReject(RFSTradeReject object) {
			this.object = object;
		}
		
		public RFSTradePendingC getRFSTradePending() {
			return (RFSTradePendingC) object;
		}
		
		public void setRFSTradePending(RFSTradePending object) {
			this.object = object;
		}
		
		public RFSResponseMessageC getRFSRespMessage() {
			return (RFSResponseMessageC) object;
		}
		
		public void setRFSRespMessage(RFSResponseMessage object) {
			this.object = object;
		}
		
		public RFSResponseMessageC getRFSTradeResponse() {
			return (RFSTradeResponseC) object;
		}
		
		public void setRFSTradeResponse(RFSTradeResponse object) {
			this.object = object;
		}
		
		public ISMessage getMessage() {
			return object;
		}
	}
	
	
}
