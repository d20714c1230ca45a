/*
 * Starts the IF server and the example application, then connects with direct-client-config.xml.
 * Through the IFProxy it publishes to subscribers, and it makes synchronous calls whose results
 * also go to web-service callbacks. It also makes direct and polling calls. Each check reads a
 * note back through lastNote of ExampleService or ExampleService2, which keep separate notes.
 */
package com.drarimex.integrationframework.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarimex.integrationframework.RunningExample;
import com.drarimex.integrationframework.example.ExampleDelegate;
import com.drarimex.integrationframework.mep.CallbackMethod;
import com.drarimex.integrationframework.mep.CallbackWS;
import com.drarimex.integrationframework.mep.CallbackWSDelegate;
import com.drarimex.integrationframework.mep.CallbackWSMethod;
import com.drarimex.integrationframework.mep.ICallbackWS;

import java.util.concurrent.TimeUnit;

import org.apache.axis.AxisFault;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * IFProxy over a connector whose config does not route to the IF server: publish/subscribe through
 * the gateway, web-service callbacks and direct calls to the example's component.
 */
public class IFProxyTest extends RunningExample {

	/**
	 * Axis endpoint of the example's ExampleService. EXAMPLE + "2" names ExampleService2.
	 */
	private static final String EXAMPLE = "axis:http://localhost:8082/services/ExampleService";
	private static IFProxy proxy;

	@BeforeClass
	public static void startServerAndExample() throws Exception {
		processes.startServer();
		processes.startExample();
		connector = connect("direct-client-config.xml");
		proxy = connector.getProxyInstance();
	}

	private static Object lastNote(String service) throws Exception {
		return proxy.invokeSynchronousMethod(service, "lastNote", new Object[0]);
	}

	@Test
	public void publishedMessagesReachTheSubscribersOfTheirType() throws Exception {
		// ExampleService.receive subscribes to type 1, and ExampleService2.receive to type 2.
		assertEquals(true, proxy.subscribeMessage(1, new CallbackWS(EXAMPLE, "receive", null, null)));
		assertEquals(true, proxy.subscribeMessage(2, new CallbackWS(EXAMPLE + "2", "receive", null, null)));
		// Publishing type 3, which has no subscriber, must not throw.
		proxy.publishMessage(3, new Object[] { "nobody" });
		proxy.publishMessage(1, new Object[] { "news", 7 });
		// receive prints the message array: {"news", 7} gives "received [news, 7]".
		// ExampleService2 was never reached, so its note is still null.
		assertEquals("received [news, 7]", lastNote("ExampleService"));
		assertEquals(null, lastNote("ExampleService2"));
		// With correlation ID c6 the ID follows the published parameters, so the note ends with ",
		// c6]".
		assertEquals(true, proxy.subscribeMessage(4, new CallbackWS(EXAMPLE, "receive", null, null, "c6")));
		proxy.publishMessage(4, new Object[] { "correlated" });
		assertTrue(String.valueOf(lastNote("ExampleService")), String.valueOf(lastNote("ExampleService")).endsWith(", c6]"));
	}

	private void assertCallback(ICallbackWS callback, String expectedNote) throws Exception {
		// The result is returned to the caller and also sent to the callback, which sets the note.
		assertEquals("Hello, Callback", proxy.invokeSynchronousMethod("ExampleService", "greet", new Object[] { "Callback" }, callback));
		assertEquals(expectedNote, lastNote("ExampleService"));
	}

	@Test
	public void synchronousResultsReachTheWebServiceCallbacks() throws Exception {
		assertCallback(new CallbackWS(EXAMPLE, "store", null, null), "Hello, Callback");
		// The receive callback gets the result and the correlation ID as one array: "received
		// [Hello, Callback, c1]".
		assertCallback(new CallbackWS(EXAMPLE, "receive", null, null, "c1"), "received [Hello, Callback, c1]");
		// store leaves the plain result, and receiveCorrelated(result, id) leaves "result #id".
		assertCallback(new CallbackWSMethod("store"), "Hello, Callback");
		assertCallback(new CallbackWSMethod("receiveCorrelated", "c2"), "Hello, Callback #c2");
		String delegate = ExampleDelegate.class.getName();
		assertCallback(new CallbackWSDelegate("store", delegate), "Hello, Callback");
		assertCallback(new CallbackWSDelegate("receiveCorrelated", delegate, "c3"), "Hello, Callback #c3");
		// A callback rebuilt from getData() must keep its method and correlation ID, giving c4 and
		// c5.
		assertCallback(new CallbackWSMethod(new CallbackWSMethod("receiveCorrelated", "c4").getData()), "Hello, Callback #c4");
		assertCallback(new CallbackWSDelegate(new CallbackWSDelegate("receiveCorrelated", delegate, "c5").getData()), "Hello, Callback #c5");
	}

	@Test
	public void directCallsReachTheComponentFromItsOwnEntry() throws Exception {
		proxy.sendMessage("ExampleService", "store", new Object[] { "direct" });
		assertEquals("direct", lastNote("ExampleService"));
		// greetPolled takes the callback as its last parameter. The result reaches done(Object)
		// through results.
		proxy.invokeAsynchronousPollingMethod("ExampleService", "greetPolled", new Object[] { "Poll" },
				new CallbackMethod(this, "done", Object.class));
		assertEquals("Hello, Poll", results.poll(20, TimeUnit.SECONDS));
		// a fault whose detail is not the gateway's IFRemoteException: here the component has no divide(int, int, ICallback)
		proxy.invokeAsynchronousPollingMethod("ExampleService", "divide", new Object[] { 3, 0 },
				new CallbackMethod(this, "done", Object.class));
		Object failure = results.poll(20, TimeUnit.SECONDS);
		// The failure is an AxisFault whose message names divide.
		assertTrue(String.valueOf(failure), failure instanceof AxisFault && ((AxisFault) failure).getMessage().contains("divide"));
	}

	/** The callback of an asynchronous call that failed. */
	public void done(Throwable t) {
		results.add(t);
	}
}
