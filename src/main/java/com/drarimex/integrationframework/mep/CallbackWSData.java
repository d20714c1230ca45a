package com.drarimex.integrationframework.mep;

import java.io.Serializable;

/**
 * The data of a web-service callback, a plain bean so that it can travel as a SOAP parameter
 * (IFProxy.subscribeMessage sends it to the gateway, which rebuilds the CallbackWS from it).
 */
public class CallbackWSData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String endpoint;
	private String methodName;
	private String style;
	private String use;
	private String correlationID;
	private String delegateClassName;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}

	public String getDelegateClassName() {
		return delegateClassName;
	}

	public void setDelegateClassName(String delegateClassName) {
		this.delegateClassName = delegateClassName;
	}
}
