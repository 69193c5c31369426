package com.galtaren.finance.dealing;

import java.sql.Timestamp;

/**
 * An amend or restate event of a request.
 */
public interface RequestEvent {

    Timestamp getCreatedTimestamp();
    String getParam1();
    String getParam4();
}
