/*
 * Mule component exception strategy that keeps the default strategy's behaviour, with two
 * additions. Every throwable that reaches defaultHandler is logged at info level before the
 * default handling runs. For a messaging failure, the throwable is wrapped in a single
 * ExceptionPayload, which is set on both the RequestContext and the failing message. The current
 * event is then rewritten with that message, and only then does the superclass handle the failure.
 * Every other method just passes its arguments on to the superclass.
 */
package com.drarimex.integrationframework.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.impl.DefaultComponentExceptionStrategy;
import org.mule.impl.RequestContext;
import org.mule.impl.message.ExceptionPayload;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOMessage;
import org.mule.umo.endpoint.UMOEndpoint;

public class IFComponentExceptionStrategy extends DefaultComponentExceptionStrategy {
	
	private static Log log = LogFactory.getLog(IFComponentExceptionStrategy.class);
	
	public IFComponentExceptionStrategy() {
		super();
	}

	public void defaultHandler(Throwable t) {
		
		log.info(t);

		super.defaultHandler(t);
	}

	public UMOComponent getComponent() {
		return super.getComponent();
	}

	protected void logFatal(UMOMessage message, Throwable t) {
		super.logFatal(message, t);
	}

	protected void routeException(UMOMessage message, UMOEndpoint failedEndpoint, Throwable t) {
		super.routeException(message, failedEndpoint, t);
	}

	public void setComponent(UMOComponent component) {
		super.setComponent(component);
	}
	
	public void handleLifecycleException(Object component, Throwable t) {
		super.handleLifecycleException(component, t);
	}

	public void handleMessagingException(UMOMessage message, Throwable t) {
		// Attach the exception to both the current request context and the message
		ExceptionPayload ep = new ExceptionPayload(t);
		RequestContext.setExceptionPayload(ep);
		message.setExceptionPayload(ep);
		
		// The payload must be set before this call, so that the rewritten event carries a message
		// that already holds the exception payload.
		RequestContext.rewriteEvent(message);
		
		super.handleMessagingException(message, t);		
	}

	public void handleRoutingException(UMOMessage message, UMOEndpoint endpoint,
			Throwable t) {
		super.handleRoutingException(message, endpoint, t);
	}

	public void handleStandardException(Throwable t) {		
		super.handleStandardException(t);
	}

	protected Object getErrorMessagePayload(UMOMessage message) {
		return super.getErrorMessagePayload(message);
	}

	protected Throwable getExceptionType(Exception e, Class exceptionType) {
		return super.getExceptionType(e, exceptionType);
	}

	
}
