/*
 * Remote publish-subscribe contract: messages are published by integer type with serialized
 * arguments, and subscribers register web-service callback data per type.
 */
package com.drarimex.integrationframework.server.gateway.subscription;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.CallbackWSData;

public interface IRemoteSubscription {

    public void publishMessage(int type, byte[] serializedparameters) throws IFException;
    public boolean subscribeMessage(int type, CallbackWSData messageCallbackData) throws IFException;
}
