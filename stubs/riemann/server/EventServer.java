// Stand-in for the event server: keeps events and answers queries over TCP.
package riemann.server;

import com.aphyr.riemann.Proto$Event;
import com.aphyr.riemann.Proto$Msg;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventServer
	{
	private static final Pattern CLAUSE = Pattern.compile("(service|state|description) = \"([^\"]*)\"");
	/**
	 * Accepts only and-joined equality on three fields, whereas Riemann's query language also has
	 * or, not and comparisons.
	 */
	private static final Pattern QUERY = Pattern.compile(CLAUSE + "( and " + CLAUSE + ")*");

	public static int start(int port) throws IOException
		{
		ServerSocket server = new ServerSocket(port);
		List<Proto$Event> kept = new CopyOnWriteArrayList<>();
		daemon(() -> serve(server, kept));
		return server.getLocalPort();
		}

	private static void daemon(Runnable body)
		{
		Thread thread = new Thread(body);
		thread.setDaemon(true);
		thread.start();
		}

	private static void serve(ServerSocket server, List<Proto$Event> kept)
		{
		try (Socket socket = server.accept())
			{
			daemon(() -> serve(server, kept));
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (true)
				{
				out.writeObject(answer((Proto$Msg) in.readObject(), kept));
				out.reset();
				out.flush();
				}
			}
		catch (IOException | ClassNotFoundException e)
			{}
		}

	private static Proto$Msg answer(Proto$Msg msg, List<Proto$Event> kept)
		{
		Proto$Msg reply = new Proto$Msg();
		// Keeps every event, duplicates included, whereas a Riemann index keeps the latest per
		// host and service.
		if (msg.query == null)
			kept.addAll(msg.events);
		else if (QUERY.matcher(msg.query).matches())
			kept.stream().filter(event -> matches(msg.query, event)).forEach(reply.events::add);
		else
			{
			reply.ok = false;
			reply.error = "malformed query: \"" + msg.query + "\"";
			}
		return reply;
		}

	private static boolean matches(String query, Proto$Event event)
		{
		Matcher clause = CLAUSE.matcher(query);
		while (clause.find())
			{
			String value = switch (clause.group(1))
				{
				case "service" -> event.service;
				case "state" -> event.state;
				default -> event.description;
				};
			if (!clause.group(2).equals(value))
				return false;
			}
		return true;
		}
	}
