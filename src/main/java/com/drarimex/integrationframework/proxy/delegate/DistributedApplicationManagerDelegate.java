package com.drarimex.integrationframework.proxy.delegate;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.util.ParameterSerializator;
import com.drarimex.integrationframework.util.config.IFConfig;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements the functions to send and receive messages to send and receive a message containing remote servers, 
 * their IP addresses and their services,  with servicename IFMessageService and with the method isetRemoteComponentConfigurationFromServer.
 * This is executed to inform all the other remote servers (with service DistributedApplicationManagerService and with method isetRemoteComponentConfigurationFromServer)
 * that the local server has started
 */
public class DistributedApplicationManagerDelegate extends ProxyDelegate implements IDistributedApplicationManagerService {
	
	/**
	 * Operation to send to the remote servers when we want to inform that the server has been started
	 */
	static String OPERATION_START="START";
	/**
	 * Operation to send to the remote servers when we want to tell the remote servers to ADD it configuration to other servers
	 */
	static String OPERATION_ADD="ADD";
	/**
	 * Operation to send to the remote servers when we want to tell the remote servers to REMOVE it configuration to other servers
	 */
	static String OPERATION_REMOVE="REMOVE";
	/**
	 * Operation to send to the remote servers when we want to tell the remote servers to RESET their WatchDog counter
	 */
	static String OPERATION_RESET="RESET";	
	/**
	 * this parameter defines the service name of the service used for sending the servercommands related to the startup of the system with servicename
	 */
	public static String SERVICE_NAME="IFMessageService";
	/**
	 * this parameter defines the service name used for the distributedApplicationManagement in order to inform the other IF servers with the remote servers configuration
	 */
	static String MULTICAST_SERVICE_NAME="DistributedApplicationManagerService";
	
	/**
	 * Log utility for the distributed configuration, used for trace and debug information
	 */
	private static Log log = LogFactory.getLog(DistributedApplicationManagerDelegate.class); 
	/**
	 * Watchdog that tracks the remote servers still alive
	 */
	WatchdogRemoteServersExecutionThread watchdogThread=null;
	
	/**
	 * Whether the watchdog is enabled in the configuration
	 */
	boolean activateWatchdog=true;
	
	
	
	/**
	 * Constructor by defect. Assumes that the proxy has already been initiated and will
	 * get the IFProxy from it using the getInstance static
	 */
	public DistributedApplicationManagerDelegate() {
		String strActivateWatchdog=IFConfig.getInstance().getParameter("distributedIFServerManager", "activateWatchdog");
		
		activateWatchdog = Boolean.parseBoolean(strActivateWatchdog);
		
		
		if (activateWatchdog){
			watchdogThread=new WatchdogRemoteServersExecutionThread();
			watchdogThread.start();
		}	
		ifproxy = IFProxy.getInstance();
	}	
	/**
	 * Constructor for the class, which just initializes the proxy
	 * @param ifproxy IFProxy to initialize
	 */	
	public DistributedApplicationManagerDelegate(IFProxy ifproxy){
		super(ifproxy);
		// No watchdog is started here
		activateWatchdog=false;
	}
	
	/**
	 * This operation sets a service configuration to a remote server. 
	 * @param serviceName name of the service
	 * @param ifServiceConfiguration configuration of the service
	 */
	public void setComponentConfiguration(String serviceName, IFServiceConfiguration ifServiceConfiguration) throws IFException{
		Object[] parameters=new Object[2];
		parameters[0]=serviceName;
		parameters[1]=ifServiceConfiguration;
		ifproxy.sendMessage(SERVICE_NAME,"isetComponentConfiguration",parameters);
	}

	
	/**
	 * This operation sets a service endpoint to a remote server.
	 * @param serviceName name of the service
	 * @param endpoint endpoint of the service
	 */
	public void setComponentEndpoint(String serviceName, String endpoint) throws IFException{
		// The gateway takes (serviceName, instanceID, endpoint): the configuration without instance id
		Object[] parameters=new Object[3];
		parameters[0]=serviceName;
		parameters[2]=endpoint;
		ifproxy.sendMessage(SERVICE_NAME,"isetComponentEndpoint",parameters);
	}	
	
	
	/**
	 * Send to the remote distributedApplicationManagement of the remote servers his configuration
	 * 
	 * @throws IFException in case of any distribution problem
	 */
	public void sendRemoteComponentConfigurationFromServerForStart() throws IFException{
		// Prepare the message parameters from the array of parameters and the need values
		Object[] parameters=new Object[3];		
		//With this send we will inform to the other that the server has been started
		parameters[0]=OPERATION_START;
		parameters[1]=IFConfig.getInstance().getLocalIP();
		parameters[2]=IFConfig.getInstance().getServiceConfigurationAsString();		
		ifproxy.sendMessage(MULTICAST_SERVICE_NAME, "isetRemoteComponentConfigurationFromServer", serializeParameters(parameters));		
	}	
	
	
	/**
	 * Send to the remote distributedApplicationManagement of the remote servers his configuration
	 * 
	 * @throws IFException in case of any distribution problem
	 */
	public void sendRemoteComponentConfigurationFromServer() throws IFException{
		// Prepare the message parameters from the array of parameters and the need values
		Object[] parameters=new Object[3];		
		//With this send we ask the others to add the local configuration
		parameters[0]=OPERATION_ADD;
		parameters[1]=IFConfig.getInstance().getLocalIP();
		parameters[2]=IFConfig.getInstance().getServiceConfigurationAsString();		
		ifproxy.sendMessage(MULTICAST_SERVICE_NAME, "isetRemoteComponentConfigurationFromServer", serializeParameters(parameters));		
	}
	
	
	
	/**
	 * This method is used to notify that the local server component is active so the remote servers
	 * refresh their watchdog counter for it.
	 * @throws IFException in case of any distribution problem
	 */
	public void setAliveRemoteComponentConfigurationFromServer() throws IFException{
		
		// Prepare the message parameters from the array of parameters and the need values
		Object[] parameters=new Object[2];		
		parameters[0]=OPERATION_RESET;
		parameters[1]=IFConfig.getInstance().getLocalIP();
		ifproxy.sendMessage(MULTICAST_SERVICE_NAME, "isetRemoteComponentConfigurationFromServer", serializeParameters(parameters));		
	}

	
	
	/**
	 * Informs the remote servers that this server is leaving (for example entering maintenance),
	 * sending them a REMOVE operation.
	 * @throws IFException in case of any distribution problem
	 */
	public void setRemoveRemoteComponentConfigurationFromServer() throws IFException{		
		// Prepare the message parameters from the array of parameters and the need values
		Object[] parameters=new Object[2];		
		parameters[0]=OPERATION_REMOVE;
		parameters[1]=IFConfig.getInstance().getLocalIP();
		ifproxy.sendMessage(MULTICAST_SERVICE_NAME, "isetRemoteComponentConfigurationFromServer", serializeParameters(parameters));		
	}
	
	
	
	
	/*
	 * These services are executed on the remote component
	 */
	/**
	 * Receives a remote configuration operation (START, ADD, REMOVE or RESET)
	 * and dispatches it to the matching handler.
	 * 
	 * @param parameters Serialized form of the operation parameters
	 */	
	public void isetRemoteComponentConfigurationFromServer(byte[] parameters){
		
		//Unserialize the multicast information. The first parameter is the operation
		Object[] obj=unserializeParameters(parameters);
		if (obj==null) return;
		String operation=(String)obj[0];
	
		if (operation.equals(OPERATION_START)){
			startRemoteComponentConfigurationFromServer(obj);
		}
		
		if (operation.equals(OPERATION_ADD)){
			addRemoteComponentConfigurationFromServer(obj);
		}	
		
		if (operation.equals(OPERATION_REMOVE)){
			removeRemoteComponentConfigurationFromServer(obj);
		}
		
		if (operation.equals(OPERATION_RESET)){
			resetAliveRemoteComponent(obj);
		}		
	}
	
		
	protected void startRemoteComponentConfigurationFromServer(Object[] obj){
		String remoteIP=(String)obj[1];
		if (!IFConfig.getInstance().getLocalIP().equals(remoteIP)){
			//First remove the configuration
			removeRemoteComponentConfigurationFromServer(obj);
			//Next add the configuration
			addRemoteComponentConfigurationFromServer(obj);
			//Send the local configuration back in a separate thread
			AddConfigurationRemoteServersExecutionThread t = new AddConfigurationRemoteServersExecutionThread();
			t.start();			
		}		
	}

	
	
	protected void addRemoteComponentConfigurationFromServer(Object[] obj){
		String remoteIP=(String)obj[1];
		String remoteConfiguration=(String)obj[2];

		try {
			//If the configuration comes from the local server, we ignore it, so,
			//we check that is different that the IP from the local machine
			if (!IFConfig.getInstance().getLocalIP().equals(remoteIP)){
				log.trace("Adding configuration from "+remoteIP);				
				//Now save the distributed configuration to this server
				IFConfig.getInstance().addRemoteConfigurationToServiceConfiguration(remoteIP, remoteConfiguration);		
				
				if (activateWatchdog){
					//We mark this remote server to be watching by the WatchDog
					watchdogThread.addCounter(remoteIP);
				}	
			}					
		} catch (Exception e) {
			log.error("Error setting remote information",e);
		}			
		
	}
	
	protected void removeRemoteComponentConfigurationFromServer(Object[] obj){
		String remoteIP=(String)obj[1];

		try {
			//If the configuration comes from the local server, we ignore it, so,
			//we check that is different that the IP from the local machine
			if (!IFConfig.getInstance().getLocalIP().equals(remoteIP)){
				//We remove the remote configuration
				log.trace("Removing configuration from "+remoteIP);								
				IFConfig.getInstance().removeRemoteConfigurationToServiceConfiguration(remoteIP);
				
				if (activateWatchdog){
					//We unmark this remote server from the watchDog
					watchdogThread.removeCounter(remoteIP);
				}	
			}					
		} catch (Exception e) {
			log.error("Error setting remote information",e);
		}					
		
	}	
	
	
	
	
	/**
	 * Handles an alive notification coming from a remote server,
	 * resetting its watchdog counter.
	 * 
	 * @param obj unserialized operation parameters
	 */	
	protected void resetAliveRemoteComponent(Object[] obj){
		String remoteIP=(String)obj[1];
		try {
			//If the configuration comes from the local server, we ignore it, so,
			//we check that is different that the IP from the local machine
			if (!IFConfig.getInstance().getLocalIP().equals(remoteIP)){
				log.trace("Alive "+remoteIP);
				if (activateWatchdog){
					watchdogThread.resetCounter(remoteIP);
				}
			}					
		} catch (Exception e) {
			log.error("Error setting remote information",e);
		}			
				
	}	
	
	
	
	/**
	 * The operation parameters as the single byte array that isetRemoteComponentConfigurationFromServer
	 * takes: the serialized Object[] that unserializeParameters reads back.
	 */
	protected Object[] serializeParameters(Object[] parameters) throws IFException{
		return new Object[]{new ParameterSerializator(new Object[]{parameters}).instancesByteArray()};
	}

	protected Object[] unserializeParameters(byte[] parameters){
		Object[] obj=null;
	    try {
	    	ByteArrayInputStream byteStream=new ByteArrayInputStream(parameters);
	    	ObjectInputStream in=new ObjectInputStream(byteStream);
	    	// The operations carry only Strings in an Object[]: no other class is read
	    	in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;java.lang.Object;!*"));
			obj=(Object[])in.readObject();
		} catch (Exception e) {
			log.error("Error unserializing the multicast information",e);
		}
		return obj;		
	}
	
	
	
	
	/**
	 * Thread used for setting a new configuration in the local server and refresh the remote configurations
	 */
	public class AddConfigurationRemoteServersExecutionThread extends Thread{
	
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run(){
			try {
				sendRemoteComponentConfigurationFromServer();
			} catch (IFException ife) {
				log.error("AddConfigurationRemoteServersExecutionThread", ife);
			} 
		}
	}	
	
	
	/**
	 * A thread used as a watchdog for the remote servers available. This process uses a hashtable with 
	 * the remote server and a timestamp. If the timestamp becomes outdated, then it is marked for deletion.
	 * In the same way, this local server is going to send in a mulhicast service SetRemoteComponentConfigurationFromServer
	 * with the Reset operation that is going to reset the TimeStam to its older date, providing that this local server
	 * is still alive. This operation is sent every a certain period of time. This time is half of the incrementTimeWatchdog time
	 * definend in the configuration. This ensure that we can have communication problems to a certain degree.
	 * This thread must be executed just after the delegate is configurated
	 */
	public class WatchdogRemoteServersExecutionThread extends Thread{	
		/**
		 * Local watchdog timestamp
		 */
		Hashtable<String,Date> serverAliveTimestamp=new Hashtable<String,Date> ();		
		/**
		 * This time define how long will be the time increase with respect to the actual datetime
		 */
		int incrementTimeWatchdog;
		/**
		 * This time define in milisecond the time to check periodically 
		 */
		int watchdogPeriod;
		/**
		 * We send the reset operation every a time period. In this moment we only execute it
		 * half of the remote reset time
		 */
		int sendResetWatchdogPeriodSeconds;
		/**
		 * Time stamp for the next time we send the Alive multicast operation 
		 */
		Date nextAliveSend=null;
		/**
		 * Constructor
		 */
		public WatchdogRemoteServersExecutionThread(){	
			super();
			//Read from the configuration the two times we are going to use
		
			String counterWatchdogMinutesParam = IFConfig.getInstance().getParameter("distributedIFServerManager","counterWatchdogMinutes");
			incrementTimeWatchdog=Integer.parseInt(counterWatchdogMinutesParam);
			//We transform the period to milisecond because we read in seconds
			String checkWatchdogPeriodSecondsParam = IFConfig.getInstance().getParameter("distributedIFServerManager","checkWatchdogPeriodSeconds");
			watchdogPeriod=(Integer.parseInt(checkWatchdogPeriodSecondsParam)*1000);		
			
			//Obtain the number of seconds to send the reset: half of the watchdog minutes
			sendResetWatchdogPeriodSeconds=(int)(incrementTimeWatchdog/2.0F*60.0F);
			setTimeOfNextAliveSend();
		}
		
		void setTimeOfNextAliveSend(){
			//Obtain the calendar based on the actual data 
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());	
			//Obtains the actual seconds in tha calendar
			int seconds=calendar.get(Calendar.SECOND);
			//Increments the seconds for the actual seconds and the added		
			seconds+=sendResetWatchdogPeriodSeconds;
			//Set the seconds	
			calendar.set(Calendar.SECOND,seconds);
			//Save the calculated next date
			nextAliveSend = calendar.getTime();			
		}

		
		/**
		 * Method that must be execute every time when a new server is added to notified its date
		 * @param ipRemoteServer remote server IP address
		 */
		public void addCounter(String ipRemoteServer){
			resetCounter(ipRemoteServer);
		}
		
		/**
		 * Remove a server from the watchdog when e confguration must be removed
		 * @param ipRemoteServer remote server IP address
		 */
		public synchronized void removeCounter(String ipRemoteServer){
			serverAliveTimestamp.remove(ipRemoteServer);			
		}
		
		/**
		 * Operation that reset the counter based on the incrementTimeWatchdog of a server that informed its status
		 * @param ipRemoteServer remote server IP address
		 */
		public synchronized void resetCounter(String ipRemoteServer){
			//Obtain the calendar based on the actual data 
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());	
			//Obtains the actual minutes in tha calendar
			int minutes=calendar.get(Calendar.MINUTE);	
			//Increments the minutes for the actual seconds and the added		
			minutes+=incrementTimeWatchdog;
			//Set the minutes	
			calendar.set(Calendar.MINUTE,minutes);
			//Execute on the hashtaable
			serverAliveTimestamp.put(ipRemoteServer, calendar.getTime());
		}
		
		/**
		 * Review if a element is old an remove based its previous date
		 */		
		private synchronized void checkAlive(){
			//Obtain the elements of the hastable
			Enumeration keys= serverAliveTimestamp.keys();
			Date actualTime=new Date();
			while (keys.hasMoreElements()){
				String remoteIP=(String)keys.nextElement();
				//Obtain the date
				Date expiry=serverAliveTimestamp.get(remoteIP);
				//if this element has expired because is previous to the actual time, remove it
				if (expiry.before(actualTime)){
					log.info("No alive from server"+remoteIP+". Removing its configuration.");
					serverAliveTimestamp.remove(remoteIP);
					
					//Remove also the configuration of the expired server
					IFConfig.getInstance().removeRemoteConfigurationToServiceConfiguration(remoteIP);					
				}			
			}		
		}
		
		/**
		 * Review if it is time to send a reset operation coming from this server
		 */
		private void sendAlive(){
			Date actualTime=new Date();
			if (nextAliveSend.before(actualTime)){
				//If it is time to send send the reset of the local server
				try {
					setAliveRemoteComponentConfigurationFromServer();
				} catch (IFException e) {
					log.error("Error sending setAliveRemoteComponentConfigurationFromServer", e);
				}
				//Next calculate the next time
				setTimeOfNextAliveSend();
			}			
		}
		
		/**
		 * Thread operation. We check every a time period if the timestamp of the remote server has expiret. That means
		 * that we have not received any message from that remote server.  
		 */
		@Override
		public void run(){
			try {
				while (true){
					//Each watchDogPeriod we check every remote server if is alive
					sleep(watchdogPeriod);
					checkAlive();
					sendAlive();
				}				
			} catch (InterruptedException ie) {
				log.error("Watchdog is not working properly", ie);
			}		
		}	
	}	
}
