package com.galtaren.is.common.util;

import com.galtaren.finance.counterparty.TradingParty;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.message.ISMessage;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.ManagementObject;
import com.galtaren.user.Organization;
import com.galtaren.util.IdcUtilC;

import java.util.Map;

/**
 * Common helper methods for warm up objects, counterparty organizations and correlation ids.
 */


public final class  ISCommonUtilC
{
    private static Log log = LogFactory.getLog("com.galtaren.is.common.util");

    /**
     * This method can be used to check whether the
     * object is a warm up object or not.
     * @param message message object
     * @return boolean
     */
    public static boolean isWarmUpObject(Object message)
    {
        // Any exception is logged and counts as not warm-up. For example, a non-String WARM_UP
        // value in a Map fails the cast.
        try {
            if (message instanceof ISMessage) {
                return ((ISMessage)message).isWarmupMessage();

            }else if (message instanceof ManagementObject) {
                return ((ManagementObject)message).isWarmup();

            }else if(message instanceof Map){
                String property = (String) ((Map) message).get("WARM_UP");
                // Only the exact string "true" counts, the same value setAsWarmUpObject stores.
                return(property != null && property.equals("true"));
            }
            else{
                // Types not recognised here are delegated to IdcUtilC.
                return IdcUtilC.isWarmUpObject(message);
            }

        } catch (Exception e) {
            log.error("Exception in ISCommonUtil.isWarmUpObject " + e);
            return false;
        }
    }


    /**
     * This method can be used to set an object as a warm up object
     * @param message
     */
    public static void setAsWarmUpObject(Object message)
    {
        // Failures are only logged. The caller cannot tell whether the object was marked.
        try {
            if (message instanceof ISMessage) {
                ((ISMessage)message).setAsWarmupMessage(true);

            }else if (message instanceof ManagementObject) {
                ((ManagementObject)message).setWarmup(true);

            } else if(message instanceof Map){
                        ((Map) message).put("WARM_UP", "true");
            }
            else{
                IdcUtilC.setAsWarmUpObject(message);
            }
        } catch (Exception e) {
            log.error("Exception in ISUtilImpl.setAsWarmUpObject " + e);
        }
    }
    
    
    
    
    /**
     * This method returns the legal entity organization corresponding to the counterparty A
     * @param trade
     * @return
     */
    public  static Organization getCounterpartyAOrganization(Trade trade){
		
		// Returns null when there is no counterparty A. The cast requires counterparty A to be a
		// TradingParty.
		if( trade.getCounterpartyA()!= null){
			return  ((TradingParty)trade.getCounterpartyA()).getLegalEntityOrganization();
		}
		
		return null;
	}
    
    /**
     * This method returns the broker organization corresponding to the specified counterparty A organization 
     * associated with the specified trade
     * 
     * @param trade
     * @return	Organization object for broker organization	
     */
    public  static Organization getCounterpartyABrokerOrganization(Trade trade){

    	Organization cptyAOrg = null;
    	
		if(trade.getCounterpartyA()!=null){
			cptyAOrg = ((TradingParty)trade.getCounterpartyA()).getLegalEntityOrganization();
			// This is the broker of counterparty A's legal entity organization.
			return cptyAOrg.getBrokerOrganization(); 
		}
	    
		return null;
	}
    
    
    /**
     * This method returns the legal entity organization corresponding to the counterparty A
     * corresponds to the request.
     * @param request
     * @return
     */
    public  static Organization getCounterpartyAOrganization(Request request){
		
		if( request.getCounterparty() != null){
			return ((TradingParty)request.getCounterparty()).getLegalEntityOrganization();
		}
		
		return null;
	}
    
    /**
     * This method returns the broker organization corresponding to the counterparty in the request
     * @param request
     * @return
     */
    public  static Organization getCounterpartyABrokerOrganization(Request request){
		
		// A request with no counterparty yields a null broker.
		Organization cptyOrg = getCounterpartyAOrganization(request);
		if(cptyOrg!=null){
			return cptyOrg.getBrokerOrganization();
		}
	    
		return null;
	}
	
	/**
	 * This method returns the counterparty b organization corresponding to the legal entity organization in the trade
	 */
	public static  Organization getCounterpartyBOrganization(Trade trade){
		
		if(trade.getCounterpartyB() != null){
			Organization cptyBOrganization = ((TradingParty)trade.getCounterpartyB()).getLegalEntityOrganization();
			return cptyBOrganization;
		}
		
		return null;
	}
	
	/**
     * This method returns the correlation id from the request.
     * @param request
     * @return String
	 */
	public static String getCorelationId(Request request) {
		
		String coId = request.getCorelationId();
		
		// if correlation id is not null return it
		if(coId != null) {
			return coId;
		}
		
		// if correlation id is null return orderId 
		String orderId = request.getOrderId();
		// Only the last 'C' counts. "12C3C4" gives "12C3", and an id without 'C' is returned
		// unchanged.
		if(orderId.lastIndexOf('C') != -1) {
			// if the orderId contains letter "C", then corresponding correlation id is everything before "C" in orderId
			orderId = orderId.substring(0, orderId.lastIndexOf('C'));
		}
		return orderId;
	}
}
