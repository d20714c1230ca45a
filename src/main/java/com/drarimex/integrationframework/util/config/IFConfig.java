/*
 * Parses an XML configuration file into two in-memory lookups: one from method name to the service
 * routes that can answer that method, and one from service name to its connection settings. A
 * single shared instance is built by setup, which calls initialize; getInstance returns it
 * afterwards. Routes come from reflecting over the public methods of each configured
 * implementation class. Configurations sent by remote IF servers can be merged in at runtime with
 * addRemoteConfigurationToServiceConfiguration and removed again by IP, together with the routes
 * built from them. Other getters read applications, proxy flags and parameters straight from the
 * parsed document.
 */
package com.drarimex.integrationframework.util.config;

import com.drarimex.integrationframework.exception.IFComponentConfigurationException;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.exception.IFRouteInformationException;
import com.drarimex.integrationframework.server.appmanager.ApplicationDescriptor;
import com.drarimex.integrationframework.util.InstanceIDFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Instances are only created through setup; the static instance field holds the one in use.
 */
public class IFConfig {

	// =========================================
	// Variables
	// =========================================

	/** Configuration file. */
	protected File configFile = null;

	/** Object document. */
	protected Document doc = null;

	/** Singeton instance reference. */
	protected static IFConfig instance = null;

	/**
	 * Keyed by bare method name, so overloads and same-named methods of different services share
	 * one RouteInfoPerMethod and are told apart by parameter types and instance ID.
	 */
	Hashtable<String, RouteInfoPerMethod> routeInfoHashPerMethod = new Hashtable<String, RouteInfoPerMethod>();
	/**
	 * Holds configurations read from the file and those added later from remote servers, grouped
	 * by service name.
	 */
	Hashtable<String, IFServiceConfigurationSet> serviceInfoHash = new Hashtable<String, IFServiceConfigurationSet>();

	// =========================================
	// Logger
	// =========================================

	/** Logger. */
	private static Log log = LogFactory.getLog(IFConfig.class);

	// =========================================
	// Constructor
	// =========================================

	/**
	 * Singleton constructor.
	 * 
	 * @param configName
	 *            The configuration file name.
	 */
	protected IFConfig(String configName) {
		// The existence check runs before parsing so a missing file fails fast with a clear
		// message.
		configFile = new File(configName);
		if (!configFile.exists())
			throw new IllegalStateException("Config file " + configName
					+ " does not exist");
		// Any parse or extraction failure surfaces from the constructor as IllegalStateException,
		// so no half-built instance is ever assigned by setup.
		initialize();
	}

	// =========================================
	// Initialization
	// =========================================

	/**
	 * Create a data structure from the configuration file.
	 * 
	 * @exception IllegalStateException
	 *                The initialization threw an exception, so this instance
	 *                doesn't result as initialized.
	 */
	protected void initialize() throws IllegalStateException {
		SAXBuilder builder = new SAXBuilder();
		try {
			// Routing is extracted before component settings; each extraction parses the file
			// again and reassigns doc, so doc ends up holding the last parse.
			doc = builder.build(configFile);
			extractRoutingInformation();
			extractComponentInformation();
		} catch (JDOMException e) {
			// Only the message is kept; the original exception and its stack trace are not
			// chained.
			throw new IllegalStateException(e.getMessage());
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (IFRouteInformationException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (IFComponentConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Builds one IFServiceConfiguration per service element and files it under the element's name
	 * attribute through addServiceConfiguration.
	 */
	private void extractComponentInformation()
			throws IFRouteInformationException,
			IFComponentConfigurationException {
		log.info("Start extracting routing information");
		SAXBuilder builder = new SAXBuilder();
		try {
			doc = builder.build(configFile);
			XPath objectpath;
			// The double slash selects service elements at any depth, not only direct children of
			// the root.
			objectpath = XPath.newInstance("//service");
			List services = objectpath.selectNodes(doc);
			Iterator it = services.iterator();
			IFServiceConfiguration ifServiceConfiguration = null;
			while (it.hasNext()) {
				Element service = (Element) it.next();
				String webservicename = service.getAttributeValue("name");
				ifServiceConfiguration = getComponentConfiguration(service,
						webservicename);
				addServiceConfiguration(webservicename, ifServiceConfiguration);
			}
		} catch (JDOMException e) {
			throw new IFRouteInformationException("DOM exception while reading: "
					+ configFile + "  Exception message: " + e.getMessage());
		} catch (IOException e) {
			throw new IFRouteInformationException("IO exception while reading: "
					+ configFile + "  Exception message: " + e.getMessage());
		}
		log.info("Finish extracting routing information");
	}

	/**
	 * For each service element that names an implementation class, registers one route per public
	 * method of that class; services without an implementation child get no routes.
	 */
	private void extractRoutingInformation()
			throws IFRouteInformationException {
		log.info("Start extracting routing information");
		SAXBuilder builder = new SAXBuilder();
		try {
			doc = builder.build(configFile);
			XPath objectpath;
			objectpath = XPath.newInstance("//service");
			List services = objectpath.selectNodes(doc);
			Iterator it = services.iterator();
			while (it.hasNext()) {
				Element service = (Element) it.next();
				String webservicename = service.getAttributeValue("name");
				String classname = service.getChildText("implementation");
				// Built from the instanceId child even when that child is absent; the same ID is
				// later stored on each route so lookups can pick a service instance.
				Object instanceID = InstanceIDFactory.buildInstanceID(service
						.getChild("instanceId"));
				if (classname != null) {
					buildRouteInformationFromClass(webservicename, instanceID,
							classname, null);
				}
			}
		} catch (JDOMException e) {
			throw new IFRouteInformationException("DOM exception while reading: "
					+ configFile + "  Exception message: " + e.getMessage());
		} catch (IOException e) {
			throw new IFRouteInformationException("IO exception while reading: "
					+ configFile + "  Exception message: " + e.getMessage());
		}
		log.info("Finish extracting routing information");
	}

	/**
	 * Shared by the file-based and the remote path; remoteIP is null for routes from the file,
	 * which keeps them out of reach of deleteRouteInformationFromIP.
	 */
	private void buildRouteInformationFromClass(String webservicename,
			Object instanceID, String classname, String remoteIP)
			throws IFRouteInformationException {
		log.info("Will build from class:" + classname);
		try {
			// The class is loaded without running its static initializers, since only its method
			// signatures are needed.
			Class cls = Class.forName(classname, false,
					IFConfig.class.getClassLoader());
			// getDeclaredMethods returns only methods declared by the class itself, so inherited
			// public methods get no route.
			Method[] methods = cls.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				if (Modifier.isPublic(method.getModifiers())) {
					String methodName = method.getName();
					RouteInfo routeInfo = new RouteInfo(webservicename,
							instanceID, method, remoteIP);
					RouteInfoPerMethod routeInfoPerMethod = routeInfoHashPerMethod
							.get(methodName);
					// The per-name list is created lazily the first time a method name is seen.
					if (routeInfoPerMethod == null) {
						routeInfoPerMethod = new RouteInfoPerMethod();
						routeInfoHashPerMethod.put(methodName,
								routeInfoPerMethod);
					}
					if (instanceID != null) {
						log.info("Adding route:" + webservicename + " instance:"
								+ instanceID.toString() + " method:"
								+ method.toGenericString());
					} else {
						log.info("Adding route:" + webservicename + " method:"
								+ method.toGenericString());
					}
					routeInfoPerMethod.addRouteInfo(routeInfo);
				}
			}
		} catch (ClassNotFoundException e) {
			throw new IFRouteInformationException(classname + " not found. "
					+ "Check the configuration file and classpath.");
		}
	}

	/**
	 * Forgets the routes learnt from the IF server at remoteIP, and the methods left without any.
	 */
	void deleteRouteInformationFromIP(String remoteIP) {
		// Walks every method name; a route matches only when its remoteIP equals the given one, so
		// local routes (remoteIP null) are kept.
		Iterator<RouteInfoPerMethod> it = routeInfoHashPerMethod.values().iterator();
		while (it.hasNext()) {
			ArrayList<RouteInfo> routes = it.next().routeInfoList;
			Iterator<RouteInfo> routeIt = routes.iterator();
			while (routeIt.hasNext()) {
				if (remoteIP.equals(routeIt.next().remoteIP)) {
					routeIt.remove();
				}
			}
			// Dropping emptied lists keeps getWebService and getWebServiceIds returning null for
			// names that no longer have any route.
			if (routes.isEmpty()) {
				it.remove();
			}
		}
	}

	/**
	 * Holds every route registered for one method name, across services, instances and overloads.
	 */
	class RouteInfoPerMethod {
		ArrayList<RouteInfo> routeInfoList = new ArrayList<RouteInfo>();

		/**
		 * Rejects a route whose parameter types and instance ID equal those of a route already
		 * listed (via RouteInfo.equals); the existing route stays and only errors are logged.
		 */
		public void addRouteInfo(RouteInfo routeInfo)
				throws IFRouteInformationException {
			Object[] list = routeInfoList.toArray();
			boolean canAdd = true;
			// Iterates over a snapshot array; the loop stops at the first duplicate because canAdd
			// turns false.
			for (int i = 0; i < list.length && canAdd; i++) {
				if (((RouteInfo) list[i]).equals(routeInfo)) {
					canAdd = false;
					IFConfig.log.error("The signature from: "
							+ routeInfo.method.toGenericString() + " and "
							+ ((RouteInfo) list[i]).method.toGenericString()
							+ " is the same. The second one will be used.");
					IFConfig.log.error("The signature from: "
							+ routeInfo.method.toGenericString()
							+ " won't be accesible using direct mode");
				}
			}
			if (canAdd) {
				routeInfoList.add(routeInfo);
			}
		}

		/**
		 * Returns the service of the last matching route, not the first: with routes for services
		 * A then B both matching, the loop ends with B. Returns null when none match.
		 */
		public String getWebService(Class[] parameterClasses) {
			String webServiceName = null;
			Object[] list = routeInfoList.toArray();
			for (int i = 0; i < list.length; i++) {
				RouteInfo routeInfo = (RouteInfo) list[i];
				if (routeInfo.sameParameters(parameterClasses)) {
					webServiceName = routeInfo.webserviceName;
				}
			}
			return webServiceName;
		}

		/**
		 * Returns the first route whose parameters match and whose instance ID equals instanceId,
		 * or null; instanceId must not be null since equals is called on it.
		 */
		public RouteInfo getWebServiceRouteByInstanceID(Object instanceId,
				Class[] parameterClasses) {
			Object[] list = routeInfoList.toArray();
			for (int i = 0; i < list.length; i++) {
				RouteInfo routeInfo = (RouteInfo) list[i];
				if (routeInfo.sameParameters(parameterClasses)) {
					if (instanceId.equals(routeInfo.instanceID)) {
						return routeInfo;
					}
				}
			}
			return null;
		}

		/**
		 * Collects the instance ID of every matching route in list order; routes without an
		 * instance contribute null entries, and no match gives an empty array.
		 */
		public Object[] getWebServiceIds(Class[] parameterClasses) {
			ArrayList ids = new ArrayList();
			Object[] list = routeInfoList.toArray();
			for (int i = 0; i < list.length; i++) {
				RouteInfo routeInfo = (RouteInfo) list[i];
				if (routeInfo.sameParameters(parameterClasses)) {
					ids.add(routeInfo.instanceID);
				}
			}
			return ids.toArray();
		}
	}

	/**
	 * Null when the method name was never registered or no overload matches the given parameter
	 * classes.
	 */
	public String getWebService(String methodName, Class[] parameterClasses) {
		String webServiceName = null;
		RouteInfoPerMethod routeInfoPerMethod = routeInfoHashPerMethod.get(methodName);
		if (routeInfoPerMethod != null) {
			webServiceName = routeInfoPerMethod.getWebService(parameterClasses);
		}
		return webServiceName;
	}
	
	/**
	 * Returns null for an unknown service instead of throwing, unlike getServiceConfiguration.
	 */
	public IFServiceConfiguration getWebServiceRoute(String webServiceName,
			Object instanceId) {
		IFServiceConfigurationSet ifServiceConfigurationSet = serviceInfoHash.get(webServiceName);
		if (ifServiceConfigurationSet == null) return null;
		return ifServiceConfigurationSet.getServiceConfiguration(instanceId);
	}
	
	/**
	 * True only when the service is known and its set yields a configuration for the instance ID.
	 */
	public boolean existsServiceInstance(String serviceName,Object instanceId) {
		boolean result=false;
		IFServiceConfigurationSet ifServiceConfigurationset = serviceInfoHash.get(serviceName);
		if (ifServiceConfigurationset!=null) {
			result=(ifServiceConfigurationset.getServiceConfiguration(instanceId)!=null);
		}
		return result;
	}

	/**
	 * Returns null for an unknown method name but an empty array when the name exists and nothing
	 * matches.
	 */
	public Object[] getWebServiceIds(String methodName,
			Class[] parameterClasses) {
		Object[] ids = null;
		RouteInfoPerMethod routeInfoPerMethod = routeInfoHashPerMethod.get(methodName);
		if (routeInfoPerMethod != null) {
			ids = routeInfoPerMethod.getWebServiceIds(parameterClasses);
		}
		return ids;
	}

	// =========================================
	// Activation configuration methods
	// =========================================
	private String getServiceElementAsString(Element service, String elementName) {
		// Missing child elements give null rather than an empty string, and present ones are
		// whitespace-trimmed.
		String result = null;
		Element element = service.getChild(elementName);
		if (element != null)
			result = element.getTextTrim();
		return result;
	}

	private Object getServiceElement(Element service, String elementName) {
		return InstanceIDFactory.buildInstanceID(service.getChild(elementName));
	}

	// =========================================
	// Static methods to access to the main
	// class
	// =========================================

	/**
	 * Establish the configuration file for the config object.
	 * 
	 * @param configName
	 *            The path and name of the file.
	 */
	public static void setup(String configName) throws IllegalStateException {
		// Each call builds and installs a new instance, replacing any earlier one.
		instance = new IFConfig(configName);
	}

	/**
	 * Gets the only instance there can be of this class.
	 * 
	 * @return Instance of this class.
	 */
	public static IFConfig getInstance() throws IllegalStateException {
		// Throws until setup has succeeded at least once.
		if (instance == null || instance.configFile == null)
			throw new IllegalStateException("Config file not established");
		return instance;
	}

	// =========================================
	// General IF configuration:
	// =========================================
	/**
	 * Reads the application descriptors from the configuration.
	 * 
	 * @throws IFException
	 */
	public List<ApplicationDescriptor> getApplications() throws IFException {
		// Reads from doc, so it reflects the last parse done during initialize.
		List<ApplicationDescriptor> result = new ArrayList<ApplicationDescriptor>();
		try {
			XPath applicationsPath = XPath.newInstance("//application");
			List applications = applicationsPath.selectNodes(doc);
			Iterator itapplications = applications.iterator();
			while (itapplications.hasNext()) {
				Element application = (Element) itapplications.next();
				ApplicationDescriptor ad = new ApplicationDescriptor();
				// Each application element must carry a name attribute and the managerService,
				// startup-script, shutdown-script and checkAlive children; a missing one causes a
				// NullPointerException here.
				ad.setName(application.getAttribute("name").getValue());
				ad.setManagerService(application.getChild("managerService")
						.getTextTrim());
				ad.setStartupScript(application.getChild("startup-script")
						.getTextTrim());
				ad.setStopScript(application.getChild("shutdown-script")
						.getTextTrim());
				// Boolean.valueOf yields true only for the text "true" in any letter case; any
				// other text gives false.
				ad.setCheckIsAlive(Boolean.valueOf(application.getChild(
						"checkAlive").getTextTrim()));
				result.add(ad);
			}
		} catch (JDOMException e) {
			log.error("Error in getApplications", e);
			throw new IFException(e.getMessage());
		}
		return result;
	}

	/**
	 * Returns false when no document is loaded; otherwise reads routingServer from the first
	 * ifproxy element.
	 */
	public boolean isRoutingToServer() throws IFException {
		boolean result = false;
		if (doc != null) {
			try {
				XPath ifproxyPath;
				ifproxyPath = XPath.newInstance("//ifproxy");
				// If no ifproxy element exists, get(0) throws IndexOutOfBoundsException, which is
				// not caught.
				Element ifproxy = (Element) ifproxyPath.selectNodes(doc).get(0);
				result = Boolean.valueOf(
						ifproxy.getAttribute("routingServer").getValue())
						.booleanValue();
			} catch (JDOMException e) {
				throw new IFException(e.getMessage());
			}
		}
		return result;
	}

	// =========================================
	// Service connection information methods
	// =========================================
	private IFServiceConfiguration getComponentConfiguration(Element service,
			String serviceName) {
		// Maps child elements of one service element onto a local configuration; absent children
		// leave the matching settings null.
		IFServiceConfiguration serviceCfg = new IFServiceConfiguration();
		serviceCfg.setAdapterType(getServiceElementAsString(service,
				"adapterType"));
		serviceCfg.setPartialEndpointIFServer(getServiceElementAsString(
				service, "endpoint"));
		serviceCfg.setServerURLIFServer(getServiceElementAsString(service,
				"serverURL"));
		serviceCfg.setServiceClassLocator(getServiceElementAsString(service,
				"serviceLocatorClass"));
		serviceCfg.setStyleIFServer(getServiceElementAsString(service, "style"));
		serviceCfg.setUseIFServer(getServiceElementAsString(service, "use"));
		serviceCfg.setWsdlPortName(getServiceElementAsString(service,
				"wsdlPortName"));
		serviceCfg.setWsdlServiceName(getServiceElementAsString(service,
				"wsdlServiceName"));
		serviceCfg.setWsdlTargetNamespace(getServiceElementAsString(service,
				"wsdlTargetNamespace"));
		serviceCfg.setInstanceID(getServiceElement(service, "instanceId"));
		serviceCfg.setImplementation(getServiceElementAsString(service,"implementation"));
		return serviceCfg;
	}

	/**
	 * Unlike getWebServiceRoute, an unconfigured service is an error here and raises
	 * IFComponentConfigurationException.
	 */
	public IFServiceConfiguration getServiceConfiguration(String serviceName,
			Object instanceID) throws IFException {
		IFServiceConfigurationSet ifServiceConfigurationset = serviceInfoHash
				.get(serviceName);
		if (ifServiceConfigurationset == null) {
			throw new IFComponentConfigurationException(
					"The service/component with name ->" + serviceName
							+ "<- has not been configured");
		}
		return ifServiceConfigurationset.getServiceConfiguration(instanceID);
	}

	/**
	 * Concatenates each set's own text rendering in the Hashtable's key order, which is not
	 * sorted.
	 */
	public String getServiceConfigurationAsString() throws IFException {
		StringBuffer sb = new StringBuffer();
		Enumeration e = serviceInfoHash.keys();
		while (e.hasMoreElements()) {
			String serviceName = (String) e.nextElement();
			IFServiceConfigurationSet serviceConfigurationSet = serviceInfoHash
					.get(serviceName);
			sb.append(serviceConfigurationSet.getServiceConfigurationAsString(serviceName));
		}
		return sb.toString();
	}


	/**
	 * Merges configurations announced by the server at remoteIP; new ones also get routes tagged
	 * with that IP so removeRemoteConfigurationToServiceConfiguration can undo them.
	 */
	public void addRemoteConfigurationToServiceConfiguration(String remoteIP,
			String serializedIfLocalServiceConfigurations) throws IFException {
		// Configurations are separated by '#' (the first segment is skipped),
		// their fields by '~'
		String[] serializedConfigurations = serializedIfLocalServiceConfigurations
				.split("#");
		// Starting at index 1 ignores whatever precedes the first '#': input "hdr#S1~...#S2~..."
		// processes S1 and S2 only.
		for (int i = 1; i < serializedConfigurations.length; i++) {
			String serializedConfiguration = serializedConfigurations[i];
			// Each segment must yield at least 14 fields (indices 0 to 13); String.split drops
			// trailing empty fields, so an empty last field would shorten the array.
			String[] cfg = serializedConfiguration.split("~");
			String serviceName = cfg[0];
			Object instanceID = InstanceIDFactory.buildInstanceID(cfg[1]);
			IFServiceConfigurationSet serviceConfigurationSet = serviceInfoHash
					.get(serviceName);
			// The service set is created before checking for duplicates, so an unknown service
			// name always gets an entry.
			if (serviceConfigurationSet == null) {
				serviceConfigurationSet = new IFServiceConfigurationSet();
				serviceInfoHash.put(serviceName, serviceConfigurationSet);
			}
			IFServiceConfiguration existingConfiguration = serviceConfigurationSet
					.getServiceConfiguration(instanceID);
			// An existing configuration for the same service and instance ID is never replaced,
			// whether local or remote; only a different sender or a local owner is logged.
			if (existingConfiguration!=null) {
				if (existingConfiguration instanceof RemoteIFServiceConfiguration) {
					RemoteIFServiceConfiguration existingRemoteConfiguration = (RemoteIFServiceConfiguration) existingConfiguration;
					if (!remoteIP.equals(existingRemoteConfiguration.getRemoteIFServerIP())) {
						log.info("From " + remoteIP
								+ " we have received another " + serviceName
								+ " configuration. The current one is not replaced.");
					}
				} else {
					log.info("From " + remoteIP
							+ " we have received another " + serviceName
							+ " configuration. The local current one is not replaced.");
				}
			} else {
				// Fields 3 to 13 use the literal text "null" to carry a null value, while the
				// adapter type in field 2 is taken as sent.
				RemoteIFServiceConfiguration remoteConfiguration = new RemoteIFServiceConfiguration(
						remoteIP, serviceName);
				remoteConfiguration.setInstanceID(instanceID);
				remoteConfiguration.setAdapterType(cfg[2]);
				remoteConfiguration.setPartialEndpointIFServer(cfg[3].equals("null") ? null
						: cfg[3]);
				remoteConfiguration.setPortTypeNameIFServer(cfg[4].equals("null") ? null
						: cfg[4]);
				remoteConfiguration.setPortTypeNSIFServer(cfg[5].equals("null") ? null
						: cfg[5]);
				remoteConfiguration.setServerURLIFServer(cfg[6].equals("null") ? null
						: cfg[6]);
				remoteConfiguration.setServiceClassLocator(cfg[7].equals("null") ? null
						: cfg[7]);
				remoteConfiguration.setStyleIFServer(cfg[8].equals("null") ? null
						: cfg[8]);
				remoteConfiguration.setUseIFServer(cfg[9].equals("null") ? null
						: cfg[9]);
				remoteConfiguration.setWsdlPortName(cfg[10].equals("null") ? null
						: cfg[10]);
				remoteConfiguration.setWsdlServiceName(cfg[11].equals("null") ? null
						: cfg[11]);
				remoteConfiguration.setWsdlTargetNamespace(cfg[12].equals("null") ? null
						: cfg[12]);
				remoteConfiguration.setImplementation(cfg[13].equals("null") ? null :cfg[13]);
				serviceConfigurationSet.addServiceConfiguration(serviceName,
						remoteConfiguration);
				// Routes are built only for newly added configurations with an implementation
				// class, so skipped duplicates add no routes.
				if (remoteConfiguration.getImplementation()!=null) {
					buildRouteInformationFromClass(serviceName,instanceID,remoteConfiguration.getImplementation(),remoteIP);
				}
			}
		}
	}

	/**
	 * Removes everything learnt from remoteIP: configurations in every set, service entries left
	 * empty, then the routes built from them.
	 */
	public void removeRemoteConfigurationToServiceConfiguration(String remoteIP) {
		Enumeration e = serviceInfoHash.keys();
		while (e.hasMoreElements()) {
			String serviceName = (String) e.nextElement();
			IFServiceConfigurationSet serviceConfigurationSet = serviceInfoHash
					.get(serviceName);
			serviceConfigurationSet
					.removeRemoteConfigurationToServiceConfiguration(remoteIP);
			if (!serviceConfigurationSet.hasElements()) {
				serviceInfoHash.remove(serviceName);
			}
		}
		// Routes are cleared after configurations; both use the same IP string, so it must match
		// the one passed to addRemoteConfigurationToServiceConfiguration.
		deleteRouteInformationFromIP(remoteIP);
	}

	/**
	 * Each set logs its own entries under the service name; output depends on the trace log level.
	 */
	public void writeCfgRoutingInfo() {
		log.trace("Start printing routing information");
		Enumeration e = serviceInfoHash.keys();
		while (e.hasMoreElements()) {
			String serviceName = (String) e.nextElement();
			IFServiceConfigurationSet serviceConfigurationSet = serviceInfoHash
					.get(serviceName);
			serviceConfigurationSet.writeCfgRoutingInfo(serviceName);
		}
		log.trace("End printing routing information");
	}

	public String getLocalIP() {
		try {
			// Lookup failures are logged and turned into an empty string instead of an exception.
			InetAddress i = InetAddress.getLocalHost();
			return i.getHostAddress();
		} catch (Exception e) {
			log.error("Error retrieving inetaddes: ", e);
			return "";
		}
	}

	/**
	 * Creates the set for a new service name on first use, then delegates to the set, which may
	 * throw IFComponentConfigurationException.
	 */
	public void addServiceConfiguration(String serviceName,
			IFServiceConfiguration ifServiceConfiguration)
			throws IFComponentConfigurationException {
		log.trace("The component " + serviceName + " will be added");
		IFServiceConfigurationSet serviceConfigurationSet = serviceInfoHash
				.get(serviceName);
		if (serviceConfigurationSet == null) {
			serviceConfigurationSet = new IFServiceConfigurationSet();
			serviceInfoHash.put(serviceName, serviceConfigurationSet);
		}
		serviceConfigurationSet.addServiceConfiguration(serviceName,
				ifServiceConfiguration);
	}
	
	// =========================================
	// Datafile access
	// =========================================
	public String getParameter(String parameterGroup, String valueName) {
		String result=null;
		try {
			// parameterGroup is spliced into the XPath as an element name below any parameters
			// element.
			XPath parameterPath = XPath.newInstance("//parameters/" + parameterGroup);
			List parameterList = parameterPath.selectNodes(doc);
			// Uses the first matching group; when none exists get(0) throws
			// IndexOutOfBoundsException, which is not caught, while a JDOMException only yields
			// null.
			Element parameter = (Element) parameterList.get(0);
			result= parameter.getAttributeValue(valueName);
		} catch (JDOMException e) {
			log.error("Error getting parameter",e);
		}
		return result;
	}
	
	/**
	 * Loads a configuration file and reads its applications; errors are logged rather than
	 * rethrown.
	 */
	public static void main(String[] args) {
		try {
			IFConfig.setup("/home/user/projects/SeCSE/workspace/SeCSE_IE_Fake_Prototype/etc/IFServer-config.xml");
			IFConfig ifconfig=IFConfig.getInstance();
			List<ApplicationDescriptor> apps=ifconfig.getApplications();
			apps.size();
		} catch (IllegalStateException e) {
			log.error("Error in IFConfig main",e);
		} catch (IFException e) {
			log.error("Error in IFConfig main",e);
		}
	}

	/**
	 * One callable target: a method of a service implementation, the service instance that serves
	 * it and, for remote routes, the IP that announced it.
	 */
	class RouteInfo {
		public String webserviceName = null;
		Method method = null;
		Object instanceID = null;
		/**
		 * Null for routes built from the local file; set for routes from remote servers.
		 */
		String remoteIP = null;

		public RouteInfo(String webserviceName, Object instanceID,
				Method method, String remoteIP) {
			this.webserviceName = webserviceName;
			this.method = method;
			this.instanceID = instanceID;
			this.remoteIP = remoteIP;
		}

		/**
		 * Matches a call's argument classes against the method's declared parameter types position
		 * by position; a length mismatch fails, and two empty arrays match.
		 */
		public boolean sameParameters(Class[] parameterClasses) {
			boolean result = true;
			Class[] myParameters = method.getParameterTypes();
			if (parameterClasses.length != myParameters.length) {
				result = false;
			} else {
				for (int i = 0; i < parameterClasses.length; i++) {
					// Only declared primitives accept their wrapper: method(int) matches
					// Integer.class, but method(Integer) does not match int.class. Once result is
					// false it stays false.
					if (!myParameters[i].equals(parameterClasses[i])) {
						// A primitive parameter also matches its wrapper class
						result = result && ((myParameters[i].equals(boolean.class) && parameterClasses[i]
								.equals(Boolean.class))
								|| (myParameters[i].equals(char.class) && parameterClasses[i]
										.equals(Character.class))
								|| (myParameters[i].equals(byte.class) && parameterClasses[i]
										.equals(Byte.class))
								|| (myParameters[i].equals(short.class) && parameterClasses[i]
										.equals(Short.class))
								|| (myParameters[i].equals(int.class) && parameterClasses[i]
										.equals(Integer.class))
								|| (myParameters[i].equals(long.class) && parameterClasses[i]
										.equals(Long.class))
								|| (myParameters[i].equals(float.class) && parameterClasses[i]
										.equals(Float.class))
								|| (myParameters[i].equals(double.class) && parameterClasses[i]
										.equals(Double.class)));
					}
				}
			}
			return result;
		}

		/**
		 * Private overload used by addRouteInfo, not an override of Object.equals: it compares
		 * exact parameter types, then instance IDs.
		 */
		private boolean equals(RouteInfo info) {
			boolean result = true;
			Class[] myParameters = method.getParameterTypes();
			Class[] infoParameters = info.method.getParameterTypes();
			if (infoParameters.length != myParameters.length) {
				result = false;
			} else {
				for (int i = 0; i < infoParameters.length; i++) {
					if (!infoParameters[i].equals(myParameters[i])) {
						result = false;
					}
				}
			}
			// Instance IDs count as equal when both are null or both equal; exactly one null makes
			// the routes differ, so a local instance-less route and an instance-bound one can
			// coexist.
			if (result) {
				if (!(instanceID==null || info.instanceID==null)) {
					result=(instanceID.equals(info.instanceID));
				}
				if (instanceID!=null && info.instanceID==null) result=false;
				if (instanceID==null && info.instanceID!=null) result=false;
			}
			return result;
		}
	}
}
