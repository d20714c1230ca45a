package com.drarimex.integrationframework.proxy;

import com.drarimex.integrationframework.proxy.delegate.ProxyDelegate;
import com.drarimex.integrationframework.server.appmanager.ApplicationDescriptor;

public interface IIFFactory {
    /**
     * Obtiene la implementacion del delegado para las llamadas al servicio
     * AppManager
     */
    public ProxyDelegate getAppManagerInterface(ApplicationDescriptor applicationDescriptor);

    /**
     * Returns a delegate of the given class, or null in IFProxy when it cannot be built.
     */
    public ProxyDelegate getAppMessageInterface(Class classAppMessageInterface);


}
