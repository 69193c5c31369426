package com.galtaren.finance.dealing.facade;

import com.galtaren.facade.EventTimeFacade;

/**
 * The event times of a quote.
 */
public interface QuoteEventTimeFacade extends EventTimeFacade {


}
