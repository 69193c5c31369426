package com.galtaren.facade;

import com.galtaren.persistence.Entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the facade of an entity by name: "Request.RFSWorkflowFacade" names the class of the
 * "RFSWorkflowFacade" of a Request. The entity keeps the facade it is given (one per name).
 */
public class FacadeFactory {

    private static final Map<String, String> FACADES = new HashMap<String, String>();

    static {
        FACADES.put("Request.RFSWorkflowFacade", "com.galtaren.is.common.facade.RFSWorkflowFacadeC");
        FACADES.put("Request.RequestStateFacade", "com.galtaren.finance.dealing.facade.RequestStateFacadeC");
        FACADES.put("Request.EventTimeFacade", "com.galtaren.facade.EventTimeFacadeC");
        FACADES.put("Quote.QuoteStateFacade", "com.galtaren.finance.dealing.facade.QuoteStateFacadeC");
        FACADES.put("Quote.EventTimeFacade", "com.galtaren.is.management.facade.ISQuoteEventTimeFacadeC");
    }

    /**
     * A new facade of the kind of entity (e.g. "Request") bound to the entity; null for an unknown name.
     */
    public static EntityFacade newFacade(String entityKind, String name, Entity entity) {
        String className = FACADES.get(entityKind + '.' + name);
        if (className == null) {
            return null;
        }
        try {
            EntityFacade facade = (EntityFacade) Class.forName(className).getDeclaredConstructor().newInstance();
            facade.setEntity(entity);
            return facade;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Facade " + className, e);
        }
    }
}
