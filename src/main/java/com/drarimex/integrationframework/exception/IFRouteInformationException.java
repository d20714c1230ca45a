/*
 * Checked IFException subtype without extra state, built from a cause or a message.
 */
package com.drarimex.integrationframework.exception;

public class IFRouteInformationException extends IFException {
	
	private static final long serialVersionUID = 3258130237114955314L;

	public IFRouteInformationException(Exception e) {
		super(e);
	}
	
	public IFRouteInformationException(String s){
		super(s);
	}

}
