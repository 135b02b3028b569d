package com.dranoren.storage.meta;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Disposes subscriptions some time after they were made, so one-shot queries do not stay
 * subscribed.
 */
public class Disposer {
    public static void delayedDispose(Disposable disposable, long delayMs) {
        // The timer's own subscription is dropped, so the dispose can't be called off.
        Completable.timer(delayMs, TimeUnit.MILLISECONDS).subscribe(disposable::dispose);
    }
}
