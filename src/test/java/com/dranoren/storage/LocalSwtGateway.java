package com.dranoren.storage;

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

/**
 * Stand-in for the SWT storage gateway on 127.0.0.1: keeps objects in memory by bucket and key,
 * and answers the Put, Get and Delete calls of the Gateway client.
 */
public class LocalSwtGateway {
    public final Map<String, ByteString> objects = new ConcurrentHashMap<>();
    private Server server;

    public LocalSwtGateway start() throws IOException {
        ServerServiceDefinition service = ServerServiceDefinition.builder(Gateway.SERVICE)
                .addMethod(Gateway.PUT, ServerCalls.asyncUnaryCall((request, observer) -> {
                    objects.put(request.getBucket() + "/" + request.getKey(), request.getBody());
                    observer.onNext(tech.jalsafen.grpc_storage.PutResponse.getDefaultInstance());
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
