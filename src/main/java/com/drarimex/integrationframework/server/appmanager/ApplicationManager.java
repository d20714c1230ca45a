/*
 * Manages one configured application. It runs its start and stop command lines as local processes,
 * copying their output to standard output on a reader thread. Status, pause, resume, activate,
 * deactivate and shutdown go to a delegate obtained from the server's proxy for this descriptor.
 * The alive flag is set locally by the script and shutdown calls and is never queried from the
 * delegate.
 */
package com.drarimex.integrationframework.server.appmanager;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.server.IFServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApplicationManager implements IApplicationManager{
	private static Log log = LogFactory.getLog(ApplicationManager.class);
	
	protected boolean alive = false;
	protected ApplicationDescriptor applicationDescriptor;
	protected Process applicationProcess = null;
	protected IFServer ifserver = null;
	protected IApplicationManager applicationManagerProxyDelegate;
	
	public ApplicationManager(IFServer ifserver, ApplicationDescriptor app){
		this.ifserver = ifserver;
		this.applicationDescriptor = app;
		// The server's setupProxy must already have set its proxy, or this throws
		// NullPointerException.
		applicationManagerProxyDelegate = (IApplicationManager)ifserver.getIFProxyInstance().getAppManagerInterface(this.applicationDescriptor);
	}

	public boolean startupScript() throws IFException {
		return startupScript(false);
	}
	
	public boolean startupScript(boolean noSimulate) throws IFException {
		boolean executionResult = false;
		try {
			// When false, nothing is executed and the application is only marked alive.
			if (noSimulate) {
				// exec(String) splits the command on whitespace. The process is kept so that
				// deactivate and shutdown know a start was attempted.
				this.applicationProcess = Runtime.getRuntime().exec(this.applicationDescriptor.getStartupScript());
				log.info("starting application with script: " + this.applicationDescriptor.getStartupScript());			
				// The child's output is read continuously, since an unread pipe can fill and block
				// the child.
				ReadApplicationExecutionThread thread = new ReadApplicationExecutionThread(this.applicationProcess);
				thread.start();
			}
			this.setAlive(true);
			executionResult = true;
		} catch (IOException e) {
			log.error("starting application error", e);
		}
		return executionResult;
	}
	
	public boolean shutdownScript() throws IFException {
		boolean executionResult = false;
		try {
			// This overwrites applicationProcess with the stop process. An IOException is logged
			// and gives false.
			this.applicationProcess = Runtime.getRuntime().exec(this.applicationDescriptor.getStopScript());
			log.info("stopping application with script: " + this.applicationDescriptor.getStopScript());			
			
			ReadApplicationExecutionThread thread = new ReadApplicationExecutionThread(this.applicationProcess);
			thread.start();

			this.setAlive(false);
			executionResult = true;
		} catch (IOException e) {
			log.error("starting application error", e);
		}
		return executionResult;
	}

	public class ReadApplicationExecutionThread extends Thread{
		Process applicationProcess = null;
		
		public ReadApplicationExecutionThread(Process applicationProcess){
			this.applicationProcess = applicationProcess;
		}
		
		/** Copies the process output to the standard output. */
	    public void run() {
	    	try {
		        InputStream out = new BufferedInputStream(this.applicationProcess.getInputStream());
		        byte [] b = new byte[1024];
		        int n =0;
		        do {
		            // read blocks until data arrives and returns -1 at end of stream, which ends
		            // the loop. Bytes are decoded with the platform default charset.
		            n=out.read(b);
		            if (n > 0) {
		                System.out.print(new String(b, 0, n));
		            }
		        } while (n>0);
	    	} catch (Exception e) {
				log.trace("Error with interface", e);
			}				
	    }
	}
	
	protected void setAlive(boolean alive){
		this.alive = alive;
	}
	
    public ApplicationDescriptor getApplicationDescriptor(){
    	return applicationDescriptor;
    }
    
    public int getStatus() throws IFException{
    	try{
    		return this.applicationManagerProxyDelegate.getStatus();
    	}catch(Exception e){
    		// Any failure, e.g. an unreachable delegate, is reported as NOT_RESPONDING (ordinal
    		// 6), never thrown.
    		return EApplicationManagerStatus.NOT_RESPONDING.ordinal();
    	}
    }
    
    public boolean pause() throws IFException{
    	return this.applicationManagerProxyDelegate.pause();
		
	}
	
	public boolean resume() throws IFException{
    	return this.applicationManagerProxyDelegate.resume();
	}
	
	public boolean activate() throws IFException{
    	return this.applicationManagerProxyDelegate.activate();
	}

	public boolean deactivate() throws IFException{
		// The delegate is called only after this manager executed a script; otherwise only the
		// local flag changes.
		if (this.applicationProcess!= null){
			this.applicationManagerProxyDelegate.deactivate();
		}
		this.setAlive(false);
    	return true;
	}		
	
	public boolean shutdown() throws IFException{
		if (this.applicationProcess!= null){
			this.applicationManagerProxyDelegate.shutdown();
		}
		this.setAlive(false);		
		// Returns false even after a successful delegate call; shutdownApplications ignores the
		// value and counts only exceptions.
		return false;
	}
}
