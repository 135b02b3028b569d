/*
 * Checks whether a biometric prompt can be shown, then shows the platform prompt built from the
 * title, subtitle, description and negative-button text that BiometricBuilder gathers, and
 * forwards each outcome to one BiometricCallback. The checks in authenticate run in a fixed order.
 * The first check that fails reports through its own callback and returns, so the prompt is shown
 * only when every check passes. The CancellationSignal of the latest prompt is kept in a field so
 * that cancelAuthentication can dismiss it. Neither method synchronizes on that field.
 */
package com.dranoren.dlt.biometric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

/**
 * Shows the platform's biometric prompt with the texts given to its builder and reports the
 * outcome to a BiometricCallback.
 */
public class BiometricManager {
    private static final String TAG = "BiometricManager";

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;

    /**
     * Set by each authenticate call that reaches the prompt and cleared by cancelAuthentication;
     * it is null while no prompt has been started.
     */
    private CancellationSignal cancellationSignal = null;

    private BiometricManager(BiometricBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    public void authenticate(BiometricCallback callback) {
        // The platform BiometricManager queried below exists only from API 29 (Q), so older
        // versions are turned away before any other check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            callback.onSdkVersionNotSupported();
            return;
        }

        // Without the USE_BIOMETRIC permission the prompt cannot run, so the app has to declare it
        // in its manifest.
        if (context.checkSelfPermission(Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }

        android.hardware.biometrics.BiometricManager platformManager =
                context.getSystemService(android.hardware.biometrics.BiometricManager.class);
        // getSystemService gives null where the device offers no biometric service, and that case
        // counts as not supported.
        if (platformManager == null) {
            callback.onBiometricAuthenticationNotSupported();
            return;
        }

        // Missing or unavailable hardware counts as not supported, and no enrolled biometric as
        // not available. Success and any other result code fall through, and the prompt is tried.
        switch (platformManager.canAuthenticate()) {
            case android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                callback.onBiometricAuthenticationNotSupported();
                return;
            case android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                callback.onBiometricAuthenticationNotAvailable();
                return;
            default:
                break;
        }

        try {
            // The platform builder throws if a required text such as the title or the
            // negative-button text is missing. That exception, like any other from here on, ends
            // in onBiometricAuthenticationInternalError with its message.
            BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setDescription(description)
                    .setNegativeButton(negativeButtonText, context.getMainExecutor(),
                            (dialog, which) -> callback.onAuthenticationCancelled())
                    .build();

            // A fresh signal for each prompt replaces any earlier one, so cancelAuthentication
            // only reaches the prompt shown last.
            cancellationSignal = new CancellationSignal();
            // Every callback runs on the main thread through the main executor.
            // onAuthenticationFailed means one rejected attempt while the prompt stays open,
            // whereas onAuthenticationError ends the prompt.
            prompt.authenticate(cancellationSignal, context.getMainExecutor(),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            callback.onAuthenticationError(errorCode, errString);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            callback.onAuthenticationHelp(helpCode, helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            callback.onAuthenticationSuccessful();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            callback.onAuthenticationFailed();
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, "Unable to show the biometric prompt.", ex);
            callback.onBiometricAuthenticationInternalError(ex.getMessage());
        }
    }

    public void cancelAuthentication() {
        // The isCanceled check keeps a signal from being cancelled twice. The field is cleared
        // either way, so a second call does nothing.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        cancellationSignal = null;
    }

    /**
     * Collects the prompt texts; any text left unset stays null and reaches the platform builder
     * as null.
     */
    public static class BiometricBuilder {
        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
