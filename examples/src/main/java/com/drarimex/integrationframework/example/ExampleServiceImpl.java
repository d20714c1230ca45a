package com.drarimex.integrationframework.example;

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
}
