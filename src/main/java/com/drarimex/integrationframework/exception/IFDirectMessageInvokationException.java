/*
 * Checked IFException subtype adding no fields, constructed from either a cause or a message.
 */
package com.drarimex.integrationframework.exception;

public class IFDirectMessageInvokationException extends IFException {
	
	private static final long serialVersionUID = 3258130237114955314L;
	
	public IFDirectMessageInvokationException(Exception e) {
		super(e);
	}

	public IFDirectMessageInvokationException(String s) {
		super(s);
	}

}
