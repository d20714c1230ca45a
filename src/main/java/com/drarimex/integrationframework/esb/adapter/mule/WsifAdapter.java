/*
 * Calls web services through Apache WSIF, reading the WSDL from the endpoint with "?wsdl"
 * appended. invokeSynchronousMethod and sendMessage obtain a WSIFService for the port type
 * namespace and name in the message data, take its default port and create the operation named by
 * the method. They fill the input parts from the parameters in part order and run a
 * request-response exchange, where a false result becomes IFException. The synchronous call
 * returns the first output part. egTest_invokeSynchronousMethod instead reads the WSDL itself,
 * registers the Axis provider for the SOAP binding, and selects service, port type, port and
 * message names step by step. Both asynchronous operations throw UnsupportedOperationException.
 */
package com.drarimex.integrationframework.esb.adapter.mule;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.providers.soap.apacheaxis.WSIFDynamicProvider_ApacheAxis;
import org.apache.wsif.util.WSIFPluggableProviders;
import org.apache.wsif.util.WSIFUtils;

/**
 * The WSIF implementation of the ESBAdapter
 */
public class WsifAdapter extends ESBAdapter {

	private static Log log = LogFactory.getLog(WsifAdapter.class);	
	
	/**
	 * Both constructors do nothing; the config file argument is not used.
	 */
	public WsifAdapter(String configFile) throws IFException {
	}

	public WsifAdapter() throws IFException {
	}	
	
	/**
	 * Each invocation builds its WSIF service from the WSDL, so nothing is prepared here.
	 */
	@Override
	public void start() {
	}

	public Object egTest_invokeSynchronousMethod(ESBMessageData esbmd) throws IFException {
				
		  // The location URI
		  String wsdlLocation = esbmd.getEndpoint() + "?wsdl";
		  // Every selector starts as null, and the WSIFUtils and getPort calls below treat a null
		  // as "not specified".
		  String serviceNS = null;
		  String serviceName = null;
		  String portTypeNS = null;
		  String portTypeName = null;
		  String portName = null;
		  String operationName = null;		  
		  String inputName =  null;
		  String outputName = null;		
		  try {
				
			    // The following call of the method of this class adds support
			    // for use of Apache Axis as an implementation of SOAP binding
			    // for WSIF, providing that necessary libraries are supplied on
			    // the classpath in MULE
				WSIFPluggableProviders.overrideDefaultProvider(
						"http://schemas.xmlsoap.org/wsdl/soap/",
						new WSIFDynamicProvider_ApacheAxis());
			    
			      // Read in the wsdl definition of the service
			      Definition def = WSIFUtils.readWSDL(null, wsdlLocation);	
			  	  Service service = WSIFUtils.selectService(def, serviceNS, serviceName);
			      
			      // Select the port-type to invoke
			      Map portTypes = WSIFUtils.getAllItems(def, "PortType");
			      // The port types are searched only when the WSDL has more than one and a port
			      // name is given. The port type whose local name equals the port name supplies
			      // both name and namespace.
			      if ((portTypes.size() > 1) && (portName != null)) {
			        Iterator i = portTypes.keySet().iterator();
			        while (i.hasNext()) {
			          QName qn = (QName) i.next();
			          if (portName.equals(qn.getLocalPart())) {
			            portTypeName = qn.getLocalPart();
			            portTypeNS = qn.getNamespaceURI();
			            break;
			          }
			        }
			      }
			      PortType portType = WSIFUtils.selectPortType(def, portTypeNS, portTypeName);
	
			      // Create and initialise a dynamic proxy factory for service
			      WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
			      WSIFService dpf = factory.getService(def, service , portType);	      
			      log.info("si, si, si he pasado");
			      // Select the port to invoke the service against
			      WSIFPort port = null;
			      // Without a port name the service's default port is used.
			      if (portName == null) {
			        port = dpf.getPort();
			      } else {
			        port = dpf.getPort(portName);
			      }
			
			      // When neither message name is known, the port type's operations are scanned for
			      // the operation name to take its input and output message names.
			      if ((inputName == null) && (outputName == null)) {
			        List operationList = portType.getOperations();
			        boolean found = false;
			        for (Iterator i = operationList.iterator(); i.hasNext();) {
			          Operation op = (Operation) i.next();
			          String name = op.getName();
			          if (name.equals(operationName)) {
			            // A second operation with the same name means it is overloaded. The
			            // RuntimeException is caught below and rethrown as IFException.
			            if (found) {
			              throw new RuntimeException("Operation '"
			                  + operationName + "' is overloaded. "
			                  + "Please specify the operation in the form "
			                  + "'operationName:inputMessageName:outputMesssageName' to distinguish it");
			            }
			            found = true;
			            Input opInput = op.getInput();
			            inputName = ((opInput.getName() == null) ? null : opInput.getName());
	
			            Output opOutput = op.getOutput();
			            outputName = (opOutput.getName() == null) ? null : opOutput.getName();
			          }
			        }
			      }
			
			      // Create an operation to invoke
			      WSIFOperation operation = port.createOperation(operationName,inputName,outputName);
			
			      // and invoke it
			      WSIFMessage input = operation.createInputMessage();
			      WSIFMessage output = operation.createOutputMessage();
			      WSIFMessage fault = operation.createFaultMessage();
			
			      // A false result means the fault message was filled instead of the output.
			      if (operation.executeRequestResponseOperation(input,output,fault) == false) {
			    	  throw new IFException("Error invoking method: " + esbmd.getMethod() + " in endpoint: " + esbmd.getEndpoint());
			      }	
			      
				// Only one value is returned, that of the first output part in the part map's key
				// order.
				return output.getObjectPart((String)output.getMessageDefinition().getParts().keySet().iterator().next());
				
		  } catch (Exception e) {
			  log.error("Error in WSIF invocation", e);
			  throw new IFException(e.getMessage());
		  }
	}
	
	public Object invokeSynchronousMethod(ESBMessageData esbmd) throws IFException {
		
	  // The location URI
	  String wsdlLocation = esbmd.getEndpoint() + "?wsdl";
	  
	  try {
	      // Create and initialise a dynamic proxy factory for service
		  WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
			log.info("Wsif call ->  wsdlLocation:" + wsdlLocation + 
					 "  getPortTypeNS:" + esbmd.getPortTypeNS() + 
					 "  getPortTypeName:" + esbmd.getPortTypeName() + 
					 "  getMethod:" + esbmd.getMethod());
					 
	      // Only the port type namespace and name are given; the service namespace and name are
	      // left null.
	      WSIFService service = factory.getService(wsdlLocation, null, null, esbmd.getPortTypeNS(), esbmd.getPortTypeName());
	      WSIFPort port = service.getPort();
	      
	      WSIFOperation operation = port.createOperation(esbmd.getMethod());
	      
	      WSIFMessage input = operation.createInputMessage();
	      WSIFMessage output = operation.createOutputMessage();
	      WSIFMessage fault = operation.createFaultMessage();
	      
	      Iterator iter = input.getMessageDefinition().getParts().keySet().iterator();
	      
	      // Parameters are matched to input parts by position, and the index advances only when a
	      // parameter is assigned. With three parts and two parameters, the first two parts get
	      // params[0] and params[1] and the third gets null. Parameters beyond the number of parts
	      // are ignored.
	      int i=0;
	      while (iter.hasNext()) {
	    	  String objectPartName = (String)iter.next();
	    	  if (i<esbmd.getParams().length) {
					log.info("1Assigning object part:" + objectPartName + " -- "  + esbmd.getParams()[i]);
					input.setObjectPart(objectPartName, esbmd.getParams()[i++]);
	    	  } else {
	    			log.info("Not assigned object part:" + objectPartName);
	    			input.setObjectPart(objectPartName, null);
	    	  }
	      }
	      
      	log.info("Will invoke wsif operation");
		if (operation.executeRequestResponseOperation(input,output,fault) == false) {
			throw new IFException("Error invoking method: " + esbmd.getMethod() + " in endpoint: " + esbmd.getEndpoint());
		}	  
		log.info("operation invoked");		
		// Returns the value of the first output part in the part map's key order.
		return output.getObjectPart((String)output.getMessageDefinition().getParts().keySet().iterator().next());
	
	  } catch (Exception e) {
		  log.error("Error in WSIF invocation", e);
		  throw new IFException(e.getMessage());
	  }
	}

	@Override
	public void invokeAsynchronousCBMethod(ESBMessageData esbmd, ICallback callback) {		
        // Callback-style asynchronous calls are not supported by this adapter.
        throw new UnsupportedOperationException();		
	}

	public void sendMessage(ESBMessageData esbmd) throws IFException {
		  String wsdlLocation = esbmd.getEndpoint() + "?wsdl";
		  try {
			  
			  // Create and initialise a dynamic proxy factory for service			  
			  WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
			  WSIFService service = factory.getService(wsdlLocation, null, null, esbmd.getPortTypeNS(), esbmd.getPortTypeName());
			  WSIFPort port = service.getPort();
			  
			  WSIFOperation operation = port.createOperation(esbmd.getMethod());
		      WSIFMessage input = operation.createInputMessage();
		      WSIFMessage output = operation.createOutputMessage();
		      WSIFMessage fault = operation.createFaultMessage();
		      
			  Iterator iter = input.getMessageDefinition().getParts().keySet().iterator();
			  int i=0;
			  while (iter.hasNext()) {				  
				  // There is no bound check, so the parameter array needs at least one entry per
				  // input part. Otherwise the ArrayIndexOutOfBoundsException is caught below and
				  // rethrown as IFException.
				  input.setObjectPart((String)iter.next(), esbmd.getParams()[i++]);
			  }
			  
			  // Output and fault messages exist only because the request-response call needs them. A
			  // false return means the fault message was filled, as in the synchronous call.
			  if (operation.executeRequestResponseOperation(input,output,fault) == false) {
				  throw new IFException("Error invoking method: " + esbmd.getMethod() + " in endpoint: " + esbmd.getEndpoint());
			  }
			  
		  } catch (Exception e) {
			  log.error("Error sending a message", e);			  
			  throw new IFException(e.getMessage());
		  }
	}

	public void invokeAsynchronousPollingMethod(ESBMessageData esbmd, ICallback callback) throws IFException {
		// Polling-style asynchronous calls are not supported by this adapter.
		throw new UnsupportedOperationException();
	}	
}
