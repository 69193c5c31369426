package com.galtaren.system.runtime;

import java.util.Hashtable;

/**
 * A task run when the server starts; it returns a status line.
 */
public interface StartupTask {

    String startup(String name, Hashtable args);
}
