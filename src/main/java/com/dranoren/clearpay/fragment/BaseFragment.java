/*
 * Holds a progress handler and an error handler behind the IBaseFragment interface, set by callers
 * and read back unchanged. refresh() only logs, so each subclass overrides it to do its own
 * reloading, and getUniqueTag() returns null unless a subclass overrides it.
 */
package com.dranoren.clearpay.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.helper.IBaseFragment;
import com.dranoren.clearpay.helper.IProgressHandler;

public class BaseFragment extends Fragment implements IBaseFragment {

    private static final String TAG = "BaseFragment";
    private IProgressHandler progressHandler;
    private IStellarRemoteErrorHandler handler;

    @Override
    public IProgressHandler getProgressHandler() {
        return progressHandler;
    }

    @Override
    public void setProgressHandler(IProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    @Override
    public IStellarRemoteErrorHandler getHandler() {
        return handler;
    }

    @Override
    public void setErrorHandler(IStellarRemoteErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void refresh() {
        // Subclasses call super.refresh() and then do their own work, so this log is the only
        // shared behaviour.
        Log.i(TAG, "Refresh called in fragment.");
    }

    @Override
    public String getUniqueTag() {
        return null;
    }
}
