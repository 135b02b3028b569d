// Stand-in for the SWT storage gateway (gateway.swt.example, gRPC service
// tech.jalsafen.grpc_storage.Storage), which keeps the storage blocks the key-holding app's
// store writes (storage.Gateway). A gRPC server on 127.0.0.1 that keeps objects in memory by
// bucket and key and answers the Put, Get and Delete calls of the Gateway client. The client
// reaches it by the settings it reads: swt.gateway (host:port) and swt.gateway.tls=false, which
// start() sets.
package local;

import com.dranoren.storage.Gateway;
import com.google.protobuf.ByteString;
import com.google.protobuf.Empty;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCalls;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.jalsafen.grpc_storage.Object;
import tech.jalsafen.grpc_storage.PutResponse;

public class StorageGateway {
    public final Map<String, ByteString> objects = new ConcurrentHashMap<>();
    private Server server;

    public StorageGateway start() throws IOException {
        ServerServiceDefinition service = ServerServiceDefinition.builder(Gateway.SERVICE)
                .addMethod(Gateway.PUT, ServerCalls.asyncUnaryCall((request, observer) -> {
                    objects.put(request.getBucket() + "/" + request.getKey(), request.getBody());
                    observer.onNext(PutResponse.getDefaultInstance());
                    observer.onCompleted();
                }))
                .addMethod(Gateway.GET, ServerCalls.asyncUnaryCall((request, observer) -> {
                    ByteString body = objects.get(request.getBucket() + "/" + request.getKey());
                    if (body == null) {
                        observer.onError(Status.NOT_FOUND.withDescription(request.getKey()).asRuntimeException());
                        return;
                    }
                    observer.onNext(Object.newBuilder().setBody(body).build());
                    observer.onCompleted();
                }))
                .addMethod(Gateway.DELETE, ServerCalls.asyncUnaryCall((request, observer) -> {
                    objects.remove(request.getBucket() + "/" + request.getKey());
                    observer.onNext(Empty.getDefaultInstance());
                    observer.onCompleted();
                }))
                .build();
        server = OkHttpServerBuilder.forPort(new InetSocketAddress("127.0.0.1", 0), InsecureServerCredentials.create())
                .maxInboundMessageSize(Gateway.MAX_MESSAGE_SIZE).addService(service).build().start();
        System.setProperty("swt.gateway", "127.0.0.1:" + server.getPort());
        System.setProperty("swt.gateway.tls", "false");
        return this;
    }

    public void stop() {
        server.shutdownNow();
        System.clearProperty("swt.gateway");
        System.clearProperty("swt.gateway.tls");
    }
}
