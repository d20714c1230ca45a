/*
 * Remote contract for sending messages whose arguments arrive as serialized bytes, in three
 * exchange styles: one-way, synchronous request-response, and asynchronous with a callback. Each
 * style comes in three addressing forms: by named service, by method routing where the gateway
 * finds the service, and routed to one specific instance.
 */
package com.drarimex.integrationframework.server.gateway;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

public interface IIFGatewayDirectMessageService {

    public void iApplicationDirectMessageService_oneWayMessage(String messageService, String remotemethod,
                                  byte[] serializedparameters) throws IFException;

    public Object iApplicationDirectMessageService_syncInOutMessage(String messageService, String remotemethod,
                                  byte[] serializedparameters) throws IFException;

    public Object iApplicationDirectMessageService_asynchronousMessage(String messageService, String remotemethod,
                                  byte[] serializedparameters, ICallback callback) throws IFException;

    /**
     * Routing forms take no service name; the target is chosen from the method name and the
     * argument classes.
     */
    public void iApplicationDirectMessageServiceRouting_oneWayMessage(
                                  String remotemethod,
                                  byte[] serializedparameters) throws IFException;

    public Object iApplicationDirectMessageServiceRouting_syncInOutMessage (
                   String remotemethod, byte[] serializedparameters) throws IFException;

    public Object iApplicationDirectMessageServiceRouting_asynchronousMessage (
                                    String remotemethod,
                                    byte[] serializedparameters,
                                    ICallback callback) throws IFException;

    /**
     * Instance forms also take the id of the service instance that must handle the call.
     */
    public void iApplicationDirectMessageServiceRoutingSpecificInstance_oneWayMessage (
            Object instanceId,
            String remotemethod,
            byte[] serializedparameters) throws IFException;

    public Object iApplicationDirectMessageServiceRoutingSpecificInstance_syncInOutMessage (
            Object instanceId,
            String remotemethod, byte[] serializedparameters) throws IFException;

    public Object iApplicationDirectMessageServiceRoutingSpecificInstance_asynchronousMessage (
            Object instanceId,
            String remotemethod,
            byte[] serializedparameters,
            ICallback callback) throws IFException;

    /**
     * Lists the ids of service instances that match the method name with the serialized argument
     * types.
     */
    public Object[] iApplicationDirectMessageServiceRouting_getValidInstances(String remotemethod, byte[] serializedparameters) throws IFException;

}
