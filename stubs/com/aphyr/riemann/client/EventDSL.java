// Stand-in for the outside client library's event builder, bound to a client.
package com.aphyr.riemann.client;

import com.aphyr.riemann.Proto$Event;

public class EventDSL
	{
	private final AbstractRiemannClient client;
	private final Proto$Event event = new Proto$Event();

	public EventDSL(AbstractRiemannClient client)
		{this.client = client;}

	public EventDSL service(String service)
		{
		event.service = service;
		return this;
		}

	public EventDSL state(String state)
		{
		event.state = state;
		return this;
		}

	public EventDSL description(String description)
		{
		event.description = description;
		return this;
		}

	public Boolean send()
		{return client.sendEventsWithAck(new Proto$Event[] {event});}
	}
