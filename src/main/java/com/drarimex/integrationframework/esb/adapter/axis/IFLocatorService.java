package com.drarimex.integrationframework.esb.adapter.axis;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/*
 * Implemented by the axis service locators used through LocatorAdapter,
 * which obtains the service port through this interface.
 */

public interface IFLocatorService {
	/**
	 * LocatorAdapter calls this when the endpoint is empty, and the URL overload otherwise.
	 */
	public Object getPort() throws ServiceException;  
	public Object getPort(URL portAddress) throws ServiceException;	
}
