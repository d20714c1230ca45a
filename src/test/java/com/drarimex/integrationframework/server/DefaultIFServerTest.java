/*
 * Runs DefaultIFServer.main inside this JVM and checks its services and its window. In a child
 * JVM, it also checks that one argument prints usage and exits with 1. A configuration resolved
 * from the class path must come back as an existing absolute path.
 */
package com.drarimex.integrationframework.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarimex.integrationframework.Processes;
import com.drarimex.integrationframework.util.ResourcesUtility;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The IF server started through its main class (under a display: the README runs the tests under
 * Xvfb).
 */
public class DefaultIFServerTest {

	@Test
	public void mainStartsServicesAndWindow() throws Exception {
		Thread main = new Thread() {
			public void run() {
				DefaultIFServer.main(new String[] { "conf/ifserver-config.xml", "conf/ifserver-mule-config.xml" });
			}
		};
		// As a daemon, the server thread does not keep the test JVM alive.
		main.setDaemon(true);
		main.start();
		Processes.waitFor(Processes.SERVER_WSDL);
		// Both the message service and the manager service must answer.
		Processes.waitFor("http://localhost:8081/services/DistributedApplicationManagerService?wsdl");
		boolean shown = false;
		for (Frame frame : Frame.getFrames()) {
			shown |= "IF Server".equals(frame.getTitle()) && frame.isVisible();
		}
		assertTrue("IF Server window shown", shown);
		// applicationsStartup automatic="false": the example is not started, and found not responding
		WindowDriver.waitForColour("Example", Color.MAGENTA);
		try {
			// With a timeout of 0 this checks once, and the IllegalStateException it throws when
			// the WSDL does not answer is the passing case.
			Processes.waitFor(Processes.EXAMPLE_WSDL, 0);
			fail("the example was started");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void oneArgumentPrintsUsageAndExits1() throws Exception {
		Processes processes = new Processes();
		Process p = processes.start("usage", DefaultIFServer.class.getName(), "conf/ifserver-config.xml");
		assertEquals(1, p.waitFor());
		// The child's output is read from the log file named after the process.
		String out = new String(Files.readAllBytes(new File("target/usage.log").toPath()));
		assertTrue(out, out.contains("Usage: ifserver ifserver_config_file.xml esbserver_config_file.xml"));
	}

	@Test
	public void configFoundOnClassPathKeepsItsAbsolutePath() {
		File file = new File(new ResourcesUtility("client-mule-config.xml").getFileName());
		assertTrue(file.getPath(), file.isAbsolute() && file.exists());
	}
}
