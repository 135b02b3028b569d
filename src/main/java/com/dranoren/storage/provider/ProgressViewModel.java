package com.dranoren.storage.provider;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranoren.dstorage.ProgressResult;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tracks per-block start times and runtimes for progress updates and publishes them in block index
 * order.
 */
public class ProgressViewModel extends ViewModel {

    private static final String TAG = "ProgressViewModel";

    /**
     * All three maps are keyed by block index.
     */
    private Map<Integer, ProgressResult> resultCache = new TreeMap<>();
    private Map<Integer, Long> blockStarts = new HashMap<>();
    private Map<Integer, Long> runTimes = new HashMap<>();

    private long started = Instant.now().toEpochMilli();

    // Made up front, as appendResult can post before any caller asks for the results.
    private MutableLiveData<List<ProgressResult>> results = new MutableLiveData<>();

    public void setStarted() {
        started = Instant.now().toEpochMilli();
    }

    public LiveData<List<ProgressResult>> getResults() {
        if (results == null) {
            results = new MutableLiveData<>();
        }
        return results;
    }

    public Long getStarted(int idx) {
        return blockStarts.getOrDefault(idx, 0L);
    }

    public Long getRuntime(int blockIndex) {
        return runTimes.getOrDefault(blockIndex, 0L);
    }

    /**
     * On the first update for a block, its start is recorded and the result gets the offset from
     * the overall start. On later updates it gets a runtime measured from the block's first
     * update. Example: first update at 1000 ms, second at 1600 ms gives a runtime of 600.
     */
    public void appendResult(ProgressResult curr) {
        // append to cache
        Integer blockIndex = curr.getBlockIndex();

        Long mills = Instant.now().toEpochMilli();

        if (resultCache.containsKey(blockIndex)) {
            // The value stored in blockStarts is an absolute epoch time, so on later updates
            // it is converted to an offset from the overall start before setStarted.
            Long strted = blockStarts.getOrDefault(blockIndex, started);
            runTimes.put(blockIndex, mills - strted);

            Log.d(TAG, String.format("Setting block start and runtime to %d and %d for index %d",strted, mills - strted, blockIndex));
            curr.setStarted(strted - started);
            curr.setRuntime(mills - strted);

        } else {
            Log.d(TAG, String.format("Setting block start to %d for index %d", mills-started, blockIndex));
            blockStarts.put(blockIndex, mills);
            curr.setStarted(mills - started);
        }

        resultCache.put(curr.getBlockIndex(), curr);

        // copy array and send to results
        List<ProgressResult> ar = new ArrayList<>();
        // Results are read in ascending block index order; block indexes not seen yet are
        // skipped.
        for (ProgressResult r : resultCache.values()) {
            ar.add(r);
        }
        // Post the value back to the main thread
        results.postValue(ar);
    }
}
