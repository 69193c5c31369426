package com.galtaren.imtp.connection;

import com.galtaren.imtp.IMTPFactory;
import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

/**
 * The Class IMTPConnectionManager.
 * <p>
 * Singleton holding the default Initiator and Acceptor, created from the default IMTP configuration.
 */
public class IMTPConnectionManager {


    /** The log. Declared before the instance so it is set when the constructor runs. */
    private static final Log log = LogFactory.getLog(IMTPConnectionManager.class);


    /** The instance. */
    private static final IMTPConnectionManager instance = new IMTPConnectionManager();


    /**
     * Gets the single instance of IMTPConnectionManager.
     *
     * @return single instance of IMTPConnectionManager
     */
    public static IMTPConnectionManager getInstance() {
        return instance;
    }

    /** The acceptor. */
    private Acceptor acceptor;

    /** The initiator. */
    private Initiator initiator;


    /**
     * Instantiates a new IMTP connection manager.
     */
    private IMTPConnectionManager() {
        // Each creation failure is logged and leaves its field null, so either getter may return
        // null while the singleton still loads.
        IMTPConfigMBean conf = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean();

        // The separate try blocks let the acceptor be created even if the initiator fails.
        try {
            this.initiator = IMTPFactory.getInstance().createNewInitiator(conf);
        } catch (Exception e) {
            log.error("Unable to create a new Initiator.", e);
        }
        try {
            this.acceptor = IMTPFactory.getInstance().createNewAcceptor(conf);
        } catch (Exception e) {
            log.error("Unable to create a new Acceptor.", e);
        }
    }

    /**
     * Gets the acceptor.
     *
     * @return the acceptor
     */
    public Acceptor getAcceptor() {
        return acceptor;
    }

    /**
     * Gets the initiator.
     *
     * @return the initiator
     */
    public Initiator getInitiator() {
        return initiator;
    }
}
