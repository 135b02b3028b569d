/*
 * Fetches the price history of one asset from the CoinCap API: the constructor fixes the asset,
 * interval and date range, and getData formats them into the request URL, sends a Volley JSON GET
 * through the shared AssetHistorySingleton queue and, when the reply arrives, turns each entry of
 * its "data" array into a CoinCapModel. Results and failures reach the caller only through the
 * VolleyResponseListener passed to getData, never as a return value.
 */
package com.dranoren.clearpay.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dranoren.clearpay.helper.AssetHistorySingleton;
import com.dranoren.clearpay.model.CoinCapModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinCapResponse {

    private final String TAG = "CoinCapResponse";
    /**
     * The four placeholders are filled in the order asset, interval, start, end, matching the
     * constructor arguments; the values are inserted as given, without URL encoding.
     */
    private final String QUERY_FOR_ASSET_HISTORY = "https://api.coincap.io/v2/assets/%s/history?interval=%s&start=%s&end=%s";
    private Long timestamp;
    private List<CoinCapModel> assetHistoryPrices = null;
    private Context context;
    private String asset;
    private String interval;
    private String startDate;
    private String endDate;

    public CoinCapResponse(Context context, String asset, String interval, String startDate, String endDate) {
        this.context = context;
        this.asset = asset;
        this.interval = interval;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void getData(VolleyResponseListener volleyResponseListener) {
        String url = String.format(QUERY_FOR_ASSET_HISTORY, asset, interval, startDate, endDate);
        // Reset on every call; the response handler appends to whatever list this field holds when
        // the reply arrives, not when the request was built.
        assetHistoryPrices = new ArrayList<>();
        // The request goes through the AssetHistorySingleton queue below.
        Log.d(TAG, "API GET Request: " + url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without a "data" array, or an entry missing "priceUsd" or a numeric
                    // "time", throws JSONException, which is only printed, so the listener then
                    // receives neither onResponse nor onError.
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        CoinCapModel item = new CoinCapModel();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        item.setPriceUsd(jsonObject.getString("priceUsd"));
                        item.setTime(jsonObject.getLong("time"));
                        assetHistoryPrices.add(item);
                    }
                    volleyResponseListener.onResponse(assetHistoryPrices);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure reaches the listener as this fixed message; the
                // VolleyError details are not passed on.
                volleyResponseListener.onError("Something wrong");
            }
        });

        AssetHistorySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

    }

    public interface VolleyResponseListener {

        void onError(String message);

        void onResponse(List<CoinCapModel> assetHistory);
    }


    public void setAssetHistoryPrices(List<CoinCapModel> assetHistoryPrices) {
        this.assetHistoryPrices = assetHistoryPrices;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
