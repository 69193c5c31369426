package com.galtaren.system.runtime;

import java.util.Hashtable;

/**
 * A task run when the server stops; it returns a status line.
 */
public interface ShutdownTask {

    String shutdown(String name, Hashtable args);
}
