/*
 * A single shared instance keeps entities in a ConcurrentHashMap under a key of the class name, a
 * hash sign and the object id.
 */
package com.galtaren.persistence.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reference data (counterparties, users) by object id and class.
 */
public class ReferenceDataCacheC {

    private static final ReferenceDataCacheC instance = new ReferenceDataCacheC();
    private final Map<String, Object> entities = new ConcurrentHashMap<String, Object>();

    public static ReferenceDataCacheC getInstance() {
        return instance;
    }

    /**
     * A null id returns null without a lookup. For example, id 7 with User.class reads the key
     * "com.galtaren.user.User#7".
     */
    public Object getEntityByObjectId(Long id, Class type) {
        return id == null ? null : entities.get(type.getName() + '#' + id);
    }

    /**
     * Adding under an existing key replaces the earlier entity.
     */
    public void addEntity(Long id, Class type, Object entity) {
        entities.put(type.getName() + '#' + id, entity);
    }
}
