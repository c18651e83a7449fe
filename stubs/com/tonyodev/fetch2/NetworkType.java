/*
 * Stand-in for the Fetch2 download library (not served by any registry): the network types a
 * download may use. This stand-in downloads on any network.
 */
package com.tonyodev.fetch2;

/**
 * Fetch2 has more network types; only ALL exists here.
 */
public enum NetworkType {
    ALL
}
