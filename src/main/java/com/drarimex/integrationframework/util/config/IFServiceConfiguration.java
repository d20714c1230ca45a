package com.drarimex.integrationframework.util.config;

/**
 * This class represents the service information that the iFramwork engine needs
 * to perform the correct mapping between a interface and an iFramework
 * implementation component. This class contains the information related to a
 * IFServiceName (The name does not bind any physical service, but a logical
 * interface of the implementation that should be execute when a particular
 * service is needed).
 *
 *
 * Because there are several technologies that could be used to glue interfaces
 * and implementation this class uses attributes that has values only if they
 * are necessary for the current configuration of the integration framework.
 *
 *
 */
public class IFServiceConfiguration {

	protected String partialEndpointIFServer;
	/**
	 * Empty by default, so the full endpoint equals the partial endpoint until a port type is set.
	 */
	protected String portType = "";
	protected String serverURLIFServer;
	protected String portTypeNSIFServer;
	protected String portTypeNameIFServer;
	protected String styleIFServer;
	protected String useIFServer;
	protected String serviceClassLocator;
	protected String adapterType;

	protected String wsdlPortName;
	protected String wsdlServiceName;
	protected String wsdlTargetNamespace;
	/**
	 * The owning set keys its table on this value's toString(), and a null id is stored under
	 * "null".
	 */
	protected Object instanceID;
	protected String implementation;

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getEndpointIFServer() {
		// Plain concatenation: "services" with port type "/Foo" gives "services/Foo". A partial
		// endpoint ending in "/" yields a double slash, and a null partial endpoint yields text
		// starting with "null".
		return partialEndpointIFServer + portType;
	}

	public String getPartialEndpointIFServer() {
		return partialEndpointIFServer;
	}

	public void setPartialEndpointIFServer(String partialEndpointIFServer) {
		this.partialEndpointIFServer = partialEndpointIFServer;
	}

	public String getPortTypeNameIFServer() {
		return portTypeNameIFServer;
	}

	public void setPortTypeNameIFServer(String portTypeNameIFServer) {
		this.portTypeNameIFServer = portTypeNameIFServer;
	}

	public String getPortTypeNSIFServer() {
		return portTypeNSIFServer;
	}

	public void setPortTypeNSIFServer(String portTypeNSIFServer) {
		this.portTypeNSIFServer = portTypeNSIFServer;
	}

	public String getServerURLIFServer() {
		return serverURLIFServer;
	}

	public void setServerURLIFServer(String serverURLIFServer) {
		this.serverURLIFServer = serverURLIFServer;
	}

	public void setPortType(String portType) {
		// Adds a leading slash only when it is missing: "Foo" becomes "/Foo", "/Foo" is kept, and
		// "" becomes "/". A null argument throws NullPointerException.
		if (portType.startsWith("/")) {
			this.portType = portType;
		} else {
			this.portType = "/" + portType;
		}

	}

	public String getServiceClassLocator() {
		return serviceClassLocator;
	}

	public void setServiceClassLocator(String serviceClassLocator) {
		this.serviceClassLocator = serviceClassLocator;
	}

	public String getStyleIFServer() {
		return styleIFServer;
	}

	public void setStyleIFServer(String styleIFServer) {
		this.styleIFServer = styleIFServer;
	}

	public String getUseIFServer() {
		return useIFServer;
	}

	public void setUseIFServer(String useIFServer) {
		this.useIFServer = useIFServer;
	}

	public String getWsdlPortName() {
		return wsdlPortName;
	}

	public void setWsdlPortName(String wsdlPortName) {
		this.wsdlPortName = wsdlPortName;
	}

	public String getWsdlServiceName() {
		return wsdlServiceName;
	}

	public void setWsdlServiceName(String wsdlServiceName) {
		this.wsdlServiceName = wsdlServiceName;
	}

	public String getWsdlTargetNamespace() {
		return wsdlTargetNamespace;
	}

	public void setWsdlTargetNamespace(String wsdlTargetNamespace) {
		this.wsdlTargetNamespace = wsdlTargetNamespace;
	}

	public Object getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(Object instanceID) {
		this.instanceID = instanceID;
	}

	public String getImplementation() {
		return implementation;
	}

	public void setImplementation(String implementation) {
		this.implementation = implementation;
	}

}
