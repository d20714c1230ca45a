/*
 * Calls a remote web service through JAX-RPC dynamic invocation, with no generated stubs. Each
 * call builds a Service from the endpoint URL and a QName of the WSDL target namespace and service
 * name, then a Call for the port name and method, and passes the message parameters as the
 * operation arguments. invokeSynchronousMethod returns the remote result, while sendMessage uses a
 * one-way invoke and waits for no reply. start does nothing, and both asynchronous operations
 * always throw IFException. Failures are logged and rethrown as IFException.
 */
package com.drarimex.integrationframework.esb.adapter.dii;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generic way to call an endpoint. It uses DII JaxRPC.
 */
public class DIIJaxRPC extends ESBAdapter {
	
	private static Log log = LogFactory.getLog(DIIJaxRPC.class);
	
	public DIIJaxRPC() {
		super();
	}

	/**
	 * Nothing needs setting up, because every invocation creates its own Service and Call.
	 */
	@Override
	public void start() throws IFException {
	}

	@Override
	public void invokeAsynchronousCBMethod(ESBMessageData esbmd,
			ICallback callback) throws IFException {
		throw new IFException("invokeAsynchronousCBMethod no implemented for DIIJaxRPC");
	}

	@Override
	public void invokeAsynchronousPollingMethod(ESBMessageData esbmd,
			ICallback callback) throws IFException {
		
		throw new IFException("invokeAsynchronousPollingMethod no implemented for DIIJaxRPC");
	}

	@Override
	@SuppressWarnings({ "unchecked", "deprecation" })
	public Object invokeSynchronousMethod(ESBMessageData esbmd) throws IFException {

		try {

			// The endpoint string is used as the WSDL location; a malformed value ends in the
			// MalformedURLException branch below.
			URL wsdlEndpoint = new URL(esbmd.getEndpoint());
			log.debug("Service (enpoint, namespace, servicename) : (" + wsdlEndpoint + ", " + esbmd.getWsdlTargetNamespace() + ", " + esbmd.getWsdlServiceName() + ")");
			Service service = ServiceFactory.newInstance().createService(wsdlEndpoint,
					new QName(esbmd.getWsdlTargetNamespace(), esbmd.getWsdlServiceName()));

			log.debug("Call (portName, method) : (" + esbmd.getWsdlPortName() + ", " + esbmd.getMethod() + ")");		
			// The port QName is built from a local part only, so its namespace is empty, unlike
			// the service QName.
			Call call = service.createCall(new QName(esbmd.getWsdlPortName()), esbmd.getMethod()); 
			
			// The parameter array is passed as the positional arguments of the operation, and the
			// result may be null.
			Object result = call.invoke(esbmd.getParams());
			log.debug("Remote call to: " + wsdlEndpoint + " - will return " + (result == null ? "null" : result.getClass().getName()));
			return result;
			
		} catch (MalformedURLException e) {
			log.error("MalformedURL error", e);
			throw new IFException(e);
		} catch (ServiceException e) {
			log.error("ServiceException error", e);
			throw new IFException(e);
		} catch (Exception e) {
			log.error("dispatchMessageUsingMule error", e);
			throw new IFException(e.getMessage());
		} catch (Throwable t) {
			log.error("dispatchMessageUsingMule error", t);
			throw new IFException(t.getMessage());
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public void sendMessage(ESBMessageData esbmd) throws IFException {
		
		try {
			URL wsdlEndpoint = new URL(esbmd.getEndpoint());
			Service service = ServiceFactory.newInstance().createService(wsdlEndpoint,
					new QName(esbmd.getWsdlTargetNamespace(), esbmd.getWsdlServiceName()));

			Call call = service.createCall(new QName(esbmd.getWsdlPortName()), esbmd.getMethod());										
			// A one-way invoke returns without a response, so nothing from the remote side reaches
			// the caller.
			call.invokeOneWay(esbmd.getParams());
		} catch (ServiceException e) {
			throw new IFException(e);
		} catch (Exception e) {
			log.error("dispatchMessageUsingMule error", e);
			throw new IFException(e.getMessage());
		} catch (Throwable t) {
			log.error("dispatchMessageUsingMule error", t);
			throw new IFException(t.getMessage());
		}
		
	}

}
