/*
 * Callback that returns a result to a client by sending a message through an IFProxy instead of
 * calling a local object. Each constructor builds one ESBMessageData that describes the target:
 * the method name, the partial endpoint, the optional style and use props, the adapter type and
 * the service class locator. setProxy must be called first; otherwise invoke and
 * invokeWithException fail with an IFException. Both methods store their argument as the single
 * parameter of that same message object and send it. When a correlation ID is in use, the result
 * and the ID are packed together into that one parameter, and getData turns the message settings
 * back into a CallbackWSData.
 */
package com.drarimex.integrationframework.mep;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a callback a client of the framework so that 
 * the framework can send back to the client the result of 
 * an operation. 
 * The operationName is the service operation that is called 
 * in the end of the operation of the service invoked by the 
 * framework.
 */
public class CallbackWS implements ICallbackWS {

	/**
	 * Built once and reused; each invoke or invokeWithException overwrites its params before
	 * sending.
	 */
	private ESBMessageData esbmdCallback;
	private static Log log = LogFactory.getLog(CallbackWS.class);
	private IFProxy ifproxy;
	private String correlationID;	
	private boolean useCorrelationID = false;


	/**
	 * The correlation ID is used when the data carries one.
	 */
	public CallbackWS(CallbackWSData cbd){
		this.esbmdCallback = setESBMessageData(cbd.getEndpoint(), cbd.getMethodName(), cbd.getStyle(), 
			cbd.getUse(), null, null);		
		this.correlationID = cbd.getCorrelationID();
		// A null correlation ID in the data means results are sent alone, without an ID.
		this.useCorrelationID = (this.correlationID != null);
	}

	public CallbackWS(String endpoint, String methodName, String style, String use) throws IFException {		
		try {			
			this.esbmdCallback = setESBMessageData(endpoint, methodName, style, use, null, null);
		}	catch(Exception e) {
			log.error("Error creating method for callback", e);
			throw new IFException(e.getMessage());
		}
	}

	public CallbackWS(String endpoint, String methodName, String style, String use, String correlationID) throws IFException {		
		try {
			this.esbmdCallback = setESBMessageData(endpoint, methodName, style, use, null, null);
			this.correlationID = correlationID;
			this.useCorrelationID = true;
		}	catch(Exception e) {
			log.error("Error creating method for callback", e);
			throw new IFException(e.getMessage());
		}
	}

	public CallbackWS(String endpoint, String methodName, String style, String use, String adapterType, String locatorClass, String correlationID) throws IFException {		
		try {
			this.esbmdCallback = setESBMessageData(endpoint, methodName, "", "", adapterType, locatorClass);
			this.correlationID = correlationID;
			this.useCorrelationID = true;			
		}	catch(Exception e) {
			log.error("Error creating method for callback", e);
			throw new IFException(e.getMessage());
		}
	}

	public CallbackWS(String endpoint, String methodName, String style, String use, String adapterType, String locatorClass) throws IFException {		
		try {
			this.esbmdCallback = setESBMessageData(endpoint, methodName, "", "", adapterType, locatorClass);
			this.useCorrelationID = false;
		} catch (Exception e) {
			log.error("Error creating method for callback", e);
			throw new IFException(e.getMessage());
		}
	}

	private ESBMessageData setESBMessageData(String endpoint, String methodName, String style, String use, String adapterType, String locatorClass){
		ESBMessageData esbmd = new ESBMessageData();
		esbmd.setServiceConfiguration(new IFServiceConfiguration());
		esbmd.setMethod(methodName);
		esbmd.getServiceConfiguration().setPartialEndpointIFServer(endpoint);
		// A null style or use leaves that prop unset, so getData later reads null for it.
		if (style != null) esbmd.setProp("style", style);
		if (use != null) esbmd.setProp("use", use);
		esbmd.getServiceConfiguration().setAdapterType(adapterType);
		esbmd.getServiceConfiguration().setServiceClassLocator(locatorClass);						
		return esbmd;
	}

	public void setProxy(IFProxy ifproxy){
		this.ifproxy = ifproxy;
	}

	public void invoke(Object params) throws IFException {		
		try {
			if (useCorrelationID){
				// Example: a result r with ID id becomes new Object[]{r, id}, which the next line
				// then wraps as the message's one parameter.
				params = assignCallbackParams(params);
			}
			// The value is always wrapped in a one-element array, so the receiving operation gets
			// exactly one argument: the result or the result/ID pair.
			esbmdCallback.setParams(new Object[]{params});
			ifproxy.sendMessage(esbmdCallback);
		} catch (Exception e) {
			log.error("Error invoking callback", e);
			throw new IFException(e.getMessage());			
		} 
	}

	public void invokeWithException(Throwable t) throws IFException {
		try {
			// An exception is sent without the correlation ID, even when one is in use.
			esbmdCallback.setParams(new Object[]{t});
			ifproxy.sendMessage(esbmdCallback);
		} catch (Exception e) {
			log.error("Error invoking callback", e);
			throw new IFException(e.getMessage());
		}
	}

	public CallbackWSData getData() {
		CallbackWSData cbd = new CallbackWSData();
		cbd.setEndpoint(esbmdCallback.getEndpoint());
		cbd.setMethodName(esbmdCallback.getMethod());
		cbd.setStyle((String)esbmdCallback.getProps().get("style"));
		cbd.setUse((String)esbmdCallback.getProps().get("use"));
		// A CallbackWS rebuilt from this data sends the ID only if it is non-null.
		cbd.setCorrelationID(correlationID);
		return cbd;
	}

	private Object[] assignCallbackParams(Object result) {
		Object[] params = new Object[2];
		params[0] = result;
		params[1] = correlationID;			
		return params;
	}
}
