/*
 * Keeps an in-memory registry from message type to a list of callbacks, and fans each published
 * message out to every callback registered for its type. Subscribing appends to the list for that
 * type, creating the list on first use. Publishing walks the list in subscription order, giving
 * each web-service callback the shared proxy before invoking it.
 */
package com.drarimex.integrationframework.server.gateway.subscription;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.CallbackWS;
import com.drarimex.integrationframework.mep.ICallback;
import com.drarimex.integrationframework.proxy.IFProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Subscription manager.
 *
 * Keeps the subscribed callbacks per message type and notifies them when a message is published.
 */
public class SubscriptionManager implements ISubscription{

    private static Log log = LogFactory.getLog(SubscriptionManager.class);

    /**
     * Keyed by the boxed message type; a type with no subscribers has no entry at all, not an
     * empty list.
     */
    protected Map<Integer, List<ICallback>> subscriptions = null;
    protected IFProxy ifproxy = null;

    public SubscriptionManager(IFProxy ifproxy)
    {
        this.ifproxy = ifproxy;
        this.subscriptions = new HashMap<Integer, List<ICallback>>();
    }

    protected void propagateMessage(String type, Object[] params)
    {
    }

    public void publishMessage(int type, Object[] params) throws IFException {

        log.info("Notifying message of type " + type + " to the subscribers");

        // An unknown type yields null and the publish does nothing. For example, publishing type 7
        // when subscribers exist only for type 3 notifies nobody.
        List<ICallback> subscriptors = subscriptions.get(type);

        if (subscriptors != null) {
            for (ICallback subscriptor : subscriptors) {
                notify(subscriptor, params);
            }
        }
    }

    public boolean subscribeMessage(int type, CallbackWS messageCallback) throws IFException {

        log.info("Subscribed message of type " + type + " to callback endpoint: " + messageCallback.getData().getEndpoint() + "?method=" + messageCallback.getData().getMethodName());

        List<ICallback> subscriptors = subscriptions.get(type);

        // The first subscriber for a type creates its list. There is no duplicate check, so the
        // same callback subscribed twice is invoked twice per publish, and true is returned every
        // time.
        if (subscriptors == null) {
            subscriptors = new ArrayList<ICallback>();
            subscriptions.put(type, subscriptors);
        }
        subscriptors.add(messageCallback);
        return true;
    }

    private void notify(ICallback subscriptor, Object[] params)
    {
        // An IFException from one subscriber is logged and swallowed, so the remaining subscribers
        // in the loop are still notified and publishMessage does not fail.
        try {

            // Each CallbackWS is given this manager's proxy just before it is invoked.
            if (CallbackWS.class.isInstance(subscriptor))
                ((CallbackWS)subscriptor).setProxy(ifproxy);

            log.info("Notifying message to the subscriptor: " + ((CallbackWS)subscriptor).getData().getEndpoint());
            subscriptor.invoke(params);

        } catch (IFException e) {
            log.error("Error invoking callback", e);
        }
    }

}
