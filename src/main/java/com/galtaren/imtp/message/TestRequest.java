/*
 * Test request with the same shape as a heartbeat, told apart only by its type.
 */
package com.galtaren.imtp.message;

public interface TestRequest extends Heartbeat {
}
