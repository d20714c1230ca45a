/*
 * Gives an Axis-backed IExampleService. getPort returns a dynamic proxy, and each method call on
 * it builds a fresh Axis Call aimed at the port address. The operation is named after the Java
 * method within NAMESPACE, and the call is invoked with the proxy call's arguments. The
 * no-argument getPort uses the fixed ADDRESS.
 */
package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.esb.adapter.axis.IFLocatorService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * The Axis locator of ExampleService, for LocatorAdapter: its port is an IExampleService whose
 * calls go through Axis Calls to the port address.
 */
public class ExampleServiceLocator extends Service implements IFLocatorService {

	public static final String ADDRESS = "http://localhost:8082/services/ExampleService";
	public static final String NAMESPACE = "http://example.integrationframework.drarimex.com";

	public Object getPort() throws ServiceException {
		try {
			return getPort(new URL(ADDRESS));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * portAddress is final because the anonymous handler captures it. A new Call is created for
	 * each invocation, so no Call object is reused between methods.
	 */
	public Object getPort(final URL portAddress) throws ServiceException {
		return Proxy.newProxyInstance(IExampleService.class.getClassLoader(), new Class[] { IExampleService.class },
				new InvocationHandler() {
					public Object invoke(Object port, Method method, Object[] args) throws Throwable {
						Call call = (Call) createCall();
						call.setTargetEndpointAddress(portAddress);
						call.setOperationName(new QName(NAMESPACE, method.getName()));
						// A dynamic proxy passes a null args for a method with no parameters, such
						// as lastNote. An empty array is sent in its place.
						return call.invoke(args == null ? new Object[0] : args);
					}
				});
	}
}
