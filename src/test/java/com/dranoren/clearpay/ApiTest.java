package com.dranoren.clearpay;

import static org.junit.Assert.assertEquals;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's DID API jobs against the DID API stand-in, the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApiTest {

    @Before
    public void startApp() throws Exception {
        AppLauncher.startHost();
        AppLauncher.startFromLauncher(Duration.ofSeconds(5));
        AppLauncher.idleUntil(() -> BaseApplication.getInstance().getApi() != null);
    }

    @Test
    public void aSignatureOfAnotherRequestOrAnUnknownKeyIsRefused() throws Exception {
        DidKeys appKeys = BaseApplication.getInstance().getAppKeys();
        Request kycStatus = new Request.Builder().url("https://clear.example/id/wallet/kyc_status").build();
        assertEquals(200, send(CryptoKey.signRequest(kycStatus, appKeys, appKeys.getDid())));

        Request signedForStatus = CryptoKey.signRequest(kycStatus, appKeys, appKeys.getDid());
        assertEquals(401, send(signedForStatus.newBuilder().url("https://clear.example/id/wallet/visa_balance").build()));

        DidKeys unknown = CryptoKey.toDidKeys(new LazySodiumAndroid(new SodiumAndroid()).cryptoSignKeypair());
        assertEquals(401, send(CryptoKey.signRequest(kycStatus, unknown, unknown.getDid())));
    }

    private static int send(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
