/*
 * Holds one broker order request as a mutable message object whose persisted fields each carry a
 * short name and a serializer class, and whose getSerializationType reports JSON. It implements
 * TradeRequest, but every String- or Date-based legacy accessor for organization, legal entity,
 * user, currencies, dates, property maps, timing and string serialization throws
 * UnsupportedOperationException; callers must use the typed accessors that hold Organization,
 * LegalEntity, User, Currency and long values instead. The request id doubles as the trade id, and
 * the originating deal id is derived on read from the originating trade descriptor. Batch
 * bookkeeping and the warmup flag are kept outside the annotated field set.
 */
package com.galtaren.is.message;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.counterparty.LegalEntityC;
import com.galtaren.finance.currency.Currency;
import com.galtaren.model.dealing.MatchEventPQ;
import com.galtaren.model.dealing.descriptor.CoveredOrderRequestDescriptor;
import com.galtaren.model.dealing.descriptor.CoveredTradeDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingOrderRequestDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingTradeDescriptor;
import com.galtaren.model.dealing.serialize.CurrencySerializer;
import com.galtaren.model.dealing.serialize.NamedEntitySerializer;
import com.galtaren.model.ems.CustomExecutionRule;
import com.galtaren.spaces.serialize.BooleanSerializer;
import com.galtaren.spaces.serialize.ClassSerializer;
import com.galtaren.spaces.serialize.DoubleSerializer;
import com.galtaren.spaces.serialize.EnumSerializer;
import com.galtaren.spaces.serialize.FieldSerializer;
import com.galtaren.spaces.serialize.IntegerSerializer;
import com.galtaren.spaces.serialize.ListSerializer;
import com.galtaren.spaces.serialize.LongSerializer;
import com.galtaren.spaces.serialize.NumberSerializer;
import com.galtaren.spaces.serialize.ObjectSerializer;
import com.galtaren.spaces.serialize.StringSerializer;
import com.galtaren.user.Organization;
import com.galtaren.user.OrganizationC;
import com.galtaren.user.User;
import com.galtaren.user.UserC;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Registered under the short class name "bor". Apart from the derived originating deal id and
 * toString, every supported method reads or writes a single field directly, with no validation,
 * copying or synchronization, so a shared instance needs external coordination.
 */
@ClassSerializer(name = "bor")
public class BrokerOrderRequest implements TradeRequest {
	/**
	 * Marked transient and given no FieldSerializer tag, so the warmup flag stays local to the
	 * instance that set it; it starts false and changes only through setAsWarmupMessage.
	 */
	private transient boolean warmupMessage = false;
	/**
	 * Backs both getRequestId/setRequestId and getTradeId/setTradeId, so writing either id
	 * overwrites the other; setting trade id "T1" makes getRequestId return "T1".
	 */
	@FieldSerializer(shortName = "rid", serializeUsing = StringSerializer.class)
	private String requestId;
	@FieldSerializer(shortName = "sid", serializeUsing = StringSerializer.class)
	private String serverId;
	/**
	 * The three entity fields name an implementation class alongside NamedEntitySerializer, giving
	 * the concrete OrganizationC, LegalEntityC or UserC type for an interface-typed field.
	 */
	@FieldSerializer(shortName = "org", serializeUsing = NamedEntitySerializer.class,implementationClass = OrganizationC.class)
	private Organization organization;
	@FieldSerializer(shortName = "lenm", serializeUsing = NamedEntitySerializer.class,implementationClass = LegalEntityC.class)
	private LegalEntity legalEntity;
	@FieldSerializer(shortName = "usr", serializeUsing = NamedEntitySerializer.class,implementationClass = UserC.class)
	private User user;
	@FieldSerializer(shortName = "pnm", serializeUsing = StringSerializer.class)
	private String providerShortName;
	@FieldSerializer(shortName = "stid", serializeUsing = StringSerializer.class)
	private String streamId;
	@FieldSerializer(shortName = "pqid", serializeUsing = StringSerializer.class)
	private String providerQuoteId;
	@FieldSerializer(shortName = "pnum", serializeUsing = NumberSerializer.class)
	private int priceNumber;
	@FieldSerializer(shortName = "amt", serializeUsing = DoubleSerializer.class)
	private double amount;
	@FieldSerializer(shortName = "rt", serializeUsing = DoubleSerializer.class)
	private double rate;
	/**
	 * toString treats only the value 1 as a buy; any other value, including the default 0, prints
	 * buy=false.
	 */
	@FieldSerializer(shortName = "bs", serializeUsing = NumberSerializer.class)
	private int buySell;
	@FieldSerializer(shortName = "bcr", serializeUsing = CurrencySerializer.class)
	private Currency baseCurrency;
	@FieldSerializer(shortName = "vcr", serializeUsing = CurrencySerializer.class)
	private Currency variableCurrency;
	@FieldSerializer(shortName = "dcr", serializeUsing = CurrencySerializer.class)
	private Currency dealtCurrency;
	/**
	 * Value date held as a long; the Date-based getValueDate and setValueDate throw rather than
	 * converting to or from this field.
	 */
	@FieldSerializer(shortName = "vd", serializeUsing = LongSerializer.class)
	private long valueDateLong;
	@FieldSerializer(shortName = "st", serializeUsing = NumberSerializer.class)
	private int state;
	@FieldSerializer(shortName = "teid", serializeUsing = StringSerializer.class)
	private String traderExternalId;
	@FieldSerializer(shortName = "ooid", serializeUsing = StringSerializer.class)
	private String originatingOrderId;
	@FieldSerializer(shortName = "txid", serializeUsing = StringSerializer.class)
	private String orderTxnId;
	@FieldSerializer(shortName = "trid", serializeUsing = StringSerializer.class)
	private String takerReferenceId;
	@FieldSerializer(shortName = "pt", serializeUsing = EnumSerializer.class)
	private MatchEventPQ.QuoteDescriptor.Type priceType;
	@FieldSerializer(shortName = "ot", serializeUsing = EnumSerializer.class)
	private com.galtaren.model.dealing.OrderRequest.Type orderType;
	@FieldSerializer(shortName = "mr", serializeUsing = DoubleSerializer.class)
	private double marketRange;
	@FieldSerializer(shortName = "pmor", serializeUsing = BooleanSerializer.class)
	private boolean customerOrderPureMarketOrder;
    @FieldSerializer(shortName = "prt", serializeUsing = StringSerializer.class)
    private String providerType;
    /**
     * The setter stores the caller's list reference, so later changes the caller makes to that
     * list show through this request.
     */
    @FieldSerializer(shortName = "tpc", serializeUsing = ListSerializer.class)
    private List<Long> tradingPartyIdChain;
    @FieldSerializer(shortName = "vwr", serializeUsing = DoubleSerializer.class)
    private double customerVwap;
	@FieldSerializer(shortName = "cexrl", serializeUsing = ObjectSerializer.class)
	private CustomExecutionRule customExecutionRule;
	@FieldSerializer(shortName = "oord", serializeUsing = ObjectSerializer.class)
	private OriginatingOrderRequestDescriptor originatingOrder;
	/**
	 * Only source for getOriginatingDealId, which has no field of its own.
	 */
	@FieldSerializer(shortName = "otrd", serializeUsing = ObjectSerializer.class)
	private OriginatingTradeDescriptor originatingTrade;
	@FieldSerializer(shortName = "cor", serializeUsing = ObjectSerializer.class)
	private CoveredOrderRequestDescriptor coveredOrder;
	@FieldSerializer(shortName = "cvrdtrd", serializeUsing = ObjectSerializer.class)
	private CoveredTradeDescriptor coveredTrade;
    @FieldSerializer(shortName = "prec", serializeUsing = IntegerSerializer.class)
	private int customerSpotPrecision;
	@FieldSerializer(shortName = "exptime", serializeUsing = LongSerializer.class)
	private long orderExpiryTime;
	@FieldSerializer(shortName = "cvrdntrdid", serializeUsing = StringSerializer.class)
	private String coveredNetTradeId;
	@JsonIgnore
	protected short totalInBatch;
	@JsonIgnore
	protected String batchNumber;
	@JsonIgnore
	protected short seqNo;
	
	/**
	 * Declared final, so no subclass can bring back the generic property map; every call throws,
	 * which means callers that treat TradeRequest generically must not rely on properties for this
	 * type.
	 */
	@Deprecated
	@Override
	public final Map getProperties() {
		throw new UnsupportedOperationException("Property additions are not supported in BrokerOrderRequest.");
	}

	@Deprecated
	@Override
	public final void setProperty(Serializable key, Serializable value) {
		throw new UnsupportedOperationException("Property additions are not supported in BrokerOrderRequest.");
	}

	@Deprecated
	@Override
	public final Object getProperty(Serializable key) {
		throw new UnsupportedOperationException("Property additions are not supported in BrokerOrderRequest.");
	}

	/**
	 * Timing is rejected in both directions, and final keeps subclasses from overriding that.
	 */
	@Deprecated
	@Override
	public final Timing getTiming() {
		throw new UnsupportedOperationException("Timing fields are not supported in BrokerOrderRequest.");
	}

	@Deprecated
	@Override
	public final void setTiming(Timing timingObj) {
		throw new UnsupportedOperationException("Timing fields are not supported in BrokerOrderRequest.");
	}

	@Override
	public String getServerId() {
		return serverId;
	}

	@Override
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * The string round trip through getToString and populateObject is refused in both directions;
	 * the object is meant to travel through the JSON form that getSerializationType reports.
	 */
	@Deprecated
	@Override
	public String getToString() throws Exception {
		throw new UnsupportedOperationException("BrokerOrderRequest should not be serialized with getToString().");
	}

	@Deprecated
	@Override
	public String populateObject(String bytes) throws Exception {
		throw new UnsupportedOperationException("BrokerOrderRequest should not be serialized with getToString().");
	}

	//Ignoring this key for now.
	@Override
	public String getProviderKey() {
		// Returns null whatever was passed to setProviderKey.
		return null;
	}

	/**
	 * Discards the key, so a later getProviderKey still returns null.
	 */
	@Override
	public void setProviderKey(String key) {		
	}

	@Override
	public boolean isWarmupMessage() {
		return warmupMessage;
	}

	/**
	 * Sets the transient flag only; nothing else in the class reads it apart from isWarmupMessage.
	 */
	@Override
	public void setAsWarmupMessage(boolean warpupIndicator) {
		warmupMessage = warpupIndicator;
	}
    
    /**
     * Returns JSON on every call, independent of field contents.
     */
    @Override
    public ISMessage.SerializationType getSerializationType() {
        return ISMessage.SerializationType.JSON;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public MatchEventPQ.QuoteDescriptor.Type getPriceType() {
        return priceType;
    }

    public void setPriceType(MatchEventPQ.QuoteDescriptor.Type priceType) {
        this.priceType = priceType;
    }

    public com.galtaren.model.dealing.OrderRequest.Type getOrderType() {
        return orderType;
    }

    public void setOrderType(com.galtaren.model.dealing.OrderRequest.Type orderType) {
        this.orderType = orderType;
    }

    public double getMarketRange() {
        return marketRange;
    }

    public void setMarketRange(double marketRange) {
        this.marketRange = marketRange;
    }

	/**
	 * Both short-name accessors throw; the legal entity is exchanged only as a LegalEntity object
	 * through getLegalEntity and setLegalEntity.
	 */
	@Deprecated
	@Override
	public String getLeShortName() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getLegalEntity() instead.");
	}
	
	@Deprecated
	@Override
	public void setLeShortName(String leShortName) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setLegalEntity() instead.");
	}

	public LegalEntity getLegalEntity() {
		return legalEntity;
	}
	
	/**
	 * Stores the entity object; the parameter holds a LegalEntity despite its name.
	 */
	public void setLegalEntity(LegalEntity leShortName) {
		this.legalEntity=leShortName;
	}

	@Override
	public String getRequestId() {
		return requestId;
	}

	@Override
	public void setRequestId(String requestId) {
		this.requestId = requestId;		
	}

	/**
	 * Organization short-name access is refused; use the Organization-typed pair below.
	 */
	@Deprecated
	@Override
	public String getOrgShortName() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getOrganization() instead.");
	}
	
	@Deprecated
	@Override
	public void setOrgShortName(String orgShortName) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setOrganization() instead.");
	}
	
	public Organization getOrganization() {
		return organization;
	}
	
	public void setOrganization(Organization org) {
		this.organization = org;
	}
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * User short-name access is refused; the full User object is exchanged through getUser and
	 * setUser.
	 */
	@Deprecated
	@Override
	public String getUserShortName() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getUser() instead.");
	}
	
	@Deprecated
	@Override
	public void setUserShortName(String userName) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setUser() instead.");
	}
	
	@Override
	public String getProviderShortName() {
		return providerShortName;
	}

	@Override
	public void setProviderShortName(String providerShortName) {
		this.providerShortName = providerShortName;
	}

	/**
	 * Both external organization name accessors throw.
	 */
	@Deprecated
	@Override
	public String getExternalOrgName() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getExternalOrganization() instead.");
	}

	@Deprecated
	@Override
	public void setExternalOrgName(String externalOrgName) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setExternalOrganization() instead.");
	}

	@Override
	public String getStreamId() {
		return streamId;
	}

	@Override
	public void setStreamId(String streamId) {
		this.streamId = streamId;		
	}

	/**
	 * Trade id and request id share the requestId field; see the field comment for the overwrite
	 * effect.
	 */
	@Override
	public String getTradeId() {
		return requestId;
	}

	@Override
	public void setTradeId(String tradeId) {
		this.requestId = tradeId;		
	}

	@Override
	public String getProviderQuoteId() {
		return providerQuoteId;
	}
	
	@Override
	public void setProviderQuoteId(String providerQuoteId){
		this.providerQuoteId = providerQuoteId;
	}

	public int getPriceNumber(){
		return priceNumber;
	}
		
	public void setPriceNumber(int priceNumber){
		this.priceNumber = priceNumber;
	}

	@Override
	public double getRate() {
		return rate;
	}

	@Override
	public void setRate(double rate) {
		this.rate = rate;
	}

	@Override
	public int getBuySell() {
		return buySell;
	}

	@Override
	public void setBuySell(int buySell) {
		this.buySell = buySell;		
	}

	/**
	 * Currency codes as strings are refused for base, variable and dealt currencies alike; each
	 * has a Currency-typed pair that reads and writes the field directly.
	 */
	@Deprecated	
	@Override
	public String getBaseCcy() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getBaseCurrency() instead.");
	}

	@Deprecated	
	@Override
	public void setBaseCcy(String baseCcy) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setBaseCurrency() instead.");
	}

	public Currency getBaseCurrency() {
		return baseCurrency;
	}
	
	public void setBaseCurrency(Currency baseCcy) {
		this.baseCurrency=baseCcy;
	}
	
	@Deprecated
	@Override
	public String getVariableCcy() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getVariableCurrency() instead.");
	}

	@Deprecated		
	@Override
	public void setVariableCcy(String variableCcy) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setVariableCurrency() instead.");
	}

	public Currency getVariableCurrency() {
		return variableCurrency;
	}
	
	public void setVariableCurrency(Currency variableCcy) {
		this.variableCurrency=variableCcy;		
	}
	
	@Deprecated
	@Override
	public String getDealtCcy() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getDealtCurrency() instead.");
	}

	@Deprecated		
	@Override
	public void setDealtCcy(String dealtCcy) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setDealtCurrency() instead.");
	}

	public Currency getDealtCurrency() {
		return dealtCurrency;
	}
	
	public void setDealtCurrency(Currency dealtCcy) {
		this.dealtCurrency=dealtCcy;
	}

	/**
	 * Date-typed value and trade dates are refused; only the value date has a long-based field and
	 * accessor pair in this class.
	 */
	@Deprecated
	@Override
	public Date getValueDate() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getValueDateLong() instead.");
	}

	@Deprecated
	@Override
	public void setValueDate(Date valueDate) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setValueDateLong() instead.");
	}

	@Deprecated
	@Override
	public Date getTradeDate() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getTradeDateLong() instead.");
	}

	@Deprecated
	@Override
	public void setTradeDate(Date tradeDate) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setTradeDateLong() instead.");
	}

	public long getValueDateLong() {
		return valueDateLong;
	}

	public void setValueDateLong(long valueDateLong) {
		this.valueDateLong = valueDateLong;
	}
	
	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Trade entry date, as a Date, is refused in both directions.
	 */
	@Deprecated
	@Override
	public Date getTradeEntryDate() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getTradeEntryDateLong() instead.");
	}
	
	@Deprecated
	@Override
	public void setTradeEntryDate(Date tradeEntryDate) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getTradeEntryDateLong() instead.");
	}

	@Override
	public String getTraderExternalId() {
		return traderExternalId;
	}

	@Override
	public void setTraderExternalId(String traderExternalId) {
		this.traderExternalId = traderExternalId;
	}

	/**
	 * String originating user and counterparty accessors all throw.
	 */
	@Deprecated
	@Override
	public String getOriginatingUser() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getOriginUser() instead.");
	}

	@Deprecated
	@Override
	public void setOriginatingUser(String originatingUser) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setOriginUser() instead.");
	}

	@Deprecated
	@Override
	public String getOriginatingCpty() {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use getOriginatingCounterParty() instead.");
	}

	@Deprecated
	@Override
	public void setOriginatingCpty(String originatingCpty) {
		throw new UnsupportedOperationException("BrokerOrderRequest doesn't support this method. Please use setOriginatingCounterParty() instead.");
	}

	/**
	 * Reads the originatingOrderId field, which is separate from the originatingOrder descriptor;
	 * setting one does not change the other.
	 */
	@Override
	public String getOriginatingOrderid() {
		return originatingOrderId;
	}

	@Override
	public void setOriginatingOrderId(String originatingOrderId) {
		this.originatingOrderId = originatingOrderId;
	}

	@Override
	public String getOrderTxnId() {
		return orderTxnId;
	}

	@Override
	public void setOrderTxnId(String orderTxnId) {
		this.orderTxnId = orderTxnId;
	}

	@Override
	public String getTakerReferenceId() {
		return takerReferenceId;
	}

	@Override
	public void setTakerReferenceId(String takerReferenceId) {
		this.takerReferenceId = takerReferenceId;
	}

	/**
	 * Derived from originatingTrade on each call: null when the descriptor or its trade reference
	 * is null, otherwise that reference's uid. A trade whose reference has uid "D7" yields "D7";
	 * with no originating trade set, the result is null.
	 */
	@Override
	public String getOriginatingDealId() {
		if(originatingTrade != null && originatingTrade.getTradeRef() != null)
		return originatingTrade.getTradeRef().getUid();
		else
			return null;	
	}

	/**
	 * Throws, so the originating deal id can change only by replacing the originatingTrade
	 * descriptor.
	 */
	@Override
	public void setOriginatingDealId(String originatingDealId) {
		throw new UnsupportedOperationException("NotSupported");
	}
	@Override
	public double getAmount() {
		return amount;
	}

	@Override
	public void setAmount(double amount) {
		this.amount = amount;		
	}

    /**
     * Returns the stored list itself, not a copy, and returns null when no chain was set.
     */
    public List<Long> getTradingPartyIdChain() {
        return tradingPartyIdChain;
    }

    public void setTradingPartyIdChain(List<Long> tradingPartyIdChain) {
        this.tradingPartyIdChain = tradingPartyIdChain;
    }

    public double getCustomerVwap() {
        return customerVwap;
    }

    public void setCustomerVwap(double customerVwap) {
        this.customerVwap = customerVwap;
    }
	
	/**
	 * The five descriptor and rule fields below use ObjectSerializer and are stored as plain
	 * references by their setters.
	 */
	public CustomExecutionRule getCustomExecutionRule() {
		return customExecutionRule;
	}

	public void setCustomExecutionRule(CustomExecutionRule customExecutionRule) {
		this.customExecutionRule = customExecutionRule;
	}

	public OriginatingOrderRequestDescriptor getOriginatingOrder() {
		return originatingOrder;
	}

	public void setOriginatingOrder(OriginatingOrderRequestDescriptor originatingOrder) {
		this.originatingOrder = originatingOrder;
	}

	public OriginatingTradeDescriptor getOriginatingTrade() {
		return originatingTrade;
	}

	public void setOriginatingTrade(OriginatingTradeDescriptor originatingTrade) {
		this.originatingTrade = originatingTrade;
	}

	public CoveredOrderRequestDescriptor getCoveredOrder() {
		return coveredOrder;
	}

	public void setCoveredOrder(CoveredOrderRequestDescriptor coveredOrder) {
		this.coveredOrder = coveredOrder;
	}
	
	public CoveredTradeDescriptor getCoveredTrade() {
		return coveredTrade;
	}

	public void setCoveredTrade(CoveredTradeDescriptor coveredTrade) {
		this.coveredTrade = coveredTrade;
	}

    /**
     * Reads false until set, since the field has no initializer.
     */
    public boolean isCustomerOrderPureMarketOrder() {
        return customerOrderPureMarketOrder;
    }

    public void setCustomerOrderPureMarketOrder(boolean customerOrderPureMarketOrder) {
        this.customerOrderPureMarketOrder = customerOrderPureMarketOrder;
    }

    public int getCustomerSpotPrecision() {
        return customerSpotPrecision;
    }

    public void setCustomerSpotPrecision(int customerSpotPrecision) {
        this.customerSpotPrecision = customerSpotPrecision;
    }

	/**
	 * Stored as a raw long with no unit or range checks; a request that never set it reads 0.
	 */
	public long getOrderExpiryTime() {
		return orderExpiryTime;
	}

	public void setOrderExpiryTime(long orderExpiryTime) {
		this.orderExpiryTime = orderExpiryTime;
	}

	/**
	 * Plain setter for the covered net trade id, stored separately from the coveredTrade
	 * descriptor.
	 */
	public void setCoveredNetTradeId(String coveredNetTradeId) {
		this.coveredNetTradeId = coveredNetTradeId;
	}
	
	public String getCoveredNetTradeId() {
		return coveredNetTradeId;
	}
	
	/**
	 * Builds a short summary with a 100-character initial capacity. Null-valued parts print as the
	 * text "null"; a request with base currency EUR and no variable currency shows
	 * ccyPair=EUR/null. Each entity is reduced to its short name, and entity fields left null
	 * print null instead of failing.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		sb.append("id=").append(requestId);
		sb.append(", buy=").append(buySell==1);
		sb.append(", type=").append(orderType);
		sb.append(", rate=").append(rate);
		sb.append(", amount=").append(amount);
		sb.append(", stream=").append(streamId);
		sb.append(", ccyPair=").append(baseCurrency != null ? baseCurrency.getShortName() : null).append("/").append(variableCurrency != null ? variableCurrency.getShortName() : null);
		sb.append(", user=").append(user != null ? user.getShortName() : null);
		sb.append(", fi=").append(organization != null ? organization.getShortName() : null);
		sb.append(", le=").append(legalEntity != null ? legalEntity.getShortName() : null);
		sb.append(", provider=").append(providerShortName);
		return sb.toString();
	}
	
	/**
	 * The batch number, sequence number and batch total are plain fields with no cross-checks;
	 * nothing here ensures seqNo stays below totalInBatch.
	 */
	@Override
	public String getBatchNumber() {
		return batchNumber;
	}
	
	@Override
	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;	
	}

	@Override
	public short getSeqNo() {
		return seqNo;
	}

	/**
	 * Short-typed, so sequence values above 32767 cannot be represented.
	 */
	@Override
	public void setSeqNo(short seqNo) {
		this.seqNo = seqNo;	
	}

	@Override
	public short getTotalInBatch() {
		return totalInBatch;
	}

	/**
	 * Stores the batch size as given; the value is not compared with seqNo or batchNumber.
	 */
	@Override
	public void setTotalInBatch(short totalBatchSize) {
		this.totalInBatch = totalBatchSize;	
	}
}
