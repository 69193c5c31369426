package com.galtaren.facade;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.persistence.Entity;

/**
 * Base of the facades: holds the entity the facade is bound to.
 */
public class EntityFacadeC implements EntityFacade {

    protected Log log = LogFactory.getLog(getClass());
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
