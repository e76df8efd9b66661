// Stand-in for the outside client library's scheduled task, run with its client.
package com.aphyr.riemann.client;

public interface RiemannScheduler$Task
	{
	void run(AbstractRiemannClient client);
	}
