/*
 * Looks up the best Stellar path price between queued balances and a reference asset, one lookup
 * at a time. getBestOffer queues a balance with its direction, registers its callback under the
 * asset key and calls start, which calls processNext unless a lookup is running. processNext
 * dequeues one item and posts findReceivePaymentPathway on the Handler after a delay that spaces
 * lookups by rate milliseconds. The result reaches sortTradePaths, which turns the cheapest path
 * into a price for the callback, clears running and moves on to the next queued item. Only running
 * is guarded by syncRunning.
 */
package com.dranoren.clearpay.crypto;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.Function;

import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.AccountResponse;

public class OffersQueue
{
    private final static String TAG = "OffersQueue";

    /**
     * Minimum spacing in milliseconds between posted lookups when no explicit delay is given; 1000
     * by default.
     */
    private final long rate;
    private final Handler executor;
    /**
     * One callback per asset key: registering the same asset again replaces the earlier callback,
     * and entries are never removed.
     */
    private final Map<String, Function<Double, Void>> callbacks = new HashMap<>();
    private final Queue<Pair<Boolean, AccountResponse.Balance>> queue = new LinkedList<>();
    private final StellarClient wallet;
    /**
     * Time the last lookup was posted, not the time it ran.
     */
    private long lastExecutorRunTime = 0;
    private boolean running;
    private final Object syncRunning = new Object();
    private final Asset reference;

    public OffersQueue(StellarClient stellarClient, Asset reference)
    {
        this(stellarClient, reference, 1000);
    }

    public OffersQueue(StellarClient stellarClient, Asset reference, long rate)
    {
        this.wallet = stellarClient;
        this.reference = reference;
        this.rate = rate;

        // Handler() binds to the constructing thread's Looper, so one is prepared when that thread
        // has none; posted lookups run on that looper's thread.
        if (Looper.myLooper() == null)
            Looper.prepare();
        this.executor = new Handler();
    }

    public void getBestOffer(AccountResponse.Balance asset, Function<Double, Void> callback, boolean viaBuy)
    {
         getBestOffer(asset, callback, 0, viaBuy);
    }

    public void getBestOffer(AccountResponse.Balance asset, Function<Double, Void> callback, long delay, boolean viaBuy)
    {
        queue.add(new Pair<>(viaBuy, asset));
        String key = AssetList.getAssetKey(asset.getAsset().get());
        callbacks.put(key, callback);

        Log.d(TAG, String.format("Added %s to offers queue with callback %s", asset, callback));

        start(delay);
    }

    private void start(long delay)
    {
        synchronized (syncRunning)
        {
            // While a lookup is running, the new item waits in the queue until sortTradePaths
            // moves on to it.
            if (! running)
                processNext(delay);
            else
                Log.d(TAG, "Not starting another offer find request due to rate limit.");
        }
    }

    private void processNext(long delay)
    {
        synchronized (syncRunning)
        {
            running = true;
        }

        // Without an explicit delay, keep requests at least `rate` milliseconds apart
        if (delay <= 0)
        {
            // Example with rate 1000: a last post at 5000 and now 5400 gives a delay of 600. If
            // now is 6500, the result is -500, which becomes 100.
            delay = (lastExecutorRunTime + rate) - Instant.now().toEpochMilli();
            if (delay < 0)
                delay = 100;
        }

        // remove() throws on an empty queue, so this runs only right after an add or after a size
        // check.
        Pair<Boolean, AccountResponse.Balance> item = queue.remove();
        AccountResponse.Balance asset = item.second;
        boolean viaBuy = item.first;

        Log.d(TAG, String.format("Processing balance %s in offers queue with delay %d on %s; viaBuy=%b", asset.getAsset().get(), delay, executor, viaBuy));

        // viaBuy swaps direction: buying pays the reference asset for the balance's asset, and
        // selling pays the balance's asset for the reference.
        Asset source = viaBuy ? reference : asset.getAsset().get();
        Asset destination = viaBuy ? asset.getAsset().get() : reference;

        executor.postDelayed(() -> {
            wallet.findReceivePaymentPathway(1, source, destination, (paths) -> {
                sortTradePaths(asset.getAsset().get(), paths, viaBuy);
                return null;
            });
        }, delay);

        lastExecutorRunTime = Instant.now().toEpochMilli();
    }

    private Void sortTradePaths(Asset originalAsset, List<TradePath> paths, boolean viaBuy)
    {
        TradePath cheapest = TradePath.findCheapestPath(paths);
        String assetKey = AssetList.getAssetKey(originalAsset);

        Log.d(TAG, String.format("Offer get completed for %s, found %s", assetKey, cheapest));

        Function<Double, Void> callback = callbacks.getOrDefault(assetKey, null);
        if (callback != null)
        {
            // Both directions give reference units per unit of the balance's asset. Selling 2
            // units for 10 reference gives 10/2 = 5.0, and buying 2 units with 10 reference gives
            // 1/(2/10) = 5.0. When no path was found, the callback gets null.
            if (cheapest == null)
                callback.apply(null);
            else
                callback.apply((viaBuy ? 1.0 / (cheapest.getDestinationAmount() / cheapest.getSourceAmount()) : cheapest.getDestinationAmount() / cheapest.getSourceAmount()));
        }
        else Log.d(TAG, "No callback registered for offer finder and " + assetKey);

        synchronized (syncRunning)
        {
            // Clearing running and starting the next item under the same lock keeps start from
            // launching a parallel lookup in between.
            running = false;
            if (queue.size() > 0)
                processNext(0);
        }

        return null;
    }
}
