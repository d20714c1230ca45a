package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

import java.io.IOException;

import javax.activation.DataHandler;

/**
 * The example application's component service.
 */
public interface IExampleService {

	public String greet(String name);

	public int add(int a, int b);

	/** Throws an IFException when b is 0. */
	public int divide(int a, int b) throws IFException;

	/** One-way: keeps the note, which lastNote then returns. */
	public void store(String note);

	public String lastNote();

	/** Receives a published message, or a callback's result with its correlation ID: keeps them as the note. */
	public void receive(Object[] message);

	/** Receives a callback's result with its correlation ID: keeps "result #correlationID" as the note. */
	public void receiveCorrelated(String result, String correlationID);

	/** Keeps the text of the attachments, which Mule hands on as the last parameter, as the note and returns it. */
	public String keepAttachments(DataHandler[] attachments) throws IOException;

	/** A text message: calls the named method of this service with the text as its only argument. */
	public void directMessage_oneWayMessage(String remotemethod, String serializedparameters) throws IFException;

	/** A text message: returns what the named method of this service returns for the text. */
	public Object directMessage_syncInOutMessage(String remotemethod, String serializedparameters) throws IFException;

	/** greet for a polling call, which carries the callback as its last parameter. */
	public String greetPolled(String name, ICallback callback);
}
