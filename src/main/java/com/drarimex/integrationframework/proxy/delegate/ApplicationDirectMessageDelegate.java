package com.drarimex.integrationframework.proxy.delegate;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.util.ParameterSerializator;
import com.drarimex.integrationframework.util.PayLoadConversion;
import com.drarimex.integrationframework.util.config.RemoteIFServiceConfiguration;

/**
 * This class implements the IFAppMessageService delegate.
 *
 */
public class ApplicationDirectMessageDelegate extends ProxyDelegate implements IApplicationDirectMessageServiceDelegate  {

	/**
	 * this parameter defines the service name of the service used for sending the remoteapplication
	 * messages related to dynamic distribution with servicename
	 */
	public static String SERVICE_NAME = "IFMessageService";

	/**
	 * Constructor for the class, which just initializes the proxy
	 * @param ifproxy proxy used to send the message with servicename
	 */
	public ApplicationDirectMessageDelegate(IFProxy ifproxy) {
		super(ifproxy);
	}
	
	
	/**
	 * Sends an interface message with servicename
	 * @param messageService Service to send the message to.
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException in case of error distributing the message
	 */
	public void oneWayMessage(String messageService, String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {messageService, remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the distribution
		ifproxy.sendMessage(messageService, "iApplicationDirectMessageService_oneWayMessage", allparameters);
	}
	
	/**
	 * Sends a text interface message with servicename
	 * @param messageService Service to send the message to
	 * @param remotemethod Method to invoke on the receiver
	 * @param serializedparameters Input parameters for the method. Must be serialized to string.
	 * @throws IFException
	 */
	public void oneWayMessage(String messageService, String remotemethod, String serializedparameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		Object[] allparameters = {remotemethod, serializedparameters};
		ifproxy.sendMessage(messageService, "directMessage_oneWayMessage", allparameters);
	}
	
	
	/**
	 * Invokes a synchronous method on a remote application
	 * @param messageService Name to invoke on the receiver
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 * @return Returns the value returned by the remote invocation.
	 */
	public Object syncInOutMessage(String messageService, String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {messageService, remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the invocation
		return ifproxy.invokeSynchronousMethod(messageService, "iApplicationDirectMessageService_syncInOutMessage", allparameters);
	}


	/**
	 * Invokes a synchronous method using plain text
	 * @param messageService service to send the message to
	 * @param remotemethod Method to invoke on the receiver
	 * @param serializedparameters Input parameters for the method. Must be serialized to string.
	 * @return Returns the value returned by the remote invocation.
	 * @throws IFException
	 */
	public Object syncInOutMessage(String messageService, String remotemethod, String serializedparameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		Object[] allparameters = {remotemethod, serializedparameters};
		return ifproxy.invokeSynchronousMethod(messageService, "directMessage_syncInOutMessage", allparameters);
	}


	/**
	 * Invokes an asynchronous method on a remote application
	 * @param messageService service to send the message to
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @param callback Callback with the implementation of the processResponse message
	 * @throws IFException
	 */
	public void asynchronousMessage(String messageService, String remotemethod, Object[] parameters, ICallback callback) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {messageService, remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the distribution
		ifproxy.invokeAsynchronousPollingMethod(messageService, "iApplicationDirectMessageService_asynchronousMessage", allparameters, callback);

	}




	/**
	 * Sends an interface message
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException in case of error distributing the message
	 */
	public void oneWayMessage(String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the distribution
		// Use the global constants to point to the service
		ifproxy.sendMessage(SERVICE_NAME, "iApplicationDirectMessageServiceRouting_oneWayMessage", allparameters);
	}


	/**
	 * Invokes a synchronous method on a remote application
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 * @return Returns the value returned by the remote invocation.
	 */
	public Object syncInOutMessage(String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the invocation
		//Use the global constants to point to the service
		return ifproxy.invokeSynchronousMethod(SERVICE_NAME, "iApplicationDirectMessageServiceRouting_syncInOutMessage", allparameters);

	}

	/**
	 * Invokes an asynchronous method on a remote application
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @param callback Callback with the implementation of the processResponse message
	 * @throws IFException
	 */
	public void asynchronousMessage(String remotemethod, Object[] parameters, ICallback callback) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the distribution
		// Use the global constants to point to the service
		ifproxy.invokeAsynchronousPollingMethod(SERVICE_NAME, "iApplicationDirectMessageServiceRouting_asynchronousMessage", allparameters, callback);

	}



	/**
	 * Obtains the application instances that can receive the given method
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 * @return Returns the list of instaces found
	 */
	public Object[] getValidInstances(String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array and the method parameters.
		// The parameters are serialized
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {remotemethod, parameterSerializator.instancesByteArray()};

		// Use the global constants to point to the service
		return PayLoadConversion.convertToGeneralObjectArray(ifproxy.invokeSynchronousMethod(SERVICE_NAME, "iApplicationDirectMessageServiceRouting_getValidInstances", allparameters));
	}

	/**
	 * Invokes an asynchronous method on a selected application. This information must be previously obtained by the getValidInstances method
	 * @param instanceId application instace to send the message id
	 * @param remotemethod	method to call
	 * @param parameters	Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @param callback	Callback with the implementation of the processResponse message
	 * @throws IFException
	 */
	public void asynchronousMessage(Object instanceId, String remotemethod, Object[] parameters, ICallback callback) throws IFException {
		// Prepare the message parameters from the array of parameters
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {instanceId, remotemethod, parameterSerializator.instancesByteArray()};

		// Perform the distribution
		ifproxy.invokeAsynchronousPollingMethod(SERVICE_NAME, "iApplicationDirectMessageServiceRoutingSpecificInstance_asynchronousMessage", allparameters, callback);

	}

	/**
	 * Sends an one way interface message to a selected application. This information must be previously obtained by the getValidInstances method
	 * @param instanceId application instace to send the messagee id
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 */
	public void oneWayMessage(Object instanceId, String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array of parameters
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {instanceId, remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the distribution
		ifproxy.sendMessage(SERVICE_NAME, "iApplicationDirectMessageServiceRoutingSpecificInstance_oneWayMessage", allparameters);
	}


	/**
	 * Synchronous invocation an application instance. This information must be previously obtained by the getValidInstances method
	 * @param instanceId application instace to send the messagee id
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 */
	public Object syncInOutMessage(Object instanceId, String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array of parameters
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {instanceId, remotemethod, parameterSerializator.instancesByteArray()};
		return ifproxy.invokeSynchronousMethod(SERVICE_NAME, "iApplicationDirectMessageServiceRoutingSpecificInstance_syncInOutMessage", allparameters);

	}

	/**
	 * Invokes an asynchronous method on a selected application instance
	 * @param remoteServiceConfiguration selected remote host to receive the message
	 * @param instanceId application instace to send the messagee id
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @param callback Callback with the implementation of the processResponse message
	 * @throws IFException
	 */
	public void asynchronousMessage(RemoteIFServiceConfiguration remoteServiceConfiguration, Object instanceId, String remotemethod, Object[] parameters, ICallback callback) throws IFException {
		// Prepare the message parameters from the array of parameters
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {instanceId, remotemethod, parameterSerializator.instancesByteArray()};

		// Perform the distribution
		ifproxy.invokeAsynchronousPollingMethod(SERVICE_NAME, null, "iApplicationDirectMessageServiceRoutingSpecificInstance_asynchronousMessage", allparameters, callback, remoteServiceConfiguration);

	}

	/**
	 * Sends an one way interface message to a selected application. This information must be previously obtained by the getValidInstances method
	 * @param remoteServiceConfiguration selected remote host to receive the message
	 * @param instanceId application instace to send the messagee id
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 */
	public void oneWayMessage(RemoteIFServiceConfiguration remoteServiceConfiguration, Object instanceId, String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array of parameters
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {instanceId, remotemethod, parameterSerializator.instancesByteArray()};
		// Perform the distribution
		ifproxy.sendMessage(SERVICE_NAME, "iApplicationDirectMessageServiceRoutingSpecificInstance_oneWayMessage", allparameters, remoteServiceConfiguration);
	}


	/**
	 * Synchronous invocation an application instance. This information must be previously obtained by the getValidInstances method
	 *
	 * @param remoteServiceConfiguration selected remote host to receive the message
	 * @param instanceId application instace to send the messagee id
	 * @param remotemethod Method to invoke on the receiver
	 * @param parameters Input parameters for the method. Must be serializable. It will be serialized using the ParameterSerializator class
	 * @throws IFException
	 */
	public Object syncInOutMessage(RemoteIFServiceConfiguration remoteServiceConfiguration, Object instanceId, String remotemethod, Object[] parameters) throws IFException {
		// Prepare the message parameters from the array of parameters
		ParameterSerializator parameterSerializator = new ParameterSerializator(parameters);
		Object[] allparameters = {instanceId, remotemethod, parameterSerializator.instancesByteArray()};
		return ifproxy.invokeSynchronousMethod(SERVICE_NAME, "iApplicationDirectMessageServiceRoutingSpecificInstance_syncInOutMessage", allparameters, remoteServiceConfiguration);
	}





}
