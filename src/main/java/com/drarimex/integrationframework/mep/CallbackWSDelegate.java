/*
 * Callback that hands a result to a ProxyDelegate subclass named by its class name. Nothing is
 * resolved at construction. Each invoke loads the class through the system class loader and builds
 * it with its constructor that takes an IFProxy, passing the proxy given to setProxy. It then
 * finds a public method with the given name whose parameter types match the result's runtime
 * class, plus String when a correlation ID is in use, and calls it. getData records the settings
 * as a CallbackWSData, which the data constructor reads back.
 */
package com.drarimex.integrationframework.mep;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.proxy.delegate.ProxyDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a callback implemented through delegates.
 */

public class CallbackWSDelegate implements ICallbackWS {

	private static Log log = LogFactory.getLog(CallbackWSDelegate.class);

	private String correlationID;	
	private boolean useCorrelationID = false;
	private String delegateClassName;
	private String methodName;
	private IFProxy ifProxy = null;


	/**
	 * When a correlation ID is present, invoke looks up and calls the two-parameter method.
	 */
	public CallbackWSDelegate(CallbackWSData cbd) {	
		this.delegateClassName = cbd.getDelegateClassName();
		this.methodName = cbd.getMethodName();		
		this.correlationID = cbd.getCorrelationID();
		this.useCorrelationID = (this.correlationID != null);
	}

	public CallbackWSDelegate(String methodName, String delegateClassName, String correlationID) {
		this.methodName = methodName;
		this.delegateClassName = delegateClassName;
		this.correlationID = correlationID;
		this.useCorrelationID = true;
	}

	public CallbackWSDelegate(String methodName, String delegateClassName) {		
		this.methodName = methodName;
		this.delegateClassName = delegateClassName;
	}

	public void setProxy(IFProxy ifProxy) {
		this.ifProxy = ifProxy;		
	}

	public void invoke(Object params) throws IFException {		
		try {			
			ProxyDelegate delegate = null;
			Class delegateClass = ClassLoader.getSystemClassLoader().loadClass(delegateClassName);
			Constructor constructor = delegateClass.getDeclaredConstructor(IFProxy.class);
			Object[] parameter = {ifProxy};
			delegate = (ProxyDelegate)constructor.newInstance(parameter);
			// Lookup uses the exact runtime class, so a method declared with a supertype parameter
			// is not found; for example, an ArrayList result needs a method taking ArrayList, not
			// List. A null result fails here with a NullPointerException.
			Class[] paramsClasses = assignCallbackParametersClasses(params.getClass());			
			Method method = delegate.getClass().getMethod(methodName, paramsClasses);
			method.invoke(delegate, assignCallbackParams(params));			
		}	catch(Exception e) {
			log.error("Error invoking callback", e);
			throw new IFException(e.getMessage());
		}				
	}

	public void invokeWithException(Throwable t) throws IFException {

	}

	/**
	 * Records only the delegate class, method name and correlation ID; a correlation ID stands for
	 * the flag.
	 */
	public CallbackWSData getData() {
		CallbackWSData cbd = new CallbackWSData();
		cbd.setDelegateClassName(delegateClassName);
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
