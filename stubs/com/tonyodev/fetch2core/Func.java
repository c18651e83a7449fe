/*
 * Stand-in for the Fetch2 download library (not served by any registry): the callback Fetch
 * hands its results to, on the main thread.
 */
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
