// The app's servers on this machine, for the start and the tests (a test-scope source root, not
// built into the app). One HTTPS listener on 127.0.0.1 answers for every server stand-in, by the
// request's Host, with the certificate the build makes for the servers' real names
// (build/ServerCertificate.java; the runs trust it through javax.net.ssl.trustStore). The app keeps
// its host names and URLs: runs reach the listener through an HTTPS proxy on 127.0.0.1 that this
// class starts and names in the standard https.proxyHost / https.proxyPort settings, which
// okhttp, HttpURLConnection (Volley, the AWS SDK) and web3j follow. The proxy tunnels CONNECT for a
// served name to the listener and refuses any other name.
package local;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    /** Where the build puts the certificate the listener answers with (a PKCS12 key store). */
    static final String KEY_STORE_PROPERTY = "servers.keystore";
    static final Gson GSON = new Gson();

    private static Servers instance;

    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "local-servers");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpsServer https;
    private final ServerSocket proxy;

    public final Horizon horizon;
    public final EthereumNode ethereum;
    public final EthereumNode bnbChain;
    public final Esplora bitcoin;
    public final S3 s3;

    /**
     * Starts the servers once per process and points the process's HTTPS at them.
     */
    public static synchronized Servers start() throws Exception {
        if (instance == null) {
            instance = new Servers();
        }
        return instance;
    }

    private Servers() throws Exception {
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(threads);
        https.createContext("/", this::dispatch);
        https.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        threads.execute(this::acceptTunnels);
        System.setProperty("https.proxyHost", proxy.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));

        Custodian custodian = new Custodian();
        serve(custodian, "did-custodian.example");
        serve(new DidApi(custodian), "clear.example", "did.example");
        horizon = new Horizon();
        serve(horizon, "horizon.stellar.org", "horizon-testnet.stellar.org", "dex.example");
        ethereum = EthereumNode.ethereum();
        serve(ethereum, "mainnet.infura.io");
        serve(new Etherscan(ethereum), "api.etherscan.io");
        bnbChain = EthereumNode.bnbChain();
        serve(bnbChain, "bsc-dataseed1.binance.org");
        bitcoin = new Esplora();
        serve(bitcoin, "blockstream.info");
        serve(new CoinCap(), "api.coincap.io");
        s3 = new S3();
        serve(s3, "s3.amazonaws.com", "*.s3.amazonaws.com", "s3-us-west-1.amazonaws.com", "*.s3.us-west-2.amazonaws.com");
        serve(new HomeServer(custodian), "home.example");
        new StorageGateway().start();
    }

    /** Answers the requests for these host names with the handler. */
    void serve(HttpHandler handler, String... names) {
        for (String name : names) {
            hosts.put(name, handler);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty(KEY_STORE_PROPERTY))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = hostName(exchange.getRequestHeaders().getFirst("Host"));
            HttpHandler handler = host == null ? null : handlerFor(host);
            if (handler == null) {
                reply(exchange, 404, "text/plain", "No server for " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private HttpHandler handlerFor(String name) {
        for (String host : hosts.keySet()) {
            if (host.equals(name) || host.startsWith("*.") && name.endsWith(host.substring(1))) {
                return hosts.get(host);
            }
        }
        return null;
    }

    /** "name" of "name:port", lower case. */
    private static String hostName(String hostAndPort) {
        if (hostAndPort == null) {
            return null;
        }
        int colon = hostAndPort.lastIndexOf(':');
        return (colon < 0 ? hostAndPort : hostAndPort.substring(0, colon)).toLowerCase(Locale.ROOT);
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = proxy.accept();
                threads.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads "CONNECT name:port HTTP/1.1" and its headers, then joins the client to the listener. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            String[] request = head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ");
            OutputStream out = client.getOutputStream();
            // A general HTTPS proxy tunnels CONNECT to whatever name is asked; this one answers
            // 502 for any name that has no handler here.
            if (!request[0].equals("CONNECT") || handlerFor(hostName(request[1])) == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            // The port named in CONNECT is ignored: every tunnel goes to the one HTTPS listener,
            // which then picks the handler by the Host header.
            Socket server = new Socket(https.getAddress().getAddress(), https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            threads.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // Either side closed.
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The request's body as text (UTF-8). */
    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The query's parameters, decoded, in their order. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Replies with the object as JSON (Gson; nulls left out). */
    static void json(HttpExchange exchange, int status, Object body) throws IOException {
        reply(exchange, status, "application/json", body instanceof String ? (String) body : GSON.toJson(body));
    }
}
