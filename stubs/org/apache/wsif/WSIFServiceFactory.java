/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.apache.wsif.util.WSIFUtils;

public class WSIFServiceFactory {

	public static WSIFServiceFactory newInstance() {
		return new WSIFServiceFactory();
	}

	public WSIFService getService(Definition def, Service service, PortType portType) {
		return new WSIFService(def, service, portType);
	}

	/** Reads the WSDL; a null namespace or name selects the only service or port type. */
	public WSIFService getService(String wsdlLocation, String serviceNS, String serviceName,
			String portTypeNS, String portTypeName) throws WSIFException {
		Definition def = WSIFUtils.readWSDL(null, wsdlLocation);
		return getService(def, WSIFUtils.selectService(def, serviceNS, serviceName),
				WSIFUtils.selectPortType(def, portTypeNS, portTypeName));
	}
}
