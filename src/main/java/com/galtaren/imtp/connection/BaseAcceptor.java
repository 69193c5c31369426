package com.galtaren.imtp.connection;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;

/**
 * The base class of all IMTP Acceptor classes. 
 */
public abstract class BaseAcceptor  extends BaseIMTPService
										implements Acceptor {
	protected static final Log log = LogFactory.getLog(BaseAcceptor.class);
	
	/**
	 * Stays -1 until a subclass binds. getBoundPort returns it as is, so -1 is the "not bound"
	 * value the Acceptor contract promises.
	 */
	protected int boundPort = -1;
	
	/**
	 * Default Constructor using default IMTP configuration.
	 */
	public BaseAcceptor() {
		this(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean());
	}

	/**
	 * Constructs the acceptor using the specific IMTP configuration  
	 */
	public BaseAcceptor(IMTPConfigMBean conf)
	{
		super(conf);
	}
	
	@Override
	public void init() throws Exception {
		super.init();
	}
		
	
	/**
	 * Binds the acceptor to the configured acceptor port.
	 * throws IOException
	 */
	public void bind() throws IOException {
		// The port is read from the configuration when bind is called, so a configuration change
		// made before then is used.
		bind(getIMTPConfig().getAcceptorPort());
	}
	
	/**
	 * Returns the bound port
	 */
	public int getBoundPort() { 
		return boundPort;
	}

	
}
