/*
 * Turns calls named by service, method and parameters into ESBMessageData and sends them through
 * an ESBAdapter, synchronously, one-way or in the background with a callback. Every public call
 * first builds its message in setESBMessageData, which picks the service configuration, style and
 * use. Whether it uses the shared IFMessageService configuration or a per-service one depends on
 * routeToServer. Most sends and synchronous calls then choose an adapter from the message's
 * adapter type: the injected esbAdapter or a new LocatorAdapter or DIIJaxRPC. Polling calls run on
 * a thread pool created on first use. Each constructor also sets the static instance that
 * getInstance returns.
 */
package com.drarimex.integrationframework.proxy;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.esb.adapter.axis.LocatorAdapter;
import com.drarimex.integrationframework.esb.adapter.dii.DIIJaxRPC;
import com.drarimex.integrationframework.exception.IFConfigurationException;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.CallbackWS;
import com.drarimex.integrationframework.mep.ICallback;
import com.drarimex.integrationframework.mep.ICallbackWS;
import com.drarimex.integrationframework.proxy.delegate.ApplicationManagerDelegate;
import com.drarimex.integrationframework.proxy.delegate.ProxyDelegate;
import com.drarimex.integrationframework.server.appmanager.ApplicationDescriptor;
import com.drarimex.integrationframework.server.gateway.subscription.ISubscription;
import com.drarimex.integrationframework.util.ParameterSerializator;
import com.drarimex.integrationframework.util.config.IFConfig;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;
import com.drarimex.integrationframework.util.config.RemoteIFServiceConfiguration;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.activation.DataHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class IFProxy implements IIFProxy, IIFFactory, ISubscription {
    private static Log log = LogFactory.getLog(IFProxy.class);

    /**
     * Written by every constructor, so getInstance returns the most recently built proxy, and
     * building a second proxy replaces the first for all static callers.
     */
    protected static IFProxy instance = null; // Se utilizará como singleton

    /**
     * Adapter used when the message's adapter type is null or empty. Multicast, the attachment
     * methods, publishMessage and subscribeMessage use it directly, whatever the adapter type.
     */
    protected ESBAdapter esbAdapter = null;
    /**
     * Stays false unless the two-argument constructor runs in a non-SERVER mode and IFConfig
     * reports routing to the server. When true, setESBMessageData ignores instanceID and any
     * remote configuration argument.
     */
    protected boolean routeToServer;

    protected enum mode { connector, client }
    /**
     * Configuration of "IFMessageService". It is loaded only when routeToServer is true, and
     * setESBMessageData reads it in that case alone. Each message wraps it in a new
     * RemoteIFServiceConfiguration before changing the port type.
     */
    protected IFServiceConfiguration ifServiceCfg = null;


    /**
     * Null until the first polling call reaches execute. After that it is reused for the proxy's
     * lifetime and shut down in finalize.
     */
    protected ExecutorService executor = null;

    public IFProxy(ESBAdapter esbAdapter, ESBAdapter.ExecutionMode mode)
        throws IFException {
        // Runs first so that esbAdapter and the static instance are set before the routing flag is
        // read. A proxy built in SERVER mode therefore keeps routeToServer false.
        this(esbAdapter);
        if (!mode.equals(ESBAdapter.ExecutionMode.SERVER)) {
            routeToServer = IFConfig.getInstance().isRoutingToServer();
            if (routeToServer) {
                //Si se enruta al server hay que pasarle la configuracion del webservice del server
                ifServiceCfg =
        IFConfig.getInstance().getServiceConfiguration("IFMessageService", null);
            }
        }
    }

    /**
     * This constructor never reads the routing flag, so a proxy built only with it always resolves
     * configuration per service in setESBMessageData.
     */
    public IFProxy(ESBAdapter esbAdapter) throws IFException {
        this.esbAdapter = esbAdapter;
        instance = this;
    }

    /**
     * Obtiene la instancia unica (singleton) de la clase
     */
    public static IFProxy getInstance() throws IllegalStateException {
        // This throws until a proxy has been built; it never creates the instance.
        if (instance == null)
            throw new IllegalStateException("Config file not established");
        return instance;
    }

    /**
     * Send and asynchronous message (not controlled)
     *
     * @see IIFProxy#sendMessage(java.lang.String,
     *      java.lang.Object, java.lang.String, java.lang.Object[])
     */
    public void sendMessage(String messageService, Object instanceID,
                            String method, Object[] params) throws IFException {

        // instanceID is passed with the service name to the IFConfig configuration lookup, except
        // when routing to the server, where it is ignored.
        ESBMessageData esbmd =
        setESBMessageData(messageService, instanceID, method, params, null);
        // Goes through the adapter-type dispatch below, unlike multicastMessage, which always uses
        // the injected adapter.
        sendMessage(esbmd);
    }

    /*
    * Send and asynchronous message
    *
    * @see IIFProxy#sendMessage(java.lang.String,
    *      java.lang.String, java.lang.Object[])
    */
    public void sendMessage(String messageService, String method,
                            Object[] params) throws IFException {

        ESBMessageData esbmd =
        setESBMessageData(messageService, null, method, params, null);
        sendMessage(esbmd);
    }

    public void sendMessage(String messageService, String method,
                            Object[] params,
                            RemoteIFServiceConfiguration remoteServiceConfiguration) throws IFException {
        // A non-null remoteServiceConfiguration replaces the IFConfig lookup for this message, but
        // only when not routing to the server.
        ESBMessageData esbmd =
        setESBMessageData(messageService, null, method, params,
                          remoteServiceConfiguration);
        sendMessage(esbmd);
    }

    /*
     * Multicast message (asynchronous)
     */
    public void multicastMessage(String messageService, String method,
                                 Object[] params) throws IFException {
        ESBMessageData esbmd =
        setESBMessageData(messageService, null, method, params, null);
        // Bypasses the adapter-type dispatch: the injected adapter is used even if the service
        // configuration names LocatorAdapter or DIIJaxRPC.
        this.esbAdapter.sendMessage(esbmd);
    }


    /*
     * Send and asynchronous message with attachments
     */
    public void sendMessageWithAttachments(String messageService,
                                           Object instanceId, String method,
                                           Object[] params,
                                           DataHandler[] attachments) throws
        IFException {
        // Attachments are added after the configuration has been chosen, so they never affect
        // which configuration, style or use the message gets.
        ESBMessageData esbmd =
        setESBMessageData(messageService, instanceId, method, params,
                          attachments, null);
        this.esbAdapter.sendMessage(esbmd);
    }

    /*
     * Invoke a synchronous method with attachments
     */
    public Object invokeSynchronousMethodWithAttachments(String messageService,
                                                         Object instanceID,
                                                         String method,
                                                         Object[] params,
                                                         DataHandler[] attachments) throws
        IFException {
        ESBMessageData esbmd =
        setESBMessageData(messageService, instanceID, method, params,
                          attachments, null);
        return this.esbAdapter.invokeSynchronousMethod(esbmd);
    }

    /**
     * Se envia el mensaje a traves del adaptador que se configuro en el ifConfig
     */
    public void sendMessage(ESBMessageData esbmd) throws IFException{
         // This dispatch is repeated in invokeAsynchronousPollingMethod and the private
         // invokeSynchronousMethod, so a new adapter type must be added in all three.
         String adapterType = esbmd.getAdapterType();
         log.debug("configured adapter:" + adapterType);


         // Null or empty selects the injected adapter. The other names match case-insensitively,
         // so "locatoradapter" selects LocatorAdapter, and any other name throws
         // IFConfigurationException before anything is sent. Each matching message gets a freshly
         // constructed adapter.
         if (adapterType == null || "".equals(adapterType)) {
            this.esbAdapter.sendMessage(esbmd);
         }else
         if (adapterType.compareToIgnoreCase("LocatorAdapter") == 0) {
            LocatorAdapter axisAdapter = new LocatorAdapter();
            axisAdapter.sendMessage(esbmd);
         } else
         if (adapterType.compareToIgnoreCase("DIIJaxRPC") == 0) {
            DIIJaxRPC dIIJaxRPC = new DIIJaxRPC();
            dIIJaxRPC.sendMessage(esbmd);
         } else
            throw new IFConfigurationException("Configured adapter " +
                                               adapterType + " has not been implemented.");


    }

    /**
     * Both callback overloads always throw. The polling overloads are the working way to get a
     * result through a callback.
     */
    public void invokeAsynchronousCBMethod(String messageService,
                                           Object instanceID, String method,
                                           Object[] parameters,
                                           ICallback callback) {
        throw new UnsupportedOperationException();
    }

    public void invokeAsynchronousCBMethod(String messageService,
                                           String method, Object[] parameters,
                                           ICallback callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a new array one slot longer, with the callback last: {a, b} becomes {a, b,
     * callback}, and an empty array becomes {callback}. result must not be null, because its
     * length is read.
     */
    private Object[] addCallbackObject(Object[] result,
                                       ICallback callback) {
        Object[] params = new Object[result.length + 1];
        int i;
        for (i = 0; i < result.length; i++)
            params[i] = result[i];
        // When the loop ends, i equals result.length, which is the extra last slot.
        params[i] = callback;
        return params;
    }

    public void invokeAsynchronousPollingMethod(String messageService,
                                           String methodName, Object[] params,
                                           ICallback callback)
        throws IFException {
        // Delegates with a null instanceId, which then reaches the IFConfig lookup unchanged.
        this.invokeAsynchronousPollingMethod(messageService, null, methodName,
                                             params, callback);
    }

    public void invokeAsynchronousPollingMethod(String messageService,
                                                Object instanceId,
                                                String methodName,
                                                Object[] params,
                                                ICallback callback) throws
        IFException {
        this.invokeAsynchronousPollingMethod(messageService, instanceId, methodName,
                                             params, callback, null);
    }

    public void invokeAsynchronousPollingMethod(String messageService,
                                                Object instanceId,
                                                String methodName,
                                                Object[] params,
                                                ICallback callback,
                                                RemoteIFServiceConfiguration remoteServiceConfiguration) throws
        IFException {

        // The callback travels twice: appended as the last message parameter and passed separately
        // to the adapter through execute.
        ESBMessageData esbmd =
        setESBMessageData(messageService, instanceId, methodName,
                          addCallbackObject(params, callback), remoteServiceConfiguration);
         String adapterType = esbmd.getAdapterType();
         log.debug("configured adapter:" + adapterType);
         // Returns as soon as the task is queued. The result reaches the callback only through the
         // adapter running on the pool thread.
         try{
            if (adapterType == null || "".equals(adapterType)) {
               this.execute(this.esbAdapter, esbmd, callback);
            }else
            if (adapterType.compareToIgnoreCase("LocatorAdapter") == 0) {
               LocatorAdapter axisAdapter = new LocatorAdapter();
               this.execute(axisAdapter, esbmd, callback);
            } else
            if (adapterType.compareToIgnoreCase("DIIJaxRPC") == 0) {
               DIIJaxRPC dIIJaxRPC = new DIIJaxRPC();
               this.execute(dIIJaxRPC, esbmd, callback);
            } else
               throw new IFConfigurationException("Configured adapter " +
                                                  adapterType + " has not been implemented.");
         }catch(Exception e){
             // Every failure in this method is wrapped in a new IFException. That includes an
             // unknown adapter type, a "maxThreads" value that does not parse as an integer, and a
             // pool that refuses the task.
             throw new IFException(e);
         }
    }

    public Object invokeSynchronousMethod(String messageService,
                                          Object instanceId, String method,
                                          Object[] params,
                                          ICallback callback) throws IFException {
        // The callback runs on the caller's thread after the synchronous call returns, and only if
        // it is an ICallbackWS. Any other callback type is ignored, and the result is returned
        // either way.
        Object result =
            this.invokeSynchronousMethod(messageService, instanceId, method,
                                         params);
        // Invocar al callback
        if (callback instanceof ICallbackWS) {
            ((ICallbackWS)callback).setProxy(this);
            // setProxy comes before invoke so that the callback can issue further calls through
            // this proxy while handling the result.
            callback.invoke(result);
        }
        return result;
    }

    public Object invokeSynchronousMethod(String messageService,
                                          String method, Object[] params,
                                          ICallback callback) throws IFException {
        Object result = this.invokeSynchronousMethod(messageService, null, method, params);

        // Invocar al callback
        if (callback instanceof ICallbackWS) {
            ((ICallbackWS)callback).setProxy(this);
            callback.invoke(result);
        }
        return result;
    }

    public Object invokeSynchronousMethod(String messageService,
                                          Object instanceId, String method,
                                          Object[] params) throws IFException {

        ESBMessageData esbmd =
        setESBMessageData(messageService, instanceId, method, params, null);
        return this.invokeSynchronousMethod(esbmd);
    }

    public Object invokeSynchronousMethod(String messageService,
                                          String method,
                                          Object[] params) throws IFException {

        ESBMessageData esbmd =
        setESBMessageData(messageService, null, method, params, null);
        return this.invokeSynchronousMethod(esbmd);

    }

    /**
     * Same adapter selection as sendMessage, but it returns the adapter's result. An unknown
     * adapter type throws before any call is made.
     */
    private Object invokeSynchronousMethod(ESBMessageData esbmd) throws
        IFException {
        Object result = null;
        String adapterType = esbmd.getAdapterType();
        log.debug("configured adapter:" + adapterType);

        if(adapterType == null || "".equals(adapterType) ){
           result = this.esbAdapter.invokeSynchronousMethod(esbmd);
        }else
        if (adapterType.compareToIgnoreCase("LocatorAdapter") == 0) {
            LocatorAdapter axisAdapter = new LocatorAdapter();
           result = axisAdapter.invokeSynchronousMethod(esbmd);
        } else
        if (adapterType.compareToIgnoreCase("DIIJaxRPC") == 0) {
            DIIJaxRPC dIIJaxRPC = new DIIJaxRPC();
            result = dIIJaxRPC.invokeSynchronousMethod(esbmd);
        }else
           throw new IFConfigurationException("Configured adapter " +
                                                             adapterType + " has not been implemented.");

        return result;
    }

    public Object invokeSynchronousMethod(String messageService,
                                          String method, Object[] params,
                                          RemoteIFServiceConfiguration remoteServiceConfiguration) throws IFException {
        ESBMessageData esbmd =
        setESBMessageData(messageService, null, method, params,
                          remoteServiceConfiguration);
        return this.invokeSynchronousMethod(esbmd);
    }


    public void publishMessage(int type, Object[] parameters) throws IFException {
        // The caller's parameters are serialized into one byte array, so the message carries
        // exactly two parameters: the type as an Integer and those bytes.
        ParameterSerializator parameterSerializator=new ParameterSerializator(parameters);
        Object[] allparameters = {
                                 new Integer(type),
                                 parameterSerializator.instancesByteArray()};
        ESBMessageData esbmd =
        setESBMessageData("SeCSEIFMessageService", null, "publishMessage",
                          allparameters, null);
        // Sent through the injected adapter regardless of adapter type, and the synchronous result
        // is discarded.
        this.esbAdapter.invokeSynchronousMethod(esbmd);
    }

    public boolean subscribeMessage(int type, CallbackWS messageCallback) throws IFException {
        Object[] params = {
                          new Integer(type), messageCallback.getData()};
        ESBMessageData esbmd =
        setESBMessageData("SeCSEIFMessageService", null, "subscribeMessage",
                          params, null);
        // The adapter's result must be a Boolean. A null result would throw NullPointerException
        // when unboxed, and another type would throw ClassCastException.
        return ( (Boolean) this.esbAdapter.invokeSynchronousMethod(esbmd)).booleanValue();
    }

    /**
     * Funcion Factory para obtener un delegado a traves del cual se puede invocar
     * a las operaciones de un webservice
     */
    public ProxyDelegate getAppManagerInterface(ApplicationDescriptor applicationDescriptor) {
        return new ApplicationManagerDelegate(this, applicationDescriptor);
    }

    /**
     * Construye los datos del mensaje segun la configuracion del servicio
     */
    private ESBMessageData setESBMessageData(String messageService,
                                             Object instanceID, String method,
                                             Object[] params,
                                             RemoteIFServiceConfiguration remoteServiceConfiguration) throws
    IFException {
        ESBMessageData esbmd = new ESBMessageData();
        esbmd.setMethod(method);
        // Method and parameters are set the same way in both branches. Only the service
        // configuration and the "style" and "use" properties differ.
        esbmd.setParams(params);

        // When routing to the server, messageService only becomes the port type, of this message's
        // copy of the IFMessageService configuration. instanceID and remoteServiceConfiguration are
        // ignored, and style and use come from the IFMessageService configuration.
        if (this.routeToServer) {
        //Si va enrutado al server es el serviceCfg el que manda
             IFServiceConfiguration routedServiceCfg = new RemoteIFServiceConfiguration(this.ifServiceCfg);
             // The caller's service name survives only as the port type. The endpoint and adapter
             // settings stay those of the IFMessageService configuration.
             routedServiceCfg.setPortType(messageService);
             esbmd.setServiceConfiguration(routedServiceCfg);
             //Para el caso de llamada al IFMessageService
             esbmd.setProp("style", this.ifServiceCfg.getStyleIFServer());
             esbmd.setProp("use", this.ifServiceCfg.getUseIFServer());
        } else
        {
            IFServiceConfiguration ifServiceCfg = null;
            // An explicit remote configuration takes precedence. When it is null, IFConfig
            // resolves the configuration from the service name and instanceID.
            if (remoteServiceConfiguration != null)
                ifServiceCfg = remoteServiceConfiguration;
            else
                ifServiceCfg =
      IFConfig.getInstance().getServiceConfiguration(messageService, instanceID);

            // A remote configuration means the service lives on another IF server. The message is
            // readdressed to that server's IF endpoint, using the shared "distributedConnection"
            // parameters instead of the per-service style and use.
            if (ifServiceCfg instanceof RemoteIFServiceConfiguration) { //Enrutado a otro IFServer
                //Construir el endpoint
                RemoteIFServiceConfiguration remoteCfg =
                        (RemoteIFServiceConfiguration)ifServiceCfg;
                //Recoger los datos comunes
                String urlPattern =
                        IFConfig.getInstance().getParameter("distributedConnection",
                        "urlPatthern");
                String style =
                        IFConfig.getInstance().getParameter("distributedConnection",
                                                            "style");
                String use =
                        IFConfig.getInstance().getParameter("distributedConnection",
                                                            "use");
                //Construir el ifaServiceConfiguration
                IFServiceConfiguration ifRemoteAsLocalServiceCfg =
                new IFServiceConfiguration();
                // The empty adapter type is the value the dispatch methods treat as "use the
                // injected adapter".
                ifRemoteAsLocalServiceCfg.setAdapterType("");
                String endpoint=urlPattern.replaceFirst("REMOTE_IP",
                                                        remoteCfg.getRemoteIFServerIP());
                ifRemoteAsLocalServiceCfg.setPortType(messageService);
                ifRemoteAsLocalServiceCfg.setPartialEndpointIFServer(endpoint);
                esbmd.setServiceConfiguration(ifRemoteAsLocalServiceCfg);
                esbmd.setProp("style", style);
                esbmd.setProp("use", use);
            } else { //Enrutado al adaptador
                // A local configuration is attached unchanged, and its own style and use are
                // copied into the message properties.
                esbmd.setServiceConfiguration(ifServiceCfg);
                esbmd.setProp("style", ifServiceCfg.getStyleIFServer());
                esbmd.setProp("use", ifServiceCfg.getUseIFServer());
            }

        }

        return esbmd;
    }

    private ESBMessageData setESBMessageData(String messageService,
                                             Object instanceId, String method,
                                             Object[] params,
                                             DataHandler[] attachments,
                                             RemoteIFServiceConfiguration remoteServiceConfiguration) throws
        IFException {
        ESBMessageData esbmd =
                setESBMessageData(messageService, instanceId, method, params,
                                  remoteServiceConfiguration);
        // Attachments are set last, on the message already built by the five-argument overload.
        esbmd.setAttachments(attachments);
        return esbmd;
    }

    /**
     * Synchronized so that concurrent first polling calls create a single pool. The pool size is
     * read from "maxThreads" only at creation, so later changes to that parameter have no effect
     * on a live proxy.
     */
    private synchronized void execute(ESBAdapter esbAdapter, ESBMessageData esbmd, ICallback callback){
      if (this.executor == null) {
           this.executor =
                   Executors.newFixedThreadPool( 
                   (new Integer(IFConfig.getInstance().getParameter("proxy",
                                    "maxThreads"))).intValue());
      }
        // A pool with every thread busy queues the task, so polling calls never block the caller
        // waiting for a thread.
        executor.execute(new CBExecution(esbAdapter, esbmd, callback));
    }



    /**
     * Carries one polling call to a pool thread, holding the adapter chosen by the dispatch, the
     * built message and the callback.
     */
    protected class CBExecution implements Runnable{
        ESBAdapter esbAdapter;
        ESBMessageData esbmd;
        ICallback callback;

        public CBExecution(ESBAdapter esbAdapter, ESBMessageData esbmd, ICallback callback)
        {
            this.esbAdapter = esbAdapter;
            this.esbmd = esbmd;
            this.callback = callback;
        }

        /**
         * Any exception thrown by the adapter is only logged. It never reaches the original
         * caller, who has already returned, and this class does not pass it to the callback.
         */
        public void run(){
          try{
              esbAdapter.invokeAsynchronousPollingMethod(esbmd, callback);
          }catch(Exception e){
              log.error("invokeAsynchronousPollingMethod:", e);
          }

        }

    }

     /**
      * Stops the pool from accepting new tasks when the proxy is finalized. Tasks already queued
      * still run.
      */
     public void finalize() throws Throwable{
        if (executor != null)
            executor.shutdown();
     }


     public ProxyDelegate getAppMessageInterface(Class classAppMessageInterface) {
         ProxyDelegate delegate = null;
         try {
             // The delegate class must declare a constructor that takes exactly one IFProxy
             // parameter. A constructor that takes a supertype or an extra argument is not found.
             Constructor constructor =
                 classAppMessageInterface.getDeclaredConstructor(new Class[] {
                 IFProxy.class
             });

             Object[] parameter = new Object[] { this };
             // Fails with ClassCastException if the constructed object is not a ProxyDelegate. The
             // catch below handles that too.
             delegate = (ProxyDelegate)constructor.newInstance(parameter);

         } catch (Exception e) {
             // Every failure, such as a missing constructor, a constructor that throws, no access
             // to it, or the wrong result type, is logged and produces a null return instead of an
             // exception.
             log.error("Error calling constructor for delegate:" +
                       classAppMessageInterface.getName(), e);
         }

         return delegate;
    }

}
