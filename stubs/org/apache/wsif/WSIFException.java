/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif;

public class WSIFException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSIFException(String message) {
		super(message);
	}

	public WSIFException(String message, Throwable cause) {
		super(message, cause);
	}
}
