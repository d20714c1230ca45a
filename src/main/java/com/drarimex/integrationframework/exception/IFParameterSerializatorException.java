/*
 * Checked IFException subtype with no state of its own, made from either a cause or a message.
 */
package com.drarimex.integrationframework.exception;

public class IFParameterSerializatorException extends IFException {

	private static final long serialVersionUID = 3762533412577161781L;	
	
	public IFParameterSerializatorException(Exception e) {
		super(e);
	}
	
	public IFParameterSerializatorException(String s) {
		super(s);
	}
	

}
