/*
 * Receives the application managers, then per-application liveness (null when not checked) and
 * status ordinals from IFServer.
 */
package com.drarimex.integrationframework.server;

import com.drarimex.integrationframework.server.appmanager.ApplicationManager;

import java.util.List;

public interface IFServerUserInterface {
	public void setApplications(List<ApplicationManager> applications);
	public void setAlive(String appName, Boolean alive);
	void setStatus(String name, int ordinal);
}
