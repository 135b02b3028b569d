// Stand-in for the jfyg Etherscan client (KEtherscan), which no registry serves:
// the Etherscan account API: an HTTP GET (okhttp) of the txlist / tokentx action for an address,
// with the key set through ApiKey, its JSON result parsed by Gson, from https://api.etherscan.io/api.
package jfyg.data.account;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Single;
import jfyg.ApiKey;
import jfyg.data.ERC20Token;
import jfyg.data.Tx;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccountsApi {

    private static final String URL = "https://api.etherscan.io/api";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    /** @return the address's normal transactions, oldest first */
    public Single<List<Tx>> getTransactions(String address) {
        Type type = new TypeToken<List<Tx>>() { }.getType();
        return Single.fromCallable(() -> fetch("txlist", address, type));
    }

    /** @return the address's ERC-20 token transfers, oldest first */
    public Single<List<ERC20Token>> getERC20Tokens(String address) {
        Type type = new TypeToken<List<ERC20Token>>() { }.getType();
        return Single.fromCallable(() -> fetch("tokentx", address, type));
    }

    private <T> List<T> fetch(String action, String address, Type listType) throws IOException {
        HttpUrl url = HttpUrl.get(URL).newBuilder()
                .addQueryParameter("module", "account")
                .addQueryParameter("action", action)
                .addQueryParameter("address", address)
                .addQueryParameter("startblock", "0")
                .addQueryParameter("endblock", "99999999")
                .addQueryParameter("sort", "asc")
                .addQueryParameter("apikey", ApiKey.Companion.getTakeOff().getApiKey())
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Etherscan request failed: HTTP " + response.code());
            }
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement result = body.get("result");
            // "No transactions found" comes with status 0 and an empty result array; other
            // failures carry their reason as the result text.
            if (result == null || !result.isJsonArray()) {
                String message = body.has("message") ? body.get("message").getAsString() : "no result";
                throw new IOException("Etherscan error: " + message + (result != null && result.isJsonPrimitive() ? ": " + result.getAsString() : ""));
            }
            return gson.fromJson(result, listType);
        }
    }
}
