package com.drarimex.integrationframework.server.appmanager;

import com.drarimex.integrationframework.exception.IFException;

/**
 * Lifecycle operations on one application. ApplicationManager implements this interface and
 * forwards the calls to a remote delegate of the same type. getStatus returns an
 * EApplicationManagerStatus ordinal.
 */
public interface IApplicationManager {
	/** This method stops the application, stopping all the threads that can be running within the application.*/ 
    public boolean shutdown() throws IFException;  
    /** This method activate the application, restarting all the threads that can be running within the application (once deactivated)*/
    public boolean activate()throws IFException;	
    /** This method deactivate the application, stopping all the acquisition threads, the clients services, etc. Once the application has been deactivated it can be activated again*/
    public boolean deactivate()throws IFException;
    /** This method pause the application, pause all the acquisition threads, the clients services, etc.*/
	public boolean pause() throws IFException;
	/** This method resume the application, restarting threads that have been previously paused.*/
	public boolean resume() throws IFException;
	
	/** Check the application status.
	 * @return Application status 
	 */
	public int getStatus() throws IFException;
    
}
