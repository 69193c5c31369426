package com.galtaren.model.ems;

/**
 * An execution rule given with an order.
 */
public interface CustomExecutionRule extends EMSExecutionRule, java.io.Serializable {


}
