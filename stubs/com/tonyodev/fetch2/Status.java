/*
 * Stand-in for the Fetch2 download library (not served by any registry): the status a list of
 * downloads is asked for.
 */
package com.tonyodev.fetch2;

/**
 * Fetch2 has many more statuses.
 */
public enum Status {
    DOWNLOADING
}
