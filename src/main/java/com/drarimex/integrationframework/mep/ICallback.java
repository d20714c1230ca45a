package com.drarimex.integrationframework.mep;

import com.drarimex.integrationframework.exception.IFException;

/**
 * Represents a callback a client of the framework so that 
 * the framework can send back to the client the result of 
 * an operation in the case of requests of synchronous operations
 * or the final result of an asynchronous operation.
 */
public interface ICallback {	
	
	/**
	 * Delivers the result of a completed operation to the client.
	 */
	public void invoke(Object result) throws IFException;
	
	/**
	 * Delivers a failure to the client instead of a result.
	 */
	public void invokeWithException(Throwable t) throws IFException;

}
