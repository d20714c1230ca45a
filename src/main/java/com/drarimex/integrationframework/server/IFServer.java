/*
 * Base of the integration server: it loads the server and ESB configuration, starts the ESB
 * through an adapter, creates an ApplicationManager for each configured application, then polls
 * them and reports to a user interface. start runs initiates (configure, startApplications,
 * sendLocalConfiguration) and then blocks in startProcessing. Subclasses supply setupProxy, which
 * must set ifproxy, because ApplicationManager's constructor and sendLocalConfiguration both read
 * it. A JVM shutdown hook registered in the constructor calls shutdownApplications, and a latch
 * makes Mule's own stopping thread wait until that hook has finished.
 */
package com.drarimex.integrationframework.server;

import com.drarimex.integrationframework.esb.ESBFactory;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.proxy.delegate.DistributedApplicationManagerDelegate;
import com.drarimex.integrationframework.server.appmanager.ApplicationDescriptor;
import com.drarimex.integrationframework.server.appmanager.ApplicationManager;
import com.drarimex.integrationframework.server.appmanager.EApplicationManagerStatus;
import com.drarimex.integrationframework.util.ResourcesUtility;
import com.drarimex.integrationframework.util.config.IFConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.MuleManager;
import org.mule.impl.internal.notifications.ManagerNotification;
import org.mule.impl.internal.notifications.ManagerNotificationListener;
import org.mule.impl.internal.notifications.NotificationException;
import org.mule.umo.manager.UMOServerNotification;

public abstract class IFServer {
	private static Log log = LogFactory.getLog(IFServer.class);
	
	protected IFProxy ifproxy;
	protected ESBAdapter esbAdapter;
	/**
	 * startApplications replaces this list wholesale. If the JVM exits before that, the hook walks
	 * the empty list and returns true.
	 */
	protected List<ApplicationManager> applicationManagers = new ArrayList<ApplicationManager>();
	protected IFConfig config = null;
	/**
	 * configure sets this to true, and the polling loop in startProcessing runs while it stays
	 * true.
	 */
	protected boolean keepProcessing = false;
	protected IFServerUserInterface userinterface = null;
	/** Counted down when the IFServerShutdownHook has run. */
	private final CountDownLatch applicationsShutDown = new CountDownLatch(1);
	
	protected IFServer() {
		// The hook is registered at construction, so it runs at JVM exit even if start failed or
		// System.exit was called for bad arguments.
		Runtime.getRuntime().addShutdownHook(new IFServerShutdownHook(this));
	}

	/**
	 * The order matters: startApplications needs config and ifproxy from configure, and the local
	 * configuration is sent only after the managers exist.
	 */
	protected void initiates(String ifserver_configfile, String esbserver_config_file) throws IFException {
		log.info("Will use ifserver_configfile:"+ifserver_configfile);
		log.info("Will use esbserver_config_file:"+esbserver_config_file);
		configure(ifserver_configfile, esbserver_config_file);
		log.info("Will start applications");
		startApplications();
		sendLocalConfiguration();
	}
		
	protected void configure(String ifserver_configfile, String esbserver_config_file) throws IFException {
		log.info("Will setup IFConfig");
		ResourcesUtility ru = new ResourcesUtility (ifserver_configfile);
	    IFConfig.setup(ru.getFileName());
	    config = IFConfig.getInstance();
	    keepProcessing = true;
	    ru =  new ResourcesUtility (esbserver_config_file);
	    buildESBAdapter(ru.getFileName());
	    // Mule's own shutdown hook stops Mule while the IFServerShutdownHook still calls the
	    // applications through it. Mule delivers MANAGER_STOPPING in the stopping thread, before it
	    // stops its connectors: there, its hook waits for ours.
	    try {
	    	// The listener is registered before esbAdapter.start, so it is in place before Mule
	    	// runs.
	    	MuleManager.getInstance().registerListener(new ManagerNotificationListener() {
		    	public void onNotification(UMOServerNotification notification) {
		    		// Other notifications, and MANAGER_STOPPING raised on any other thread, return
		    		// at once. If the wait is interrupted, it is logged and Mule goes on stopping.
		    		if (notification.getAction() == ManagerNotification.MANAGER_STOPPING
		    				&& Thread.currentThread().getClass().getName().equals(MuleManager.class.getName() + "$ShutdownThread")) {
		    			try {
		    				applicationsShutDown.await();
		    			} catch (InterruptedException e) {
		    				log.error(e);
		    			}
		    		}
		    	}
	    	});
	    } catch (NotificationException e) {
	    	throw new IFException(e);
	    }
	    // Called after the adapter exists and before it starts; the proxy it builds is what later
	    // ApplicationManager constructors use.
	    setupProxy(esbAdapter);
		esbAdapter.start();
	}

	protected abstract void setupProxy(ESBAdapter esbAdapter) throws IFException;

	protected void monitorApplications() {
		
	}

	protected void buildESBAdapter(String esbserver_config_file) throws IFException {
		log.info("Will build ESB Adapter");
		esbAdapter = ESBFactory.buildESBAdapter(ESBFactory.MULEADAPTER,esbserver_config_file,ESBAdapter.ExecutionMode.BOTH);		
	}	
	
	protected void sendLocalConfiguration() {
		DistributedApplicationManagerDelegate messageInterface = (DistributedApplicationManagerDelegate)ifproxy.getAppMessageInterface(DistributedApplicationManagerDelegate.class);
		try {
			// A failure here is only logged, so startup continues into startProcessing.
			messageInterface.sendRemoteComponentConfigurationFromServerForStart();
		} catch (IFException e) {
			log.error(e);
			e.printStackTrace();
		}	
	}
	
	protected void startApplications() throws IFException {
		List <ApplicationDescriptor> apps = config.getApplications();
		applicationManagers = new ArrayList <ApplicationManager>();
		for(ApplicationDescriptor app : apps) {
			ApplicationManager am = new ApplicationManager (this, app);
			applicationManagers.add(am);
			// Boolean.valueOf is true only for "true", ignoring case. Any other value, or null,
			// skips the scripts, but the managers are still created.
			if (Boolean.valueOf(IFConfig.getInstance().getParameter("applicationsStartup","automatic"))){
				log.info("Try application start: "+ app.getName());
				try {
					// An empty string means no script. A failing start is logged, and the loop
					// moves on to the next application.
					if (!"".equals(app.getStartupScript())){
						am.startupScript(true);
						log.info("Application started: "+ app.getName());
					}else{
						log.info("No startup file has been specified for : "+ app.getName());
					}
				} catch (IFException e) {
					log.error("Error starting application",e);
				}
			}
		}
		// userinterface must be non-null here; start assigns it before calling initiates.
		userinterface.setApplications(applicationManagers);
	}

	protected void startProcessing() throws IFException {
		// Config values are seconds, converted to milliseconds, e.g. 30 gives 30000. A missing or
		// non-numeric value makes parseInt throw NumberFormatException, which start's catch of
		// IFException does not handle.
		int initialDelay = Integer.parseInt(IFConfig.getInstance().getParameter("checkApplicationAlive","initialDelaySeconds"))*1000;
		int period = Integer.parseInt(IFConfig.getInstance().getParameter("checkApplicationAlive","periodSeconds"))*1000;
		log.info("startProcessing");
		try {
			// If the initial sleep is interrupted, that is logged and polling starts early.
			Thread.sleep(initialDelay);
		} catch (InterruptedException e1) {
			log.error("sleep error",e1);
		}
		while (keepProcessing) {
			try {
				log.info("IFServer: checking applications");

				for (ApplicationManager am : applicationManagers) {
					String appname = am.getApplicationDescriptor().getName();
					if (am.getApplicationDescriptor().getCheckIsAlive()) {
						int status;
						// getStatus turns any delegate failure into NOT_RESPONDING, so only that
						// value reports not alive. Every other status, STOPPED included, reports
						// alive.
						if ((status = am.getStatus())== (EApplicationManagerStatus.NOT_RESPONDING.ordinal())) {
							log.warn("Application " + appname + " isn't alive");
							userinterface.setAlive(appname, false);
						}else{
							log.warn("Application " + appname + " is alive");
							userinterface.setAlive(appname, true);
						}
						userinterface.setStatus(appname, status);
					} else {
						// For applications without liveness checking, alive is null and the status
						// is NOT_KNOWN.
						userinterface.setAlive(appname, null);
						userinterface.setStatus(appname, EApplicationManagerStatus.NOT_KNOWN.ordinal());
					}
				}
				Thread.sleep(period);
			} catch (InterruptedException e) {
				// An interrupt during the period sleep ends the loop through IFException, which
				// start logs.
				throw new IFException(e);
			}
		}
	}
		
	/**
	 * Returns false if any delegate shutdown throws, or if an application without liveness
	 * checking is among them: for such an application, it runs its stop script.
	 */
	public boolean shutdownApplications() throws IFException{
		boolean result = true;
		log.info("IFServer: stopping applications");

		for (ApplicationManager am : applicationManagers) {
			if (am.getApplicationDescriptor().getCheckIsAlive()) {
				// Applications already not responding are not asked to shut down. An exception
				// from one is logged, and the others are still processed.
				if (am.getStatus() != (EApplicationManagerStatus.NOT_RESPONDING.ordinal())) {
					try {
						am.shutdown();
						
					}catch (IFException e){
						result = false;
						log.error("Error stopping application "+am.getApplicationDescriptor().getName(),e);
					}
				}
			}else{
				if (!"".equals(am.getApplicationDescriptor().getStopScript())) {
					am.shutdownScript();
				}else{
					log.info("No script has been specified to shut down the application: "+am.getApplicationDescriptor().getName());
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * Inner class, so run reaches the outer instance's latch and log.
	 */
	class IFServerShutdownHook extends Thread {
		IFServer ifserver = null;
		
		public IFServerShutdownHook(IFServer ifserver){
			this.ifserver = ifserver;
		}
	    public void run() {
	      try {
	    	System.out.println("IFServerShutdownHook running ...");
	    	this.ifserver.shutdownApplications();
	      }
	      catch (IFException e) {
	    	log.error("Error shuting down applications", e);
	      }
	      finally {
	    	// The latch is released in finally, so Mule's stopping thread is freed even when
	    	// shutdownApplications throws.
	    	applicationsShutDown.countDown();
	      }
	    }
	}
	
	protected void start(String[] args, IFServerUserInterface userinterface){
		// Exactly two arguments are expected, the server config then the ESB config. Otherwise the
		// process exits with status 1, and the shutdown hook still runs.
		if (args.length != 2) {
			System.err.println("Usage: ifserver ifserver_config_file.xml esbserver_config_file.xml");
			System.exit(1);
		}
		try {
			this.userinterface = userinterface;
			initiates(args[0], args[1]);
			startProcessing();
		}catch (IFException e){
			log.error("Error starting IF Server",e);
		}
	}

	public IFProxy getIFProxyInstance() {
		return this.ifproxy;
	}
}
