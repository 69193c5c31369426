package com.galtaren.is.common.facade;

import com.galtaren.finance.dealing.Request;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.persistence.Entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@code EntityPropertyMap} is a singleton class to map GUIDs to
 * Propery maps. A entity property map will map property names to properities
 * for a specific GUID of an entity.
 * 
 **/
public class EntityPropertyMap {

	/*
	 * Provides mapping between entity GUID to property map
	 */
	private static EntityPropertyMap guidToEntityPropertyMapping = new EntityPropertyMap();

	private Log log = LogFactory.getLog(getClass());

	// Entity GUID to property Map
	private Map guidToPropertyMap = new ConcurrentHashMap();

	/**
	 * This constructor is private. The static method is insure there is only
	 * one instance of this object in a application infrastructure.
	 */
	private EntityPropertyMap() {
	}

	/**
	 * This method returns the singleton instance of this object.
	 * 
	 * @return the singleton instance of this object.
	 */
	public static EntityPropertyMap getInstance() {
		return guidToEntityPropertyMapping;
	}

	/**
	 * This method creates a property map for the supplied Entity.
	 * 
	 * @param entity the entity to use as the map index.
	 * @return the created property map.
	 */
	public synchronized Map createPropertyMap(Entity entity) {
		Map propertyMap = (Map) guidToPropertyMap.get(entity.getGUID());
		if (propertyMap == null) {
			propertyMap = new ConcurrentHashMap();
			guidToPropertyMap.put(entity.getGUID(), propertyMap);
		}
		return propertyMap;
	}

	/**
	 * This method returns the property map for the named entity.
	 * 
	 * @param entity the Entity to use as base.
	 * @return the property map or null.
	 */
	public Map getPropertyMap(Entity entity) {
		Map propertyMap = (Map) guidToPropertyMap.get(entity.getGUID());
		return propertyMap;
	}

	/**
	 * This method removes a property map from from the management index.
	 * 
	 * @param entity the entity to be removed.
	 */
	public void removePropertyMap(Entity entity) {
		if (entity instanceof Request && log.isDebugEnabled()) {
			log.debug("EntityPropertyMap.removePropertyMap - called. Entity - "
					+ entity + " - GUID " + entity.getGUID());
		}
		guidToPropertyMap.remove(entity.getGUID());
	}

	/**
	 * This method returns the entity property map.
	 * 
	 * @return the property map.
	 */
	public Map getEntityPropertyMap() {
		return guidToPropertyMap;
	}
}
