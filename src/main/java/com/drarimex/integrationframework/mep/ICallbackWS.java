package com.drarimex.integrationframework.mep;

import com.drarimex.integrationframework.proxy.IFProxy;

/**
 * Represents a callback the framework so that 
 * the framework can send to the client the result of 
 * an operation in the case of requests of synchronous operations
 * or the final result of an asynchronous operation.
 * The operationName is the service operation of the client that is
 * called in the end of the operation of the service invoked by the 
 * framework. 
 * The result of the service will be sent as one parameter of the
 * service. 
 */

public interface ICallbackWS extends ICallback {

	/**
	 * Implementations send the callback through this proxy, so it must be set before invoke.
	 */
	public void setProxy(IFProxy ifproxy);
	
}
