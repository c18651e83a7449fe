/*
 * Stand-in for the Fetch2 download library (not served by any registry): a download's
 * priority. This stand-in starts downloads in the order they are enqueued.
 */
package com.tonyodev.fetch2;

/**
 * Fetch2 also has LOW and NORMAL.
 */
public enum Priority {
    HIGH
}
