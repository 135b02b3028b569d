/*
 * Receives the credentials a server command returned, or a failed call.
 */
package com.dranoren.dlt.fido;

import java.util.List;

import okhttp3.Call;

public interface ListKeysCallback {
    void onListCredentials(String command, List<Credential> credentials);
    void onFailure(Call call, Exception e);
}
