package com.dranoren.clearpay.crypto;

import com.dranoren.clearpay.BaseApplication;
import com.goterl.lazysodium.exceptions.SodiumException;

import org.stellar.sdk.Server;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * A Horizon server on this machine for a wallet: its account (with a native balance) and a payments
 * stream that sends the given payment (asked for when the stream opens). The wallet's StellarClient is pointed at it and put in the
 * app's WalletCache, where the app's code finds it.
 */
public class LocalHorizon extends Dispatcher implements AutoCloseable {
    private final MockWebServer server = new MockWebServer();
    private final Supplier<String> paymentJson;
    private final AtomicBoolean streamed = new AtomicBoolean(false);
    private volatile String pathsJson;

    public LocalHorizon(Supplier<String> paymentJson) throws IOException {
        this.paymentJson = paymentJson;
        server.setDispatcher(this);
        server.start();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/accounts/") && path.endsWith("/payments")) {
            if (streamed.getAndSet(true)) {
                // The stream reconnects after the payment; it then waits for more.
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
            return new MockResponse().setHeader("Content-Type", "text/event-stream")
                    .setBody("retry: 600000\nevent: open\ndata: \"hello\"\n\n"
                            + "id: 1\ndata: " + paymentJson.get() + "\n\n");
        }
        if (path.startsWith("/accounts/")) {
            String id = path.substring("/accounts/".length());
            return json(String.format("{\"id\":\"%1$s\",\"account_id\":\"%1$s\",\"sequence\":\"100\","
                    + "\"subentry_count\":0,\"balances\":[{\"balance\":\"40.0000000\",\"asset_type\":\"native\"}],"
                    + "\"signers\":[],\"data\":{}}", id));
        }
        if (path.equals("/paths/strict-receive") && pathsJson != null) {
            return json("{\"_embedded\":{\"records\":[" + pathsJson + "]}}");
        }
        if (path.equals("/fee_stats")) {
            return json("{\"last_ledger\":\"1\",\"last_ledger_base_fee\":\"100\",\"ledger_capacity_usage\":\"0.1\","
                    + "\"fee_charged\":{\"max\":\"100\",\"min\":\"100\",\"mode\":\"100\"},"
                    + "\"max_fee\":{\"max\":\"100\",\"min\":\"100\",\"mode\":\"100\"}}");
        }
        return json("{\"type\":\"https://stellar.org/horizon-errors/not_found\",\"title\":\"Resource Missing\",\"status\":404}")
                .setResponseCode(404);
    }

    /** The trade paths the server offers for any strict-receive path search. */
    public void setPaths(String pathsJson) {
        this.pathsJson = pathsJson;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Makes the wallet's client against this server, loads its account and caches it for the app.
     */
    public StellarClient connect(String walletName) throws Exception {
        Server horizon = new Server(server.url("/").toString());
        StellarClient client = new Client(walletName, horizon);
        CountDownLatch loaded = new CountDownLatch(1);
        client.getAccount(true, account -> {
            loaded.countDown();
            return null;
        }, null);
        if (!loaded.await(20, TimeUnit.SECONDS) || client.getAccountId() == null) {
            throw new IllegalStateException("The wallet's account did not load.");
        }
        Field cache = WalletCache.class.getDeclaredField("cryptoCache");
        cache.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, StellarClient> clients = (Map<String, StellarClient>) cache.get(null);
        clients.put(walletName, client);
        return client;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** The app's StellarClient with its Horizon server on this machine. */
    static final class Client extends StellarClient {
        private static Server horizon;

        Client(String walletName, Server server) throws SodiumException {
            super(walletName, BaseApplication.getInstance(), withServer(server));
        }

        private static com.dranoren.clearpay.helper.IProgressHandler withServer(Server server) {
            horizon = server;
            return null;
        }

        @Override
        Server getServer() {
            return horizon;
        }
    }
}
