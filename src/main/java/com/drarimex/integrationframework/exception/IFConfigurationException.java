/*
 * Checked IFException subtype with no extra state, built from a cause or a message.
 */
package com.drarimex.integrationframework.exception;

public class IFConfigurationException extends IFException {

	private static final long serialVersionUID = -5823689346808663932L;

	public IFConfigurationException(Exception e) {
		super(e);
	}

	public IFConfigurationException(String s) {
		super(s);
	}

}
