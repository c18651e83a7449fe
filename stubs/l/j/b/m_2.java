/*
 * Stand-in for the Fetch2 download library (not served by any registry): the callback Fetch
 * hands its results to, on the main thread.
 */
package l.j.b;

public interface m_2<R> {
    void a(R result);
}
