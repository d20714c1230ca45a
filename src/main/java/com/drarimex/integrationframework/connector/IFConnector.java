package com.drarimex.integrationframework.connector;

import com.drarimex.integrationframework.esb.ESBFactory;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.proxy.delegate.ApplicationDirectMessageDelegate;
import com.drarimex.integrationframework.proxy.delegate.IApplicationDirectMessageServiceDelegate;
import com.drarimex.integrationframework.proxy.delegate.ProxyDelegate;
import com.drarimex.integrationframework.util.ResourcesUtility;
import com.drarimex.integrationframework.util.config.IFConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.MuleManager;

/**
 * The IFConnector class is the superclass of the connectors. It implements the basic methods of the connector.
 * The methods of the interface (IApplicationDirectMessageServiceDelegate) defined in the proxy to handle the messages (oneWayMessage syncInOutMessage, asynchronousMessage) are also defined in this class to be invoked directly from the connector.
 */
public abstract class IFConnector {
    /**
     * Contains the IFConfig object.
     */
    protected IFConfig config = null;
    /**
     * Contains the ESBAdapter object.
     */
    protected static ESBAdapter esbAdapter = null;
    /**
     * Contains the instance of the connector. (static)
     */
    protected static IFConnector instance = null;
    
    private static IFProxy ifproxy = null;

    private static Log log = LogFactory.getLog(IFConnector.class);

    /** 
     * Constructor method.
     * Unless running in server mode, sets up the IFConfig from the config file; then builds and starts
     * the ESB adapter and creates the proxy. Does nothing but log if the connector is already initialized.
     * @param configFileName Nombre del fichero de configuracion.
     */
    protected IFConnector(String configFileName, String configESBFileName, ESBAdapter.ExecutionMode mode) throws IFException {
        // Only the first construction, or the first after destroy, builds the adapter and proxy.
        // Later constructions skip setup, so their config field stays null.
        if (instance == null) {
        	//If mode is server is not necessary to configure the connector. 
        	if (!(mode.equals(ESBAdapter.ExecutionMode.SERVER))) {
				ResourcesUtility configResource = new ResourcesUtility(configFileName);
				configure(configResource.getFileName());
        	}
            //We create ESBAdapter and call to ESBAdapter Start.
        	ResourcesUtility esbConfigResource = new ResourcesUtility(configESBFileName);
            // esbAdapter is assigned before start. If start or the proxy constructor throws, the
            // static keeps this adapter while instance is left unchanged.
            esbAdapter = ESBFactory.buildESBAdapter(ESBFactory.MULEADAPTER, esbConfigResource.getFileName(), mode);
            esbAdapter.start();
            
            
            // The proxy is created only after start has returned, and it wraps the same static
            // adapter.
            ifproxy = new IFProxy(esbAdapter, mode);
        }
        else
        {
            log.trace("IFConnector has already been initialized, call destroy first.");
        }
        // This runs on both branches, so the most recently constructed object always becomes the
        // instance, even when setup was skipped.
        IFConnector.instance = this;
    }

    /**
     * Allows a reinitialization of the connector.
     */
    public void destroy() {
        // Clearing instance is what lets the next constructor run the full setup again. Until then
        // getInstance throws and getProxyInstance returns null. The Mule instance is released, as a
        // JVM holds only one.
        MuleManager.getInstance().dispose();
        config = null;
        esbAdapter = null;
        ifproxy = null;
        instance = null;
    }
    
    public IFProxy getProxyInstance() {
        return ifproxy;
    }

    /**
     * Sets up the config file and stores the resulting IFConfig object.
     * @param IFServerConnector_configfile Nombre del fichero de configuracion.
     */
    protected void configure(String IFServerConnector_configfile) {
        IFConfig.setup(IFServerConnector_configfile);
        config = IFConfig.getInstance();
    }

     /**
      * Devuelve la instancia de tipo IFConnector.
      * @return El IFConnector. 
      */
    @SuppressWarnings("unchecked")
	public static IFConnector getInstance() throws IllegalStateException {
        // Throws until a constructor has completed, and again after destroy.
        if (instance==null)
            throw new IllegalStateException("Config file for IFConnector not established");
        return instance;
    }

    @SuppressWarnings("unchecked")
	public ProxyDelegate getAppMessageInterface(Class classAppMessageInterface)
    {
        // Requires a connector that has been constructed and not destroyed, since ifproxy is null
        // otherwise.
        return ifproxy.getAppMessageInterface(classAppMessageInterface);
    }
    
    /********************************************************************
     * Methods defined in the ApplicationMessageInterface and accessible directly from the proxy
     *********************************************************************/
    public void oneWayMessage(String remotemethod, Object[] parameters) throws IFException{
        // Each call asks the proxy for the delegate again. The cast requires the returned object
        // to implement IApplicationDirectMessageServiceDelegate.
        IApplicationDirectMessageServiceDelegate messageInterface = (IApplicationDirectMessageServiceDelegate) getAppMessageInterface(ApplicationDirectMessageDelegate.class);
        messageInterface.oneWayMessage(remotemethod, parameters);
    }
    
    public Object syncInOutMessage(String remotemethod, Object[] parameters) throws IFException{
        IApplicationDirectMessageServiceDelegate messageInterface = (IApplicationDirectMessageServiceDelegate) getAppMessageInterface(ApplicationDirectMessageDelegate.class);
        return messageInterface.syncInOutMessage(remotemethod, parameters);
    }
    
    public void asynchronousMessage(String remotemethod, Object[] parameters, ICallback callback) throws IFException{
        IApplicationDirectMessageServiceDelegate messageInterface = (IApplicationDirectMessageServiceDelegate) getAppMessageInterface(ApplicationDirectMessageDelegate.class);
        messageInterface.asynchronousMessage(remotemethod, parameters, callback);
    }
}
