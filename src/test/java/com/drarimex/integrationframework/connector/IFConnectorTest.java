/*
 * Starts the IF server and the example application as child JVMs once per class, then drives a
 * client connector built from the example's config. The tests cover synchronous, one-way and
 * asynchronous calls, component exceptions, an unknown method, and destroy followed by reconnect.
 * The tests share the static connector. Each asynchronous test polls the one-slot results queue
 * that the done callbacks fill.
 */
package com.drarimex.integrationframework.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarimex.integrationframework.RunningExample;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.exception.IFRemoteException;
import com.drarimex.integrationframework.mep.CallbackMethod;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connector messages routed through the IF server to the example application, each running in
 * its own JVM; this JVM is a client of the example's config.
 */
public class IFConnectorTest extends RunningExample {

	@BeforeClass
	public static void startServerAndExample() throws Exception {
		processes.startServer();
		processes.startExample();
		// The server must answer before the example starts and the client connects. startServer
		// and startExample each block until their WSDL answers.
		connector = connect("conf/example-config.xml");
	}

	@Test
	public void syncInOutReturnsTheComponentsResult() throws Exception {
		assertEquals("Hello, World", connector.syncInOutMessage("greet", new Object[] { "World" }));
		assertEquals(5, connector.syncInOutMessage("add", new Object[] { 2, 3 }));
	}

	@Test
	public void oneWayReachesTheComponent() throws Exception {
		connector.oneWayMessage("store", new Object[] { "note-1" });
		assertEquals("note-1", connector.syncInOutMessage("lastNote", new Object[0]));
	}

	@Test
	public void asynchronousResultReachesTheCallback() throws Exception {
		// CallbackMethod names done with an Object parameter, so the result is put into results.
		// The 20-second poll returns null on timeout, which fails the assertion.
		connector.asynchronousMessage("greet", new Object[] { "Async" }, new CallbackMethod(this, "done", Object.class));
		assertEquals("Hello, Async", results.poll(20, TimeUnit.SECONDS));
	}

	private final CountDownLatch release = new CountDownLatch(1);

	/** The callback that keeps its pool thread until released. */
	public void hold(Object result) throws InterruptedException {
		// Blocks the callback's thread until the test counts release down.
		release.await();
	}

	@Test
	public void queuedAsynchronousCallKeepsItsServiceWhileAnotherIsCalled() throws Exception {
		// the five threads of the proxy's pool (maxThreads) are held, so the sixth call waits in the queue
		for (int i = 0; i < 5; i++) {
			connector.asynchronousMessage("greet", new Object[] { "Busy" }, new CallbackMethod(this, "hold", Object.class));
		}
		connector.asynchronousMessage("greet", new Object[] { "Queued" }, new CallbackMethod(this, "done", Object.class));
		try {
			// A synchronous call to an unknown service fails while the sixth call is still queued.
			// The test then checks that the queued call still reached ExampleService.
			connector.getProxyInstance().invokeSynchronousMethod("NoSuchService", "greet", new Object[] { "x" });
		} catch (IFException expected) {
		}
		// Freeing the five held threads lets the queued call run.
		release.countDown();
		assertEquals("Hello, Queued", results.poll(20, TimeUnit.SECONDS));
	}

	/** The callback of an asynchronous call that failed. */
	public void done(Throwable t) {
		results.add(t);
	}

	@Test
	public void componentExceptionReachesTheCallerThroughTheServer() throws Exception {
		try {
			connector.syncInOutMessage("divide", new Object[] { 1, 0 });
			fail("division by zero");
		} catch (IFRemoteException e) {
			assertEquals(IFException.class, e.getRemoteException().getClass());
			assertEquals("Division of 1 by zero", e.getRemoteException().getMessage());
		}
		// With Object.class the callback is done(Object), so the failure itself arrives as an
		// Object in the same results queue.
		connector.asynchronousMessage("divide", new Object[] { 2, 0 }, new CallbackMethod(this, "done", Object.class));
		Object failure = results.poll(20, TimeUnit.SECONDS);
		assertEquals(IFException.class, failure.getClass());
		assertEquals("Division of 2 by zero", ((Throwable) failure).getMessage());
	}

	@Test
	public void methodNoComponentImplementsGivesIFException() throws Exception {
		try {
			connector.syncInOutMessage("nosuch", new Object[] { "x" });
			fail("no component implements nosuch");
		} catch (IFException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No method nosuch exists in any component"));
		}
	}

	@Test
	public void destroyThenNewConnectorWorksAgain() throws Exception {
		// After destroy, getInstance throws IllegalStateException until a new connector is made.
		// The new one replaces the static field, so stopAll destroys it.
		connector.destroy();
		try {
			IFConnector.getInstance();
			fail("getInstance after destroy");
		} catch (IllegalStateException expected) {
		}
		connector = connect("conf/example-config.xml");
		assertEquals("Hello, Again", connector.syncInOutMessage("greet", new Object[] { "Again" }));
	}
}
