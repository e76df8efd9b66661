// Stand-in for the outside client library's pending result: deref waits for it and returns it.
package com.aphyr.riemann.client;

import clojure.lang.IDeref;

public interface IPromise extends IDeref
	{
	}
