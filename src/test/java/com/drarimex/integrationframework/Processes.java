/*
 * Launches child JVMs with this JVM's java binary and class path. Each child writes stdout and
 * stderr to target/<name>.log, and each is remembered so that stopAll can kill it. startServer and
 * startExample start DefaultIFServer and ExampleConnector with their config files. Both then block
 * until the service's WSDL URL answers, so tests can call the service as soon as they return.
 */
package com.drarimex.integrationframework;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the IF server and the example application as separate JVMs, the way the README starts
 * them, and waits for their services to answer.
 */
public class Processes {

	public static final String SERVER_WSDL = "http://localhost:8081/services/IFMessageService?wsdl";
	public static final String EXAMPLE_WSDL = "http://localhost:8082/services/ExampleService?wsdl";

	/**
	 * Every process started by this instance, in start order, until stopAll clears the list.
	 */
	private final List<Process> started = new ArrayList<Process>();

	public Process start(String name, String mainClass, String... args) throws Exception {
		return start(name, new ArrayList<String>(), mainClass, args);
	}

	/** jvmArgs come before the class, as -Djdk.net.hosts.file=... that gives a server its address. */
	public Process start(String name, List<String> jvmArgs, String mainClass, String... args) throws Exception {
		// Using java.home and java.class.path runs the child with the same Java and the same
		// classes as the test JVM.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java"));
		command.addAll(jvmArgs);
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		File log = new File("target/" + name + ".log");
		// Merged output goes to the log file and replaces any earlier log of the same name.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		started.add(p);
		return p;
	}

	public Process startServer() throws Exception {
		return startServer("conf/ifserver-config.xml");
	}

	public Process startServer(String config) throws Exception {
		Process p = start("ifserver", "com.drarimex.integrationframework.server.DefaultIFServer",
				config, "conf/ifserver-mule-config.xml");
		waitFor(SERVER_WSDL);
		return p;
	}

	public Process startExample() throws Exception {
		Process p = start("example", "com.drarimex.integrationframework.example.ExampleConnector",
				"conf/example-config.xml", "conf/example-mule-config.xml");
		waitFor(EXAMPLE_WSDL);
		return p;
	}

	/** Waits up to 60 seconds for the URL to answer. */
	public static void waitFor(String url) throws Exception {
		waitFor(url, 60000);
	}

	public static void waitFor(String url, long millis) throws Exception {
		// Polls every 250 ms until one open succeeds. It throws only after a failed attempt past
		// the deadline, and that last failure becomes the cause.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			try {
				InputStream in = new URL(url).openStream();
				in.close();
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException(url + " did not answer", e);
				}
				Thread.sleep(250);
			}
		}
	}

	public void stopAll() throws Exception {
		for (Process p : started) {
			// destroyForcibly does not wait for the process, so waitFor makes sure each process
			// has ended before the list is cleared.
			p.destroyForcibly().waitFor();
		}
		started.clear();
	}
}
