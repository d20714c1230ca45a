/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.apache.wsif.util.WSIFPluggableProviders;

/** A WSDL service restricted to the ports of one port type. */
public class WSIFService {

	private final Definition definition;
	private final Service service;
	private final PortType portType;

	WSIFService(Definition definition, Service service, PortType portType) {
		this.definition = definition;
		this.service = service;
		this.portType = portType;
	}

	public WSIFPort getPort() throws WSIFException {
		return getPort(null);
	}

	/** A null name takes the first port whose binding has this port type. */
	public WSIFPort getPort(String portName) throws WSIFException {
		for (Iterator i = service.getPorts().values().iterator(); i.hasNext();) {
			Port port = (Port) i.next();
			if ((portName == null || portName.equals(port.getName()))
					&& port.getBinding().getPortType().getQName().equals(portType.getQName())) {
				return WSIFPluggableProviders.getProvider(port).createDynamicWSIFPort(definition, service, port);
			}
		}
		throw new WSIFException("No port " + portName + " for port type " + portType.getQName());
	}
}
