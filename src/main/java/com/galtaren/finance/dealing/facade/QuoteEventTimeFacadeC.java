package com.galtaren.finance.dealing.facade;

import com.galtaren.facade.EventTimeFacadeC;

/**
 * The event-time facade of a quote.
 */
public class QuoteEventTimeFacadeC extends EventTimeFacadeC implements QuoteEventTimeFacade {


}
