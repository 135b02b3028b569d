/*
 * Contract for the app's fragments: view creation, a refresh hook, and get and set pairs for a
 * remote-error handler and a progress handler. VisaTransferFragment uses the progress handler to
 * register task behaviors. getUniqueTag gives a per-fragment tag string.
 */
package com.dranoren.clearpay.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;

public interface IBaseFragment {
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    void refresh();

    void setErrorHandler(IStellarRemoteErrorHandler handler);
    IStellarRemoteErrorHandler getHandler();

    void setProgressHandler(IProgressHandler handler);
    IProgressHandler getProgressHandler();

    // Fragment boilerplate
    FragmentActivity getActivity();

    String getUniqueTag();
}
