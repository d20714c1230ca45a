/*
 * Describes a message kind by an int type, its argument classes and a name.
 */
package com.drarimex.integrationframework.mep;

public interface IIFMessageType {

	public int getType();
	
	public Class [] getMessageArgs();
	
	public String getMessageName();
	
}
