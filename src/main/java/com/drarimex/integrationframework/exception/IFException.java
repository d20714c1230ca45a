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
    
}
