/*
 * Tests a Clojure proxy class of AbstractRiemannClient by calling it from Java. Each test installs
 * a map from method names to Clojure fns, then checks that a mapped method calls its fn with the
 * proxy and the arguments. An unmapped method runs the superclass code against a shared
 * EventServer instead. Because every test shares that server's stored events, each test queries
 * its own service names.
 */
package riemann.client;

import static org.junit.Assert.*;

import clojure.java.api.Clojure;
import clojure.lang.RT;
import clojure.lang.RestFn;

import com.aphyr.riemann.Proto$Event;
import com.aphyr.riemann.Proto$Msg;
import riemann.client.proxy$com.aphyr.riemann.client.AbstractRiemannClient$ff19274a;
import riemann.server.EventServer;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProxyTest
	{
	/**
	 * Port 0 lets the OS pick a free port. The chosen port is put in riemann.port because connect
	 * reads that property.
	 */
	@BeforeClass
	public static void startServer() throws Exception
		{System.setProperty("riemann.port", "" + EventServer.start(0));}

	/**
	 * Each call opens its own socket. The map must be initialised before any update, as
	 * fnMapUpdatesMergeAndNeedAnInit shows.
	 */
	private static AbstractRiemannClient$ff19274a client(Object... mappings)
		{
		var client = new AbstractRiemannClient$ff19274a();
		// RT.map pairs alternating names and fns. With no arguments the map is empty, so every
		// method runs the superclass code.
		client.__initClojureFnMappings(RT.map(mappings));
		client.connect();
		return client;
		}

	/**
	 * JUnit 4 makes a new test instance per method, so this list starts empty in each test.
	 */
	private final List<Object> calls = new ArrayList<>();

	/**
	 * Required arity 0 makes RestFn gather all arguments into one seq for doInvoke. doInvoke
	 * records that seq and returns the fixed result.
	 */
	private RestFn fn(Object result)
		{
		return new RestFn()
			{
			public int getRequiredArity()
				{return 0;}

			protected Object doInvoke(Object args)
				{
				calls.add(args);
				return result;
				}
			};
		}

	private static Proto$Event event(String service, String state)
		{
		Proto$Event event = new Proto$Event();
		event.service = service;
		event.state = state;
		return event;
		}

	@Test
	public void fnMapUpdatesMergeAndNeedAnInit()
		{
		var client = new AbstractRiemannClient$ff19274a();
		// Updating before init throws, because there is no map yet to merge into.
		assertThrows(NullPointerException.class, () -> client.__updateClojureFnMappings(RT.map()));
		var map = RT.map("hashCode", fn(7L), "toString", fn("mapped"));
		client.__initClojureFnMappings(map);
		assertSame(map, client.__getClojureFnMappings());
		// A nil entry counts as unmapped, so Object.toString runs. It still uses the mapped
		// hashCode 7, giving "@7" in hex.
		client.__updateClojureFnMappings(RT.map("toString", null));
		assertEquals(client.getClass().getName() + "@7", client.toString());
		}

	@Test
	public void mappedFnGetsTheProxyAndArgumentsAndItsResultIsCast()
		{
		// The hashCode fn returns 4294967301, and the proxy keeps only the low 32 bits, so
		// hashCode gives 5.
		var client = client("every", fn(null), "sendEvents", fn(null),
			"hashCode", fn((1L << 32) + 5), "isConnected", fn(null), "toString", fn("mapped"));
		Runnable body = () -> {};
		Proto$Event[] events = {};
		// The fn receives the proxy first, then the arguments, with the int 9 arriving as 9L.
		client.every(9, body);
		client.sendEvents(events);
		// Both sendEvents overloads reach the same fn, because the map is keyed by method name
		// only.
		client.sendEvents(List.of());
		assertEquals(List.of(List.of(client, 9L, body), List.of(client, events), List.of(client, List.of())), calls);
		client.__updateClojureFnMappings(RT.map("equals", fn(true)));
		assertTrue(client.equals("other"));
		assertEquals(5, client.hashCode());
		assertEquals("mapped", client.toString());
		// The fn returns nil, which cannot become a primitive boolean.
		assertThrows(NullPointerException.class, client::isConnected);
		}

	@Test
	public void connectsFlushesReconnectsAndDisconnects()
		{
		var client = client();
		client.flush();
		client.reconnect();
		assertTrue(client.isConnected());
		client.disconnect();
		assertFalse(client.isConnected());
		String port = System.getProperty("riemann.port");
		// Port 0 cannot be connected to, and the finally block restores the real port for later
		// tests.
		System.setProperty("riemann.port", "0");
		try
			{assertThrows(UncheckedIOException.class, client::connect);}
		finally
			{System.setProperty("riemann.port", port);}
		}

	@Test
	public void sentEventsAreAckedAndFound()
		{
		var client = client();
		var event = event("send", "ok");
		// Two, one, one and one sends give five kept copies of one event.
		assertTrue(client.sendEventsWithAck(List.of(event, event)));
		assertTrue(client.sendEventsWithAck(new Proto$Event[] {event}));
		assertEquals(true, client.aSendEventsWithAck(List.of(event)).deref());
		client.sendEvents(List.of(event));
		assertEquals(5, client.query("service = \"send\"").size());
		}

	@Test
	public void queryClausesMustAllMatchAndAMalformedOneThrows()
		{
		var client = client();
		client.sendEvents(List.of(event("query", "ok"), event("query", "error"), event("query-other", "ok")));
		assertEquals(1, client.query("service = \"query\" and state = \"ok\"").size());
		// An unquoted value fails the server's grammar, and the thrown message carries the
		// server's quoted query text.
		Exception e = assertThrows(RuntimeException.class, () -> client.query("host = query"));
		assertTrue(e.getMessage().contains("\"host = query\""));
		}

	@Test
	public void messagesGetTheirReply()
		{
		var client = client();
		client.sendEvents(List.of(event("message", "ok")));
		Proto$Msg msg = new Proto$Msg();
		msg.query = "service = \"message\"";
		assertEquals(1, client.sendRecvMessage(msg).events.size());
		// deref returns Object, so the reply must be cast.
		assertEquals(1, ((Proto$Msg) client.aSendRecvMessage(msg).deref()).events.size());
		}

	@Test
	public void eventDslAndExceptionsAreSent()
		{
		var client = client();
		assertTrue(client.event().service("dsl").state("ok").description("up").send());
		// The description becomes exn.toString(), which is "java.lang.IllegalStateException: disk
		// full".
		client.sendException("dsl", new IllegalStateException("disk full"));
		assertEquals(1, client.query("service = \"dsl\" and description = \"up\"").size());
		assertEquals(1, client.query("state = \"error\" and description = \"java.lang.IllegalStateException: disk full\"").size());
		}

	@Test
	public void everyRunsATaskWithTheProxy() throws Exception
		{
		var client = client();
		CountDownLatch runs = new CountDownLatch(2);
		// A one-argument lambda selects the Task overload, so the scheduler passes in its client,
		// the proxy. It runs every 1 ms from time 0.
		client.every(1, running ->
			{
			calls.add(running);
			runs.countDown();
			});
		assertTrue(runs.await(5, TimeUnit.SECONDS));
		assertSame(client, calls.get(0));
		assertSame(client.scheduler(), client.scheduler());
		}

	@Test
	public void cloneFallsBackToObjectOrReturnsTheFnsResult() throws Exception
		{
		var client = client();
		// Unmapped clone reaches Object.clone, which throws because the class is not Cloneable.
		// When mapped, clone returns whatever the fn returns.
		assertThrows(CloneNotSupportedException.class, client::clone);
		client.__updateClojureFnMappings(RT.map("clone", fn("copy")));
		assertEquals("copy", client.clone());
		}

	@Test
	public void clojureProxyIsThisClass()
		{
		// Clojure reuses one proxy class per superclass and interface set, so this matches the
		// class built directly above.
		var proxy = Clojure.var("clojure.core", "load-string").invoke("(ns riemann.client) "
			+ "(proxy [com.aphyr.riemann.client.AbstractRiemannClient] [] (toString [] \"from clojure\"))");
		assertEquals(AbstractRiemannClient$ff19274a.class, proxy.getClass());
		assertEquals("from clojure", proxy.toString());
		}
	}
