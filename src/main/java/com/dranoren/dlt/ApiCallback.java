package com.dranoren.dlt;

import okhttp3.Callback;

/**
 * HTTP callback of a DID Auth API request.
 */
public interface ApiCallback extends Callback {
}
