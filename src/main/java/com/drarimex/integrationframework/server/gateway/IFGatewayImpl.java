/*
 * Receives gateway calls whose arguments arrive as serialized bytes, rebuilds them into objects
 * with ParameterSerializator and hands them to the shared IFProxy, to the IFConfig registry or to
 * a SubscriptionManager. Direct calls name the target service. Routing calls first find the
 * service from the method name and the classes of the deserialized arguments. The
 * instance-specific calls then choose between a remote delegate and the local proxy, depending on
 * the type of the stored configuration. The proxy is a static field, so the constructor that runs
 * last decides the proxy every instance uses, while each instance builds its own subscription
 * manager.
 */
package com.drarimex.integrationframework.server.gateway;

import com.drarimex.integrationframework.connector.IFConnector;
import com.drarimex.integrationframework.exception.IFComponentConfigurationException;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.exception.IFParameterSerializatorException;
import com.drarimex.integrationframework.mep.CallbackWS;
import com.drarimex.integrationframework.mep.CallbackWSData;
import com.drarimex.integrationframework.mep.ICallback;
import com.drarimex.integrationframework.mep.ICallbackWS;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.proxy.delegate.ApplicationDirectMessageDelegate;
import com.drarimex.integrationframework.proxy.delegate.ProxyDelegate;
import com.drarimex.integrationframework.server.gateway.subscription.IRemoteSubscription;
import com.drarimex.integrationframework.server.gateway.subscription.SubscriptionManager;
import com.drarimex.integrationframework.util.ParameterSerializator;
import com.drarimex.integrationframework.util.config.IFConfig;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;
import com.drarimex.integrationframework.util.config.RemoteIFServiceConfiguration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Gateway Implementation. Exposes the Webservice methods
 */
public class IFGatewayImpl implements IRemoteSubscription, IIFGatewayDirectMessageService, IIFGatewayComponentConfigurationService{

    private static Log log = LogFactory.getLog(IFGatewayImpl.class);

    /**
     * Per-instance store of subscriptions: publish and subscribe calls only reach subscribers that
     * were registered through this same gateway object.
     */
    protected SubscriptionManager sm = null;

    /**
     * Static, so it is shared by every gateway instance and overwritten by each constructor call;
     * all message-sending methods read it.
     */
    protected static IFProxy ifproxy = null;
    protected static IFConnector ifconnector = null;

    /**
     * Used by Mule; assumes that the proxy has already been built.
     */
    public IFGatewayImpl()
    {
        // Delegates to the one-argument constructor, so the static proxy is reassigned here as
        // well.
        this(IFProxy.getInstance());
    }

    public IFGatewayImpl(IFProxy ifproxy)
    {
        IFGatewayImpl.ifproxy = ifproxy;
        // The subscription manager gets the same proxy, which it later hands to web-service
        // callbacks just before invoking them.
        sm = new SubscriptionManager(ifproxy);
    }

    /* IRemoteSubscription methods. Used to publish and subscribe messages */
    public void publishMessage(int type, byte[] serializedparameters) throws IFException {

        // Parameters travel as serialized bytes and are rebuilt into an Object[] before the
        // subscription manager sees them; if deserialization throws, no subscriber is notified.
        ParameterSerializator ps = new ParameterSerializator(serializedparameters);
        Object[] parameters = ps.getObjectInstances();

        sm.publishMessage(type, parameters);
    }

    public boolean subscribeMessage(int type, CallbackWSData messageCallbackData) throws IFException {
        // The plain callback data from the remote caller is wrapped in a CallbackWS so the manager
        // can invoke it later; the boolean comes straight from the manager.
        return sm.subscribeMessage(type, new CallbackWS(messageCallbackData));
    }



    /* Client Library Functionality */

    public ProxyDelegate getAppMessageInterface(Class classAppMessageInterface) {
        // Returns the proxy's delegate for the given interface class; the instance-specific
        // methods below use this same call to obtain the ApplicationDirectMessageDelegate.
        return ifproxy.getAppMessageInterface(classAppMessageInterface);
    }

    /* IIFGatewayDirectMessageService */

    public void iApplicationDirectMessageService_oneWayMessage(String messageService, String remotemethod,
                                                                byte[] serializedparameters) throws IFException {
        // One-way send: the named service and method receive the deserialized arguments, and
        // nothing is returned to the caller.
        ParameterSerializator ps = new ParameterSerializator(serializedparameters);
        ifproxy.sendMessage(messageService, remotemethod, ps.getObjectInstances());
    }

    public Object iApplicationDirectMessageService_syncInOutMessage(String messageService, String remotemethod,
                                                       byte[] serializedparameters) throws IFException {

        ParameterSerializator ps = new ParameterSerializator(serializedparameters);
        // Waits on the proxy's synchronous call and returns its result unchanged, so the remote
        // caller receives exactly what the service produced.
        return ifproxy.invokeSynchronousMethod(messageService, remotemethod, ps.getObjectInstances());

    }

    public Object iApplicationDirectMessageService_asynchronousMessage(String messageService, String remotemethod,
                             byte[] serializedparameters, ICallback callback) throws IFException {

        ParameterSerializator ps = new ParameterSerializator(serializedparameters);
        // Uses the proxy overload that also takes the callback; whatever it returns is passed
        // straight back to the caller.
        return ifproxy.invokeSynchronousMethod(messageService, remotemethod, ps.getObjectInstances(), callback);

    }

    private String getWebServiceName(String remotemethod, byte[] serializedparameters) throws IFParameterSerializatorException
    {
        // Deserializes only to learn the runtime classes of the arguments. For example, a payload
        // holding a String and an Integer yields [String.class, Integer.class], and IFConfig
        // matches remotemethod with that signature to a service name; callers treat null as no
        // match.
        ParameterSerializator deserializedParameters = new ParameterSerializator(serializedparameters);
        Class[] listClasses = deserializedParameters.getObjectClasses();
        return IFConfig.getInstance().getWebService(remotemethod, listClasses);
    }

    public void iApplicationDirectMessageServiceRouting_oneWayMessage(
                                 String remotemethod, byte[] serializedparameters) throws IFException {
        try {
            // The caller gives only the method name, so the service is resolved from the method
            // and the argument types, and then the direct one-way method is reused with that name.
            String webServiceName = getWebServiceName(remotemethod, serializedparameters);
            // A null name means no configured component was matched for this method and these
            // argument classes, which is reported to the caller as an IFException.
            if (webServiceName == null)
                throw new IFException("No method " + remotemethod + " exists in any component using parameters: " + serializedparameters);

            log.info("Method " + remotemethod + " found in the following webservice: " + webServiceName);
            // Only the raw bytes are passed on, so the payload is deserialized a second time
            // inside the direct method.
            iApplicationDirectMessageService_oneWayMessage(webServiceName, remotemethod, serializedparameters);

        } catch (IFParameterSerializatorException e) {
            // Serialization failures are rethrown as IFException carrying only the message, so the
            // original exception and its stack trace are not attached.
            throw new IFException(e.getMessage());
        }
    }

    public Object iApplicationDirectMessageServiceRouting_syncInOutMessage(String remotemethod,
                                  byte[] serializedparameters) throws IFException {
        try {
            // Same lookup-then-delegate path as the one-way routing method.
            String webServiceName = getWebServiceName(remotemethod, serializedparameters);
            if (webServiceName == null)
                throw new IFException("No method " + remotemethod + " exists in any component using parameters: " + serializedparameters);

            log.info("Method " + remotemethod + " found in the following webservice: " + webServiceName);
            // The result of the resolved service is returned unchanged.
            return iApplicationDirectMessageService_syncInOutMessage(webServiceName, remotemethod, serializedparameters);

        } catch (IFParameterSerializatorException e) {
            throw new IFException(e.getMessage());
        }

    }

    public Object iApplicationDirectMessageServiceRouting_asynchronousMessage( String remotemethod,
                            byte[] serializedparameters, ICallback callback) throws IFException {
        try {
            String webServiceName = getWebServiceName(remotemethod, serializedparameters);
            if (webServiceName == null)
                throw new IFException("No method " + remotemethod + " exists in any component using parameters: " + serializedparameters);

            log.info("Method " + remotemethod + " found in the following webservice: " + webServiceName);
            // The callback is passed untouched to the direct asynchronous method for the resolved
            // service.
            return iApplicationDirectMessageService_asynchronousMessage(webServiceName, remotemethod, serializedparameters, callback);

        } catch (IFParameterSerializatorException e) {
            throw new IFException(e.getMessage());
        }
    }


    public void isetComponentConfiguration(String serviceName,
            IFServiceConfiguration ifServiceConfiguration) {
        try {
            // Registers a service configuration under the given name. Failures are logged, not
            // thrown, so the caller gets no signal that the registration was refused.
            IFConfig.getInstance().addServiceConfiguration(serviceName, ifServiceConfiguration);
        } catch (IFComponentConfigurationException e) {
            // IFComponentConfigurationException is treated as the already-existing case, as the
            // log message states; any other IllegalStateException gets the generic message.
            log.error("Remote component could not be configured, it already exists.", e);
        } catch (IllegalStateException e) {
            log.error("Remote component could not be configured.", e);
        }

    }

    public void isetComponentEndpoint(String serviceName, Object instanceID,
            String endpoint) throws IFException {

        // The endpoint is set on the configuration object that IFConfig returns for this service
        // and instance pair; no new configuration is registered.
        IFServiceConfiguration ifServiceConfiguration = IFConfig.getInstance().getServiceConfiguration(serviceName, instanceID);
        ifServiceConfiguration.setPartialEndpointIFServer(endpoint);
    }

    public Object iApplicationDirectMessageServiceRoutingSpecificInstance_asynchronousMessage(
            Object instanceId, String remotemethod, byte[] serializedparameters, ICallback callback) throws IFException {
        // Runs the instance-specific synchronous call first, so the work has finished before any
        // callback fires.
        Object result = iApplicationDirectMessageServiceRoutingSpecificInstance_syncInOutMessage(instanceId, remotemethod, serializedparameters);
        // Only web-service callbacks are invoked, and each gets the gateway's proxy first; any
        // other ICallback is accepted but not called, and the result is returned in every case.
        if (callback instanceof ICallbackWS) {
            ((ICallbackWS)callback).setProxy(ifproxy);
            callback.invoke(result);
        }
        return result;
    }

    public void iApplicationDirectMessageServiceRoutingSpecificInstance_oneWayMessage(Object instanceId,
            String remotemethod, byte[] serializedparameters) throws IFException {
        try {
            // Uses the same service lookup as the routing methods, but the call is then bound to
            // one instance of that service.
            String webServiceName = getWebServiceName(remotemethod, serializedparameters);
            if (webServiceName == null)
                throw new IFException("No method " + remotemethod + " exists in any component using parameters: " + serializedparameters);
            ParameterSerializator ps = new ParameterSerializator(serializedparameters);
            Object[] parameters = ps.getObjectInstances();
            log.info("Method " + remotemethod + " found in: " + webServiceName);

            // let's check whether the webservice is a remote one or not
            IFServiceConfiguration serviceConfiguration = IFConfig.getInstance().getServiceConfiguration(webServiceName, instanceId);
            // A RemoteIFServiceConfiguration sends the call through the
            // ApplicationDirectMessageDelegate together with that configuration; any other
            // configuration type goes to the local proxy along with the instance id.
            if (serviceConfiguration instanceof RemoteIFServiceConfiguration) {
                RemoteIFServiceConfiguration remoteSrvcCfg = (RemoteIFServiceConfiguration) serviceConfiguration;
                // The delegate is fetched from the proxy by interface class and cast to the
                // concrete delegate type.
                ApplicationDirectMessageDelegate messageInterface = (ApplicationDirectMessageDelegate) ifproxy.getAppMessageInterface(ApplicationDirectMessageDelegate.class);
                messageInterface.oneWayMessage(remoteSrvcCfg, instanceId, remotemethod, parameters);
            } else {
                // it is a local webservice
                ifproxy.sendMessage(webServiceName, instanceId, remotemethod, parameters);
            }

        } catch (IFParameterSerializatorException e) {
            throw new IFException(e.getMessage());
        }
    }

    public Object iApplicationDirectMessageServiceRoutingSpecificInstance_syncInOutMessage(Object instanceId,
            String remotemethod, byte[] serializedparameters) throws IFException {
        try {
            // Mirrors the one-way instance method step for step; the only difference is that both
            // branches return the service's result.
            String webServiceName = getWebServiceName(remotemethod, serializedparameters);
            if (webServiceName == null)
                throw new IFException("No method " + remotemethod + " exists in any component using parameters: " + serializedparameters);
            ParameterSerializator ps = new ParameterSerializator(serializedparameters);
            Object[] parameters = ps.getObjectInstances();
            log.info("Method " + remotemethod + " found in: " + webServiceName);

            // let's check whether the webservice is a remote one or not
            IFServiceConfiguration serviceConfiguration = IFConfig.getInstance().getServiceConfiguration(webServiceName, instanceId);
            if (serviceConfiguration instanceof RemoteIFServiceConfiguration) {
                RemoteIFServiceConfiguration remoteSrvcCfg = (RemoteIFServiceConfiguration) serviceConfiguration;
                ApplicationDirectMessageDelegate messageInterface = (ApplicationDirectMessageDelegate) ifproxy.getAppMessageInterface(ApplicationDirectMessageDelegate.class);
                return messageInterface.syncInOutMessage(remoteSrvcCfg, instanceId, remotemethod, parameters);
            } else {
                // it is a local webservice
                return ifproxy.invokeSynchronousMethod(webServiceName, instanceId, remotemethod, parameters);
            }

        } catch (IFParameterSerializatorException e) {
            throw new IFException(e.getMessage());
        }
    }

    public Object[] iApplicationDirectMessageServiceRouting_getValidInstances(String remotemethod, byte[] serializedparameters) throws IFException {
        // Deserializes the payload only for its argument classes and returns the ids that IFConfig
        // lists for remotemethod with those classes.
        ParameterSerializator deserializedParameters = new ParameterSerializator(serializedparameters);
        Class[] listClasses = deserializedParameters.getObjectClasses();
        return IFConfig.getInstance().getWebServiceIds(remotemethod, listClasses);
    }
}
