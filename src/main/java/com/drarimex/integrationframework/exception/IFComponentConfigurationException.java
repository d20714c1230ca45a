/*
 * Checked IFException subtype with no state of its own, created from either a cause or a message.
 */
package com.drarimex.integrationframework.exception;

public class IFComponentConfigurationException extends IFException {

	private static final long serialVersionUID = 3762533412577161781L;	
	
	public IFComponentConfigurationException(Exception e) {
		super(e);
	}
	
	public IFComponentConfigurationException(String s) {
		super(s);
	}
	
}
