package com.drarimex.integrationframework.proxy;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

/**
 * Messages are built from the named service's configuration, unless the proxy routes everything to
 * the server.
 */
public interface IIFProxy {

    /**
     * Send message (asynchronous) using message data (interoperable )
     * @param esbmd ESBMessageData
     * @throws IFException
     */
    public void sendMessage(ESBMessageData esbmd) throws IFException;

    /**
     * Envio de un mensaje asincrono
     * 
     * @param messageService
     * @param instanceId
     * @param method
     * @param params
     */
    public void sendMessage(String messageService, Object instanceId,
                            String method, Object[] params) throws IFException;

    /**
     * This is the same as the overload above, with no instance id for the configuration lookup.
     */
    public void sendMessage(String messageService, String method,
                            Object[] params) throws IFException;

    /**
     * Invoca un método de forma indirecta con resultados eventuales, a traves
     * de un callback para el recibo de estos
     * 
     * @param messageService
     * @param instanceID
     * @param method
     * @param parameters
     * @param callback
     */
    public void invokeAsynchronousCBMethod(String messageService,
                                           Object instanceID, String method,
                                           Object[] parameters,
                                           ICallback callback) throws
        IFException;

    /**
     * This is the same as the overload above, without an instance id.
     */
    public void invokeAsynchronousCBMethod(String messageService,
                                           String method, Object[] parameters,
                                           ICallback callback) throws
        IFException;

    /**
     * Invoca un metodo asincronamente, con lo que prepara la llamada y
     * devuelve el control al caller, devolviendo el resultado a traves de un callback 
     * 
     * @param messageService
     * @param methodName
     * @param params
     * @param callback
     * @throws IFException
     */
    public void invokeAsynchronousPollingMethod(String messageService,
                                                String methodName,
                                                Object[] params,
                                                ICallback callback) throws
        IFException;

    /**
     * The instance id takes part in choosing the service configuration, together with the message
     * service.
     */
    public void invokeAsynchronousPollingMethod(String messageService,
                                                Object instanceId,
                                                String methodName,
                                                Object[] params,
                                                ICallback callback) throws
        IFException;

    /**
     * Invoca un metodo de forma sincrona y devuelve su resultado
     */
    public Object invokeSynchronousMethod(String messageService,
                                          Object instanceId, String method,
                                          Object[] params) throws IFException;

    /**
     * Without an instance id, the service configuration is chosen by message service alone.
     */
    public Object invokeSynchronousMethod(String messageService, String method,
                                          Object[] params) throws IFException;

    /**
     * IFProxy hands the result to the callback only when the callback is an ICallbackWS, and
     * returns the result in every case.
     */
    public Object invokeSynchronousMethod(String messageService, String method,
                                          Object[] parameters,
                                          ICallback callback) throws
        IFException;


}
