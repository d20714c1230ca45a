package com.drarimex.integrationframework.proxy.delegate;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.server.appmanager.ApplicationDescriptor;
import com.drarimex.integrationframework.server.appmanager.IApplicationManager;

/**
 * This operation implements the delegate for the IApplicationManagerService
 * with the same methods that you can call in the IApplicationManagerService. 
 * To work, this class needs that the {@link IFProxy} to be initialized. 
 * You can use it from the server or from the client module by specifying the correct Service Endpoint 
 * corresponding to the remote {@link IFProxy}.
 * 
 *
 */
public class ApplicationManagerDelegate extends ProxyDelegate implements IApplicationManager {
	
	/**
	 * Application where all the messages will be send
	 */
	ApplicationDescriptor applicationDescriptor;

	/**
	 * Constructor 
	 * @param ifproxy IFProxy to perform the connection
	 * @param applicationDescriptor application to sent the messages
	 */
	public ApplicationManagerDelegate(IFProxy ifproxy, ApplicationDescriptor applicationDescriptor){
		super(ifproxy);
		this.applicationDescriptor=applicationDescriptor;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drarimex.integrationframework.server.appmanager.IApplicationManager#deactivate()
	 */
	public boolean deactivate() throws IFException{
		boolean result=false;
		Object[] parameters=new Object[]{};
		String method="deactivate";
		String messageService = applicationDescriptor.getManagerService();
		result = (Boolean)ifproxy.invokeSynchronousMethod(messageService, method, parameters);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.drarimex.integrationframework.server.appmanager.IApplicationManager#getStatus()
	 */
	public int getStatus() throws IFException{
		Object[] parameters=new Object[]{};
		String method="getStatus";
		String messageService = applicationDescriptor.getManagerService();
		int result = (Integer)ifproxy.invokeSynchronousMethod(messageService, method, parameters);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.drarimex.integrationframework.server.appmanager.IApplicationManager#pause()
	 */
	public boolean pause() throws IFException{
		boolean result=false;
		Object[] parameters=new Object[]{};
		String method="pause";
		String messageService = applicationDescriptor.getManagerService();
		result = (Boolean)ifproxy.invokeSynchronousMethod(messageService, method, parameters);	
		return result;
	}

	/* (non-Javadoc)
	 * @see com.drarimex.integrationframework.server.appmanager.IApplicationManager#resume()
	 */
	public boolean resume() throws IFException{
		boolean result=false;
		Object[] parameters=new Object[]{};
		String method="resume";
		String messageService = applicationDescriptor.getManagerService();
		result = (Boolean)ifproxy.invokeSynchronousMethod(messageService, method, parameters);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.drarimex.integrationframework.server.appmanager.IApplicationManager#activate()
	 */
	public boolean activate() throws IFException{
		boolean result=false;
		Object[] parameters=new Object[]{};
		String method="activate";
		String messageService = applicationDescriptor.getManagerService();
		result = (Boolean)ifproxy.invokeSynchronousMethod(messageService, method, parameters);
		return result;

	}

	/* (non-Javadoc)
	 * @see com.drarimex.integrationframework.server.appmanager.IApplicationManager#shutdown()
	 */
	public boolean shutdown() throws IFException{
		boolean result=false;
		Object[] parameters=new Object[]{};
		String method="shutdown";
		String messageService = applicationDescriptor.getManagerService();
		result = (Boolean)ifproxy.invokeSynchronousMethod(messageService, method, parameters);
		return result;
	}
	

}
