package com.drarimex.integrationframework.util.config;

import com.drarimex.integrationframework.exception.IFComponentConfigurationException;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.util.InstanceIDFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The aim of this class is to store service configuration about the iFramework
 * engine configuration.
 *
 */
public class IFServiceConfigurationSet {
	private static Log log = LogFactory.getLog(IFServiceConfigurationSet.class);

	/**
	 * Keyed by the instance id's text, so each id holds at most one configuration. A null id and
	 * an id whose text is "null" share a key.
	 */
	Hashtable<String, IFServiceConfiguration> serviceInfoHash = new Hashtable<String, IFServiceConfiguration>();

	/**
	 * This method gets the configuration registered without an instance id
	 *
	 * @param serviceName
	 * @return The configuration or null in other case
	 */
	public IFServiceConfiguration getServiceConfiguration(String serviceName)
			throws IFException {
		// Returns the entry stored under a null instance id.
		return getServiceConfiguration((Object) null);

	}

	/**
	 * This method convert the instance to string, but it takes care of the null
	 * case
	 *
	 * @param instanceID
	 * @return the key used in the configuration table
	 */
	private String convertIDToString(Object instanceID) {
		// Hashtable rejects null keys, so a null id is mapped to the literal "null".
		return instanceID == null ? "null" : instanceID.toString();

	}

	/**
	 * This method get the conifugration for the specifice instance id
	 *
	 * @param instanceID
	 * @return The configuration or null in other case
	 */
	public IFServiceConfiguration getServiceConfiguration(Object instanceID) {
		return serviceInfoHash.get(convertIDToString(instanceID));
	}

	/***
	 * It add a new service configuration
	 *
	 * @param serviceName
	 * @param serviceConfiguration
	 */
	public void addServiceConfiguration(String serviceName,
										IFServiceConfiguration serviceConfiguration)
		throws IFComponentConfigurationException {
		// A null configuration throws NullPointerException here.
		Object instanceID = serviceConfiguration.getInstanceID();

		// The first configuration registered for an id wins. A second one with the same id is
		// rejected instead of replacing it.
		IFServiceConfiguration srvCfg = getServiceConfiguration(instanceID);
		if (srvCfg == null) {
			serviceInfoHash.put(convertIDToString (instanceID), serviceConfiguration);
		} else {
			if (instanceID == null) {
				throw new IFComponentConfigurationException(
						"The service/component with name ->" + serviceName
								+ "<- has already configured. It can not be added again.");
			} else {
				throw new IFComponentConfigurationException(
						"The service/component with name ->" + serviceName
								+ "<- and id:" + instanceID.toString()
								+ "has already configured. It can not be added again.");
			}

		}

	}

	/***
	 * Removes every remote configuration registered for the given IP
	 *
	 * @param remoteIP
	 */
	public void removeRemoteConfigurationToServiceConfiguration(String remoteIP) {

		Enumeration e = serviceInfoHash.keys();

		while (e.hasMoreElements()) {
			String instanceID = (String) e.nextElement();
			Object obj = serviceInfoHash.get(instanceID);
			// Only remote entries are removed. Local entries stay whatever their id.
			if(obj instanceof RemoteIFServiceConfiguration){
				RemoteIFServiceConfiguration cfg = (RemoteIFServiceConfiguration)obj;
				if (cfg.getRemoteIFServerIP().equals(remoteIP)){
					serviceInfoHash.remove(instanceID);
				}
			}

		}
	}

	public void writeCfgRoutingInfo(String serviceName) {
		log.trace("Routing for :" + serviceName);

		Enumeration e = serviceInfoHash.keys();

		while (e.hasMoreElements()) {
			String instanceID = (String) e.nextElement();
			Object obj = serviceInfoHash.get(instanceID);
			// Remote entries also log their server IP.
			if (obj instanceof RemoteIFServiceConfiguration) {
				RemoteIFServiceConfiguration cfg = (RemoteIFServiceConfiguration) obj;
				log.trace(serviceName + " id:" + cfg.instanceID + " IP:"
						+ cfg.remoteIFServerIP);
			} else {
				IFServiceConfiguration cfg = (IFServiceConfiguration) obj;
				log.trace(serviceName + " id:" + cfg.instanceID);
			}
		}

	}

	public boolean hasElements() {
	
		// Counts remote entries as well as local ones.
		return serviceInfoHash.size() > 0;
	
	}

	/***
	 * This method get a String representation of the configuration for
	 * serviceName
	 *
	 * @param serviceName
	 * @return String
	 */
	public String getServiceConfigurationAsString(String serviceName)
			throws IFException {
		// Each local entry becomes "#" followed by fourteen "~"-separated fields in the order
		// below, for example "#Svc~id~adapter~...". The port type itself is not written. Null
		// fields appear as "null", and with no local entries the result is empty.
		StringBuffer sb = new StringBuffer();

		Enumeration e = serviceInfoHash.keys();

		while (e.hasMoreElements()) {
			String instanceID = (String) e.nextElement();
			IFServiceConfiguration cfg = serviceInfoHash.get(instanceID);
			// remote configurations are left out
			if (!(cfg instanceof RemoteIFServiceConfiguration)) {
				sb.append("#");
				sb.append(serviceName);
				sb.append("~");
				sb.append(InstanceIDFactory.convertToString(cfg.getInstanceID()));
				sb.append("~");
				sb.append(cfg.getAdapterType());
				sb.append("~");
				sb.append(cfg.getPartialEndpointIFServer());
				sb.append("~");
				sb.append(cfg.getPortTypeNameIFServer());
				sb.append("~");
				sb.append(cfg.getPortTypeNSIFServer());
				sb.append("~");
				sb.append(cfg.getServerURLIFServer());
				sb.append("~");
				sb.append(cfg.getServiceClassLocator());
				sb.append("~");
				sb.append(cfg.getStyleIFServer());
				sb.append("~");
				sb.append(cfg.getUseIFServer());
				sb.append("~");
				sb.append(cfg.getWsdlPortName());
				sb.append("~");
				sb.append(cfg.getWsdlServiceName());
				sb.append("~");
				sb.append(cfg.getWsdlTargetNamespace());
				sb.append("~");
				sb.append(cfg.getImplementation());

			}

		}
		return sb.toString();
	}

}
