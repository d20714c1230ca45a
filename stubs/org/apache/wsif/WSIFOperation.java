/*
 * Stand-in for Apache WSIF, which no reachable registry serves: only the members that the
 * project calls, reading the WSDL with wsdl4j and calling through Axis 1.4.
 */
package org.apache.wsif;

import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.axis.client.Call;

/** One operation of a port, called with Axis's dynamic Call. */
public class WSIFOperation {

	private final String endpoint;
	private final String namespace;
	private final Operation operation;

	WSIFOperation(String endpoint, String namespace, Operation operation) {
		this.endpoint = endpoint;
		this.namespace = namespace;
		this.operation = operation;
	}

	public WSIFMessage createInputMessage() {
		return new WSIFMessage(operation.getInput().getMessage());
	}

	public WSIFMessage createOutputMessage() {
		return new WSIFMessage(operation.getOutput() == null ? null : operation.getOutput().getMessage());
	}

	public WSIFMessage createFaultMessage() {
		return new WSIFMessage(null);
	}

	/**
	 * Sends the input parts in the order the WSDL gives them and puts the return value in the first
	 * output part. A failure goes into the fault message's "fault" part and returns false.
	 */
	public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault) {
		try {
			List inParts = input.getMessageDefinition().getOrderedParts(null);
			Object[] args = new Object[inParts.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = input.getObjectPart(((Part) inParts.get(i)).getName());
			}
			Call call = new Call(endpoint);
			call.setOperationName(new QName(namespace, operation.getName()));
			Object result = call.invoke(args);
			Message outDef = output.getMessageDefinition();
			if (outDef != null && !outDef.getParts().isEmpty()) {
				List outParts = outDef.getOrderedParts(null);
				output.setObjectPart(((Part) outParts.get(0)).getName(), result);
				Map others = call.getOutputParams();
				for (int i = 1; i < outParts.size(); i++) {
					String name = ((Part) outParts.get(i)).getName();
					output.setObjectPart(name, others.get(new QName("", name)));
				}
			}
			return true;
		} catch (Exception e) {
			fault.setObjectPart("fault", e);
			return false;
		}
	}
}
