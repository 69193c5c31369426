package com.galtaren.imtp.protocol;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.connection.IMTPConnection;
import com.galtaren.imtp.connection.IMTPConnectionListener;
import com.galtaren.imtp.connection.IMTPConnectionMessageHandler;
import com.galtaren.imtp.future.IMTPFutureC;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.Logon;
import com.galtaren.imtp.message.LogonC;
import com.galtaren.imtp.message.Logout;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.List;

/**
 * This class implements protocol related tasks like sending and negotiating
 * <code>Logon</code> messages and handling <code>Logout</code> messages.
 */
public class IMTPProtocolProcessor implements IMTPPipelineProcessor , IMTPConnectionListener {

    private static final Log log = LogFactory
            .getLog(IMTPProtocolProcessor.class);

    private Connection connection;
    private IMTPConnectionMessageHandler messageHandler;
    private IMTPConfigMBean conf;
    private IMTPMessageFactory messageFactory;
    public String getName() {
        return IMTPProtocolProcessor.class.getSimpleName();
    }
    public void init(IMTPPipelineContext context) {
        Connection connection = context.getConnection();
        this.conf = connection.getIMTPConfig();
        this.connection = connection;
        this.messageHandler = connection.getMessageHandler();
        this.messageFactory = connection.getMessageFactory();
        if (connection.isInitiator()) {
            startLogon();
        }
    }

    /**
     * 
     * On Receiving a Logon message the acceptor authenticates the initiator
     * and disconnects the connection if invalid. For a valid user a matching
     * or negotiating Logon message is sent to the peer.
     * On Receiving a Logout message the connection is closed.
     */
	public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
    	
        IMTPPipeline.IMTPPipelineEvent result = event;
        IMTPMessage message;

        switch (event.type) {

        case MESSAGE_RECEIVED: {
        	
            message = (IMTPMessage) event.payload;
            switch (message.getMessageType()) {
            // Logon messages are consumed here and not passed on
            case Logon: {
            	
                // Check if Logon Request Valid
                Logon logonReceived = (Logon) message;
                handleLogon(logonReceived);
                result = null;
                return result;
            }

            case Logout: {
                String logoutReason = ((Logout) message).getLogoutReason();
                log.warn("Connection Terminated:"+connection.getPeerInfo()+
                		". Logout Received:"+message);
                if(logoutReason !=null && !logoutReason.startsWith("Shutdown")){
            		log.fatal("Connection was terminated sue to fatal Error. Peer::"+
            				connection.getPeerInfo()+", Error:"+logoutReason);
            	}
                try {
					connection.close(logoutReason);
				} catch (IOException e) {
					log.error("Unable to close connection:"+connection.getPeerInfo(), e);
				}
                result = null;
                return result;
            }

            }

            break;
        }

        case MESSAGE_SENT: {
            message = (IMTPMessage) event.payload;
            assert (message.getMessageId() != null);
            break;
        }

        default:
        }
        return result;
    }
    
    /**
     * Ignores a Logon for an already ACTIVE connection, authenticates the
     * initiator on the acceptor side and compares the received Logon with the
     * one set on the connection. The acceptor creates a new Logon if none was sent yet.
     * @param logonReceived
     */
    private void handleLogon(Logon logonReceived) {
    	if(connection.getConnectionState() == IMTPConnection.ConnectionState.ACTIVE){
			log.warn("Received Logon request from Initiataor:"+logonReceived
					.getInitiatorId()+", host:"+connection.getPeerInfo()+
					" for an already ACTIVE Connection. Ignoring Logon request....");
			return;
		}
		
    	if(!connection.isInitiator()){
    		//Validate login details for acceptor
    		if(!authenticateInitiator(logonReceived)){
				return ;
			}
    	}
		//compare knob configuration between client and server
		Logon logonSent = connection.getConnectionLogon();
		boolean doSendAck = false;
		if(logonSent == null){
			assert !connection.isInitiator();
			logonSent = messageFactory.createLogonMessage();
			((LogonC) logonSent).setInitiatorId(logonReceived.getInitiatorId());
			doSendAck = true;
		}
		compareAndNegotiateLogon(logonReceived, logonSent, doSendAck);
	}

	/**
	 * Validates Initiator Logon credentials
	 * @param logonReceived
	 * @return True if acceptorId and initiatorId are valid
	 */
	private boolean authenticateInitiator(Logon logonReceived) {
		
		boolean authentic = true; 
		StringBuffer reason = new StringBuffer("Unauthenticated Logon from User:"
						+logonReceived.getInitiatorId());
		
		String virtualServerName = conf.getAcceptorId();
		if(!logonReceived.getAcceptorId().equals(virtualServerName)){
			authentic = false;
			reason.append(". AcceptorId didn't match VS Name. AcceptorId:"
					+logonReceived.getAcceptorId()+",VS:"+virtualServerName);
		}
		
		List<String> initiatorIds = conf.getInitiatorIds();
		if(!initiatorIds.isEmpty() && 
				!initiatorIds.contains(logonReceived.getInitiatorId())){
			authentic = false;
			reason.append(". InitiatorId not configured at Acceptor. InitiatorId:" +
					logonReceived.getInitiatorId()+",Configured Initiators:"
					+initiatorIds);
			}
		
		if(!authentic){
			log.error("Received Unauthenticated Logon Request:"+logonReceived+
					". Reason for authentication failure:"+reason);
			log.fatal("Termination Session because of Unauthenticated User:"
					+messageHandler.getPeerInfo());
			try {
				connection.shutdown(reason.toString());
			} catch (IOException e) {
				log.error("Unable to drop connection after Unauthenticated Logon Attempt.", e);
			}
			IMTPFutureC logonFuture = (IMTPFutureC) connection.getLogonFuture();
			logonFuture.setException(new IMTPProtocolException(reason.toString()));
		}
		return authentic;
	}

	/**
     * Compare values of logonReceived with logonSent.
     * If all values match we set the connectionState to ACTIVE, else
     * we send a logon with the negotiated values as reply and activate the
     * connection if the received values were accepted.
     * @param logonReceived
     * @param logonSent
     * @param doSendAck
     */
	private void compareAndNegotiateLogon(Logon logonReceived, Logon logonSent,
            boolean doSendAck) {
	boolean same = true;
	boolean acceptedReceived = true;
		if(logonReceived.getHeartbeatTimeInterval() != 
				logonSent.getHeartbeatTimeInterval()){
			same = false;
			//Accept to re-use the property from received .
			if(logonReceived.getHeartbeatTimeInterval() < 
					logonSent.getHeartbeatTimeInterval()){
				Logon newlogonSent = messageFactory.createLogonMessage();
				((LogonC) newlogonSent).copy(logonSent);;
				((LogonC) newlogonSent).setHeartbeatTimeInterval(logonReceived
				.getHeartbeatTimeInterval());
				logonSent = newlogonSent;
			}
			else{
				acceptedReceived = false;
			}
		}
		if(logonReceived.getWaitInterval() != 
				logonSent.getWaitInterval()){
			same = false;
			//Accept to re-use the property from received .
			if(logonReceived.getWaitInterval() > 
					logonSent.getWaitInterval()){
				
				Logon newlogonSent = messageFactory.createLogonMessage();
				((LogonC) newlogonSent).copy(logonSent);;
				((LogonC) newlogonSent).setWaitInterval(logonReceived
						.getWaitInterval());
				logonSent = newlogonSent;
			}
			else{
				acceptedReceived = false;
			}
		}
		if(same){
			if(doSendAck ){
				log.info("Generated Matching Logon response. Echoing Logon Ack." +
						" Connection activated between:"
						+logonReceived.getInitiatorId()+"->"+
						logonReceived.getAcceptorId());
				try {
					messageHandler.sendMessage(logonSent);
					 connection.setConnectionLogon(logonSent);
				} catch (IOException e) {
					log.error(" Error received while trying to send Logon Response to:"
							+messageHandler.getPeerInfo()+". Message:"+logonSent, e);
					return;
				}
			}
			else{
				log.info("Received Matching Logon response." +
						" Connection activated between:"
						+logonReceived.getInitiatorId()+"->"
						+logonReceived.getAcceptorId());
			}
			setConnectionActive(logonSent);
			
		}
		else{
			//values differ: send the negotiated logon
			try {
				messageHandler.sendMessage(logonSent);
				connection.setConnectionLogon(logonSent);
				if(acceptedReceived){
					log.info("Agreed on Logon request. Echoing Logon Ack." +
							" Connection activated between:"
							+logonReceived.getInitiatorId()+"->"+
							logonReceived.getAcceptorId());
					setConnectionActive(logonSent);
				}
			} catch (IOException e) {
				log.error(" Error received while trying to send Logon response:"
						+logonSent, e);
			}
		}
	}
	
	/**
     * Sets the connection state to ACTIVE and completes the logon future.
     */
	private void setConnectionActive(Logon logon){
		connection.setConnectionState(IMTPConnection.ConnectionState.ACTIVE);
		IMTPFutureC logonFuture = (IMTPFutureC) connection.getLogonFuture();
		logonFuture.setDone();
		
	}

	/**
     * 
     * Sets the Logon message of the Initiator on the connection, before the answer to it can
     * arrive, and sends it.
     * Fails the logon future if the Logon can't be sent.
     */
     public void startLogon() {
    	 if(!connection.isInitiator()){
    		 throw new RuntimeException("Logon can only be started by an Initiator");
    	 }
    	 Logon logon = messageFactory.createLogonMessage();
			try {
				connection.setConnectionLogon(logon);
				messageHandler.sendMessage(logon);
			} catch (IOException e) {
				log.error("Unable to send Logon Message to Acceptor:"
						+logon.getAcceptorId()+","+messageHandler.getPeerInfo()
						+". Message:"+logon);
				IMTPFutureC logonFuture = (IMTPFutureC) connection.getLogonFuture();
				logonFuture.setException(e);
			}
	}

	/**
	 * Called when the processor is being shutdown; only logs the shutdown.
	 */
	public void shutdown() {
		log.warn((connection != null?connection.getPeerInfo():"")+":Shutting down processor:"+this.getName());
		
	}

	/**
     * Receives connection events; logs notifications for a connection
     * other than the registered one.
     */
	public void notifyConnectionEvent(IMTPConnection connection, IMTPConnectionListener.ConnectionEvent event) {
		if(this.connection != connection)
	       {
			log.error("Received notification for unregistered Connection:"+connection+
					", Registered connection:"+this.connection);
	       }

	        switch(event.type){
	        case STATE_CHANGED:
	        {
	        	IMTPConnection.ConnectionState state = (IMTPConnection.ConnectionState) event.payload;
	        	if(state == IMTPConnection.ConnectionState.APP_ACTIVE){
	        		
	        	}
	        	break;
	        }
	      
	        
	    }
	}
	
	 public String toString(){
	        return getName();
	 }


	
}
