/*
 * Sends calls to ExampleService through the IFProxy it is built with. Each method packs its
 * arguments into an Object array and sends them as a one-way message to the service method of the
 * same name.
 */
package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.proxy.delegate.ProxyDelegate;

/**
 * The example's delegate: a callback (CallbackWSDelegate) hands results to ExampleService through
 * it.
 */
public class ExampleDelegate extends ProxyDelegate {

	public static final String SERVICE_NAME = "ExampleService";

	public ExampleDelegate(IFProxy ifproxy) {
		super(ifproxy);
	}

	public void store(String note) throws IFException {
		ifproxy.sendMessage(SERVICE_NAME, "store", new Object[] { note });
	}

	/**
	 * The result and the correlation ID travel as two parameters, in that order, to match
	 * receiveCorrelated(String, String) on the service.
	 */
	public void receiveCorrelated(String result, String correlationID) throws IFException {
		ifproxy.sendMessage(SERVICE_NAME, "receiveCorrelated", new Object[] { result, correlationID });
	}
}
