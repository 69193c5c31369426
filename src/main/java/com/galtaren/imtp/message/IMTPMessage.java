/*
 * Read-only view of any message: type, id, the referenced id that replies are matched on, and pool
 * membership.
 */
package com.galtaren.imtp.message;

import java.io.Serializable;

public interface IMTPMessage extends Serializable {

    public IMTPMessageType getMessageType();

    public String getMessageId();
    
    public String getRefMessageId();

    //Unmodifiable attributes
    public Boolean isPooled();

}
