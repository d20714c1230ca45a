/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif;

import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Message;

/** The parts of one input, output or fault message, by name. */
public class WSIFMessage {

	private final Message definition;
	private final Map<String, Object> parts = new HashMap<String, Object>();

	public WSIFMessage(Message definition) {
		this.definition = definition;
	}

	public Message getMessageDefinition() {
		return definition;
	}

	public void setObjectPart(String name, Object value) {
		parts.put(name, value);
	}

	public Object getObjectPart(String name) {
		return parts.get(name);
	}
}
