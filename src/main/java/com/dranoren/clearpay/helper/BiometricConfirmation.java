/*
 * Asks the user to confirm a transaction with a biometric prompt and sends the outcome to the
 * caller's callbacks. The prompt's callbacks run on the activity's main executor. Success runs
 * onSuccess. An error, which includes cancelling or pressing the negative button, shows a toast
 * and runs onFailure if one is given. A rejected single attempt is only logged and leaves the
 * prompt open.
 */
package com.dranoren.clearpay.helper;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.BaseActivity;

import java.util.concurrent.Executor;

public class BiometricConfirmation {
    private static final String TAG = "BiometricConfirmation";
    private final FragmentActivity appContext;
    private final Executor biometricExecutor;

    public BiometricConfirmation(FragmentActivity appContext) {
        this.appContext = appContext;
        // The main executor makes every authentication callback run on the main thread.
        this.biometricExecutor = ContextCompat.getMainExecutor(this.appContext);
    }

    private String getString(int resourceId) {
        return appContext.getString(resourceId);
    }

    /**
     * assetDesc becomes the prompt's subtitle; onFailure may be null, in which case an error only
     * shows the toast.
     */
    @MainThread
    public void confirmTransactionViaBiometrics(@NonNull String assetDesc, @NonNull Runnable onSuccess, @Nullable Runnable onFailure) {
        BiometricPrompt biometricPrompt = new BiometricPrompt(appContext, biometricExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Log.e(TAG, "Biometric auth error: " + errString);
                // Terminal outcomes such as a cancel or the negative button arrive here, so this
                // is the only route to onFailure.
                BaseActivity.threadSafeToast(appContext, getString(R.string.biometric_failure));

                // Execute some post-cancel/negative outcome
                if (onFailure != null)
                    appContext.runOnUiThread(onFailure);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                onSuccess.run();
            }

            @Override
            public void  onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
            }
        });

        // The negative button text is required here, since the builder rejects prompt info without
        // it when device credentials are not allowed.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(assetDesc)
                .setDescription(getString(R.string.biometric_description))
                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }
}
