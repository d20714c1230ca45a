/*
 * Sends ESB calls through Mule. The constructor sets up pieces according to ExecutionMode. SERVER
 * and BOTH create a MuleServer from the config file, and CLIENT creates a MuleClient. In BOTH mode
 * the client exists only after start(), and in SERVER mode it is never created, so invocations in
 * those modes depend on start() having run. Every call builds a MuleMessage from the parameters,
 * properties and attachments, and targets the endpoint with "?method=" and the method name
 * appended. Axis fault details are unwrapped into IFRemoteException.
 */
package com.drarimex.integrationframework.esb.adapter.mule;

import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.exception.IFRemoteException;
import com.drarimex.integrationframework.mep.CallbackMethod;
import com.drarimex.integrationframework.mep.ICallback;
import com.drarimex.integrationframework.util.ServiceInfoLogger;
import com.drarimex.integrationframework.util.config.IFConfig;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutionException;

import javax.activation.DataHandler;

import org.apache.axis.AxisFault;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.MuleManager;
import org.mule.MuleServer;
import org.mule.extras.client.MuleClient;
import org.mule.impl.MuleMessage;
import org.mule.umo.FutureMessageResult;
import org.mule.umo.UMOException;
import org.mule.umo.UMOMessage;
import org.mule.umo.provider.DispatchException;

/**
 * Adapter to mule
 */
public class MuleAdapter extends ESBAdapter {

	private static Log log = LogFactory.getLog(MuleAdapter.class);

	private MuleServer server = null;

	private MuleClient client = null;

	/**
	 * Kept so that start() can tell BOTH mode apart and create the client only then.
	 */
	ExecutionMode mode;

	public MuleAdapter(String configFile, ExecutionMode mode) throws IFException {
		try {
			this.mode = mode;
			if (mode.equals(ExecutionMode.BOTH) || mode.equals(ExecutionMode.SERVER)) {
				log.info("Will start MuleServer with file " + configFile);
				server = new MuleServer(configFile);
			}
			if (mode.equals(ExecutionMode.CLIENT)) {
				log.info("Will start MuleClient with file " + configFile);
				// A named config file is used only when it is neither empty nor null; otherwise
				// the client is created with no config.
				if (!"".equals(configFile) && (null != configFile)) {
					client = new MuleClient(configFile);
				} else {
					client = new MuleClient();
				}
			}
		} catch (UMOException e) {
			log.error("Error creating MuleAdapter:", e);
			throw new IFException(e.getMessage());
		}
	}

	@Override
	public void finalize() {
		MuleManager.getInstance().dispose();
	}

	public void start() throws IFException {

		// Passed to server.start, so the server is not started on a separate thread of its own.
		boolean newThread = false;

		if (server != null) {
			server.start(newThread);
			try {
				// In BOTH mode the client is created only here, after the server has started. In
				// SERVER mode it stays null.
				if (mode.equals(ExecutionMode.BOTH)) {
					client = new MuleClient();
				}
			} catch (UMOException e) {
				throw new IFException(e.getMessage());
			}
		}
	}

	/**
	 * Attachments are named by their position, so two data handlers become "file0" and "file1".
	 */
	private MuleMessage buildMessage(ESBMessageData esbmd) throws Exception {
		MuleMessage message = new MuleMessage(esbmd.getParams(), esbmd.getProps());
		DataHandler[] attachmentList = esbmd.getAttachments();
		if (attachmentList != null) {
			for (int i = 0; i < attachmentList.length; i++) {
				String name = "file" + i;
				message.addAttachment(name, attachmentList[i]);
			}
		}
		return message;
	}

	public Object invokeSynchronousMethod(ESBMessageData esbmd) throws IFException {

		UMOMessage result = null;

		try {
			// For endpoint E and method m the target is "E?method=m".
			String wsendpoint = esbmd.getEndpoint() + "?method=" + esbmd.getMethod();
			result = client.send(wsendpoint, buildMessage(esbmd));
			if (result == null) {
				log.info("The remote method is returning null");
				return null;
			} else
				return result.getPayload();
		} catch (DispatchException de) {
			// When the dispatch failed inside Axis, the fault detail is passed on instead of the
			// AxisFault itself; a fault without detail is passed on, as it carries the remote message.
			Throwable t = de.getCause();
			// An AxisFault's detail replaces the fault only when it is non-null; any other cause
			// is passed on as it is.
			if (t instanceof AxisFault) {
				AxisFault af = (AxisFault)t;
				if (af.detail != null) t = af.detail;
			}			
			throw new IFRemoteException(t);
		} catch (Exception e) {
			// Non-dispatch errors keep only their message text.
			throw new IFException(e.getMessage());
		}
	}

	public void invokeAsynchronousPollingMethod(ESBMessageData esbmd, ICallback callback) throws IFException {

		Object result = null;
		try {
			// The start and end of the call are logged with the configured routing-to-server flag.
			ServiceInfoLogger.logInfoStartOfCall(IFConfig.getInstance().isRoutingToServer(), esbmd);
			String wsendpoint = esbmd.getEndpoint() + "?method=" + esbmd.getMethod();
			// Send the message asynchronously
			FutureMessageResult fresult = client.sendAsync(wsendpoint, buildMessage(esbmd));

			// Check if the call has completed
			while (!fresult.isDone()) {
				// The polling period is read from configuration on every pass. A missing or
				// non-numeric value throws NumberFormatException, which ends in the generic catch
				// as IFException. If the call is already done, the configuration is never read.
				int period = Integer.valueOf(IFConfig.getInstance().getParameter("adapter", "asynchronousPollingPeriod")).intValue();
				Thread.sleep(period);
			}

			// A failed asynchronous send surfaces as the ExecutionException handled below.
			result = fresult.getMessage().getPayload();

			ServiceInfoLogger.logInfoEndOfCall(IFConfig.getInstance().isRoutingToServer(), esbmd);
			
			// The result reaches the caller only through a CallbackMethod callback; for any other
			// callback it is dropped, because the method returns nothing.
			if (callback instanceof CallbackMethod) {
				callback.invoke(result);
			}
		} catch (ExecutionException ee) {
			try {
				Throwable remoteex = null;
				Throwable t = ee.getCause();
				if (t instanceof DispatchException) {
					DispatchException de = (DispatchException)t;
					t = de.getCause();
					if (t instanceof AxisFault) {
						AxisFault af = (AxisFault)t;
						// The gateway's IFRemoteException detail is unwrapped; another detail, or the
						// fault itself when it has none, is passed on. If the cause chain differs,
						// remoteex stays null.
						remoteex = (af.detail instanceof IFRemoteException) ? ((IFRemoteException)af.detail).getRemoteException()
								: (af.detail != null ? af.detail : af);
					}	
				}
				// With a CallbackMethod the error goes to the callback and the method returns
				// normally; otherwise it is logged and thrown.
				if (callback instanceof CallbackMethod) {
					callback.invokeWithException(remoteex);
				} else {
					log.error("Callback", remoteex);
					throw new IFRemoteException(remoteex);
				}
			} catch (IFException ife) {
				// An IFException raised in this handler, such as one from invokeWithException, is
				// wrapped again as IFRemoteException.
				throw new IFRemoteException(ife);
			}
		} catch (Exception e) {
			log.error("invokeAsynchronousPollingMethod error" + e.getClass().getName(), e);
			throw new IFException(e.getMessage());
		}

	}

	@Override
	public void invokeAsynchronousCBMethod(ESBMessageData esbmd, ICallback callback) {
		// Callback-style asynchronous calls are not supported by this adapter.
		throw new UnsupportedOperationException();
	}

	public void sendMessage(ESBMessageData esbmd) throws IFException {

		try {
			String wsendpoint = esbmd.getEndpoint() + "?method=" + esbmd.getMethod();
			log.info("Dispatch message to: " + wsendpoint);
			// The message is sent synchronously and the reply is ignored; errors are mapped the
			// same way as in invokeSynchronousMethod.
			client.send(wsendpoint, buildMessage(esbmd));
		} catch (DispatchException de) {
			Throwable t = de.getCause();
			if (t instanceof AxisFault) {
				AxisFault af = (AxisFault)t;
				if (af.detail != null) t = af.detail;
			}			
			throw new IFRemoteException(t);
		} catch (Exception e) {
			log.error("dispatchMessageUsingMule error", e);
			throw new IFException(e.getMessage());
		} catch (Throwable t) {
			log.error("dispatchMessageUsingMule error", t);
			throw new IFException(t.getMessage());
		}

	}
}
