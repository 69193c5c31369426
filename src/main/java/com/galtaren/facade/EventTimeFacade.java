package com.galtaren.facade;

import java.util.Map;

/**
 * The times (epoch ms) at which the events of an entity happened.
 */
public interface EventTimeFacade extends EntityFacade {

    long getTime(String event);
    void setTime(String event, Long time);
    Map getTimes();
}
