package com.drarimex.integrationframework.proxy.delegate;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;

/**
 * Interface to send and receive a message containing remote servers, their IP addresses and their services
 *
 */
public interface IDistributedApplicationManagerService {

	public void setComponentConfiguration(String serviceName, IFServiceConfiguration ifServiceConfiguration) throws IFException; 
	public void setComponentEndpoint(String serviceName, String endpoint) throws IFException;
	public void isetRemoteComponentConfigurationFromServer(byte[] parameters);
}
