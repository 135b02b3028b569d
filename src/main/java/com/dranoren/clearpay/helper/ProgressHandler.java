/*
 * Per-task state lives in concurrent maps keyed by task name. The stored description and
 * percentage are written on the caller's thread, while every view change, behaviour and callback
 * runs later in a runOnUiThread block. Behaviours and callbacks are read when that block runs, so
 * they should be set before the events they are meant to shape. Callbacks run after the behaviour,
 * in the order they were added, and nothing here removes them. All tasks share the one bar and
 * label, so the latest event decides what they show.
 */
package com.dranoren.clearpay.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the named tasks of a screen on its progress bar and optional label. Each event first
 * updates the views (a started task shows its description and a running bar, progress sets the
 * bar), then applies the task's behaviour for that event: hide the views, toast the event, or
 * leave the views as they are. Unless set otherwise, completion hides the views and failure
 * toasts the error. Events may come from any thread; the views are changed on the UI thread.
 */
public class ProgressHandler implements IProgressHandler {

    private final Activity activity;
    @Nullable
    private final TextView label;
    private final ProgressBar progressBar;

    /**
     * Last non-null description per task; the progress and completion messages and the failure
     * fallback are read from here.
     */
    private final Map<String, String> descriptions = new ConcurrentHashMap<>();
    /**
     * Last reported percentage per task: 0 on start, the raw value on progress, 100 on completion;
     * failure leaves it unchanged.
     */
    private final Map<String, Float> percents = new ConcurrentHashMap<>();

    /**
     * Behaviour overrides per task and event; a task with no entry gets nothing on start and
     * progress, hide on completion and toast on failure.
     */
    private final Map<String, ProgressBehavior> startedBehaviors = new ConcurrentHashMap<>();
    private final Map<String, ProgressBehavior> progressBehaviors = new ConcurrentHashMap<>();
    private final Map<String, ProgressBehavior> completedBehaviors = new ConcurrentHashMap<>();
    private final Map<String, ProgressBehavior> failedBehaviors = new ConcurrentHashMap<>();

    /**
     * Callbacks per task and event; each list is a CopyOnWriteArrayList, so a callback can be
     * added while another event is iterating the list.
     */
    private final Map<String, List<Runnable>> startedCallbacks = new ConcurrentHashMap<>();
    private final Map<String, List<Runnable>> progressCallbacks = new ConcurrentHashMap<>();
    private final Map<String, List<Runnable>> completedCallbacks = new ConcurrentHashMap<>();
    private final Map<String, List<Runnable>> failedCallbacks = new ConcurrentHashMap<>();

    public ProgressHandler(Activity activity, @Nullable TextView label, ProgressBar progressBar) {
        this.activity = activity;
        this.label = label;
        this.progressBar = progressBar;
    }

    @Override
    public void onTaskStarted(String taskName, String taskDescription) {
        // A null description is not stored, so a restart without one keeps the earlier description
        // for later messages.
        if (taskDescription != null) {
            descriptions.put(taskName, taskDescription);
        }
        // Written before posting, so getPercentComplete already reads 0 when this call returns,
        // before the UI block runs.
        percents.put(taskName, 0f);
        activity.runOnUiThread(() -> {
            if (label != null) {
                label.setText(taskDescription);
                label.setVisibility(View.VISIBLE);
            }
            // A start has no percentage yet, so the bar spins until the first progress event makes
            // it determinate.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            // ended is false, so a toast behaviour here shows the description without hiding the
            // views.
            apply(taskName, startedBehaviors.getOrDefault(taskName, ProgressBehavior.nothing),
                    taskDescription, false);
            runCallbacks(startedCallbacks, taskName);
        });
    }

    @Override
    public void onTaskProgress(String taskName, float percentComplete) {
        percents.put(taskName, percentComplete);
        activity.runOnUiThread(() -> {
            progressBar.setIndeterminate(false);
            // ProgressBar takes whole numbers: 47.6 rounds to 48, and with the description "Sync"
            // the message reads "Sync (48%)".
            progressBar.setProgress(Math.round(percentComplete));
            progressBar.setVisibility(View.VISIBLE);
            apply(taskName, progressBehaviors.getOrDefault(taskName, ProgressBehavior.nothing),
                    String.format(Locale.getDefault(), "%s (%d%%)", getDescription(taskName),
                            Math.round(percentComplete)), false);
            runCallbacks(progressCallbacks, taskName);
        });
    }

    @Override
    public void onTaskCompleted(String taskName) {
        percents.put(taskName, 100f);
        activity.runOnUiThread(() -> {
            // Completion passes ended as true, so a toast behaviour also hides the views after
            // showing the description.
            apply(taskName, completedBehaviors.getOrDefault(taskName, ProgressBehavior.hide),
                    getDescription(taskName), true);
            runCallbacks(completedCallbacks, taskName);
        });
    }

    @Override
    public void onTaskFailure(String taskName, Throwable error) {
        // The message is picked on the calling thread: the error's own message if there is one,
        // else the task's stored description, which may be null and then shows no toast.
        String message = error != null && error.getMessage() != null
                ? error.getMessage() : getDescription(taskName);
        activity.runOnUiThread(() -> {
            apply(taskName, failedBehaviors.getOrDefault(taskName, ProgressBehavior.toast),
                    message, true);
            runCallbacks(failedCallbacks, taskName);
        });
    }

    /**
     * A task that ends with hide or toast hides the views, whatever other tasks were started on
     * them: the screens start tasks (a list's loading, a refresh) that no event ever ends.
     */
    private void apply(String taskName, ProgressBehavior behavior, String message, boolean ended) {
        switch (behavior) {
            // Toast shows the message when there is one, and hides the views only for completion
            // and failure, the events that end a task.
            case toast:
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                if (ended) {
                    hide();
                }
                break;
            case hide:
                hide();
                break;
            case nothing:
                break;
        }
    }

    private void hide() {
        if (label != null) {
            label.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread from the event blocks; a task with no callbacks for the event is
     * skipped.
     */
    private void runCallbacks(Map<String, List<Runnable>> callbacks, String taskName) {
        List<Runnable> list = callbacks.get(taskName);
        if (list != null) {
            for (Runnable callback : list) {
                callback.run();
            }
        }
    }

    private void addCallback(Map<String, List<Runnable>> callbacks, String taskName, Runnable callback) {
        if (callback != null) {
            // computeIfAbsent creates the task's list only once, even when two threads add at the
            // same time; a null callback adds nothing, not even an empty list.
            callbacks.computeIfAbsent(taskName, name -> new CopyOnWriteArrayList<>()).add(callback);
        }
    }

    @Override
    public void setStartedBehavior(String taskName, @NonNull ProgressBehavior behavior) {
        startedBehaviors.put(taskName, behavior);
    }

    @Override
    public void setProgressBehavior(String taskName, @NonNull ProgressBehavior behavior) {
        progressBehaviors.put(taskName, behavior);
    }

    @Override
    public void setCompletedBehavior(String taskName, @NonNull ProgressBehavior behavior) {
        completedBehaviors.put(taskName, behavior);
    }

    @Override
    public void setFailedBehavior(String taskName, @NonNull ProgressBehavior behavior) {
        failedBehaviors.put(taskName, behavior);
    }

    @Override
    public String getDescription(String taskName) {
        return descriptions.get(taskName);
    }

    @Override
    public float getPercentComplete(String taskName) {
        // An unknown task reads as 0 instead of null, which would fail the unboxing to float.
        return percents.getOrDefault(taskName, 0f);
    }

    @Override
    public void addStartedCallback(String taskName, @Nullable Runnable startedCallback) {
        addCallback(startedCallbacks, taskName, startedCallback);
    }

    @Override
    public void addProgressCallback(String taskName, @Nullable Runnable progressCallback) {
        addCallback(progressCallbacks, taskName, progressCallback);
    }

    @Override
    public void addCompletedCallback(String taskName, @Nullable Runnable completedCallback) {
        addCallback(completedCallbacks, taskName, completedCallback);
    }

    @Override
    public void addFailedCallback(String taskName, @Nullable Runnable failedCallback) {
        addCallback(failedCallbacks, taskName, failedCallback);
    }
}
