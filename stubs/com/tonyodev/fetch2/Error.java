/*
 * Stand-in for the Fetch2 download library (not served by any registry): the error a failed
 * download is answered with. It carries the failure's cause.
 */
package com.tonyodev.fetch2;

/**
 * Here a class wrapping the cause; Fetch2's Error is an enum.
 */
public class Error {
    private final Throwable cause;

    Error(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download failed: " + cause;
    }
}
