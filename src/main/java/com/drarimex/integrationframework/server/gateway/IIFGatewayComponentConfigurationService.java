/*
 * Remote contract for registering a component's service configuration, and for setting the
 * endpoint of one instance of a registered service.
 */
package com.drarimex.integrationframework.server.gateway;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;

public interface IIFGatewayComponentConfigurationService {

    public void isetComponentConfiguration(String serviceName, IFServiceConfiguration ifServiceConfiguration);
    public void isetComponentEndpoint(String serviceName, Object instanceID, String endpoint) throws IFException;
}
