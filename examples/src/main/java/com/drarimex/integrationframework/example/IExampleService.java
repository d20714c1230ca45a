package com.drarimex.integrationframework.example;

/**
 * The example application's component service.
 */
public interface IExampleService {

	public String greet(String name);

	public int add(int a, int b);

	/** One-way: keeps the note, which lastNote then returns. */
	public void store(String note);

	public String lastNote();
}
