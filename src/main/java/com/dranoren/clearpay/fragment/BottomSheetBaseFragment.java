/*
 * Base bottom-sheet dialog that meets IBaseFragment by storing the progress and error handlers it
 * is given and returning them unchanged, with a refresh that only logs and no unique tag.
 */
package com.dranoren.clearpay.fragment;

import android.util.Log;

import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.helper.IBaseFragment;
import com.dranoren.clearpay.helper.IProgressHandler;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetBaseFragment extends BottomSheetDialogFragment implements IBaseFragment {
    private static final String TAG = "BottomSheetBaseFragment";
    /**
     * Set from outside; null until setProgressHandler is called.
     */
    private IProgressHandler progressHandler;
    private IStellarRemoteErrorHandler handler;

    public static BottomSheetBaseFragment newInstance() {
        return new BottomSheetBaseFragment();
    }

    @Override
    public IProgressHandler getProgressHandler() {
        return this.progressHandler;
    }

    @Override
    public void setProgressHandler(IProgressHandler handler) {
        this.progressHandler = handler;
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
        // Only logs, so any reload has to come from a subclass override.
        Log.i(TAG, "Refresh called in fragment.");
    }

    @Override
    public String getUniqueTag() {
        // Null, so this sheet supplies no tag of its own.
        return null;
    }

}
