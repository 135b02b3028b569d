/*
 * Extends IRemoteErrorHandler with one method, onToastStringResource, which takes an int resource
 * id.
 */
package com.dranoren.clearpay.crypto;

import com.dranoren.dlt.IRemoteErrorHandler;

public interface IStellarRemoteErrorHandler extends IRemoteErrorHandler {

    void onToastStringResource(int resourceId);
}
