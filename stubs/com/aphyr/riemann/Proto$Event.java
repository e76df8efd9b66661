// Stand-in for the outside client library's event message.
package com.aphyr.riemann;

import java.io.Serializable;

public class Proto$Event implements Serializable
	{
	public String service;
	public String state;
	public String description;
	}
