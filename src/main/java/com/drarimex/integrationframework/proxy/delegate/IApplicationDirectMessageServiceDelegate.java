/*
 * Declares the direct-message operations that ApplicationDirectMessageDelegate implements in three
 * shapes: one-way, synchronous returning the remote result, and asynchronous with a callback.
 * Overloads either name the target service, leave routing to the delegate's fixed routing service,
 * or address one instance obtained from getValidInstances.
 */
package com.drarimex.integrationframework.proxy.delegate;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

public interface IApplicationDirectMessageServiceDelegate {
	public void oneWayMessage(String messageService, String remotemethod, Object[] parameters) throws IFException;
	/**
	 * The String overloads forward the text as given instead of serializing an Object[] through
	 * ParameterSerializator.
	 */
	public void oneWayMessage(String messageService, String remotemethod, String serializedparameters) throws IFException;
	public Object syncInOutMessage(String messageService, String remotemethod, Object[] parameters) throws IFException;
	public Object syncInOutMessage(String messageService, String remotemethod, String serializedparameters) throws IFException;
	public void asynchronousMessage(String messageService, String remotemethod, Object[] parameters, ICallback callback) throws IFException;
	public void oneWayMessage(String remotemethod, Object[] parameters) throws IFException;
	public Object syncInOutMessage(String remotemethod, Object[] parameters) throws IFException;
	public void asynchronousMessage(String remotemethod, Object[] parameters, ICallback callback) throws IFException;
	/**
	 * instanceId is meant to come from getValidInstances; the delegate forwards it unchanged as
	 * the first message parameter.
	 */
	public void oneWayMessage(Object instanceId, String remotemethod, Object[] parameters) throws IFException;
	public Object syncInOutMessage(Object instanceId, String remotemethod, Object[] parameters) throws IFException;
	public void asynchronousMessage(Object instanceId, String remotemethod, Object[] parameters, ICallback callback) throws IFException;
	public Object[] getValidInstances(String remotemethod, Object[] parameters) throws IFException;
}
