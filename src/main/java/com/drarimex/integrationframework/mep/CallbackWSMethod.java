/*
 * Callback that sends a result as a service call through an IFProxy, picking the target service
 * from IFConfig by method name and argument types. invoke builds the type list from the result's
 * runtime class, adding String when a correlation ID is in use. It asks IFConfig.getInstance() for
 * the web service with that method and those types. It then sends the method name with the result,
 * or with the result and the ID, as the argument array. setProxy must be called first.
 */
package com.drarimex.integrationframework.mep;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.util.config.IFConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a callback implemented through methods.
 */

public class CallbackWSMethod implements ICallbackWS {

	private static Log log = LogFactory.getLog(CallbackWSMethod.class);

	private String correlationID;	
	private boolean useCorrelationID = false;
	private String methodName;
	private IFProxy ifProxy = null;


	/**
	 * The correlation ID is sent when the data carries one.
	 */
	public CallbackWSMethod(CallbackWSData cbd) {	
		this.methodName = cbd.getMethodName();		
		this.correlationID = cbd.getCorrelationID();
		this.useCorrelationID = (this.correlationID != null);
	}

	public CallbackWSMethod(String methodName, String correlationID) {
		this.methodName = methodName;
		this.correlationID = correlationID;
		this.useCorrelationID = true;
	}

	public CallbackWSMethod(String methodName) {		
		this.methodName = methodName;
	}

	public void setProxy(IFProxy ifProxy) {
		this.ifProxy = ifProxy;		
	}

	public void invoke(Object params) throws IFException {		

		try {
			// A null result fails here; the catch turns the failure into an IFException.
			Class[] classlist = assignCallbackParametersClasses(params.getClass());
			String messageService = IFConfig.getInstance().getWebService(methodName, classlist);
			// Unlike CallbackWS, the result and the ID are passed as separate arguments, not
			// packed into one.
			ifProxy.sendMessage(messageService, methodName, assignCallbackParams(params));
		}	catch(Exception e) {
			log.error("Error invoking callback", e);
			throw new IFException(e.getMessage());
		}				
	}

	public void invokeWithException(Throwable t) throws IFException {

	}

	/**
	 * Records only the method name and correlation ID; a correlation ID stands for the flag.
	 */
	public CallbackWSData getData() {
		CallbackWSData cbd = new CallbackWSData();
		cbd.setMethodName(methodName);
		cbd.setCorrelationID(correlationID);
		return cbd;
	}

	private Object[] assignCallbackParams(Object result) {
		Object[] params = null;
		if (this.useCorrelationID){
			params = new Object[2];
			params[0] = result;
			params[1] = correlationID;			
		}
		else {
			params = new Object[1];
			params[0] = result;
		}	
		return params;
	}

	private Class[] assignCallbackParametersClasses(Class parameterClass) {
		Class[] params = null;
		if (this.useCorrelationID){
			params = new Class[2];			
			params[0] = parameterClass;
			params[1] = String.class;			
		}
		else {
			params = new Class[1];			
			params[0] = parameterClass;			
		}
		return params;
	}
}
