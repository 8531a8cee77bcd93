package com.custom.posa.utils;

/**
 * One-shot timeout: Set the length, Start it, then poll Expired(). A timer that was never
 * started, or was stopped, does not expire.
 */
public class Timer {

    private long duration = 0;
    private long startMillis = 0;
    private boolean running = false;

    public void Set(long millis) {
        duration = millis;
    }

    public void Set(int millis) {
        duration = millis;
    }

    /** Starts (or restarts) the count from now. */
    public void Start() {
        startMillis = System.currentTimeMillis();
        running = true;
    }

    public void Stop() {
        running = false;
    }

    public boolean Expired() {
        return running && (System.currentTimeMillis() - startMillis >= duration);
    }
}
