/*
 * Wraps one gRPC channel to the storage service and issues asynchronous unary Put, Get, Delete and
 * List calls on it, each answered through the caller's StreamObserver. start builds the channel
 * before any call is made. When a contract set was given, it also adds an interceptor for the
 * contract-set header, and when a key client is present it creates the signing library. Put, List
 * and the object requests share auth(), which attaches a fresh signature when keys exist and
 * otherwise sends the request unsigned. stop shuts the channel down.
 */
package com.dranoren.storage;

import android.util.Log;

import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.Sign;
import com.google.protobuf.ByteString;
import com.google.protobuf.Empty;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.concurrent.TimeUnit;

import tech.jalsafen.grpc_storage.DidAuth;
import tech.jalsafen.grpc_storage.ListRequest;
import tech.jalsafen.grpc_storage.ListResponse;
import tech.jalsafen.grpc_storage.Object;
import tech.jalsafen.grpc_storage.ObjectRequest;
import tech.jalsafen.grpc_storage.PutRequest;
import tech.jalsafen.grpc_storage.PutResponse;

/**
 * gRPC client of the SWT storage gateway. Objects are put, read, deleted and listed by bucket and
 * key; with a key client every request carries the app DID and its signature over the DID and
 * the time of the request. The gateway's address (host:port) is the system property swt.gateway;
 * swt.gateway.tls=false connects without TLS.
 */
public class Gateway {
    private static final String TAG = "SwtGateway";
    /**
     * Service name used to form each full method name, such as
     * tech.jalsafen.grpc_storage.Storage/Put.
     */
    public static final String SERVICE = "tech.jalsafen.grpc_storage.Storage";
    private static final String DEFAULT_TARGET = "gateway.swt.example:443";
    /**
     * A block of the largest size (256 MiB) with its encryption overhead, in one message.
     */
    public static final int MAX_MESSAGE_SIZE = 262144 * 1024 + 1024;
    /**
     * ASCII header name, sent on every call when a contract set is configured.
     */
    private static final Metadata.Key<String> CONTRACT_SET_HEADER = Metadata.Key.of("contract-set", Metadata.ASCII_STRING_MARSHALLER);

    /**
     * Each descriptor pairs a method name with lite protobuf marshallers for its request and
     * response types; the names must match the server's service.
     */
    public static final MethodDescriptor<PutRequest, PutResponse> PUT = method("Put", PutRequest.getDefaultInstance(), PutResponse.getDefaultInstance());
    public static final MethodDescriptor<ObjectRequest, Object> GET = method("Get", ObjectRequest.getDefaultInstance(), Object.getDefaultInstance());
    public static final MethodDescriptor<ObjectRequest, Empty> DELETE = method("Delete", ObjectRequest.getDefaultInstance(), Empty.getDefaultInstance());
    static final MethodDescriptor<ListRequest, ListResponse> LIST = method("List", ListRequest.getDefaultInstance(), ListResponse.getDefaultInstance());

    private final DerivedKeyClient keyClient;
    private final String contractSet;
    /**
     * Kept apart from channel because only the managed channel can be shut down; channel may be
     * the intercepted wrapper.
     */
    private ManagedChannel managedChannel;
    private Channel channel;
    private LazySodiumAndroid lazySodium;

    public Gateway(DerivedKeyClient keyClient) {
        this.keyClient = keyClient;
        // With no contract set, start adds no header interceptor to this gateway's calls.
        this.contractSet = null;
    }

    /**
     * A gateway without keys, for public reads; a non-null contract set is sent with every
     * request.
     */
    public Gateway(String contractSet) {
        this.keyClient = null;
        this.contractSet = contractSet;
    }

    /**
     * Builds a unary descriptor; the default instances only supply the message types the
     * marshallers parse.
     */
    private static <Q extends com.google.protobuf.MessageLite, R extends com.google.protobuf.MessageLite> MethodDescriptor<Q, R> method(String name, Q request, R response) {
        return MethodDescriptor.<Q, R>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, name))
                .setRequestMarshaller(ProtoLiteUtils.marshaller(request))
                .setResponseMarshaller(ProtoLiteUtils.marshaller(response))
                .build();
    }

    public void start(String metadataDir) {
        String target = System.getProperty("swt.gateway", DEFAULT_TARGET);
        Log.d(TAG, String.format("Starting gateway client for %s with metadata in %s.", target, metadataDir));
        // Raises the inbound limit so a whole block fits in one reply: 268435456 + 1024 =
        // 268436480 bytes.
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forTarget(target).maxInboundMessageSize(MAX_MESSAGE_SIZE);
        // parseBoolean is true only for "true" in any letter case, so any other value of
        // swt.gateway.tls, not just false, switches to plaintext.
        if (!Boolean.parseBoolean(System.getProperty("swt.gateway.tls", "true"))) {
            builder.usePlaintext();
        }
        managedChannel = builder.build();
        channel = managedChannel;
        if (contractSet != null) {
            Metadata headers = new Metadata();
            headers.put(CONTRACT_SET_HEADER, contractSet);
            // Requests go through the intercepted channel so every call carries the header, while
            // the managed channel underneath still owns the connection.
            channel = ClientInterceptors.intercept(managedChannel, MetadataUtils.newAttachHeadersInterceptor(headers));
        }
        if (keyClient != null) {
            // Only keyed gateways sign requests, so only they need the sodium instance.
            lazySodium = new LazySodiumAndroid(new SodiumAndroid());
        }
    }

    public void stop() throws Exception {
        // Asks for a graceful shutdown, waits up to 5 seconds for calls to finish, then cancels
        // whatever is still running.
        managedChannel.shutdown();
        if (!managedChannel.awaitTermination(5, TimeUnit.SECONDS)) {
            managedChannel.shutdownNow();
        }
    }

    /**
     * The DID whose folder holds this user's objects; null for a gateway without keys.
     */
    public String getStorageDid() {
        return keyClient != null ? keyClient.getDid() : null;
    }

    public void upload(String bucket, String path, byte[] data, StreamObserver<PutResponse> observer) {
        // copyFrom copies the bytes, so the caller may reuse data once this returns.
        PutRequest.Builder request = PutRequest.newBuilder().setBucket(bucket).setKey(path).setBody(ByteString.copyFrom(data));
        DidAuth auth = auth();
        if (auth != null)
            request.setAuth(auth);
        // Returns at once; the reply or the failure reaches the observer later on a gRPC thread.
        ClientCalls.asyncUnaryCall(channel.newCall(PUT, CallOptions.DEFAULT), request.build(), observer);
    }

    public void download(String bucket, String path, StreamObserver<Object> observer) {
        ClientCalls.asyncUnaryCall(channel.newCall(GET, CallOptions.DEFAULT), objectRequest(bucket, path), observer);
    }

    public void delete(String bucket, String key, StreamObserver<Empty> observer) {
        ClientCalls.asyncUnaryCall(channel.newCall(DELETE, CallOptions.DEFAULT), objectRequest(bucket, key), observer);
    }

    /**
     * Lists one page of the objects under the prefix, starting after the marker when one is given.
     */
    public void list(String bucket, String prefix, String marker, StreamObserver<ListResponse> observer) {
        ListRequest.Builder request = ListRequest.newBuilder().setBucket(bucket).setPrefix(prefix);
        // Without a marker, the page starts at the beginning of the prefix.
        if (marker != null)
            request.setMarker(marker);
        DidAuth auth = auth();
        if (auth != null)
            request.setAuth(auth);
        ClientCalls.asyncUnaryCall(channel.newCall(LIST, CallOptions.DEFAULT), request.build(), observer);
    }

    private ObjectRequest objectRequest(String bucket, String key) {
        ObjectRequest.Builder request = ObjectRequest.newBuilder().setBucket(bucket).setKey(key);
        DidAuth auth = auth();
        if (auth != null)
            request.setAuth(auth);
        return request.build();
    }

    /**
     * Signs "<did>:<epoch seconds>" with the app keys; null without a key client or keys.
     */
    private DidAuth auth() {
        if (keyClient == null)
            return null;
        DidKeys keys = keyClient.getAppKeys();
        if (keys == null)
            return null;
        // The signed text binds the DID to the current second, for example <did>:1234 when the
        // clock reads 1234 epoch seconds.
        long timestamp = Instant.now().getEpochSecond();
        byte[] message = String.format("%s:%d", keys.getDid(), timestamp).getBytes(StandardCharsets.UTF_8);
        byte[] signature = new byte[Sign.BYTES];
        // Makes a detached signature over the message with the app's secret key; if signing fails,
        // the request goes out unsigned.
        if (!((Sign.Native) lazySodium).cryptoSignDetached(signature, message, message.length, keys.getKeys().getSecretKey().getAsBytes())) {
            Log.e(TAG, "Unable to sign gateway request.");
            return null;
        }
        return DidAuth.newBuilder()
                .setDid(keys.getDid())
                .setTimestamp(timestamp)
                .setSignature(ByteString.copyFrom(signature))
                .build();
    }
}
