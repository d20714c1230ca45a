/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif.util;

import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;

public class WSIFUtils {

	/** The context is not used: the location is read as a URL. */
	public static Definition readWSDL(Object context, String wsdlLocation) throws WSIFException {
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			return reader.readWSDL(wsdlLocation);
		} catch (Exception e) {
			throw new WSIFException("Cannot read WSDL " + wsdlLocation, e);
		}
	}

	/** The map of the definition's items of one kind ("PortType", "Service"...), by QName. */
	public static Map getAllItems(Definition def, String kind) {
		return "Service".equals(kind) ? def.getServices() : def.getPortTypes();
	}

	public static Service selectService(Definition def, String serviceNS, String serviceName) throws WSIFException {
		return (Service) select(def.getServices(), serviceNS, serviceName, "service");
	}

	public static PortType selectPortType(Definition def, String portTypeNS, String portTypeName) throws WSIFException {
		return (PortType) select(def.getPortTypes(), portTypeNS, portTypeName, "port type");
	}

	/** A null name selects the only item; a null namespace matches any. */
	private static Object select(Map items, String ns, String name, String kind) throws WSIFException {
		if (name == null) {
			if (items.size() != 1) {
				throw new WSIFException("Name the " + kind + ": the WSDL has " + items.size());
			}
			return items.values().iterator().next();
		}
		for (Iterator i = items.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			QName qn = (QName) e.getKey();
			if (qn.getLocalPart().equals(name) && (ns == null || ns.equals(qn.getNamespaceURI()))) {
				return e.getValue();
			}
		}
		throw new WSIFException("No " + kind + " " + name + " in the WSDL");
	}
}
