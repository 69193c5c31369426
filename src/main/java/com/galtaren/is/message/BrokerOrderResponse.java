package com.galtaren.is.message;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.counterparty.LegalEntityC;
import com.galtaren.finance.currency.Currency;
import com.galtaren.model.dealing.TradeLeg;
import com.galtaren.model.dealing.serialize.CurrencySerializer;
import com.galtaren.model.dealing.serialize.NamedEntitySerializer;
import com.galtaren.spaces.serialize.BooleanSerializer;
import com.galtaren.spaces.serialize.ClassSerializer;
import com.galtaren.spaces.serialize.DoubleSerializer;
import com.galtaren.spaces.serialize.EnumSerializer;
import com.galtaren.spaces.serialize.FieldSerializer;
import com.galtaren.spaces.serialize.LongSerializer;
import com.galtaren.spaces.serialize.NumberSerializer;
import com.galtaren.spaces.serialize.ObjectSerializer;
import com.galtaren.spaces.serialize.StringSerializer;
import com.galtaren.user.User;
import com.galtaren.user.UserC;

import java.io.Serializable;
import java.util.Map;

/**
 * Registers this class with the serializer under the short name "bores", so changing it changes
 * the serialized form.
 */
@ClassSerializer(name = "bores")
public class BrokerOrderResponse implements TradeResponse
{
    public static enum ResponseType
    {
        VERIFY, REJECT, PENDING, STATUS_RESPONSE
    }

    /**
     * Each constant pairs a one-character code with a readable description, and no two constants
     * share a code. The codes run '0' to '9' and then 'A' to 'J'.
     */
    public static enum Status {
        NEW                                 ( '0', "NEW"                                     ),
        PARTIALLY_FILLED                    ( '1', "PARTIALLY FILLED"                        ),
        FILLED                              ( '2', "FILLED"                                  ),
        DONE_FOR_DAY                        ( '3', "DONE FOR DAY"                            ),
        CANCELED                            ( '4', "CANCELED"                                ),
        REPLACED                            ( '5', "REPLACED"                                ),
        PENDING_CANCEL                      ( '6', "PENDING CANCEL"                          ),
        STOPPED                             ( '7', "STOPPED"                                 ),
        REJECTED                            ( '8', "REJECTED"                                ),
        SUSPENDED                           ( '9', "SUSPENDED"                               ),
        PENDING_NEW                         ( 'A', "PENDING NEW"                             ),
        CALCULATED                          ( 'B', "CALCULATED"                              ),
        EXPIRED                             ( 'C', "EXPIRED"                                 ),
        ACCEPTED_FOR_BIDDING                ( 'D', "ACCEPTED FOR BIDDING"                    ),
        PENDING_REPLACE                     ( 'E', "PENDING REPLACE"                         ),
        REJECTED_BY_ADAPTOR                 ( 'F', "ADAPTOR REJECTION"                       ),
        ALREADY_REJECTED_BY_ADAPTOR         ( 'G', "ALREADY REJECTED BY ADAPTOR"             ),
        MANUAL_LE_UPDATE_BY_ADMIN           ( 'H', "MANUAL LE UPDATE BY ADMIN"               ),
        MANUAL_VERIFICATION                 ( 'I', "MANUAL VERIFICATION"                     ),
        MANUAL_REJECTION                    ( 'J', "MANUAL REJECTION"                        );

        private char statusChar;
        private String description;

        Status(char statusChar, String description) {
            this.statusChar = statusChar;
            this.description = description;
        }

        public char getStatusChar() {
            return statusChar;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Each code equals the constant's declaration position: REJECT is 0, COMPLETE is 1 and PARTIAL
     * is 2. Reordering or inserting constants breaks that match.
     */
    public static enum StatusCode
    {
        REJECT(0), COMPLETE(1), PARTIAL(2);

        private int statusCode;

        StatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    private transient boolean warmupMessage = false;

    /**
     * Each shortName below is the key this field is written under. Two fields must not share a
     * key, and renaming one changes the serialized form.
     */
    @FieldSerializer(shortName = "tid", serializeUsing = StringSerializer.class)
    private String tradeId;

    @FieldSerializer(shortName = "txid", serializeUsing = StringSerializer.class)
    private String tradeTransactionId;

    @FieldSerializer(shortName = "rrid", serializeUsing = StringSerializer.class)
    private String requestReferenceId;

    @FieldSerializer(shortName = "stc", serializeUsing = EnumSerializer.class)
    private StatusCode statusCode;

    @FieldSerializer(shortName = "type", serializeUsing = EnumSerializer.class)
    private ResponseType responseType;

    /**
     * Stored as a plain int and serialized with NumberSerializer. This class attaches no meaning
     * to particular values.
     */
    @FieldSerializer(shortName = "bs", serializeUsing = NumberSerializer.class)
    private int buySell;

    @FieldSerializer(shortName = "sid", serializeUsing = StringSerializer.class)
    private String serverId;

    @FieldSerializer(shortName = "rc", serializeUsing = StringSerializer.class)
    private String reasonCode;

    @FieldSerializer(shortName = "rd", serializeUsing = StringSerializer.class)
    private String reasonDescription;

    @FieldSerializer(shortName = "pti", serializeUsing = StringSerializer.class)
    private String providerTradeId;

    @FieldSerializer(shortName = "vd", serializeUsing = LongSerializer.class)
    private long valueDate;

    @FieldSerializer(shortName = "aamt", serializeUsing = DoubleSerializer.class)
    private double acceptedAmount;

    @FieldSerializer(shortName = "asa", serializeUsing = DoubleSerializer.class)
    private double acceptedSettledAmount;

    @FieldSerializer(shortName = "ap", serializeUsing = DoubleSerializer.class)
    private double acceptedPrice;

    @FieldSerializer(shortName = "camt", serializeUsing = DoubleSerializer.class)
    private double cancelledAmount;

    @FieldSerializer(shortName = "tamt", serializeUsing = DoubleSerializer.class)
    private double tradeAmount;

    /**
     * Currencies are held only as Currency objects; the String-based currency accessors below
     * throw.
     */
    @FieldSerializer(shortName = "bc", serializeUsing = CurrencySerializer.class)
    private Currency baseCurrency;

    @FieldSerializer(shortName = "vc", serializeUsing = CurrencySerializer.class)
    private Currency variableCurrency;

    /**
     * The field is declared as the User interface, and UserC is given as the concrete class the
     * serializer uses for it.
     */
    @FieldSerializer(shortName = "mu", serializeUsing = NamedEntitySerializer.class, implementationClass = UserC.class)
    private User makerUser;

    @FieldSerializer(shortName = "cti", serializeUsing = StringSerializer.class)
    private String coverTradeId;

    @FieldSerializer(shortName = "mi", serializeUsing = BooleanSerializer.class)
    private boolean manualIntervention;

    /**
     * As with makerUser, LegalEntityC is given as the concrete class for the LegalEntity-typed
     * field.
     */
    @FieldSerializer(shortName = "cle", serializeUsing = NamedEntitySerializer.class, implementationClass = LegalEntityC.class)
    private LegalEntity coverLegalEntity;

    @FieldSerializer(shortName = "er", serializeUsing = DoubleSerializer.class)
    private double executionRate;

    /**
     * This and the following time fields are plain longs that stay 0 until set. They take the
     * place of the Timing object, whose accessors throw.
     */
    @FieldSerializer(shortName = "ara", serializeUsing = LongSerializer.class)
    private long acceptanceReceivedByAdaptorTime;

    @FieldSerializer(shortName = "asp", serializeUsing = LongSerializer.class)
    private long acceptanceSentToProviderTime;

    @FieldSerializer(shortName = "rrfp", serializeUsing = LongSerializer.class)
    private long rejectionReceivedFromProviderTime;

    @FieldSerializer(shortName = "rsa", serializeUsing = LongSerializer.class)
    private long responseSentByAdaptorTime;

    @FieldSerializer(shortName = "rra", serializeUsing = LongSerializer.class)
    private long responseReceivedByAppTime;

    @FieldSerializer(shortName = "toa", serializeUsing = LongSerializer.class)
    private long timeoutAtAdaptor;

    @FieldSerializer(shortName = "vrfp", serializeUsing = LongSerializer.class)
    private long verificationReceivedFromProviderTime;

    /**
     * The nested descriptor is written with the generic ObjectSerializer instead of a
     * type-specific serializer.
     */
    @FieldSerializer(shortName = "crtdesc", serializeUsing = ObjectSerializer.class)
    private TradeLeg.CoverRateDescriptor coverRateDescriptor;


    /**
     * All fields start at Java defaults: null references, 0 for numbers and false for flags.
     */
    public BrokerOrderResponse()
    {
    }

    /**
     * @return Returns the tradeId.
     */
    @Override
    public String getTradeId()
    {
        return tradeId;
    }

    /**
     * @param tradeId The tradeId to set.
     */
    @Override
    public void setTradeId(String tradeId)
    {
        this.tradeId = tradeId;
    }

    public String getTradeTransactionId()
    {
        return tradeTransactionId;
    }

    public void setTradeTransactionId(String tradeTransactionId)
    {
        this.tradeTransactionId = tradeTransactionId;
    }

    /**
     * @return Returns the requestReferenceId.
     */
    @Override
    public String getRequestReferenceId()
    {
        return requestReferenceId;
    }

    /**
     * @param requestReferenceId The requestReferenceId to set.
     */
    @Override
    public void setRequestReferenceId(String requestReferenceId)
    {
        this.requestReferenceId = requestReferenceId;
    }

    /**
     * @return Returns the responseType.
     */
    public ResponseType getResponseType()
    {
        return responseType;
    }

    /**
     * @param responseType The responseType to set.
     */
    public void setResponseType(ResponseType responseType)
    {
        this.responseType = responseType;
    }

    /**
     * Please use getStatusEnum API as this legacy API has been marked deprecated.
     *
     * @deprecated Replaced by {@link BrokerOrderResponse#getStatusCode()}
     */
    @Override
    @Deprecated
    public char getStatus()
    {
        // Always throws. The status is carried only by getStatusCode.
        throw new UnsupportedOperationException("use getStatusEnum api instead");
    }

    /**
     * Please use setStatusCode() API as this legacy API has been marked deprecated.
     *
     * @deprecated Replaced by {@link BrokerOrderResponse#setStatusCode(StatusCode)}
     */
    @Override
    @Deprecated
    public void setStatus(char status)
    {
        // Always throws, so status can be set only through setStatusCode.
        throw new UnsupportedOperationException("use setStatus enum api instead");
    }

    /**
     * Please use getStatusDescription() API as this legacy API has been marked deprecated.
     *
     * @deprecated Replaced by {@link BrokerOrderResponse#getReasonDescription()}
     */
    @Override
    @Deprecated
    public String getStatusDesc()
    {
        // Always throws. The reason text is read through getReasonDescription.
        throw new UnsupportedOperationException("use getStatusDescription api instead");
    }

    /**
     * Returns null until setStatusCode is called.
     */
    public StatusCode getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(StatusCode statusCode)
    {
        this.statusCode = statusCode;
    }

    public String getReasonCode()
    {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode)
    {
        this.reasonCode = reasonCode;
    }

    public String getReasonDescription()
    {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription)
    {
        this.reasonDescription = reasonDescription;
    }

    /**
     * @return Returns the buySell.
     */
    @Override
    public int getBuySell()
    {
        return buySell;
    }

    /**
     * @param buySell The buySell to set.
     */
    @Override
    public void setBuySell(int buySell)
    {
        this.buySell = buySell;
    }

    /**
     * Consumer of BrokerOrderResponse class is expected to use #getBaseCurrency() instead of this current method.
     *
     * @deprecated Replaced by {@link BrokerOrderResponse#getBaseCurrency()} The
     *             implementer will throw {@code UnsupportedOperationException}
     */
    @Override
    @Deprecated
    public String getBaseCcy()
    {
        // Always throws. The base currency is available only as a Currency object from
        // getBaseCurrency.
        throw new UnsupportedOperationException(
                "BrokerOrderResponse doesn't support this method. Please use getBaseCurrency() instead.");
    }

    /**
     * @return Common {@link com.galtaren.finance.currency.Currency} object for base currency in quotes.
     */
    public Currency getBaseCurrency()
    {
        return baseCurrency;
    }

    /**
     * Consumer of BrokerOrderResponse class is expected to use {@link BrokerOrderResponse#setBaseCurrency(Currency)}
     * instead of this current method.
     *
     * @param baseCcy
     * @deprecated Replaced by {@link BrokerOrderResponse#setBaseCurrency(Currency)} The
     *             implementer will throw {@code UnsupportedOperationException}
     */
    @Override
    @Deprecated
    public void setBaseCcy(String baseCcy)
    {
        // Always throws, so a String currency name is never accepted; use setBaseCurrency instead.
        throw new UnsupportedOperationException(
                "BrokerOrderResponse doesn't support this method. Please use setBaseCurrency() instead.");
    }

    /**
     * Sets the base currency object on Order.
     *
     * @param baseCurrency
     *     The base currency to set.
     */
    public void setBaseCurrency(Currency baseCurrency)
    {
        this.baseCurrency = baseCurrency;
    }

    /**
     * Consumer of BrokerOrderResponse class is expected to use #getVariableCurrency() instead of this current method.
     *
     * @deprecated Replaced by {@link BrokerOrderResponse#getVariableCurrency()} The
     *             implementer will throw {@code UnsupportedOperationException}
     */
    @Override
    @Deprecated
    public String getVariableCcy()
    {
        // Always throws. The variable currency is available only from getVariableCurrency.
        throw new UnsupportedOperationException(
                "BrokerOrderResponse doesn't support this method. Please use getVariableCurrency() instead.");
    }

    /**
     * @return Common {@link com.galtaren.finance.currency.Currency} object for variable currency in quotes.
     */
    public Currency getVariableCurrency()
    {
        return variableCurrency;
    }

    /**
     * Consumer of BrokerOrderResponse class is expected to use #setVariableCurrency(Currency) instead of this current
     * method.
     *
     * @param variableCcy
     * @deprecated Replaced by {@link BrokerOrderResponse#setVariableCurrency(Currency)} The
     *             implementer will throw {@code UnsupportedOperationException}
     */
    @Override
    @Deprecated
    public void setVariableCcy(String variableCcy)
    {
        // Always throws, so a String currency name is never accepted; use setVariableCurrency
        // instead.
        throw new UnsupportedOperationException(
                "BrokerOrderResponse doesn't support this method. Please use setVariableCurrency() instead.");
    }

    /**
     * Sets the variable currency object on Order.
     *
     * @param variableCurrency
     *     The variable currency to set.
     */
    public void setVariableCurrency(Currency variableCurrency)
    {
        this.variableCurrency = variableCurrency;
    }

    /**
     * @return Returns the cancelledAmount.
     */
    public double getCancelledAmount()
    {
        return cancelledAmount;
    }

    /**
     * @param amount The cancelledAmount to set.
     */
    public void setCancelledAmount(double amount)
    {
        cancelledAmount = amount;
    }

    /**
     * @return Returns the tradeAmount.
     */
    public double getTradeAmount()
    {
        return tradeAmount;
    }

    /**
     * @param amount The tradeAmount to set.
     */
    public void setTradeAmount(double amount)
    {
        tradeAmount = amount;
    }

    /**
     * @return Returns the providerTradeId.
     */
    public String getProviderTradeId()
    {
        return providerTradeId;
    }

    /**
     * @param tradeId The providerTradeId to set.
     */
    public void setProviderTradeId(String tradeId)
    {
        providerTradeId = tradeId;
    }

    /**
     * @return Returns the valueDate.
     */
    public long getValueDate()
    {
        return valueDate;
    }

    /**
     * @param date The valueDate to set.
     */
    public void setValueDate(long date)
    {
        valueDate = date;
    }

    /**
     * @return Returns the acceptedAmount.
     */
    public double getAcceptedAmount()
    {
        return acceptedAmount;
    }

    /**
     * @param amount The acceptedAmount to set.
     */
    public void setAcceptedAmount(double amount)
    {
        acceptedAmount = amount;
    }

    /**
     * @return Returns the acceptedPrice.
     */
    public double getAcceptedPrice()
    {
        return acceptedPrice;
    }

    /**
     * @param price The acceptedPrice to set.
     */
    public void setAcceptedPrice(double price)
    {
        acceptedPrice = price;
    }

    /**
     * @return Returns the acceptedSettledAmount.
     */
    public double getAcceptedSettledAmount()
    {
        return acceptedSettledAmount;
    }

    /**
     * @param amt The acceptedSettledAmount to set.
     */
    public void setAcceptedSettledAmount(double amt)
    {
        acceptedSettledAmount = amt;
    }

    /**
     * @return Returns the manualIntervention.
     */
    public boolean isManualIntervention()
    {
        return manualIntervention;
    }

    /**
     * @param manualIntervention The manualIntervention to set.
     */
    public void setManualIntervention(boolean manualIntervention)
    {
        this.manualIntervention = manualIntervention;
    }

    /**
     * @return Returns the makerUser.
     */
    public User getMakerUser()
    {
        return makerUser;
    }

    /**
     * @param makerUser The makerUser to set.
     */
    public void setMakerUser(User makerUser)
    {
        this.makerUser = makerUser;
    }

    /**
     * @return Returns the coverLegalEntity.
     */
    public LegalEntity getCoverLegalEntity()
    {
        return coverLegalEntity;
    }

    /**
     * @param coverLegalEntity The coverLegalEntity to set.
     */
    public void setCoverLegalEntity(LegalEntity coverLegalEntity)
    {
        this.coverLegalEntity = coverLegalEntity;
    }

    /**
     * @return Returns the executionRate.
     */
    public double getExecutionRate()
    {
        return executionRate;
    }

    /**
     * @param executionRate The executionRate to set.
     */
    public void setExecutionRate(double executionRate)
    {
        this.executionRate = executionRate;
    }

    /**
     * @return coverTradeId
     */
    public String getCoverTradeId()
    {
        return coverTradeId;
    }

    /**
     * @param coverTradeId
     */
    public void setCoverTradeId(String coverTradeId)
    {
        this.coverTradeId = coverTradeId;
    }

    public long getAcceptanceReceivedByAdaptorTime()
    {
        return acceptanceReceivedByAdaptorTime;
    }

    public void setAcceptanceReceivedByAdaptorTime(long acceptanceReceivedByAdaptorTime)
    {
        this.acceptanceReceivedByAdaptorTime = acceptanceReceivedByAdaptorTime;
    }

    public long getAcceptanceSentToProviderTime()
    {
        return acceptanceSentToProviderTime;
    }

    public void setAcceptanceSentToProviderTime(long acceptanceSentToProviderTime)
    {
        this.acceptanceSentToProviderTime = acceptanceSentToProviderTime;
    }

    public long getRejectionReceivedFromProviderTime()
    {
        return rejectionReceivedFromProviderTime;
    }

    public void setRejectionReceivedFromProviderTime(long rejectionReceivedFromProviderTime)
    {
        this.rejectionReceivedFromProviderTime = rejectionReceivedFromProviderTime;
    }

    public long getResponseSentByAdaptorTime()
    {
        return responseSentByAdaptorTime;
    }

    public void setResponseSentByAdaptorTime(long responseSentByAdaptorTime)
    {
        this.responseSentByAdaptorTime = responseSentByAdaptorTime;
    }

    public long getResponseReceivedByAppTime()
    {
        return responseReceivedByAppTime;
    }

    public void setResponseReceivedByAppTime(long responseReceivedByAppTime)
    {
        this.responseReceivedByAppTime = responseReceivedByAppTime;
    }

    public long getTimeoutAtAdaptor()
    {
        return timeoutAtAdaptor;
    }

    public void setTimeoutAtAdaptor(long timeoutAtAdaptor)
    {
        this.timeoutAtAdaptor = timeoutAtAdaptor;
    }

    public long getVerificationReceivedFromProviderTime()
    {
        return verificationReceivedFromProviderTime;
    }

    public void setVerificationReceivedFromProviderTime(long verificationReceivedFromProviderTime)
    {
        this.verificationReceivedFromProviderTime = verificationReceivedFromProviderTime;
    }

    /**
     * @deprecated Properties are not supported in BrokerOrderResponse.
     */
    @Override
    @Deprecated
    public final Map getProperties()
    {
        // Always throws. The method is final, so subclasses cannot turn property support back on.
        throw new UnsupportedOperationException("Properties are not supported in BrokerOrderResponse.");
    }

    /**
     * @deprecated Property additions are not supported in BrokerOrderResponse.
     */
    @Override
    @Deprecated
    public final void setProperty(Serializable name, Serializable value)
    {
        // Always throws and never stores anything. The method is final, so a subclass cannot
        // override it.
        throw new UnsupportedOperationException("Property additions are not supported in BrokerOrderResponse.");
    }

    /**
     * @deprecated Properties are not supported in BrokerOrderResponse.
     */
    @Override
    @Deprecated
    public final Object getProperty(Serializable name)
    {
        // Always throws, even for a name that was never set. The method is final.
        throw new UnsupportedOperationException("Properties are not supported in BrokerOrderResponse.");
    }

    /**
     * Always throws. The individual long time fields hold the timing data instead, and the method
     * is final.
     */
    @Override
    @Deprecated
    public final Timing getTiming()
    {
        throw new UnsupportedOperationException("Timing fields are not supported in BrokerOrderResponse.");
    }

    /**
     * Always throws, so a Timing object is never stored; set the individual time fields instead.
     */
    @Override
    @Deprecated
    public final void setTiming(Timing timing)
    {
        throw new UnsupportedOperationException("Timing fields are not supported in BrokerOrderResponse.");
    }

    /**
     * @return Server Id information.
     */
    @Override
    public String getServerId()
    {
        return serverId;
    }

    /**
     * @param serverId
     *     Server Id information.
     */
    @Override
    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    /**
     * @deprecated BrokerOrderResponse should not be serialized with this method.
     */
    @Override
    @Deprecated
    public String getToString() throws Exception
    {
        // Always throws. This message is written through its @FieldSerializer annotations, not
        // through string serialization.
        throw new UnsupportedOperationException("BrokerOrderResponse should not be serialized with this method.");
    }

    /**
     * @deprecated BrokerOrderResponse should not be populated with this method.
     */
    @Override
    @Deprecated
    public String populateObject(String serial) throws Exception
    {
        // Always throws, so an instance is never filled from a serial string by this path.
        throw new UnsupportedOperationException("BrokerOrderResponse should not be populated with this method.");
    }

    /**
     * Always returns null, because no provider key is stored.
     */
    @Override
    public String getProviderKey()
    {
        // This is not required
        return null;
    }

    /**
     * Ignores its argument, so getProviderKey still returns null after this call.
     */
    @Override
    public void setProviderKey(String name)
    {
        // This is not required and so this will not contain implementation.
    }

    @Override
    public boolean isWarmupMessage()
    {
        return this.warmupMessage;
    }

    /**
     * The flag argument is ignored. Every call, including one with false, marks the message as
     * warmup. Nothing in this class clears the flag afterwards.
     */
    @Override
    public void setAsWarmupMessage(boolean flag)
    {
        // If this method is called it "has" to be a warmup message.
        this.warmupMessage = true;
    }

    /**
     * Always JSON, whatever the field values are.
     */
    @Override
    public SerializationType getSerializationType()
    {
        return SerializationType.JSON;
    }

    /**
     * Returns null until the descriptor is set.
     */
    public TradeLeg.CoverRateDescriptor getCoverRateDescriptor() {
        return coverRateDescriptor;
    }

    public void setCoverRateDescriptor(TradeLeg.CoverRateDescriptor coverRateDescriptor) {
        this.coverRateDescriptor = coverRateDescriptor;
    }
}
