package com.dranoren.clearpay.activity;

import android.content.Context;

import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

/**
 * Provides access to preferences for showing one-off information to the user.
 */
public class OnceOffInfoActivity {

    /**
     * Returns true if a given time period has elapsed since an informational dialog
     * with the ID passed to this method was shown to the user.
     *
     * The period of time used by default is 10 days.
     *
     * @param context the context used to get shared preferences.
     * @param id a unique secondary id for the dialog being shown.
     * @return true if the time period has elapsed, false otherwise.
     */
    public static boolean hasShowTimeElapsed(Context context, String id) {
        // Ten days, e.g. a dialog shown at day 0 is due again once more than 240 hours have
        // passed.
        return hasShowTimeElapsed(context, id, 10, TimeUnit.DAYS);
    }

    /**
     * Returns true if a given time period has elapsed since an informational dialog
     * with the id passed to this method was shown to the user.
     *
     * @param context the context used to get shared preferences
     * @param id a unique secondary id for the dialog being shown.
     * @param period the length of the time period (used with the TimeUnit configured)
     * @param unit the unit of time that applies to the period argument.
     * @return true if the time period has elapsed, false otherwise.
     */
    public static boolean hasShowTimeElapsed(Context context, String id, int period, TimeUnit unit) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        long lastShowTime = prefs.getLong(getLastShowTimePrefsKey(id));

        // A missing time is read as zero, so a never-shown dialog skips this early return and is
        // judged by the check below.
        if ((unit == null || period < 0) && lastShowTime > 0) {
            // no usable period configured, so the time can't have elapsed.
            return false;
        }

        // A zero period never elapses: this block is skipped and the method returns false.
        if (unit != null && period > 0) {
            long now = Instant.now().toEpochMilli();
            long periodMillis = unit.toMillis(period);

            // Strictly greater, so exactly one period after the last show is not yet elapsed; with
            // no saved time, now minus zero exceeds any practical period.
            if (now - lastShowTime > periodMillis) {
                // enough time has elapsed and we're still here.
                return true;
            }
        }

        return false;
    }

    /**
     * Saves the current time as the 'last displayed' time for a dialog id given to this method.
     *
     * @param context the context used for shared preferences.
     * @param id a unique identifier for the dialog being shown.
     */
    public static void registerShown(Context context, String id) {
        SharedPrefs.getInstance(context).saveLong(getLastShowTimePrefsKey(id), Instant.now().toEpochMilli());
    }

    /*
    Returns the key for the prefs object we're saving the last time the given dialog id was shown.
     */
    private static String getLastShowTimePrefsKey(String id) {
        // Each id gets its own key, so different dialogs track their show times independently.
        return String.format("info/shown/%s", id);
    }

}
