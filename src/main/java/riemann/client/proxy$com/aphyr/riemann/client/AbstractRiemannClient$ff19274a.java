/*
 * Lets Clojure code replace chosen methods of an AbstractRiemannClient at run time. A map from
 * method-name strings to fns sits on the instance, and each override looks up its own name on
 * every call. A found fn gets the instance first, then the call's arguments, and its result is
 * cast to the method's return type; otherwise the inherited method runs. Overloads of one name
 * share a single key, so that fn must tell them apart by argument count or type. The three IProxy
 * methods set, merge into or read back the map.
 */
package riemann.client.proxy$com.aphyr.riemann.client;

import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import com.aphyr.riemann.Proto$Event;
import com.aphyr.riemann.Proto$Msg;
import com.aphyr.riemann.client.AbstractRiemannClient;
import com.aphyr.riemann.client.EventDSL;
import com.aphyr.riemann.client.IPromise;
import com.aphyr.riemann.client.RiemannScheduler;
import com.aphyr.riemann.client.RiemannScheduler$Task;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// Each method calls the Clojure fn mapped to its name, or the superclass method when none is mapped.
public class AbstractRiemannClient$ff19274a extends AbstractRiemannClient implements IProxy 
{
	/**
	 * Volatile, so a map installed or updated on one thread is seen by calls on other threads;
	 * while it is still null, RT.get finds nothing and each call goes to the superclass.
	 */
	private volatile IPersistentMap fnMap;

	/**
	 * Replaces the whole mapping, so any name left out of map falls back to the superclass from
	 * then on.
	 */
	public void __initClojureFnMappings(IPersistentMap map)
		{fnMap = map;}

	/**
	 * Conjoins map onto the current mapping: its entries are added and names already present are
	 * rebound, e.g. {connect f, query q} updated with {connect g} gives {connect g, query q}.
	 * Needs an earlier __initClojureFnMappings, since a null fnMap cannot be conjoined onto.
	 */
	public void __updateClojureFnMappings(IPersistentMap map)
		{fnMap = (IPersistentMap) (((IPersistentCollection) fnMap).cons(map));}

	public IPersistentMap __getClojureFnMappings()
		{return fnMap;}

	public IPromise aSendEventsWithAck(List list)
		{
		// Same key as the array overload below, so one fn receives either a List or a
		// Proto$Event[] as its second argument.
		Object fn = RT.get(fnMap, "aSendEventsWithAck");
		return (IPromise) ((fn != null) ? ((IFn) fn).invoke(this, list) : super.aSendEventsWithAck(list));
		}

	public void disconnect()
		{
		Object fn = RT.get(fnMap, "disconnect");
		// The fn's return value is discarded; only its side effects count, as in every void
		// override here.
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.disconnect();
		}

	public int hashCode()
		{
		Object fn = RT.get(fnMap, "hashCode");
		// The fn may return any Number, which is narrowed to int, e.g. a Long of 4294967297
		// becomes 1.
		return (fn != null) ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
		}

	public IPromise aSendEventsWithAck(Proto$Event[] events)
		{
		Object fn = RT.get(fnMap, "aSendEventsWithAck");
		return (IPromise) ((fn != null) ? ((IFn) fn).invoke(this, events) : super.aSendEventsWithAck(events));
		}

	public Proto$Msg sendRecvMessage(Proto$Msg msg)
		{
		Object fn = RT.get(fnMap, "sendRecvMessage");
		return (Proto$Msg) ((fn != null) ? ((IFn) fn).invoke(this, msg) : super.sendRecvMessage(msg));
		}

	public Boolean sendEventsWithAck(List list)
		{
		Object fn = RT.get(fnMap, "sendEventsWithAck");
		return (Boolean) ((fn != null) ? ((IFn) fn).invoke(this, list) : super.sendEventsWithAck(list));
		}

	public ScheduledFuture every(long initialDelay, long period, Runnable body)
		{
		Object fn = RT.get(fnMap, "every");
		// Numbers.num boxes each long for the fn, so a call every(10, 60, r) invokes the fn with
		// (this, 10, 60, r); all eight every overloads share this one key.
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(initialDelay), Numbers.num(period), body) : super.every(initialDelay, period, body));
		}

	public ScheduledFuture every(long delay, Runnable body)
		{
		Object fn = RT.get(fnMap, "every");
		// This call and every(long, RiemannScheduler$Task) both pass three arguments, so the fn
		// must check whether the last is a Runnable or a task.
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(delay), body) : super.every(delay, body));
		}

	public ScheduledFuture every(long initialDelay, long period, TimeUnit unit, Runnable body)
		{
		Object fn = RT.get(fnMap, "every");
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(initialDelay), Numbers.num(period), unit, body) : super.every(initialDelay, period, unit, body));
		}

	public IPromise aSendRecvMessage(Proto$Msg msg)
		{
		Object fn = RT.get(fnMap, "aSendRecvMessage");
		return (IPromise) ((fn != null) ? ((IFn) fn).invoke(this, msg) : super.aSendRecvMessage(msg));
		}

	public void sendException(String service, Throwable exn)
		{
		Object fn = RT.get(fnMap, "sendException");
		if (fn != null)
			((IFn) fn).invoke(this, service, exn);
		else
			super.sendException(service, exn);
		}

	public void flush()
		{
		Object fn = RT.get(fnMap, "flush");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.flush();
		}

	public ScheduledFuture every(long delay, TimeUnit unit, Runnable body)
		{
		Object fn = RT.get(fnMap, "every");
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(delay), unit, body) : super.every(delay, unit, body));
		}

	public void connect()
		{
		Object fn = RT.get(fnMap, "connect");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.connect();
		}

	public void reconnect()
		{
		Object fn = RT.get(fnMap, "reconnect");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.reconnect();
		}

	public boolean equals(Object obj)
		{
		Object fn = RT.get(fnMap, "equals");
		// The fn must return a Boolean; a nil result would fail at booleanValue.
		return (fn != null) ? ((Boolean) ((IFn) fn).invoke(this, obj)).booleanValue() : super.equals(obj);
		}

	public Proto$Msg sendMaybeRecvMessage(Proto$Msg msg)
		{
		Object fn = RT.get(fnMap, "sendMaybeRecvMessage");
		return (Proto$Msg) ((fn != null) ? ((IFn) fn).invoke(this, msg) : super.sendMaybeRecvMessage(msg));
		}

	public String toString()
		{
		Object fn = RT.get(fnMap, "toString");
		return (String) ((fn != null) ? ((IFn) fn).invoke(this) : super.toString());
		}

	public IPromise aSendMaybeRecvMessage(Proto$Msg msg)
		{
		Object fn = RT.get(fnMap, "aSendMaybeRecvMessage");
		return (IPromise) ((fn != null) ? ((IFn) fn).invoke(this, msg) : super.aSendMaybeRecvMessage(msg));
		}

	public Boolean sendEventsWithAck(Proto$Event[] events)
		{
		Object fn = RT.get(fnMap, "sendEventsWithAck");
		// Shares its key with the List overload, so the fn sees either argument type and must
		// return a Boolean or nil.
		return (Boolean) ((fn != null) ? ((IFn) fn).invoke(this, events) : super.sendEventsWithAck(events));
		}

	public ScheduledFuture every(long delay, RiemannScheduler$Task task)
		{
		Object fn = RT.get(fnMap, "every");
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(delay), task) : super.every(delay, task));
		}

	public void sendEvents(Proto$Event[] events)
		{
		Object fn = RT.get(fnMap, "sendEvents");
		if (fn != null)
			((IFn) fn).invoke(this, events);
		else
			super.sendEvents(events);
		}

	public Object clone() throws CloneNotSupportedException
		{
		Object fn = RT.get(fnMap, "clone");
		// The fn's result is returned without a cast, so it alone decides what the copy is.
		return (fn != null) ? ((IFn) fn).invoke(this) : super.clone();
		}

	public ScheduledFuture every(long delay, TimeUnit unit, RiemannScheduler$Task task)
		{
		Object fn = RT.get(fnMap, "every");
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(delay), unit, task) : super.every(delay, unit, task));
		}

	public RiemannScheduler scheduler()
		{
		Object fn = RT.get(fnMap, "scheduler");
		// Whatever scheduler the fn returns must be a RiemannScheduler, or the cast throws
		// ClassCastException.
		return (RiemannScheduler) ((fn != null) ? ((IFn) fn).invoke(this) : super.scheduler());
		}

	public ScheduledFuture every(long initialDelay, long period, TimeUnit unit, RiemannScheduler$Task task)
		{
		Object fn = RT.get(fnMap, "every");
		// With a four-argument fn, a Runnable body arrives from the sibling overload in the same
		// position as this task, so the fn must check the last argument's type.
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(initialDelay), Numbers.num(period), unit, task) : super.every(initialDelay, period, unit, task));
		}

	public EventDSL event()
		{
		Object fn = RT.get(fnMap, "event");
		return (EventDSL) ((fn != null) ? ((IFn) fn).invoke(this) : super.event());
		}

	public void sendEvents(List list)
		{
		Object fn = RT.get(fnMap, "sendEvents");
		if (fn != null)
			((IFn) fn).invoke(this, list);
		else
			super.sendEvents(list);
		}

	public ScheduledFuture every(long initialDelay, long period, RiemannScheduler$Task task)
		{
		Object fn = RT.get(fnMap, "every");
		return (ScheduledFuture) ((fn != null) ? ((IFn) fn).invoke(this, Numbers.num(initialDelay), Numbers.num(period), task) : super.every(initialDelay, period, task));
		}

	public List query(String q)
		{
		Object fn = RT.get(fnMap, "query");
		// The fn's result must be a java.util.List or nil; a Clojure vector passes the cast since
		// it implements List.
		return (List) ((fn != null) ? ((IFn) fn).invoke(this, q) : super.query(q));
		}

	public boolean isConnected()
		{
		Object fn = RT.get(fnMap, "isConnected");
		// As with equals, the fn must return a Boolean; nil would fail at booleanValue.
		return (fn != null) ? ((Boolean) ((IFn) fn).invoke(this)).booleanValue() : super.isConnected();
		}
}
