/*
 * Starts only the example application, with no IF server, and connects with
 * direct-client-config.xml, whose services reach the example through different adapters. Each test
 * calls those services through the connector's IFProxy. One test instead calls WsifAdapter
 * directly. Effects of one-way calls are read back through the ExampleService entry's lastNote.
 */
package com.drarimex.integrationframework.esb.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarimex.integrationframework.RunningExample;
import com.drarimex.integrationframework.esb.ESBMessageData;
import com.drarimex.integrationframework.esb.adapter.mule.WsifAdapter;
import com.drarimex.integrationframework.exception.IFConfigurationException;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.exception.IFRemoteException;
import com.drarimex.integrationframework.proxy.IFProxy;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;

import java.io.File;
import java.nio.file.Files;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The adapters of IFProxy and WsifAdapter against the running example application, from the
 * services of a config that does not route to the IF server.
 */
public class AdaptersTest extends RunningExample {

	private static IFProxy proxy;

	@BeforeClass
	public static void startExample() throws Exception {
		processes.startExample();
		connector = connect("direct-client-config.xml");
		proxy = connector.getProxyInstance();
	}

	private static Object lastNote() throws Exception {
		// Reads the note through the config's ExampleService entry, whichever adapter wrote it.
		return proxy.invokeSynchronousMethod("ExampleService", "lastNote", new Object[0]);
	}

	/** A synchronous call (add, whose int parameters are found for Integer arguments) and a one-way call. */
	private static void assertCallsThrough(String service) throws Exception {
		// The Integer arguments 2 and 3 must resolve to add(int, int) and give 5.
		assertEquals(5, proxy.invokeSynchronousMethod(service, "add", new Object[] { 2, 3 }));
		proxy.sendMessage(service, "store", new Object[] { "through " + service });
		// The one-way store may arrive after sendMessage returns. lastNote is polled up to 50
		// times at 100 ms, about 5 seconds, before the final assertion.
		for (int i = 0; i < 50 && !("through " + service).equals(lastNote()); i++) {
			Thread.sleep(100);
		}
		assertEquals("through " + service, lastNote());
	}

	@Test
	public void locatorAdapterCallsThroughTheLocatorPort() throws Exception {
		assertCallsThrough("ExampleLocator");
		// Both locator services must carry the same calls.
		assertCallsThrough("ExampleLocatorOwnPort");
	}

	@Test
	public void diiJaxRpcCallsFromTheWsdl() throws Exception {
		assertCallsThrough("ExampleDII");
		try {
			// ExampleDIINoURL's endpoint is not a URL, and the error text must name
			// MalformedURLException.
			proxy.invokeSynchronousMethod("ExampleDIINoURL", "greet", new Object[] { "x" });
			fail("an endpoint that is no URL");
		} catch (IFException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("MalformedURLException"));
		}
	}

	@Test
	public void wsifAdapterCallsWithTwoParameters() throws Exception {
		ESBMessageData esbmd = new ESBMessageData();
		esbmd.setServiceConfiguration(new IFServiceConfiguration());
		// Only the endpoint is set in the configuration. The adapter is then called directly
		// instead of through the proxy.
		esbmd.getServiceConfiguration().setPartialEndpointIFServer("http://localhost:8082/services/ExampleService");
		esbmd.setMethod("add");
		esbmd.setParams(new Object[] { 20, 22 });
		WsifAdapter wsif = new WsifAdapter();
		// add(20, 22) gives 42.
		assertEquals(42, wsif.invokeSynchronousMethod(esbmd));
		esbmd.setMethod("receiveCorrelated");
		esbmd.setParams(new Object[] { "wsif", "w1" });
		// receiveCorrelated("wsif", "w1") leaves the note "wsif #w1", which is read at once
		// without polling.
		wsif.sendMessage(esbmd);
		assertEquals("wsif #w1", lastNote());
		esbmd.setMethod("divide");
		esbmd.setParams(new Object[] { 0, 0 });
		try {
			// divide(0, 0) throws in the component, and even a one-way send must report it as an
			// IFException.
			wsif.sendMessage(esbmd);
			fail("the component's fault");
		} catch (IFException expected) {
		}
	}

	@Test
	public void unknownAdapterTypeIsAConfigurationError() throws Exception {
		try {
			// The call must fail with an IFConfigurationException rather than reach a component.
			proxy.invokeSynchronousMethod("ExampleUnknownAdapter", "greet", new Object[] { "x" });
			fail("NoSuchAdapter");
		} catch (IFConfigurationException expected) {
		}
	}

	@Test
	public void componentExceptionReachesTheCallerAsRemoteException() throws Exception {
		try {
			proxy.invokeSynchronousMethod("ExampleService", "divide", new Object[] { 1, 0 });
			fail("division by zero");
		} catch (IFRemoteException e) {
			assertEquals(IFException.class, e.getRemoteException().getClass());
			assertEquals("Division of 1 by zero", e.getRemoteException().getMessage());
		}
	}

	@Test
	public void attachmentsAndMulticastGoThroughTheMuleAdapter() throws Exception {
		File hello = File.createTempFile("hello", ".txt");
		File world = File.createTempFile("world", ".txt");
		Files.write(hello.toPath(), "hello".getBytes());
		Files.write(world.toPath(), "world".getBytes());
		// The file contents "hello" and "world" become two attachments, which the component reads
		// and sorts.
		DataHandler[] both = { new DataHandler(new FileDataSource(hello)), new DataHandler(new FileDataSource(world)) };
		assertEquals("attachments [hello, world]",
				proxy.invokeSynchronousMethodWithAttachments("ExampleService", null, "keepAttachments", new Object[0], both));
		// Only the second attachment is sent, so the note becomes "attachments [world]".
		proxy.sendMessageWithAttachments("ExampleService", null, "keepAttachments", new Object[0], new DataHandler[] { both[1] });
		assertEquals("attachments [world]", lastNote());
		proxy.multicastMessage("ExampleService", "store", new Object[] { "multicast" });
		// The note is read at once, so the store must have arrived by the time multicastMessage
		// returns.
		assertEquals("multicast", lastNote());
	}
}
