package com.dranoren.clearpay.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole process, used for the asset price history requests.
 */
public class AssetHistorySingleton {
    private static AssetHistorySingleton instance;
    private final RequestQueue requestQueue;

    // The application context keeps the queue from holding on to an Activity.
    private AssetHistorySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that racing first calls build one queue. The context passed on later calls
     * is not used.
     */
    public static synchronized AssetHistorySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AssetHistorySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
