package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.server.appmanager.EApplicationManagerStatus;
import com.drarimex.integrationframework.server.appmanager.IApplicationManager;

/**
 * The example's manager service: the IF server's lifecycle calls change its status, and shutdown
 * ends the application once the answer has gone out.
 */
public class ExampleManager implements IApplicationManager {

	private EApplicationManagerStatus status = EApplicationManagerStatus.RUNNING;

	public boolean shutdown() {
		status = EApplicationManagerStatus.STOPPING;
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				System.exit(0);
			}
		}.start();
		return true;
	}

	public boolean activate() {
		status = EApplicationManagerStatus.RUNNING;
		return true;
	}

	public boolean deactivate() {
		status = EApplicationManagerStatus.STOPPED;
		return true;
	}

	public boolean pause() {
		status = EApplicationManagerStatus.PAUSED;
		return true;
	}

	public boolean resume() {
		status = EApplicationManagerStatus.RUNNING;
		return true;
	}

	public int getStatus() {
		return status.ordinal();
	}
}
