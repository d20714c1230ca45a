/*
 * Extends a service configuration with the remote server's IP and a service name, and makes it
 * Serializable. One constructor sets only those two values; the other copies every inherited field
 * from an existing configuration and leaves both empty.
 */
package com.drarimex.integrationframework.util.config;

import java.io.Serializable;

/**
 * This class represents a remote service.
 *
 *
 *
 */
public class RemoteIFServiceConfiguration extends IFServiceConfiguration implements Serializable{

	private static final long serialVersionUID = -42077711913840551L;
	/**
	 * Starts as empty rather than null, because the configuration set calls equals on it when
	 * removing entries by IP.
	 */
	protected String remoteIFServerIP = "";
	protected String serviceName="";

	public RemoteIFServiceConfiguration(String remoteIP,String serviceName) {
		this.serviceName=serviceName;
		this.remoteIFServerIP=remoteIP;
	}

	/**
	 * Copies fields directly rather than through setPortType, so portType is taken exactly as
	 * stored in cfg.
	 */
	public RemoteIFServiceConfiguration(IFServiceConfiguration cfg) {
	 	this.adapterType =cfg.adapterType;
	 	this.partialEndpointIFServer =cfg.partialEndpointIFServer;
	 	this.portType =cfg.portType;
		this.serverURLIFServer =cfg.serverURLIFServer;
		this.portTypeNSIFServer =cfg.portTypeNSIFServer;
		this.portTypeNameIFServer =cfg.portTypeNameIFServer;
		this.styleIFServer =cfg.styleIFServer;
		this.useIFServer =cfg.useIFServer;
		this.serviceClassLocator =cfg.serviceClassLocator;
		this.wsdlPortName =cfg.wsdlPortName;
		this.wsdlServiceName =cfg.wsdlServiceName;
		this.wsdlTargetNamespace =cfg.wsdlTargetNamespace;
		this.instanceID =cfg.instanceID;
		this.implementation =cfg.implementation;

	}



	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRemoteIFServerIP() {
		return remoteIFServerIP;
	}
	public void setRemoteIFServerIP(String remoteIFServerIP) {
		this.remoteIFServerIP = remoteIFServerIP;
	}




}
