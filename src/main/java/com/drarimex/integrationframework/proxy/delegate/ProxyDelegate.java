package com.drarimex.integrationframework.proxy.delegate;

import com.drarimex.integrationframework.proxy.IFProxy;

/**
 * Abstract class to be extended by all the Delegate classes, which implements the logic needed
 * from the client to access the services. It uses the {@link IFProxy} to perform the remote communications.
 * 
 */
public abstract class ProxyDelegate {

	protected IFProxy ifproxy = null;
	
	/**
	 * Default constructor
	 */
	public ProxyDelegate(){
		// Do nothing.
	}
	
	/**
	 * Constructor
	 * @param ifproxy IFProxy to perform the remote communication 
	 */
	protected ProxyDelegate(IFProxy ifproxy){
		this.ifproxy = ifproxy;
	}
	
}
