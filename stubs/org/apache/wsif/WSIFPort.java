/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Operation;
import javax.wsdl.PortType;

/** A port of a service: its endpoint address and its port type's operations. */
public class WSIFPort {

	private final String endpoint;
	private final String namespace;
	private final PortType portType;

	public WSIFPort(String endpoint, String namespace, PortType portType) {
		this.endpoint = endpoint;
		this.namespace = namespace;
		this.portType = portType;
	}

	public WSIFOperation createOperation(String operationName) throws WSIFException {
		return createOperation(operationName, null, null);
	}

	/** A null input or output name matches any. */
	public WSIFOperation createOperation(String operationName, String inputName, String outputName) throws WSIFException {
		for (Iterator i = portType.getOperations().iterator(); i.hasNext();) {
			Operation op = (Operation) i.next();
			if (op.getName().equals(operationName)
					&& (inputName == null || inputName.equals(op.getInput().getName()))
					&& (outputName == null || op.getOutput() == null || outputName.equals(op.getOutput().getName()))) {
				return new WSIFOperation(endpoint, namespace, op);
			}
		}
		throw new WSIFException("No operation " + operationName + " in port type " + portType.getQName());
	}
}
