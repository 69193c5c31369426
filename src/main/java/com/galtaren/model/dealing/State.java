package com.galtaren.model.dealing;

/**
 * The state of a trade of the dealing model.
 */
public interface State {

    String getActor();
    Name getName();

    enum Name { TSVERIFIED, TSCONFIRMED, TSCANCELLED, TSREJECTED, TSFAILED, TSNET, TSNETTED }
}
