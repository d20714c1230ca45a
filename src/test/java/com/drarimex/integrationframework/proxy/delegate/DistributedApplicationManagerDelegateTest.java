/*
 * Runs two IF servers as separate JVMs on one machine and drives the second through the inherited
 * static connector. The tests check that the first server's services become callable on the
 * second, disappear when the first dies and return when it restarts. Setup order matters: A must
 * answer its WSDL before the example starts, and B starts last so it can reach A at once. Tests
 * that replace the connector restore a client of B in finally, so later tests still find it.
 */
package com.drarimex.integrationframework.proxy.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarimex.integrationframework.Processes;
import com.drarimex.integrationframework.RunningExample;
import com.drarimex.integrationframework.connector.IFConnector;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.mep.CallbackMethod;
import com.drarimex.integrationframework.server.DefaultIFServer;
import com.drarimex.integrationframework.util.config.IFServiceConfiguration;
import com.drarimex.integrationframework.util.config.RemoteIFServiceConfiguration;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two IF servers on this machine: A on 127.0.0.1 with the example application beside it, B on
 * 127.0.0.2 (its services on port 8091, as Mule listens on every loopback address) without it. Each names the other as its DistributedApplicationManagerService; this JVM
 * (127.0.0.1, as A) is a client of B.
 */
public class DistributedApplicationManagerDelegateTest extends RunningExample {

	/**
	 * B's message-service WSDL, which setup polls until B answers.
	 */
	private static final String B_WSDL = "http://127.0.0.2:8091/services/IFMessageService?wsdl";
	/**
	 * Static so that setup can assign it and the first test can kill it and restart it.
	 */
	private static Process serverA;

	private static String read(String path) throws Exception {
		// Decodes the bytes with the platform default charset.
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	private static String write(String name, String text) throws Exception {
		// Paths are relative to the working directory, and an existing file of the same name is
		// overwritten.
		File file = new File("target/" + name);
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	private static List<String> address(String ip) throws Exception {
		// With jdk.net.hosts.file the JDK resolves names from this file, so the started JVM's own
		// host name maps to the given loopback address; localhost stays on 127.0.0.1.
		String hosts = write("hosts-" + ip, ip + " " + InetAddress.getLocalHost().getHostName() + "\n127.0.0.1 localhost\n");
		return Arrays.asList("-Djdk.net.hosts.file=" + hosts);
	}

	private static Process startServerA() throws Exception {
		// Points A's peer manager service at B and shortens the watchdog settings from 2 minutes
		// and 30 seconds to 1 minute and 5 seconds, so the peer timing fits within the tests'
		// waits.
		String config = read("conf/ifserver-config.xml")
				.replace("localhost:8081/services/DistributedApplicationManagerService", "127.0.0.2:8091/services/DistributedApplicationManagerService")
				.replace("counterWatchdogMinutes=\"2\" checkWatchdogPeriodSeconds=\"30\"", "counterWatchdogMinutes=\"1\" checkWatchdogPeriodSeconds=\"5\"");
		Process p = processes.start("ifserver-a", address("127.0.0.1"), DefaultIFServer.class.getName(),
				write("ifserver-a-config.xml", ApplicationDirectMessageDelegateTest.withTwoInstances(config)), "conf/ifserver-mule-config.xml");
		// Returns only once A's message service answers.
		Processes.waitFor(Processes.SERVER_WSDL);
		return p;
	}

	@BeforeClass
	public static void startServersAndExample() throws Exception {
		serverA = startServerA();
		processes.startExample();
		// The order of these replacements matters. The first moves every localhost:8081 to B's
		// address, and the second then turns the manager-service URL back to A. The (?s) lazy
		// regexes strip each Example service and each application element, so B hosts neither.
		String config = read("conf/ifserver-config.xml").replace("localhost:8081", "127.0.0.2:8091")
				.replace("127.0.0.2:8091/services/DistributedApplicationManagerService", "127.0.0.1:8081/services/DistributedApplicationManagerService")
				.replaceAll("(?s)\\s*<service name=\"Example.*?</service>", "")
				.replaceAll("(?s)\\s*<application .*?</application>", "")
				.replace("counterWatchdogMinutes=\"2\" checkWatchdogPeriodSeconds=\"30\"", "counterWatchdogMinutes=\"1\" checkWatchdogPeriodSeconds=\"5\"");
		processes.start("ifserver-b", address("127.0.0.2"), DefaultIFServer.class.getName(), write("ifserver-b-config.xml", config),
				write("ifserver-b-mule-config.xml", read("conf/ifserver-mule-config.xml").replace("localhost:8081", "127.0.0.2:8091")));
		Processes.waitFor(B_WSDL);
		// greet can succeed through this client only after B has learned A's services.
		connector = connectTo("127.0.0.2:8091");
	}

	/** A client of the example's config, routed to the IF server at address. */
	private static IFConnector connectTo(String address) throws Exception {
		return connect(write("client-of-" + address.replace(':', '-') + ".xml", read("conf/example-config.xml").replace("localhost:8081", address)));
	}

	/** Calls greet through B until it answers, or until the timeout, and returns the answer or the failure. */
	private static String greetThroughB(String expected, int seconds) throws Exception {
		String answer = null;
		// Makes seconds*2+1 tries, 500 ms apart. With 30 that is 61 tries, about 30 seconds; with
		// 0 it is a single try.
		for (int i = 0; i <= seconds * 2; i++) {
			try {
				// String.valueOf turns a null reply into "null", so contains below cannot throw.
				answer = String.valueOf(connector.syncInOutMessage("greet", new Object[] { "Far" }));
			} catch (IFException e) {
				// An expected error message ends the loop just as a reply would.
				answer = e.getMessage();
			}
			if (answer.contains(expected)) {
				break;
			}
			Thread.sleep(500);
		}
		// Returns the last answer even if nothing matched, so the failing assertion shows what
		// came back.
		return answer;
	}

	@Test
	public void serversShareTheirServicesAndDropThoseOfAServerThatLeaves() throws Exception {
		assertEquals("Hello, Far", greetThroughB("Hello, Far", 30));
		// This log line shows that B's configuration also reached A, so the exchange went both
		// ways.
		assertTrue(read("target/ifserver-a.log").contains("From 127.0.0.2 we have received another IFMessageService configuration"));

		serverA.destroy();
		// Waits for the process to end before polling.
		serverA.waitFor();
		// Allows up to 100 seconds for B to drop A's services.
		assertTrue(greetThroughB("No method greet exists in any component", 100).contains("No method greet exists in any component"));

		serverA = startServerA();
		assertEquals("Hello, Far", greetThroughB("Hello, Far", 30));
		// The following check has 0 seconds, so the removal must take effect at once.
		new DistributedApplicationManagerDelegate(connector.getProxyInstance()).setRemoveRemoteComponentConfigurationFromServer();
		assertTrue(greetThroughB("No method greet exists in any component", 0).contains("No method greet exists in any component"));
	}

	@Test
	public void callsWithARemoteConfigurationReachTheInstanceOnThePeerItNames() throws Exception {
		connector.destroy();
		// the client's own IFMessageService is B's gateway; the remote configuration names A
		connector = connect(write("direct-client-of-b.xml", read("src/test/resources/direct-client-config.xml")
				.replace("localhost:8081/services/IFMessageService", "127.0.0.2:8091/services/IFMessageService")));
		try {
			ApplicationDirectMessageDelegate messages = (ApplicationDirectMessageDelegate) connector.getAppMessageInterface(ApplicationDirectMessageDelegate.class);
			// This local shadows the static field and names ExampleService on 127.0.0.1.
			RemoteIFServiceConfiguration serverA = new RemoteIFServiceConfiguration("127.0.0.1", "ExampleService");
			// Storing and then reading lastNote on instance 2 shows that both calls reached the
			// same instance.
			messages.oneWayMessage(serverA, 2, "store", new Object[] { "remote two" });
			assertEquals("remote two", messages.syncInOutMessage(serverA, 2, "lastNote", new Object[0]));
			messages.asynchronousMessage(serverA, 2, "greet", new Object[] { "Remote" }, new CallbackMethod(this, "done", Object.class));
			// The callback result must arrive in results within 20 seconds.
			assertEquals("Hello, Remote", results.poll(20, TimeUnit.SECONDS));
		} finally {
			connector.destroy();
			connector = connectTo("127.0.0.2:8091");
		}
	}

	@Test
	public void operationsReadBackOnlyStringsInTheirArray() throws Exception {
		DistributedApplicationManagerDelegate manager = new DistributedApplicationManagerDelegate(connector.getProxyInstance());
		Object[] reset = { "RESET", "127.0.0.9" };
		assertEquals(Arrays.asList(reset), Arrays.asList(manager.unserializeParameters((byte[]) manager.serializeParameters(reset)[0])));
		assertNull(manager.unserializeParameters((byte[]) manager.serializeParameters(new Object[] { "RESET", new Date() })[0]));
	}

	@Test
	public void componentConfigurationAndEndpointChangeTheGatewaysRoutes() throws Exception {
		connector.destroy();
		// This test talks to A directly, not through B.
		connector = connectTo("127.0.0.1:8081");
		try {
			DistributedApplicationManagerDelegate manager = new DistributedApplicationManagerDelegate(connector.getProxyInstance());
			ApplicationDirectMessageDelegate messages = (ApplicationDirectMessageDelegate) connector.getAppMessageInterface(ApplicationDirectMessageDelegate.class);
			IFServiceConfiguration second = new IFServiceConfiguration();
			second.setInstanceID(3);
			second.setPartialEndpointIFServer("axis:http://localhost:8082/services/ExampleService2");
			// Registers instance 3 of ExampleService at ExampleService2 on port 8082.
			manager.setComponentConfiguration("ExampleService", second);
			messages.oneWayMessage(3, "store", new Object[] { "to the second" });
			assertEquals("to the second", messages.syncInOutMessage(3, "lastNote", new Object[0]));

			manager.setComponentEndpoint("ExampleService", "axis:http://localhost:8082/services/ExampleService2");
			// After the endpoint change, a call without an instance reads the note stored on the
			// second service.
			assertEquals("to the second", connector.syncInOutMessage("lastNote", new Object[0]));
			manager.setComponentEndpoint("ExampleService", "axis:http://localhost:8082/services/ExampleService");
			// Switching back reaches the first service, whose note differs.
			assertTrue(!"to the second".equals(connector.syncInOutMessage("lastNote", new Object[0])));
		} finally {
			connector.destroy();
			connector = connectTo("127.0.0.2:8091");
		}
	}
}
