/*
 * Tracks named tasks through start, progress, completion and failure. Behaviors and callbacks are
 * registered per task name. VisaTransferFragment, for example, sets a completed behavior under the
 * same name its getTaskName returns. Behaviors must be non-null, while callbacks may be null. The
 * description and percent complete are also looked up by task name.
 */
package com.dranoren.clearpay.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IProgressHandler {
    void onTaskStarted(String taskName, String taskDescription);
    void onTaskProgress(String taskName, float percentComplete);
    void onTaskCompleted(String taskName);
    void onTaskFailure(String taskName, Throwable error);

    void setStartedBehavior(String taskName, @NonNull ProgressBehavior behavior);
    void setProgressBehavior(String taskName, @NonNull ProgressBehavior behavior);
    void setCompletedBehavior(String taskName, @NonNull ProgressBehavior behavior);
    void setFailedBehavior(String taskName, @NonNull ProgressBehavior behavior);
    String getDescription(String taskName);
    float getPercentComplete(String taskName);

    void addStartedCallback(String taskName, @Nullable Runnable startedCallback);
    void addProgressCallback(String taskName, @Nullable Runnable progressCallback);
    void addCompletedCallback(String taskName, @Nullable Runnable completedCallback);
    void addFailedCallback(String taskName, @Nullable Runnable failedCallback);
}
