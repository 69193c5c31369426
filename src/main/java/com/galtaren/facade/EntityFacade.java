package com.galtaren.facade;

import com.galtaren.persistence.Entity;

/**
 * A view over one entity, fetched from the entity by name.
 */
public interface EntityFacade {

    Entity getEntity();
    void setEntity(Entity entity);
}
