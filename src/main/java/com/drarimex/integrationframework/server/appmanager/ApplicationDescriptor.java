/*
 * Holds one application's settings: name, manager service, start and stop command lines, and
 * whether liveness is polled. IFServer treats an empty script as none configured, and
 * ApplicationManager passes the scripts to Runtime.exec.
 */
package com.drarimex.integrationframework.server.appmanager;

public class ApplicationDescriptor {
	private String name;
	private String managerService;
	private String startupScript;
	private String stopScript;
	private boolean checkIsAlive;

	public void setStartupScript(String startupScript) {
		this.startupScript = startupScript;
	}

	public void setStopScript(String stopScript) {
		this.stopScript = stopScript;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartupScript() {
		return startupScript;
	}
	
	public String getStopScript() {
		return stopScript;
	}
	
	public String getManagerService(){
		return this.managerService;
	}

	public void setManagerService(String managerService){
		this.managerService=managerService;
	}

	public void setCheckIsAlive(boolean checkIsAlive) {
		this.checkIsAlive = checkIsAlive;
		
	}

	public boolean getCheckIsAlive() {
		return checkIsAlive;
		
	}
}
