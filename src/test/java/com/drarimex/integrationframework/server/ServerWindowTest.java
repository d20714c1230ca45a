/*
 * Runs the server with a configuration that starts the example itself and adds an unchecked
 * application. The window is driven through WindowDriver, walking the example through pause,
 * resume, deactivate, activate, kill, startup and shutdown, and each step is checked by the button
 * colour. A second test runs servers in child JVMs and checks that closing the window or ending
 * the process stops the example.
 */
package com.drarimex.integrationframework.server;

import static com.drarimex.integrationframework.server.WindowDriver.click;
import static com.drarimex.integrationframework.server.WindowDriver.openMenu;
import static com.drarimex.integrationframework.server.WindowDriver.waitForColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarimex.integrationframework.Processes;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * The IF server's window over the example application, which the server starts with its startup
 * script (applicationsStartup automatic="true"), beside an application that is not checked.
 */
public class ServerWindowTest {

	/** The shipped configuration, with automatic startup and an unchecked application before the example. */
	static String automaticConfig() throws Exception {
		String config = new String(Files.readAllBytes(new File("conf/ifserver-config.xml").toPath()));
		// The insertion matches four spaces and an LF exactly; if the shipped file differs,
		// replace changes nothing and the Unchecked button never appears. The application has
		// empty scripts and checkAlive false.
		config = config.replace("automatic=\"false\"", "automatic=\"true\"").replace("    <applications>\n",
				"    <applications>\n        <application name=\"Unchecked\"><managerService>ExampleManagerService</managerService>"
						+ "<startup-script></startup-script><shutdown-script></shutdown-script>"
						+ "<checkAlive>false</checkAlive></application>\n");
		File file = new File("target/automatic-ifserver-config.xml");
		// The result is written under target, leaving the shipped file untouched.
		Files.write(file.toPath(), config.getBytes());
		return file.getPath();
	}

	@Test
	public void windowWatchesAndManagesTheExample() throws Exception {
		final String[] args = { automaticConfig(), "conf/ifserver-mule-config.xml" };
		Thread main = new Thread() {
			public void run() {
				DefaultIFServer.main(args);
			}
		};
		// As a daemon, the server thread does not keep the test JVM alive.
		main.setDaemon(true);
		main.start();
		waitForColour("Example", Color.GREEN);
		// An application that is not checked shows cyan.
		waitForColour("Unchecked", Color.CYAN);

		click(openMenu("Example").get("Pause Example"));
		waitForColour("Example", Color.YELLOW);
		click(openMenu("Example").get("Resume Example"));
		waitForColour("Example", Color.GREEN);
		click(openMenu("Example").get("Deactivate Example"));
		waitForColour("Example", Color.RED);
		click(openMenu("Example").get("Activate Example"));
		waitForColour("Example", Color.GREEN);

		// This menu is captured while the example runs and kept after the kill. Its Pause entry is
		// then clicked against a dead application, which answers with an error dialog.
		Map<String, JMenuItem> running = openMenu("Example");
		click(running.get("Kill Example"));
		waitForColour("Example", Color.MAGENTA);
		click(running.get("Pause Example"));
		assertTrue(WindowDriver.closeDialog().contains("Application start error for: Example"));

		Map<String, JMenuItem> notResponding = openMenu("Example");
		// A not-responding application offers exactly its status, startup and kill.
		assertEquals(new HashSet<String>(Arrays.asList("Status: NOT_RESPONDING", "Startup Example", "Kill Example")),
				notResponding.keySet());
		click(notResponding.get("Startup Example"));
		waitForColour("Example", Color.GREEN);
		click(openMenu("Example").get("Shutdown Example"));
		waitForColour("Example", Color.MAGENTA);
	}

	/** Closing the window, and ending the server's JVM, ask the example the server started to shut down. */
	@Test
	public void closingTheWindowOrEndingTheServerShutsDownApplications() throws Exception {
		Processes processes = new Processes();
		// ClosingServer closes the server's frames once the example serves, and a clean close
		// exits with 0.
		Process closing = processes.start("ifserver-closed", ClosingServer.class.getName(), automaticConfig(), "conf/ifserver-mule-config.xml");
		Processes.waitFor(Processes.EXAMPLE_WSDL);
		assertEquals(0, closing.waitFor());
		waitForExampleToStop();

		Process server = processes.start("ifserver-ended", DefaultIFServer.class.getName(), automaticConfig(), "conf/ifserver-mule-config.xml");
		Processes.waitFor(Processes.EXAMPLE_WSDL);
		// Ending the server's JVM, with no window closed, must also stop the example.
		server.destroy();
		server.waitFor();
		waitForExampleToStop();
		// Stops the child servers, then kills any example process still matched by its command
		// line with the Unix pkill.
		processes.stopAll();
		Runtime.getRuntime().exec("pkill -f example.ExampleConnector").waitFor();
	}

	private static void waitForExampleToStop() throws Exception {
		// Makes up to 100 checks, 200 ms apart, about 20 seconds in all.
		for (int i = 0; i < 100; i++) {
			try {
				// Throws as soon as the WSDL stops answering, which ends the wait.
				Processes.waitFor(Processes.EXAMPLE_WSDL, 0);
			} catch (IllegalStateException stopped) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("the example still serves");
	}
}
