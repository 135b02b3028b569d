/*
 * Fetches one block as a single gateway object and forwards the result to its StreamReader: either
 * the body as a stream with its byte count, or the call's error. The object path joins the DID and
 * cid, while getKey joins the cid and block index, for example cid abc and block 3 give abc/3.
 */
package com.dranoren.storage;

import com.dranoren.dstorage.Downloader;
import com.dranoren.dstorage.StreamReader;

import io.grpc.stub.StreamObserver;

import tech.jalsafen.grpc_storage.Object;

/**
 * Downloads one block, the object "<did>/<cid>" of the bucket, through the SWT gateway and hands
 * its content to the stream reader.
 */
public class SwtDownloader implements Downloader {
    private final SwtGateway gateway;
    private final String did;
    private final String cid;
    private final String bucket;
    private final StreamReader reader;
    private final int blockId;

    public SwtDownloader(SwtGateway gateway, String did, String cid, String bucket, StreamReader reader, int blockId) {
        this.gateway = gateway;
        this.did = did;
        this.cid = cid;
        this.bucket = bucket;
        this.reader = reader;
        this.blockId = blockId;
    }

    @Override
    public void start() {
        gateway.getInstance().download(bucket, String.format("%s/%s", did, cid), new StreamObserver<Object>() {
            @Override
            public void onNext(Object value) {
                // A unary reply arrives once. The body stream and its size go to the reader,
                // together with this downloader so the reader can tell blocks apart.
                reader.onStream(SwtDownloader.this, value.getBody().newInput(), value.getBody().size());
            }

            @Override
            public void onError(Throwable t) {
                reader.onError(SwtDownloader.this, t);
            }

            // Nothing to do here, since the body was already delivered in onNext.
            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public int getBlockId() {
        return blockId;
    }

    @Override
    public String getKey() {
        return String.format("%s/%d", cid, blockId);
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public StreamReader getReader() {
        return reader;
    }
}
