/*
 * Declares the alert-test property keys and the contract for reading and changing them. Each
 * action name below is appended to IDC_IS_ALERT_PREFIX to form its enable key. The suffix
 * constants extend that key for the sleep time, the throw flag and the exception class name.
 * Getters read these keys, and the setters take string values and write them back under the same
 * keys.
 */
package com.galtaren.is.alerttest;

public interface ISAlertMBean {

    /**
     * Read as a complete key, without IDC_IS_ALERT_PREFIX. AlertCheckC does nothing at all unless
     * this is true.
     */
    String IDC_IS_DEVELOPMENTMODE = "IDC.IS.Developmentmode";
    //IS Server
    String IDC_IS_ORDER_ORDERIDGENERATION = "Order.OrderIDGeneration";

    //AcceptOrder

    String IDC_IS_ACCEPT_REQUESTVALIDATE = "Accept.RequestValidation";
    /**
     * Accept names all carry the Accept. segment. For example, IDC_IS_ACCEPT_EMAIL gives the
     * enable key IDC.IS.ALERT.Accept.Email.
     */
    String IDC_IS_ACCEPT_TXIDGENERATED = "Accept.Txnidgeneration";
    String IDC_IS_ACCEPT_DEALAUDIT = "Accept.Dealauditing";
    String IDC_IS_ACCEPT_DEALAUDIT_SUBMIT_SUCCESS = "Accept.Dealauditing.Submit.Success";
    String IDC_IS_ACCEPT_DEALAUDIT_SUBMIT_FAIL = "Accept.Dealauditing.Submit.Fail";
    String IDC_IS_ACCEPT_DEALAUDIT_SUBMIT_ERROR = "Accept.Dealauditing.Submit.Error";
    String IDC_IS_ACCEPT_DEALAUDIT_VERIFICATION_PENDING = "Accept.Dealauditing.Verification.Pending";
    String IDC_IS_ACCEPT_DEALAUDIT_VERIFIED = "Accept.Dealauditing.Verified";
    String IDC_IS_ACCEPT_DEALAUDIT_REJECTED = "Accept.Dealauditing.Rejected";
    String IDC_IS_ACCEPT_QSLOOKUP = "Accept.Isqslookup";
    String IDC_IS_ACCEPT_ADAPTORLOOKUP = "Accept.AdaptorDSlookup";
    String IDC_IS_ACCEPT_ADAPTOREXCEPTION = "Accept.Adaptorexception";
    String IDC_IS_ACCEPT_ADAPTORDOWN = "Accept.Adaptordown";
    String IDC_IS_ACCEPT_AUDIT = "Accept.Audit";
    String IDC_IS_ACCEPT_EMAIL = "Accept.Email";
    String IDC_IS_ACCEPT_MONITOR = "Accept.Monitor";

    //VerifyOrder
    String IDC_IS_VERIFY_VERIFYAUDIT = "Verify.VerificationAudit";
    /**
     * Verify names form keys the same way; for example, IDC_IS_VERIFY_STP gives
     * IDC.IS.ALERT.Verify.STP.
     */
    String IDC_IS_VERIFY_ADDAPTORTOIS = "Verify.AddaptorToIS";
    String IDC_IS_VERIFY_OSLOOKUP = "Verify.Isoslookup";
    String IDC_IS_VERIFY_RSLOOKUP = "Verify.Isrslookup";
    String IDC_IS_VERIFY_STP = "Verify.STP";
    String IDC_IS_VERIFY_TEMPQUEUE = "Verify.Tempqueue";
    String IDC_IS_VERIFY_MONITOR = "Verify.Monitor";

    //AdaptorDownUp
    String IDC_IS_ACCEPT_ADAPTORDOWNUP = "Accept.AdaptorDownUp";

    //Order
    String IDC_IS_ORDER_CREATE = "Order.Create";
    /**
     * Order names share the Order. segment with IDC_IS_ORDER_ORDERIDGENERATION, so all order keys
     * start with IDC.IS.ALERT.Order.
     */
    String IDC_IS_ORDER_FILLED = "Order.Filled";
    String IDC_IS_ORDER_FAILED = "Order.Failed";
    String IDC_IS_ORDER_CANCELLED = "Order.Cancelled";

    //Adaptor
    String IDC_IS_ADAPTOR_HTTP_COMMUNICATION = "Adaptor.Http.Communication";

    /**
     * Key prefix and suffixes for alert properties
     */
    String IDC_IS_ALERT_PREFIX = "IDC.IS.ALERT.";
    /**
     * Added after the action name. The .WorkflowException key holds the true or false flag that
     * decides whether to throw, while the .Exception key holds the class name to throw.
     */
    String IDC_IS_ALERT_WORKFLOW_EXCEPTION_SUFFIX = ".WorkflowException";
    String IDC_IS_ALERT_EXCEPTION_SUFFIX = ".Exception";
    /**
     * The .Time key holds the value that AlertCheckC passes to Thread.sleep, so it is in
     * milliseconds. For example, IDC.IS.ALERT.Accept.Email.Time=500 delays that action by half a
     * second.
     */
    String IDC_IS_ALERT_TIME_SUFFIX = ".Time";

    //MultiTenantTxnServer Alerts
    String ALERT_ACTION_MTXN_SERVER_REQ_LOG = "MultiTenantTxnServer.Req.Log";
    /**
     * The dots in these names simply become part of the key, as in
     * IDC.IS.ALERT.MultiTenantTxnServer.Req.Ping.Time.
     */
    String ALERT_ACTION_MTXN_SERVER_REQ_PING = "MultiTenantTxnServer.Req.Ping";
    String ALERT_ACTION_MTXN_SERVER_REQ_SYNC = "MultiTenantTxnServer.Req.Sync";
    String ALERT_ACTION_IMTP_NON_PERSISTENT_MESSAGE_RECEIVED = "IMTP.Message.NonPersistent.Received";
    String ALERT_ACTION_IMTP_PERSISTENT_MESSAGE_RECEIVED = "IMTP.Message.Persistent.Received";

    //Adaptor Alerts
    String ALERT_ACTION_ADAPTOR_HTTP_SERVLET = "Adaptor.HTTP.Servlet";
    /**
     * A constant is linked to its keys only by string concatenation. Each value must therefore
     * match the configured key text exactly, and two actions with the same value would share every
     * setting.
     */
    String ALERT_ACTION_ADAPTOR_IMTP_REQUEST_HANDLER = "Adaptor.IMTP.Request.Handler";
    String ALERT_ACTION_ADAPTOR_REQUESTSERVICE_LOOKUP = "Adaptor.RequestService.Lookup";
    String ALERT_ACTION_ADAPTOR_REQUEST_PROCESS = "Adaptor.Request.Process";
    String ALERT_ACTION_ADAPTOR_SUBMIT_SUBSCRIPTION = "Adaptor.Submit.Subscription";
    String ALERT_ACTION_ADAPTOR_SUBMIT_UNSUBSCRIPTION = "Adaptor.Submit.UnSubscription";
    String ALERT_ACTION_ADAPTOR_SUBMIT_TRADE = "Adaptor.Submit.Trade";
    String ALERT_ACTION_ADAPTOR_JMS_PROVIDERSTATUS = "Adaptor.JMS.ProviderStatus";
    String ALERT_ACTION_ADAPTOR_JMS_MARKETRATE = "Adaptor.JMS.MarketRate";
    String ALERT_ACTION_ADAPTOR_JMS_TRADERESPONSE = "Adaptor.JMS.TradeResponse";
    String ALERT_ACTION_ADAPTOR_IMTP_TRADERESPONSE = "Adaptor.IMTP.TradeResponse";
    String ALERT_ACTION_ADAPTOR_JMS_TRADEPENDING = "Adaptor.JMS.TradePending";
    String ALERT_ACTION_ADAPTOR_JMS_REMOTEAUDIT = "Adaptor.JMS.RemoteAudit";
    String ALERT_ACTION_ADAPTOR_NO_TRADE_INFO = "Adaptor.No.Trade.Information";
    String ALERT_ACTION_ADAPTOR_SUBMIT_ORDER = "Adaptor.Submit.Order";
    String ALERT_ACTION_ADAPTOR_SUBMIT_ORDERCANCEL = "Adaptor.Submit.OrderCancel";
    String ALERT_ACTION_ADAPTOR_SUBMIT_ORDERSTATUSREQUEST = "Adaptor.Submit.OrderStatusRequest";
    String ALERT_ACTION_ADAPTOR_SUBMIT_ORDERMASSSTATUSREQUEST = "Adaptor.Submit.OrderMassStatusRequest";
    String ALERT_ACTION_ADAPTOR_SUBMIT_ORDERMASSCANCELREQUEST = "Adaptor.Submit.OrderMassCancelRequest";
    String ALERT_ACTION_ADAPTOR_JMS_ORDEREXECUTIONRESPONSE = "Adaptor.JMS.OrderExecutionResponse";
    String ALERT_ACTION_ADAPTOR_JMS_ORDERCANCELREJECT = "Adaptor.JMS.OrderCancelReject";
    String ALERT_ACTION_ADAPTOR_JMS_ORDERMASSCANCELREPORT = "Adaptor.JMS.OrderMassCancelReport";
    String ALERT_ACTION_ADAPTOR_TRADE_STATUS_UNKNOWN = "Adaptor.Trade.Status.Unknown";
    
    //RFS Alerts
    String ALERT_ACTION_ADAPTOR_SUBMIT_RFS_SUBSCRIPTION = "Adaptor.Submit.RFS.Subscription";
    /**
     * The RFS names differ from the matching non-RFS names only by the inserted RFS segment. This
     * lets each pair be enabled, delayed or made to throw separately.
     */
    String ALERT_ACTION_ADAPTOR_SUBMIT_RFS_UNSUBSCRIPTION = "Adaptor.Submit.RFS.UnSubscription";
    String ALERT_ACTION_ADAPTOR_SUBMIT_RFS_TRADE = "Adaptor.Submit.RFS.Trade";
    String ALERT_ACTION_ADAPTOR_JMS_RFS_MARKETRATE = "Adaptor.JMS.RFS.MarketRate";
    String ALERT_ACTION_ADAPTOR_JMS_RFS_TRADERESPONSE = "Adaptor.JMS.RFS.TradeResponse";
    String ALERT_ACTION_ADAPTOR_JMS_RFS_TRADEPENDING = "Adaptor.JMS.RFS.TradePending";
    String ALERT_ACTION_ADAPTOR_JMS_RFS_REMOTEAUDIT = "Adaptor.JMS.RFS.RemoteAudit";
    String ALERT_ACTION_ADAPTOR_JMS_RFS_RESPONSEMESSAGE = "Adaptor.JMS.RFS.ResponseMessage";
    String ALERT_ACTION_ADAPTOR_RFS_TRADE_STATUS_UNKNOWN = "Adaptor.RFS.Trade.Status.Unknown";
    String ALERT_ACTION_ADAPTOR_IMTP_RFS_MARKETRATE = "Adaptor.IMTP.RFS.MarketRate";
    String ALERT_ACTION_ADAPTOR_IMTP_RFS_TRADERESPONSE = "Adaptor.IMTP.RFS.TradeResponse";
    String ALERT_ACTION_ADAPTOR_IMTP_RFS_TRADEPENDING = "Adaptor.IMTP.RFS.TradePending";
    String ALERT_ACTION_ADAPTOR_IMTP_RFS_RESPONSEMESSAGE = "Adaptor.IMTP.RFS.ResponseMessage";
 
    
    /**
     * Returns the sleep time from the action's .Time key; AlertCheckC widens it to long.
     */
    public int getTimeProperty(String alertName);

    /**
     * Returns the class name from the .Exception key, which AlertCheckC loads by reflection.
     */
    public String getException(String alertName);

    /**
     * Gates the whole callback before any per-action key is read.
     */
    public boolean isDevelopmentMode();

    /**
     * Reads the action's bare prefixed key; the time and exception checks run only when this
     * returns true.
     */
    public boolean isActionEnabled(String action);

    /**
     * Reads the .WorkflowException flag, not the .Exception key that getException reads.
     */
    public boolean isExceptionEnabled(String action);

    /**
     * Each setter takes the value as text and writes it under the same key that its matching
     * getter reads.
     */
    public void setActionEnabledProperty(String action, String enable);

    public void setTimeProperty(String action, String timeToSleep);

    public void setExceptionEnabled(String action, String enable);


    /**
     * Writes only keys that already hold a value, and only when the new value differs.
     */
    public void setProperty(String key, String newValue);

    public void setProperty(String key, String value, int type, String comment);
}
