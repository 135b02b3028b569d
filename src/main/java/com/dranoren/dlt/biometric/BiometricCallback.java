package com.dranoren.dlt.biometric;

/**
 * Outcome of a BiometricManager prompt: the checks made before prompting, then the prompt's own
 * results.
 */
public interface BiometricCallback {
    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    /**
     * Gets the exception's message, which may be null.
     */
    void onBiometricAuthenticationInternalError(String error);

    /**
     * A rejected attempt. The prompt stays open and may report this again.
     */
    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationHelp(int helpCode, CharSequence helpString);
}
