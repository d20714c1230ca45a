package com.drarimex.integrationframework;

import com.drarimex.integrationframework.connector.IFConnector;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.example.ExampleConnector;
import com.drarimex.integrationframework.exception.IFException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.AfterClass;

/**
 * Tests with the example application (and IF servers) running in other JVMs, and this JVM a client
 * of them through a connector.
 */
public abstract class RunningExample {

	protected static final Processes processes = new Processes();
	protected static IFConnector connector;
	protected final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);

	/** A client connector with the given IFConfig file, on the class path or a path. */
	protected static IFConnector connect(String config) throws IFException {
		return new ExampleConnector(config, "client-mule-config.xml", ESBAdapter.ExecutionMode.CLIENT);
	}

	/** The callback method of the asynchronous calls. */
	public void done(Object result) {
		results.add(result);
	}

	@AfterClass
	public static void stopAll() throws Exception {
		connector.destroy();
		processes.stopAll();
	}
}
