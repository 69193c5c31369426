/*
 * Names the six RFS message kinds that the factory maps to serializers.
 */
package com.galtaren.is.message.rfs.serializers;

public enum RFSMessageType {
	RFSMarketRate
	, RFSTradeVerify
	, RFSTradeReject
	, RFSTradePending
	, RFSResponseMessage
	, RFSTradeResponse
}
