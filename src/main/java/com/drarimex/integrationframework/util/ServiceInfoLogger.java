/*
 * Builds multi-line text describing a service call and writes it to the log at warn level. The
 * public methods pick a getMessage overload and pass it a start/end flag and a direction flag.
 * They also pass either explicit call details or an ESBMessageData holding the method, endpoint,
 * parameters and service name. Each message has a header, labelled detail lines, and then one
 * numbered line per parameter. Parameters are numbered from 1 and show each value's class, or
 * null. Every method writes at warn level, so output appears whenever warnings are enabled for
 * this class.
 */
package com.drarimex.integrationframework.util;

import com.drarimex.integrationframework.esb.ESBMessageData;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceInfoLogger {

    private static Log log = LogFactory.getLog(ServiceInfoLogger.class);



    // Logs a single call message, without START/END marker
    public static void logInfoDoCall (boolean routeToServer, String target, String messageType, Object[] params) {
    	log.warn (ServiceInfoLogger.getMessage(routeToServer, target, messageType, params));
    }

    
    /**
     * Start and end variants differ only in the START or END marker, so a matching pair brackets
     * one call in the log.
     */
    public static void logInfoStartOfCall (boolean routeToServer, String target, String messageType, Object[] params) {
        log.warn (ServiceInfoLogger.getMessage(true, routeToServer, target, messageType, params));
    }

    
    public static void logInfoEndOfCall (boolean routeToServer, String target, String messageType, Object[] params) {
        log.warn (ServiceInfoLogger.getMessage(false, routeToServer, target, messageType, params));
    }

    
    /**
     * Takes the service name and parameters explicitly but reads the method and endpoint from
     * esbmd.
     */
    public static void logInfoStartOfCall (boolean routeToServer, String messageService,  Object[] params,ESBMessageData esbmd) {
        log.warn (ServiceInfoLogger.getMessage(true, routeToServer, messageService, params, esbmd));
    }

    
    public static void logInfoEndOfCall (boolean routeToServer, String messageService,  Object[] params,ESBMessageData esbmd) {
        log.warn (ServiceInfoLogger.getMessage(false, routeToServer, messageService, params, esbmd));
    }

    
    /**
     * Takes everything from esbmd: the parameters and the WSDL service name as well as the method
     * and endpoint.
     */
    public static void logInfoStartOfCall (boolean routeToServer, ESBMessageData esbmd) {
        log.warn (ServiceInfoLogger.getMessage(true, routeToServer, esbmd));
    }

    
    public static void logInfoEndOfCall (boolean routeToServer, ESBMessageData esbmd) {
        log.warn (ServiceInfoLogger.getMessage(false, routeToServer, esbmd));
    }

    
    /**
     * For start=true, routeToServer=false, target "T", messageCall "M" and params {5, null}, the
     * result is ">>>>> START >>>>> From SERVER to COMPONENT". It continues with "\nMessage:
     * M\nTarget: T\nParameters: \n" and then "\tParameter 1, Type: class java.lang.Integer. Value:
     * 5\n\tParameter 2, Type: null. Value: null\n".
     */
    protected static String getMessage (boolean start, boolean routeToServer, String target, String messageCall, Object[] params) {
        StringBuffer message = new StringBuffer();

        message.append(">>>>> ");
        if (start) {
        	message.append("START ");
        } else {
        	// Trailing spaces pad END to the width of "START ", so log lines stay aligned.
        	message.append("END   ");
        }
        if (routeToServer) {
            message.append(">>>>> From COMPONENT to SERVER");
        } else {
            message.append(">>>>> From SERVER to COMPONENT");
        }

        // params must not be null because its length is read. An empty array leaves out the
        // Parameters section entirely.
        if (params.length == 0) {
            MessageFormat mf = new MessageFormat("\nMessage: {0}\nTarget: {1}");
            message.append(mf.format(new String[]{messageCall, target}));
        } else {
            MessageFormat mf = new MessageFormat("\nMessage: {0}\nTarget: {1}\nParameters: \n");
            message.append(mf.format(new String[]{messageCall, target}));
            MessageFormat mf2 = new MessageFormat("\tParameter {0}, Type: {1}. Value: {2}\n");
            Object param;
            // index runs one ahead of i, so the numbering in the log starts at 1.
            int index = 1;
            
            for (int i = 0; i < params.length; i++, index++) {
           	 param = params[i];
           	 if (param != null){
           		 // MessageFormat formats the Integer index with the locale number format, so
           		 // parameter 1000 prints as "1,000" in English locales. The Class argument prints
           		 // through toString, for example "class java.lang.String".
           		 message.append(mf2.format(new Object[] {Integer.valueOf(index), param.getClass(), param}));
           	 }
           	 else {
           		 // A null parameter prints "null" for both its type and its value.
           		 message.append(mf2.format(new Object[] {Integer.valueOf(index), null, param}));
           	 }
            }
          
        }
		
        return message.toString();
    }

    
    /**
     * Same layout as the overload above but without the START/END prefix; logInfoDoCall uses it
     * for single calls.
     */
    protected static String getMessage (boolean routeToServer, String target, String messageCall, Object[] params) {
        StringBuffer message = new StringBuffer();

        if (routeToServer) {
            message.append(">>>>> From COMPONENT to SERVER");
        } else {
            message.append(">>>>> From SERVER to COMPONENT");
        }

        if (params.length == 0) {
            MessageFormat mf = new MessageFormat("\nMessage: {0}\nTarget: {1}");
            message.append(mf.format(new String[]{messageCall, target}));
        } else {
            MessageFormat mf = new MessageFormat("\nMessage: {0}\nTarget: {1}\nParameters: \n");
            message.append(mf.format(new String[]{messageCall, target}));
            MessageFormat mf2 = new MessageFormat("\tParameter {0}, Type: {1}. Value: {2}\n");
            Object param;
            int index = 1;
            for (int i = 0; i < params.length; i++, index++) {
           	 param = params[i];
           	 if (param != null){
           		 message.append(mf2.format(new Object[] {Integer.valueOf(index), param.getClass(), param}));
           	 }
           	 else {
           		 message.append(mf2.format(new Object[] {Integer.valueOf(index), null, param}));
           	 }

            }
        }

        return message.toString();
    }

    
    protected static String getMessage (boolean start, boolean routeToServer, String messageService,  Object[] params, ESBMessageData esbmd) {

        StringBuffer message = new StringBuffer();

        message.append(">>>>> ");
        if (start) {
        	message.append("START ");
        } else {
        	message.append("END   ");
        }
        if (routeToServer) {
            // This ESB variant describes the direction as connector or server, unlike the
            // COMPONENT/SERVER wording of the other overloads.
            message.append("IF Connector. Sent synchronous message. Message:");
        } else {
            message.append("IF Server. Sent synchronous message. Message:");
        }
		
		StackTraceElement[] aste = Thread.currentThread().getStackTrace();
		// bottom-most frame of the current thread's stack
		StackTraceElement ste=aste[aste.length-1];

		if (params.length == 0) {
            MessageFormat mf = new MessageFormat("\n Source: {0}\nType: {1}\nTarget: {2} at endpoint {3}");
            // Values are passed as a String[], so the method, service and endpoint appear exactly
            // as returned.
            message.append(mf.format(new String[]{ste.getClassName(), esbmd.getMethod(), messageService, esbmd.getEndpoint()}));
        } else {
            MessageFormat mf = new MessageFormat("\n Source: {0}\nType: {1}\nTarget: {2} at endpoint {3}\nParameters: \n");
            message.append(mf.format(new String[]{ste.getClassName(), esbmd.getMethod(), messageService, esbmd.getEndpoint()}));
            MessageFormat mf2 = new MessageFormat("\tParameter {0}, Type: {1}. Value: {2}\n");
            Object param;
            int index = 1;
            for (int i = 0; i < params.length; i++, index++) {
            	 param = params[i];
                 // The conditional does the same null handling as the if/else in the non-ESB
                 // overloads.
                 message.append(mf2.format(new Object[] {Integer.valueOf(index), param != null ? param.getClass() : null, param}));
            }
        }

        return message.toString();
    }

    
    /**
     * Uses the same START/END and COMPONENT/SERVER header as the first overload, with the ESB
     * detail layout after it.
     */
    protected static String getMessage (boolean start, boolean routeToServer, ESBMessageData esbmd) {

        StringBuffer message = new StringBuffer();

        message.append(">>>>> ");
        if (start) {
        	message.append("START ");
        } else {
        	message.append("END   ");
        }
        if (routeToServer) {
            message.append(">>>>> From COMPONENT to SERVER");
        } else {
            message.append(">>>>> From SERVER to COMPONENT");
        }
		
		StackTraceElement[] aste = Thread.currentThread().getStackTrace();
		// bottom-most frame of the current thread's stack
		StackTraceElement ste=aste[aste.length-1];
		
		// Parameters and service name come from esbmd, and getParams must return a non-null array
		// because its length is read.
		Object[] params = esbmd.getParams();
        String messageService=esbmd.getWsdlServiceName();

		if (params.length == 0) {
            MessageFormat mf = new MessageFormat("\n Source: {0}\nType: {1}\nTarget: {2} at endpoint {3}");
            message.append(mf.format(new String[]{ste.getClassName(), esbmd.getMethod(), messageService, esbmd.getEndpoint()}));
        } else {
            MessageFormat mf = new MessageFormat("\n Source: {0}\nType: {1}\nTarget: {2} at endpoint {3}\nParameters: \n");
            message.append(mf.format(new String[]{ste.getClassName(), esbmd.getMethod(), messageService, esbmd.getEndpoint()}));
            MessageFormat mf2 = new MessageFormat("\tParameter {0}, Type: {1}. Value: {2}\n");
            Object param;
            int index = 1;
            for (int i = 0; i < params.length; i++, index++) {
            	 param = params[i];

                 message.append(mf2.format(new Object[] {Integer.valueOf(index), param != null ? param.getClass() : null, param}));
            }

        }
        return message.toString();
    }
    
    

}
