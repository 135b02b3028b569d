/*
 * Callbacks an activity implements to choose or install a KeyChain certificate, receive the grant
 * result and supply the PKCS password.
 */
package com.dranoren.dlt;

import android.content.Intent;
import android.security.KeyChainAliasCallback;

import java.util.function.Function;

public interface IKeyChainActivity {
    void onGrantSuccess(String privateKey);

    void onGrantError(String alias);

    void chooseCertificate(KeyChainAliasCallback certificateChosenCallback);

    void installCertificate(Intent data, Function<Integer, Void> setPkcsPasswordCallback);

    String getPkcsPassword();
}
