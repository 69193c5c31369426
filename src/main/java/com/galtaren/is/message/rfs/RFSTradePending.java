package com.galtaren.is.message.rfs;

/**
 * <code>RFSTradePending </code> represents the response message for {@link RFSTradeRequest}.
 *
 */
public interface RFSTradePending extends RFSTradeResponse 
{
	
}
