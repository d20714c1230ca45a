/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensibilityElement;

import org.apache.wsif.WSIFException;
import org.apache.wsif.providers.soap.apacheaxis.WSIFDynamicProvider_ApacheAxis;

/** The provider that builds ports, by the namespace of their address element; Axis by default. */
public class WSIFPluggableProviders {

	private static final Map<String, WSIFDynamicProvider_ApacheAxis> providers = new HashMap<String, WSIFDynamicProvider_ApacheAxis>();

	public static void overrideDefaultProvider(String namespaceURI, WSIFDynamicProvider_ApacheAxis provider) {
		providers.put(namespaceURI, provider);
	}

	public static WSIFDynamicProvider_ApacheAxis getProvider(Port port) throws WSIFException {
		for (Iterator i = port.getExtensibilityElements().iterator(); i.hasNext();) {
			String ns = ((ExtensibilityElement) i.next()).getElementType().getNamespaceURI();
			if (providers.containsKey(ns)) {
				return providers.get(ns);
			}
		}
		return new WSIFDynamicProvider_ApacheAxis();
	}
}
