/*
 * Stand-in for the Fetch2 download library (not served by any registry): the network types a
 * download may use. This stand-in downloads on any network.
 */
package l.j.a;

public enum p_2 {
    ALL
}
