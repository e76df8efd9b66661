// Stand-in for the outside client library's client: sends Java-serialized messages over TCP.
package com.aphyr.riemann.client;

import com.aphyr.riemann.Proto$Event;
import com.aphyr.riemann.Proto$Msg;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public abstract class AbstractRiemannClient
	{
	private Socket socket;
	private ObjectOutputStream out;
	private ObjectInputStream in;
	private RiemannScheduler scheduler;

	public void connect()
		{
		try
			{
			socket = new Socket(System.getProperty("riemann.host", "localhost"), Integer.getInteger("riemann.port", 5555));
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			in = new ObjectInputStream(socket.getInputStream());
			}
		catch (IOException e)
			{throw new UncheckedIOException(e);}
		}

	public boolean isConnected()
		{return socket != null && !socket.isClosed();}

	public void disconnect()
		{
		try
			{
			if (socket != null)
				socket.close();
			}
		catch (IOException e)
			{throw new UncheckedIOException(e);}
		}

	public void reconnect()
		{
		disconnect();
		connect();
		}

	public void flush()
		{
		try
			{out.flush();}
		catch (IOException e)
			{throw new UncheckedIOException(e);}
		}

	public synchronized Proto$Msg sendRecvMessage(Proto$Msg msg)
		{
		try
			{
			out.writeObject(msg);
			out.reset();
			out.flush();
			return (Proto$Msg) in.readObject();
			}
		catch (IOException e)
			{throw new UncheckedIOException(e);}
		catch (ClassNotFoundException e)
			{throw new IllegalStateException(e);}
		}

	public Proto$Msg sendMaybeRecvMessage(Proto$Msg msg)
		{return sendRecvMessage(msg);}

	public IPromise aSendRecvMessage(Proto$Msg msg)
		{return async(() -> sendRecvMessage(msg));}

	public IPromise aSendMaybeRecvMessage(Proto$Msg msg)
		{return async(() -> sendMaybeRecvMessage(msg));}

	private static IPromise async(Supplier<Object> body)
		{return CompletableFuture.supplyAsync(body)::join;}

	private static Proto$Msg message(List events)
		{
		Proto$Msg msg = new Proto$Msg();
		msg.events.addAll(events);
		return msg;
		}

	private Boolean ack(List events)
		{return sendRecvMessage(message(events)).ok;}

	public Boolean sendEventsWithAck(List list)
		{return ack(list);}

	public Boolean sendEventsWithAck(Proto$Event[] events)
		{return ack(List.of(events));}

	public IPromise aSendEventsWithAck(List list)
		{return async(() -> ack(list));}

	public IPromise aSendEventsWithAck(Proto$Event[] events)
		{return async(() -> ack(List.of(events)));}

	public void sendEvents(List list)
		{sendMaybeRecvMessage(message(list));}

	public void sendEvents(Proto$Event[] events)
		{sendMaybeRecvMessage(message(List.of(events)));}

	public List query(String q)
		{
		Proto$Msg msg = new Proto$Msg();
		msg.query = q;
		Proto$Msg reply = sendRecvMessage(msg);
		if (!reply.ok)
			throw new IllegalArgumentException(reply.error);
		return reply.events;
		}

	public EventDSL event()
		{return new EventDSL(this);}

	public void sendException(String service, Throwable exn)
		{event().service(service).state("error").description(exn.toString()).send();}

	public synchronized RiemannScheduler scheduler()
		{
		if (scheduler == null)
			scheduler = new RiemannScheduler(this);
		return scheduler;
		}

	public ScheduledFuture every(long initialDelay, long period, TimeUnit unit, Runnable body)
		{return scheduler().every(initialDelay, period, unit, body);}

	public ScheduledFuture every(long initialDelay, long period, Runnable body)
		{return every(initialDelay, period, TimeUnit.MILLISECONDS, body);}

	public ScheduledFuture every(long delay, TimeUnit unit, Runnable body)
		{return every(0, delay, unit, body);}

	public ScheduledFuture every(long delay, Runnable body)
		{return every(0, delay, TimeUnit.MILLISECONDS, body);}

	public ScheduledFuture every(long initialDelay, long period, TimeUnit unit, RiemannScheduler$Task task)
		{return scheduler().every(initialDelay, period, unit, task);}

	public ScheduledFuture every(long initialDelay, long period, RiemannScheduler$Task task)
		{return every(initialDelay, period, TimeUnit.MILLISECONDS, task);}

	public ScheduledFuture every(long delay, TimeUnit unit, RiemannScheduler$Task task)
		{return every(0, delay, unit, task);}

	public ScheduledFuture every(long delay, RiemannScheduler$Task task)
		{return every(0, delay, TimeUnit.MILLISECONDS, task);}
	}
