package com.drarimex.integrationframework.mep;

import com.drarimex.integrationframework.exception.IFException;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a callback implemented through a method of a local object,
 * invoked by reflection.
 */
public class CallbackMethod implements ICallback {

	private Object target;
	private Method method;
	private static Log log = LogFactory.getLog(CallbackMethod.class);
	private String methodName;
	private String correlationID;
	private boolean useCorrelationID = false;

	/**
	 * Creates an instance of CallbackMethod.
	 * This one may receive in the invoke operation the return object of the service and the correlationID. 
	 * 
	 * @param target the object which contains the callback method 
	 * @param methodName the name of the callback method 
	 * @param parametersClass the type of the return object of the service
	 * @param correlationID
	 * @throws IFException
	 */
	public CallbackMethod(Object target, String methodName, Class parametersClass, String correlationID) throws IFException {		
		try {
			this.target = target;
			this.methodName = methodName;
			this.correlationID = correlationID;
			// Must be set before searchMethod, which reads it to look up the (parametersClass,
			// String) signature.
			this.useCorrelationID = true;
			searchMethod(target, methodName, parametersClass, correlationID);
		}	catch(Exception e) {
			log.error("Error creating method for callback", e);
			throw new IFException(e.getMessage());
		}
	}

	/**
	 * Creates an instance of CallbackMethod.
	 * This one may receive in the invoke operation the return object of the service and not the correlationID. 
	 * 
	 * @param target the object which contains the callback method
	 * @param methodName the name of the callback method 
	 * @param parametersClass the type of the return object of the service
	 * @throws IFException
	 */
	public CallbackMethod(Object target, String methodName, Class parametersClass) throws IFException {	
		try {
			this.target = target;
			this.methodName = methodName;			
			// useCorrelationID is still false here, so only a one-parameter method taking
			// parametersClass is looked up.
			searchMethod(target, methodName, parametersClass, correlationID);
		} catch (Exception e) {
			log.error("Error creating method for callback", e);
			throw new IFException(e.getMessage());
		}
	}

	private void searchMethod(Object target, String methodName, Class parametersClass, String correlationID) throws NoSuchMethodException {
		Class[] paramsClasses = assignCallbackParametersClasses(parametersClass);
		// getMethod finds public methods only, and the parameter types must match exactly; a
		// missing method fails construction.
		this.method = target.getClass().getMethod(methodName, paramsClasses);				
	}

	/**
	 * The arguments follow the signature resolved at construction: {result} or {result,
	 * correlationID}.
	 */
	public void invoke(Object result) throws IFException {
		Object[] params = assignCallbackParams(result);
		try {			
			method.invoke(target, params);
		} catch (Exception e) {
			throw new IFException(e.getMessage());			
		} 
	}

	public void invokeWithException(Throwable t) throws IFException {		
		try {
			// The Throwable overload of the same name; the field keeps the result method.
			Method method = target.getClass().getMethod(this.methodName, new Class[]{ Throwable.class });
			method.invoke(target, t);
		} catch (Exception e) {
			throw new IFException(e.getMessage());
		}
	}

	/**
	 * For example, with correlation ID "c1" and result r this gives {r, "c1"}.
	 */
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
