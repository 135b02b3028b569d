/*
 * Process-wide singleton over one SharedPreferences file, named after the package and opened in
 * private mode. The first getInstance call opens the file and a shared Editor; every write method
 * applies its change asynchronously right away. Getters fall back to null for strings and sets and
 * to 0 for longs.
 */
package com.dranoren.dlt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class SharedPrefs {

    private final static String TAG = "SharedPrefs";
    private static SharedPreferences sharedPreferences;
    /**
     * One Editor is shared by every write method until clearAll replaces it.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPrefs instance = new SharedPrefs();

    private SharedPrefs() {}

    /**
     * Later calls reuse the file opened on the first call and ignore their context.
     */
    public static SharedPrefs getInstance(Context context){
        if(sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
        return instance;
    }

    /**
     * Removes every key containing key as a case-sensitive substring, then applies once; for
     * example "pin" removes "pin", "user_pin" and "spinner".
     */
    public void clearPattern(String key) {
        for(Map.Entry preference: sharedPreferences.getAll().entrySet()) {
            if(((String)preference.getKey()).contains(key)) {
                Log.d(TAG, String.format("Removing shared preferences key %s.", preference.getKey()));
                editor.remove((String) preference.getKey());
            }
        }
        editor.apply();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveValue(String key, String value) {
        editor.putString(key,value);
        editor.apply();
    }

    public String getValue(String key){
        return sharedPreferences.getString(key, null);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key){
        return sharedPreferences.getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void saveSet(String key, Set<String> value){
        editor.putStringSet(key,value);
        editor.apply();
    }

    public Set<String> getSet(String key){
        return sharedPreferences.getStringSet(key, null);
    }

    public void rmValue(String key){
        editor.remove(key);
        editor.apply();
    }

    // this will clear local storage
    public void clearAll(){
        // A fresh Editor replaces the shared one before clearing, and later writes use it.
        editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        Log.d("TAG", "data from local storage cleared: ");
    }
}
