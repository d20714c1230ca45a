/*
 * Invokes a web service by reflection. It loads the locator class named in the message's
 * configuration, creates it and asks it for a port, at the endpoint URL when one is given. It then
 * calls the named method on that port with the message parameters. Synchronous calls return the
 * result, one-way sends discard it, and both asynchronous entry points throw. Exceptions raised by
 * the service surface as IFRemoteException, and every other failure as IFException.
 */
package com.drarimex.integrationframework.esb.adapter.axis;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.exception.IFRemoteException;
import com.drarimex.integrationframework.mep.ICallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adapter that invokes web services through axis service locators,
 * loaded by class name from the service configuration.
 * Only synchronous and one-way calls are supported.
 */
public class LocatorAdapter extends ESBAdapter {
	/**
	 * Log variable used to trace the execution of this class.
	 */
	private static Log log = LogFactory.getLog(LocatorAdapter.class);

	public void invokeAsynchronousCBMethod(ESBMessageData esbmd, ICallback listener) throws IFException {
		throw new IFException("invokeAsynchronousCBMethod no implemented for LocatorAdapter");

	}

	public void invokeAsynchronousPollingMethod(ESBMessageData esbmd, ICallback listener) throws IFException {
		throw new IFException("invokeAsynchronousPollingMethod no implemented for LocatorAdapter");

	}

	public Object invokeSynchronousMethod(ESBMessageData esbmd) throws IFException {
		try {
			String wsendpoint = esbmd.getEndpoint();
			// An empty endpoint means the port is obtained from the locator's own default address
			// instead of from a URL built here.
			if ("".equals(wsendpoint)) {
				log.info("Dispatch message using serviceLocator:"+esbmd.getServiceClassLocator()+ " NO url has been specified");
			} else {
				log.info("Dispatch message to: "+wsendpoint+" using serviceLocator:"+esbmd.getServiceClassLocator());
			}
			// The locator must be loadable by the system class loader, declare a no-argument
			// constructor and implement IFLocatorService. Otherwise the reflection or cast failure
			// is wrapped as IFException by the generic catch.
			Class serviceClassLocator = ClassLoader.getSystemClassLoader().loadClass(esbmd.getServiceClassLocator());
			Constructor constructor = serviceClassLocator.getDeclaredConstructor();
			IFLocatorService service = (IFLocatorService) constructor.newInstance();				
			Object serviceInterface = null; 
			if ("".equals(wsendpoint)) {
				serviceInterface = service.getPort();
			} else {
				serviceInterface= service.getPort(new URL(wsendpoint));
			}
			// The target method is looked up from the runtime classes of the parameters; getMethod
			// shows how boxed primitives are matched.
			Method method = getMethod(serviceInterface, esbmd.getMethod(), esbmd.getParams());

			Object result = method.invoke(serviceInterface, esbmd.getParams());

			return result;
		} catch (MalformedURLException e) {
			throw new IFException(e);
		} catch (ServiceException e) {
			throw new IFException(e);
		} catch (InvocationTargetException e) {
			// An AxisFault with a detail is replaced by it, so IFRemoteException carries the
			// service-side exception. Other targets, and a fault without detail, are passed on unchanged.
			Throwable t = e.getTargetException();
			if (t instanceof AxisFault && ((AxisFault)t).detail != null)
				t = ((AxisFault)t).detail;
			throw new IFRemoteException(t);
		} catch (Exception e) {
			throw new IFException(e);
		} catch (Throwable t) {
			throw new IFException(t);
		}

	}

	public void sendMessage(ESBMessageData esbmd) throws IFException {
		try {
			String wsendpoint = esbmd.getEndpoint();
			if ("".equals(wsendpoint)) {
				log.info("Dispatch message using serviceLocator:"+esbmd.getServiceClassLocator()+ " NO url has been specified");
			} else {
				log.info("Dispatch message to: "+wsendpoint+" using serviceLocator:"+esbmd.getServiceClassLocator());
			}
			Class serviceClassLocator = ClassLoader.getSystemClassLoader().loadClass(esbmd.getServiceClassLocator());
			Constructor constructor = serviceClassLocator.getDeclaredConstructor();
			IFLocatorService service = (IFLocatorService) constructor.newInstance();				
			Object serviceInterface = null; 
			if ("".equals(wsendpoint)) {
				serviceInterface = service.getPort();
			} else {
				serviceInterface= service.getPort(new URL(wsendpoint));
			}
			Method method = getMethod(serviceInterface, esbmd.getMethod(), esbmd.getParams());
			method.invoke(serviceInterface, esbmd.getParams());
			
		} catch (MalformedURLException e) {
			log.error("Check configuration file, endpoint is not correct");
			throw new IFException(e);
		} catch (ServiceException e) {
			throw new IFException(e);
		} catch (InvocationTargetException e) {
			// An AxisFault is unwrapped the same way as in invokeSynchronousMethod, with its
			// detail taking its place when present.
			Throwable t = e.getTargetException();
			if (t instanceof AxisFault && ((AxisFault)t).detail != null)
				t = ((AxisFault)t).detail;
			throw new IFRemoteException(t);
		} catch (Exception e) {
			throw new IFException(e);
		} catch (Throwable t) {
			throw new IFException(t);
		}
			
			
	}

	/**
	 * There is nothing to start, because a new locator is created on every call.
	 */
	public void start() {
		
	}
	
	/**
	 * Lookup needs exact parameter classes. A null parameter throws NullPointerException here, and
	 * a parameter whose runtime class only subclasses the declared type is not found.
	 */
	private Method getMethod (Object serviceInterface, String methodName, Object[] parameters) throws SecurityException, NoSuchMethodException{
		Class[] classes = new Class[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			classes[i] = parameters[i].getClass();
		}
		// The first attempt uses the boxed runtime classes: for parameters (Integer 5, String
		// "a"), it looks up m(Integer, String).
		try {
			return serviceInterface.getClass().getMethod(methodName, classes);
		} catch (NoSuchMethodException e) {
			//Change the classes to primitive
			for (int i = 0; i < classes.length; i++) {
				// After a miss, every wrapper class is swapped for its primitive, so the example
				// becomes m(int, String). All wrappers are converted together, so a mixed
				// signature such as m(int, Integer) is never matched.
				if (classes[i].equals(java.lang.Boolean.class)) {
					classes[i] = boolean.class;
				}
				if (classes[i].equals(java.lang.Character.class)) {
					classes[i] = char.class;
				}
				if (classes[i].equals(java.lang.Byte.class)) {
					classes[i] = byte.class;
				}
				if (classes[i].equals(java.lang.Short.class)) {
					classes[i] = short.class;
				}
				if (classes[i].equals(java.lang.Integer.class)) {
					classes[i] = int.class;
				}
				if (classes[i].equals(java.lang.Long.class)) {
					classes[i] = long.class;
				}
				if (classes[i].equals(java.lang.Float.class)) {
					classes[i] = float.class;
				}
				if (classes[i].equals(java.lang.Double.class)) {
					classes[i] = double.class;
				}

			}
			// A second NoSuchMethodException propagates, and the callers wrap it as IFException.
			return serviceInterface.getClass().getMethod(methodName, classes);
		}
	}
}
