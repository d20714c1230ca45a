/*
 * Writes a copy of the IF server config with two instances of the example component, then starts
 * the server from it and starts the example application. The tests use the
 * ApplicationDirectMessageDelegate obtained from the connector. Messages go by instance id, by
 * service name, or as text. Each instance keeps its own note, which lastNote reads back.
 */
package com.drarimex.integrationframework.proxy.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarimex.integrationframework.RunningExample;
import com.drarimex.integrationframework.exception.IFParameterSerializatorException;
import com.drarimex.integrationframework.mep.CallbackMethod;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Direct messages to one instance, to a named service and as text, with the example's component
 * configured in the IF server as two instances (1: ExampleService, 2: ExampleService2).
 */
public class ApplicationDirectMessageDelegateTest extends RunningExample {

	@BeforeClass
	public static void startServerAndExample() throws Exception {
		// The copy goes to target/, so conf/ifserver-config.xml is left unchanged.
		String config = withTwoInstances(new String(Files.readAllBytes(new File("conf/ifserver-config.xml").toPath())));
		File file = new File("target/instances-ifserver-config.xml");
		Files.write(file.toPath(), config.getBytes());
		processes.startServer(file.getPath());
		processes.startExample();
		connector = connect("conf/example-config.xml");
	}

	/** The IF server's config, with the example's component also as instance 1 (ExampleService) and 2 (ExampleService2). */
	static String withTwoInstances(String config) {
		String implementation = "<implementation>com.drarimex.integrationframework.example.ExampleServiceImpl</implementation>";
		// The insertion needs the config to contain "    </services>" with exactly four leading
		// spaces. Without it, replace changes nothing and no instance is added.
		return config.replace("    </services>",
				"        <service name=\"ExampleService\"><instanceId>1</instanceId><endpoint>axis:http://localhost:8082/services/ExampleService</endpoint>" + implementation + "</service>\n"
				+ "        <service name=\"ExampleService\"><instanceId>2</instanceId><endpoint>axis:http://localhost:8082/services/ExampleService2</endpoint>" + implementation + "</service>\n"
				+ "    </services>");
	}

	private static ApplicationDirectMessageDelegate delegate() {
		return (ApplicationDirectMessageDelegate) connector.getAppMessageInterface(ApplicationDirectMessageDelegate.class);
	}

	@Test
	public void validInstancesAreThoseImplementingTheMethod() throws Exception {
		// Instance ids come back as Integers, so contains(1) and contains(2) match.
		List<Object> ids = Arrays.asList(delegate().getValidInstances("greet", new Object[] { "x" }));
		assertTrue(ids.toString(), ids.contains(1) && ids.contains(2));
		// A method that no instance implements yields null, not an empty array.
		assertEquals(null, delegate().getValidInstances("nosuch", new Object[] { "x" }));
	}

	@Test
	public void instanceMessagesReachThatInstanceOnly() throws Exception {
		ApplicationDirectMessageDelegate delegate = delegate();
		delegate.oneWayMessage(1, "store", new Object[] { "for one" });
		// Goes to instance 2 only, and the callback receives the greeting.
		delegate.asynchronousMessage(2, "greet", new Object[] { "Two" }, new CallbackMethod(this, "done", Object.class));
		assertEquals("Hello, Two", results.poll(20, TimeUnit.SECONDS));
		delegate.asynchronousMessage(2, "store", new Object[] { "for two" }, new CallbackMethod(this, "done", Object.class));
		// The store for instance 2 may still be in flight. Its note is polled up to 50 times at
		// 100 ms before the checks.
		for (int i = 0; i < 50 && !"for two".equals(delegate.syncInOutMessage(2, "lastNote", new Object[0])); i++) {
			Thread.sleep(100);
		}
		// Instance 1 keeps its own note: the message for instance 2 did not overwrite it.
		assertEquals("for one", delegate.syncInOutMessage(1, "lastNote", new Object[0]));
		assertEquals("for two", delegate.syncInOutMessage(2, "lastNote", new Object[0]));
		try {
			// A bare Object is not serializable as a parameter, so the call must fail with
			// IFParameterSerializatorException.
			delegate.syncInOutMessage(1, "greet", new Object[] { new Object() });
			fail("a parameter that cannot be serialized");
		} catch (IFParameterSerializatorException expected) {
		}
	}

	@Test
	public void namedServiceMessagesReachTheNamedService() throws Exception {
		ApplicationDirectMessageDelegate delegate = delegate();
		assertEquals("Hello, Named", delegate.syncInOutMessage("ExampleService", "greet", new Object[] { "Named" }));
		delegate.oneWayMessage("ExampleService", "store", new Object[] { "named" });
		// The asynchronous lastNote result "named" shows that the one-way store arrived first.
		delegate.asynchronousMessage("ExampleService", "lastNote", new Object[0], new CallbackMethod(this, "done", Object.class));
		assertEquals("named", results.poll(20, TimeUnit.SECONDS));
	}

	@Test
	public void textMessagesReachTheNamedServiceDirectly() throws Exception {
		// Text messages use the direct client config, so the shared connector is swapped. The
		// finally block restores the example-config connector for the remaining tests and for
		// stopAll.
		connector.destroy();
		connector = connect("direct-client-config.xml");
		try {
			ApplicationDirectMessageDelegate delegate = delegate();
			// Expects "Hello, Text", the result of greet with the text as its argument.
			assertEquals("Hello, Text", delegate.syncInOutMessage("ExampleService", "greet", "Text"));
			delegate.oneWayMessage("ExampleService", "store", "text note");
			assertEquals("text note", connector.getProxyInstance().invokeSynchronousMethod("ExampleService", "lastNote", new Object[0]));
		} finally {
			connector.destroy();
			connector = connect("conf/example-config.xml");
		}
	}
}
