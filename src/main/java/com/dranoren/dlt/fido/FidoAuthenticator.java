/*
 * Registers and authenticates a FIDO credential for a DID's signing keys by acting as the webauthn
 * Authenticator and as the handler that FidoAuth reports back to. The constructor chooses the
 * server and checks shared preferences for saved credentials, starting registration when none are
 * found. Registration goes registerBegin, then onBeginSuccess calling registerComplete, then
 * onListCredentials with "registerComplete", which saves the credentials. Authentication goes
 * authenticate calling authenticateBegin, then onAuthBeginSuccess calling authenticateComplete.
 * Every failure here is logged, never thrown.
 */
package com.dranoren.dlt.fido;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.R;
import com.dranoren.dlt.SharedPrefs;

import duo.labs.webauthn.Authenticator;
import duo.labs.webauthn.exceptions.NoBiometricsError;
import duo.labs.webauthn.exceptions.VirgilException;
import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;
import duo.labs.webauthn.models.AuthenticatorMakeCredentialOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import okhttp3.Call;

public class FidoAuthenticator extends Authenticator implements AuthenticationHandler,
        RegistrationHandler {

    private static final String TAG = "FidoAuthenticator";
    /**
     * Filled with a mode letter, the DID and the server; for example, demo off with DID "x" and
     * server "h" gives "fidop/x/h".
     */
    private static final String FIDO_CREDENTIALS_PREF_KEY = "fido%s/%s/%s";

    private final Context context;
    private final DidKeys signingKeys;
    private final String homeServer;
    private final boolean isDemo;
    private final FidoAuth fidoAuth;

    public FidoAuthenticator(FragmentActivity activity, DidKeys signingKeys,
            String homeServer, boolean requireSigning, boolean strongbox,
            boolean demo)
            throws VirgilException {
        super(activity, requireSigning, strongbox);

        this.context = activity;
        this.signingKeys = signingKeys;
        this.homeServer = homeServer;
        this.isDemo = demo;

        // Demo mode sends FidoAuth to the server in the demoServer string resource, but the
        // preference key still uses homeServer, with the demo flag kept apart by the mode letter.
        if (isDemo) {
            this.fidoAuth = new FidoAuth(activity,
                    activity.getString(R.string.demoServer), signingKeys.getDid());
        }
        else {
            this.fidoAuth = new FidoAuth(activity, homeServer, signingKeys.getDid());
        }

        // See if any credentials exist for this DID and home server. If not, then do a registration request.
        Set<String> savedCredentials = getFidoCredentials(context.getApplicationContext(),
                signingKeys.getDid(), homeServer, isDemo);

        // A null or empty set both count as not registered.
        if (savedCredentials == null || savedCredentials.size() == 0) {
            try {
                fidoAuth.registerBegin(signingKeys, this);
            }
            catch (Exception e) {
                // A failed start is only logged, so the object is still built and no credentials
                // are saved.
                Log.e(TAG, "Error initiating registration requst for FIDO.", e);
            }
        }
    }

    public void authenticate(DecryptedMqttMessage decrypted, Function<DecryptedMqttMessage, Void> cb) {
        try {
            fidoAuth.authenticateBegin(signingKeys, this, decrypted, cb);
        }
        catch (Exception e) {
            // The exception is not passed to the log call, and cb is not invoked from this path.
            Log.e(TAG, "Error while trying to begin authentication for FIDO message " + decrypted);
        }
    }

    // fidoAuth.authenticateBegin() has succeeded; continue with fidoAuth.authenticateComplete().
    @Override
    public void onAuthBeginSuccess(AuthenticatorGetAssertionOptions modifiedGetOptions) {
        fidoAuth.authenticateComplete(modifiedGetOptions);
    }
    @Override
    public void onAuthCompleteStarted(Call call) {
        Log.d(TAG, "API call for FIDO authentication has started.");
    }
    @Override
    public void onFailure(Call call, Exception e) {
        Log.e(TAG, "Failure while trying to FIDO authenticate.", e);
    }
    @Override
    public void onListCredentials(String cmd, List<Credential> credentials) {
        String logMsg = "";
        // Only "registerComplete" persists anything; any other command leaves logMsg empty and
        // logs an empty line.
        switch (cmd) {
            case "registerComplete":
                // The key uses fidoAuth's master DID and the context field, which holds the
                // activity.
                saveFidoCredentials(context, fidoAuth.getMasterDid(), credentials, homeServer, isDemo);
                logMsg = "FIDO credential registration complete.";
                break;
            case "authenticateComplete":
                logMsg = "FIDO credential authentication complete.";
                break;
            case "getKeys":
                logMsg = "Got " + credentials.size() + " credentials registered at home server.";
                break;
        }
        Log.i(TAG, logMsg);
    }

    private static String getFidoCredentialsPrefKey(String did, String serverHostname, boolean isDemo) {
        // "d" in demo mode, "p" otherwise, so the same DID and server keep separate entries per
        // mode.
        return String.format(FIDO_CREDENTIALS_PREF_KEY, (isDemo? "d" : "p"), did, serverHostname);
    }

    public static void saveFidoCredentials(Context context, String did, List<Credential> credentials, String homeServer, boolean isDemo) {
        String prefKey = getFidoCredentialsPrefKey(did, homeServer, isDemo);
        SharedPrefs prefs = SharedPrefs.getInstance(context);

        Set<String> credStrings = toCredentialStringSet(credentials);
        // Stored under the same key that getFidoCredentials reads for these arguments.
        prefs.saveSet(prefKey, credStrings);
    }

    public static Set<String> getFidoCredentials(Context context, String did, String homeServer, boolean isDemo) {
        String prefKey = getFidoCredentialsPrefKey(did, homeServer, isDemo);
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        // Returned as is, possibly null; the constructor treats null and empty alike.
        Set<String> credentials = prefs.getSet(prefKey);
        if (credentials != null) {
            Log.d(TAG, String.format("Found %d credentials: %s", credentials.size(), credentials));
        }
        return credentials;
    }

    private static Set<String> toCredentialStringSet(List<Credential> creds) {
        Set<String> credStrings = new HashSet<>();
        // One "index;id;publicKey" entry per credential; an empty list gives an empty set.
        for (int i=0; i < creds.size(); i++) {
            // The index keeps entries apart even when two credentials share id and key; two
            // credentials give "0;a;k1" and "1;b;k2".
            credStrings.add(String.format("%d;%s;%s", i, creds.get(i).id, creds.get(i).publicKey));
        }
        return credStrings;
    }

    // Initial registration of FIDO device with server.
    @Override
    public void onBeginSuccess(AuthenticatorMakeCredentialOptions modifiedMakeOptions) {
        Log.i(TAG,"onBeginSuccess for initial API server request.");
        // Continues the registration begun in the constructor; its result comes back through
        // onListCredentials.
        fidoAuth.registerComplete(modifiedMakeOptions);
    }
    @Override
    public void onCompleteStarted(Call call) {
        Log.d(TAG, "Initial API request for FIDO registration has started.");
    }

    @Override
    public void onNoBiometricsError(NoBiometricsError error) {
        Log.e(TAG, "No biometrics available for FIDO.", error);
    }

    @Override
    public void onTimeoutError(TimeoutException error) {
        Log.e(TAG, "Request for FIDO registration timed out.", error);
    }

}
