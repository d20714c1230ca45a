/*
 * Implements the example service's operations on one mutable note. store, receive,
 * receiveCorrelated and keepAttachments overwrite the note, and lastNote reads it back, so callers
 * can check that a one-way or callback message arrived. The directMessage methods pass a text
 * message by reflection to a public method of this class that takes a single String.
 */
package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.ICallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.activation.DataHandler;

/**
 * The example component, served by Mule as ExampleService (one instance, so that the stored note
 * is kept between calls).
 */
public class ExampleServiceImpl implements IExampleService {

	/**
	 * Null until the first write. Every call on this instance reads or replaces it.
	 */
	private String note = null;

	public String greet(String name) {
		return "Hello, " + name;
	}

	public int add(int a, int b) {
		return a + b;
	}

	public int divide(int a, int b) throws IFException {
		if (b == 0) {
			throw new IFException("Division of " + a + " by zero");
		}
		return a / b;
	}

	public void store(String note) {
		this.note = note;
	}

	public String lastNote() {
		return note;
	}

	public void receive(Object[] message) {
		// The message prints as a list: {"news", 7} gives "received [news, 7]".
		this.note = "received " + Arrays.asList(message);
	}

	public void receiveCorrelated(String result, String correlationID) {
		this.note = result + " #" + correlationID;
	}

	public String keepAttachments(DataHandler[] attachments) throws IOException {
		List<String> texts = new ArrayList<String>();
		for (DataHandler attachment : attachments) {
			InputStream in = attachment.getInputStream();
			texts.add(new String(in.readAllBytes()));
			in.close();
		}
		// Sorting makes the note independent of attachment order: "world" then "hello" still gives
		// "attachments [hello, world]".
		Collections.sort(texts);
		note = "attachments " + texts;
		return note;
	}

	public void directMessage_oneWayMessage(String remotemethod, String serializedparameters) throws IFException {
		// One-way delivery reuses the synchronous dispatch and drops its result.
		directMessage_syncInOutMessage(remotemethod, serializedparameters);
	}

	public Object directMessage_syncInOutMessage(String remotemethod, String serializedparameters) throws IFException {
		try {
			// Only a public method named remotemethod with a single String parameter is found,
			// such as greet; add(int, int) is not. Any reflection failure, including an exception
			// thrown by the target and wrapped in InvocationTargetException, is rethrown as an
			// IFException.
			return getClass().getMethod(remotemethod, String.class).invoke(this, serializedparameters);
		} catch (Exception e) {
			throw new IFException(e);
		}
	}

	public String greetPolled(String name, ICallback callback) {
		return greet(name);
	}
}
