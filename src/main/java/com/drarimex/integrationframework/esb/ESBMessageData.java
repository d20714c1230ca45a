/*
 * Carries one call through an ESB adapter: the method name, its parameters, attachments and
 * free-form properties, plus a service configuration. The endpoint, port type, locator class,
 * adapter type and WSDL names are all read from that configuration each time they are asked for.
 * The configuration must therefore be set before any of those getters, which use it without a null
 * check.
 */
package com.drarimex.integrationframework.esb;

import com.drarimex.integrationframework.util.config.IFServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

public class ESBMessageData {


    /**
     * Contains the service configuration.
     */
	private IFServiceConfiguration ifServiceConfiguration = null;
    
    private Map<Object, Object> props;
    
    private String method;
    private Object[] params;
    private DataHandler[] attachments;
	
	/**
	 * Parameters start as an empty array rather than null, so a call with no arguments needs no
	 * setParams. The method, attachments and configuration stay null until they are set.
	 */
	public ESBMessageData() {
		props = new HashMap<Object, Object>();
		method = null;
		params = new Object[0];
		attachments = null;
		ifServiceConfiguration = null;
	}

	public IFServiceConfiguration getServiceConfiguration() {
    	return ifServiceConfiguration;
	}
	
	public void setServiceConfiguration(IFServiceConfiguration ifServiceInfo) {
		this.ifServiceConfiguration = ifServiceInfo;
	}
	
	public String getEndpoint() {
		return ifServiceConfiguration.getEndpointIFServer();
	}

	public String getPortTypeName() {
		return ifServiceConfiguration.getPortTypeNameIFServer();
	}
	
	public String getPortTypeNS() {
		return ifServiceConfiguration.getPortTypeNSIFServer();
	}
	
	/**
	 * The internal map itself is returned, so changes made through it are seen by this object and
	 * by every later reader.
	 */
	public Map getProps() {
		return props;
	}

	public void setProp(Object key, Object value) {
		this.props.put(key, value);
	}
	
	public String getMethod() {
		return method;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	public Object[] getParams() {
		return params;
	}
	
	public void setParams(Object[] params) {
		this.params = params;
	}
	
	public DataHandler[] getAttachments() {
		return attachments;
	}
	
	public void setAttachments(DataHandler[] attachments) {
		this.attachments = attachments;
	}
	
	public String getServiceClassLocator() {
		return ifServiceConfiguration.getServiceClassLocator();
	}
	
	public String getAdapterType() {
		return ifServiceConfiguration.getAdapterType();
	}

	public String getWsdlPortName() {
		return ifServiceConfiguration.getWsdlPortName();
	}
	
	public String getWsdlServiceName() {
		return ifServiceConfiguration.getWsdlServiceName();
	}
	
	public String getWsdlTargetNamespace() {
		return ifServiceConfiguration.getWsdlTargetNamespace();
	}

}
