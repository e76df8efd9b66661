// Stand-in for the outside client library's message: events sent, a query, or a reply.
package com.aphyr.riemann;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Proto$Msg implements Serializable
	{
	public List<Proto$Event> events = new ArrayList<>();
	public String query;
	public String error;
	public boolean ok = true;
	}
