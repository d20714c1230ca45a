package com.drarimex.integrationframework.server.gateway.subscription;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.CallbackWS;

/**
 * Subscription interface.
 *
 * Subscriptions are offered in the Gateway. Recipients might be local or remote.
 */
public interface ISubscription {

    public void publishMessage(int type, Object[] params) throws IFException;
    public boolean subscribeMessage(int type, CallbackWS messageCallback) throws IFException;
}
