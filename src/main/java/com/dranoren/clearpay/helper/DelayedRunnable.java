/*
 * Throttles calls to a function: at most one delayed run per window, and the value is read when
 * the run fires, so it sees the latest value. With the default 250 ms, calls at 0, 100 and 200 ms
 * give one run at about 250 ms. A call at 260 ms queues again.
 */
package com.dranoren.clearpay.helper;

import android.os.Handler;
import android.util.Log;

import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class DelayedRunnable<T> {
    private static final String TAG = "DelayedRunnable";

    private final Handler handler;
    private final AtomicReference<T> value;
    private long frequencyLimit;
    private TimeUnit limitUnits = TimeUnit.MILLISECONDS;
    /**
     * Starting at 0 makes the first execute() always queue.
     */
    private long lastQueueTime = 0;
    private final Object syncObject = new Object();

    public DelayedRunnable(Handler handler, AtomicReference<T> value, long frequencyLimit) {
        this.handler = handler;
        this.value = value;
        this.frequencyLimit = frequencyLimit;
    }

    public DelayedRunnable(Handler handler, AtomicReference<T> value) {
        this(handler, value, 250);
    }

    public void setFrequencyLimit(long frequencyLimit) {
        this.frequencyLimit = frequencyLimit;
    }

    public void setLimitUnits(TimeUnit timeUnits) {
        this.limitUnits = timeUnits;
    }

    private boolean shouldQueue() {
        long delta = Instant.now().toEpochMilli() - lastQueueTime;
        // Strictly greater, so a call exactly one window after the last queue is dropped.
        return delta > limitUnits.toMillis(frequencyLimit);
    }

    public void execute(Function<T, Void> function) {
        synchronized (syncObject) {
            if (shouldQueue()) {
                // value.get() runs when the runnable fires, not when it is posted.
                handler.postDelayed(() -> {
                    Log.d(TAG, "Running delayed function with value " + value.get());
                    function.apply(value.get());
                }, limitUnits.toMillis(frequencyLimit));
                lastQueueTime = Instant.now().toEpochMilli();
            }
        }
    }
}
