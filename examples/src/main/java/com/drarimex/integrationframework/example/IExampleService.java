package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.mep.ICallback;

/**
 * The example application's component service.
 */
public interface IExampleService {

	public String greet(String name);

	public int add(int a, int b);

	/** One-way: keeps the note, which lastNote then returns. */
	public void store(String note);

	public String lastNote();

	/** Receives a published message, or a callback's result with its correlation ID: keeps them as the note. */
	public void receive(Object[] message);

	/** Receives a callback's result with its correlation ID: keeps "result #correlationID" as the note. */
	public void receiveCorrelated(String result, String correlationID);

	/** greet for a polling call, which carries the callback as its last parameter. */
	public String greetPolled(String name, ICallback callback);
}
