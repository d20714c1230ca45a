/*
 * Application states, passed as ordinal ints, so reordering the constants changes every reported
 * number.
 */
package com.drarimex.integrationframework.server.appmanager;

public enum EApplicationManagerStatus {
	STARTING,
	RUNNING,
	PAUSING,
	PAUSED,
	STOPPING,
	STOPPED,
	NOT_RESPONDING,
	NOT_KNOWN;
}
