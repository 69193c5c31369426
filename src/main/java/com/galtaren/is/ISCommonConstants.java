package com.galtaren.is;

/**
 * Names shared by the IS components: quote and request workflow state names (the short names
 * the state facades give) and the event-time table of a quote.
 */
public interface ISCommonConstants {

    String QUOTE_STATE_INIT = "INIT";
    String QUOTE_STATE_PENDING = "PENDING";
    String QUOTE_STATE_ACTIVE = "ACTIVE";
    String QUOTE_STATE_ACCEPTED = "ACCEPTED";
    String QUOTE_STATE_EXPIRE = "EXPIRED";
    String QUOTE_STATE_WITHDRAWN = "WITHDRAWN";
    String QUOTE_STATE_TRANSFERRED = "TRANSFERRED";
    String QUOTE_STATE_SENT = "SENT";
    String QUOTE_STATE_MANUAL = "MANUAL";
    String QUOTE_STATE_VERIFIED = "VERIFIED";
    String QUOTE_STATE_VERIFICATIONFAILED = "VERIFICATIONFAILED";
    String QUOTE_STATE_DECLINED = "DECLINED";
    String QUOTE_STATE_DEALTAWAY = "DEALTAWAY";
    String QUOTE_STATE_EXCEPTION = "EXCEPTION";
    String QUOTE_STATE_CANCELLED = "CANCELLED";
    String QUOTE_STATE_EXECUTED = "EXECUTED";
    String QUOTE_STATE_EXECUTIONFAILED = "EXECUTIONFAILED";
    String QUOTE_STATE_REJECTED = "REJECTED";
    String QUOTE_STATE_SUSPENDED = "SUSPENDED";

    String REQUEST_STATE_INIT = "INIT";
    String REQUEST_STATE_PENDING = "PENDING";
    String REQUEST_STATE_ACTIVE = "ACTIVE";
    String REQUEST_STATE_DECLINED = "DECLINED";
    String REQUEST_STATE_QUOTED = "QUOTED";
    String REQUEST_STATE_ACCEPTED = "ACCEPTED";
    String REQUEST_STATE_EXECUTED = "EXECUTED";
    String REQUEST_STATE_PARTIAL = "PARTIAL";
    String REQUEST_STATE_EXPIRED = "EXPIRED";
    String REQUEST_STATE_CANCELLED = "CANCELLED";
    String REQUEST_STATE_SUSPENDED = "SUSPENDED";
    String REQUEST_STATE_EXCEPTION = "EXCEPTION";
    String REQUEST_STATE_WITHDRAWN = "WITHDRAWN";

    /**
     * The events of a quote's life in their order: {name, clock}. A non-null clock marks an event
     * taken on the client's clock (rows 8, 10, 11, 12 and 13), shifted by the server offset when
     * shown. GMMessageCompactionCodes uses the row as the event's code.
     */
    String[][] EVENT_TIMES = {
            {"RateEffective", null},
            {"RateReceivedByAdapter", null},
            {"RateSentByAdapter", null},
            {"RateReceivedByIS", null},
            {"QuoteCreated", null},
            {"RateSentByIS", null},
            {"RateAggregatedByServer", null},
            {"RateRecievedAtJMSProxy", null},
            {"ClientQueriedJMSProxy", "Client"},
            {"JMSProxySendRate", null},
            {"ClientRecieveRate", "Client"},
            {"ClientRateDisplay", "Client"},
            {"UserAcceptedRate", "Client"},
            {"ClientSendAcceptance", "Client"},
            {"OrderRecivedByServer", null},
            {"OrderMatchedByServer", null},
            {"AcceptanceReceivedByOA", null},
            {"AcceptanceSentByOA", null},
            {"AcceptanceReceivedByIS", null},
            {"AcceptanceSentByIS", null},
            {"AcceptanceReceivedByAdapter", null},
            {"AcceptanceSentToProvider", null},
            {"ResponseSentByAdapter", null},
            {"DealPending", null},
            {"VerificationReceivedFromProvider", null},
            {"VerificationReceivedByIS", null},
            {"VerificationSentByIS", null},
            {"RejectionReceivedFromProvider", null},
            {"RejectionReceivedByIS", null},
            {"RejectionSentByIS", null},
            {"RejectedByIntegral", null},
            {"JMSProxyWaitTime", null}};

    /**
     * The events that give the client's clock offset: queried, proxy send, received, proxy wait.
     */
    String[] EVENT_TIME_SERVER_OFFSET_LIST = {"ClientQueriedJMSProxy", "JMSProxySendRate", "ClientRecieveRate", "JMSProxyWaitTime"};
}
