package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.mep.ICallback;

import java.util.Arrays;

/**
 * The example component, served by Mule as ExampleService (one instance, so that the stored note
 * is kept between calls).
 */
public class ExampleServiceImpl implements IExampleService {

	private String note = null;

	public String greet(String name) {
		return "Hello, " + name;
	}

	public int add(int a, int b) {
		return a + b;
	}

	public void store(String note) {
		this.note = note;
	}

	public String lastNote() {
		return note;
	}

	public void receive(Object[] message) {
		this.note = "received " + Arrays.asList(message);
	}

	public void receiveCorrelated(String result, String correlationID) {
		this.note = result + " #" + correlationID;
	}

	public String greetPolled(String name, ICallback callback) {
		return greet(name);
	}
}
