// Stand-in for the outside client library's scheduler, on a daemon thread.
package com.aphyr.riemann.client;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RiemannScheduler
	{
	private final AbstractRiemannClient client;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(body ->
		{
		Thread thread = new Thread(body);
		thread.setDaemon(true);
		return thread;
		});

	public RiemannScheduler(AbstractRiemannClient client)
		{this.client = client;}

	public ScheduledFuture every(long initialDelay, long period, TimeUnit unit, Runnable body)
		{return executor.scheduleAtFixedRate(body, initialDelay, period, unit);}

	public ScheduledFuture every(long initialDelay, long period, TimeUnit unit, RiemannScheduler$Task task)
		{return every(initialDelay, period, unit, () -> task.run(client));}
	}
