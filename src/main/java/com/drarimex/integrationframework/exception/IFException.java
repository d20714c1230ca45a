package com.drarimex.integrationframework.exception;

/**
 * A base class for all exceptions and errors that will be sent and manipulated 
 * by the system.
 * 
 * Any exception of the system that has to pass within the system components should
 * inherit from this base class.
 * 
 */
public class IFException extends Exception {
 
    private static final long serialVersionUID = 3544956558325856056L;

    /**
     * Only the message is set here; the Exception and Throwable constructors keep their argument
     * as the cause.
     */
    public IFException(String message) {
        super(message);        
    }

    public IFException(Exception e) {
        super(e);
    }
    
    public IFException(Throwable t) {
        super(t);
    }

    /**
     * For Axis, which rebuilds the exception of a fault's detail as a bean (IFException is in the
     * Mule configs' beanTypes): a new instance, then setMessage.
     */
    public IFException() {
        super();
    }

    private String message = null;

    /**
     * Declared here, as Axis's bean serializer skips the properties of Throwable: a fault's detail
     * then carries the message.
     */
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
