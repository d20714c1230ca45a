/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif.providers.soap.apacheaxis;

import java.util.Iterator;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;

/** Builds SOAP ports: the soap:address location and the soap:body namespace of the binding. */
public class WSIFDynamicProvider_ApacheAxis {

	public WSIFPort createDynamicWSIFPort(Definition def, Service service, Port port) throws WSIFException {
		String endpoint = null;
		for (Iterator i = port.getExtensibilityElements().iterator(); i.hasNext();) {
			Object e = i.next();
			if (e instanceof SOAPAddress) {
				endpoint = ((SOAPAddress) e).getLocationURI();
			}
		}
		if (endpoint == null) {
			throw new WSIFException("Port " + port.getName() + " has no soap:address");
		}
		String namespace = def.getTargetNamespace();
		for (Iterator i = port.getBinding().getBindingOperations().iterator(); i.hasNext();) {
			BindingOperation op = (BindingOperation) i.next();
			if (op.getBindingInput() == null) {
				continue;
			}
			for (Iterator j = op.getBindingInput().getExtensibilityElements().iterator(); j.hasNext();) {
				Object e = j.next();
				if (e instanceof SOAPBody && ((SOAPBody) e).getNamespaceURI() != null) {
					namespace = ((SOAPBody) e).getNamespaceURI();
				}
			}
		}
		return new WSIFPort(endpoint, namespace, port.getBinding().getPortType());
	}
}
