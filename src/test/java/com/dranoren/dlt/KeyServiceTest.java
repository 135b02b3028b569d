/*
 * Builds the key service and a bound client with KeyServiceFixture and checks what the client
 * gets: app keys equal to deriveAppKeys for this package with 0L, the stored OYP DID, OYP
 * signatures that open with the OYP public key, and seeds that differ by name. A second test
 * changes the package reported for this process's uid after setup. It then expects both OYP calls
 * to give null, with one RemoteException each passed to the error handler.
 */
package com.dranoren.dlt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Process;
import android.os.RemoteException;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.utils.Key;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyServiceTest {
    private final LazySodiumAndroid sodium = new LazySodiumAndroid(new SodiumAndroid());

    @Test
    public void keyServiceAnswersItsClientThroughTheBinderInterface() throws Exception {
        // The second argument true makes the checks below cover calls marshalled across the
        // binder, not direct calls on the service.
        KeyServiceFixture fixture = new KeyServiceFixture().setUp(null, true);
        DerivedKeyClient client = fixture.client;

        DidKeys appKeys = client.getAppKeys();
        DidKeys expected = CryptoKeysService.deriveAppKeys(fixture.master, fixture.app.getPackageName(), 0L);
        assertEquals(expected.getDid(), appKeys.getDid());
        assertArrayEquals(expected.getKeys().getSecretKey().getAsBytes(), appKeys.getKeys().getSecretKey().getAsBytes());

        String oypDid = client.getOypDid();
        assertEquals(fixture.oypKeys.getDid(), oypDid);

        String message = "publicKey=GABC;serial=1234;oypDid=" + oypDid;
        byte[] signed = Base64.getDecoder().decode(client.oypSignMessage(message));
        // A combined signature puts the 64-byte signature in front of the message, so the opened
        // buffer is 64 bytes shorter; for example, a 40-byte message gives 104 signed bytes.
        byte[] opened = new byte[signed.length - 64];
        assertTrue(sodium.cryptoSignOpen(opened, signed, signed.length,
                fixture.oypKeys.getKeys().getPublicKey().getAsBytes()));
        assertEquals(message, new String(opened, StandardCharsets.UTF_8));

        // The seed must equal CryptoKey.deriveKey over the app keys with the same index and name,
        // and a different name must give different bytes.
        Key seed = client.deriveSeed("wallet01", 0);
        assertArrayEquals(CryptoKey.deriveKey(expected.getKeys(), 0, "wallet01").getAsBytes(), seed.getAsBytes());
        assertFalse(Arrays.equals(seed.getAsBytes(), client.deriveSeed("wallet02", 0).getAsBytes()));
    }

    @Test
    public void oypCallsFromPackagesOffTheWhitelistAreRefused() throws Exception {
        List<RemoteException> remoteErrors = new ArrayList<>();
        KeyServiceFixture fixture = new KeyServiceFixture().setUp(new RecordingErrorHandler(remoteErrors));
        // Done only after setup, which needs this app's package for the uid; from here on the
        // caller looks like another package.
        shadowOf(fixture.app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.example.other");

        assertNull(fixture.client.getOypDid());
        assertNull(fixture.client.oypSignMessage("message"));
        // Two refused calls give two recorded errors, each handed to the handler instead of
        // thrown.
        assertEquals(2, remoteErrors.size());
    }

    /**
     * Overrides onRemoteError to keep each RemoteException in the given list, so the test can
     * count them.
     */
    private static class RecordingErrorHandler extends LoggingRemoteErrorHandler {
        private final List<RemoteException> remoteErrors;

        RecordingErrorHandler(List<RemoteException> remoteErrors) {
            this.remoteErrors = remoteErrors;
        }

        @Override
        public void onRemoteError(RemoteException e) {
            remoteErrors.add(e);
        }
    }
}
