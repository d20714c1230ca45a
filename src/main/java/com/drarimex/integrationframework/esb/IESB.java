package com.drarimex.integrationframework.esb;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

/**
 * Interface for clients of the ESBs.
 * Each ESBAdapter must implements the methods specified 
 * in this interface in order to be used in the integration 
 * framework.
 */
public interface IESB {

	/**
	 * Method to start the ESB referenced by the Adapter.
	 * @throws IFException Configuration error or error acquiring resources.
	 */
	public void start() throws IFException;
	
	/**
	 * This method invokes a WebService using the callback parameter as a listener for the results.
	 * @param esbmd All the call data to invoke a WebService.
	 * @param listener Callback listener to receive the asynchronous call method results using callback.
	 */
	public void invokeAsynchronousCBMethod(ESBMessageData esbmd, ICallback listener)
			throws IFException;
	/**
	 * This method invokes a WebService using polling to check for results.
	 * @param esbmd All the call data to invoke a WebService.
	 * @param listener Callback used to receive the polled results.
	 */
	public void invokeAsynchronousPollingMethod(ESBMessageData esbmd, ICallback listener)
			throws IFException;
	
	/**
	 * Invokes the method named in esbmd with its params and returns the remote result. Failures
	 * are reported as IFException.
	 */
	public Object invokeSynchronousMethod(ESBMessageData esbmd) throws IFException;
	
	/**
	 * One-way call: nothing is returned, but errors are still reported as IFException.
	 */
	public void sendMessage(ESBMessageData esbmd) throws IFException;


	

}
