/*
 * Runs one List call for the lister's bucket, prefix and continuation token. It converts the reply
 * into S3 object summaries and returns them with the next marker through onResult, or passes the
 * call's error to onError.
 */
package com.dranoren.storage;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.dranoren.dstorage.AwsLister;
import com.dranoren.dstorage.IndexLister;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;

import tech.jalsafen.grpc_storage.ListResponse;
import tech.jalsafen.grpc_storage.ObjectInfo;

/**
 * Lists one page of the lister's prefix through the SWT gateway, as S3 object summaries.
 */
public class SwtIndexLister implements IndexLister {
    private final AwsLister lister;

    public SwtIndexLister(AwsLister lister) {
        this.lister = lister;
    }

    @Override
    public void start() {
        lister.getGateway().getInstance().list(lister.getBucket(), lister.getPrefix(), lister.getContinuationToken(),
                new StreamObserver<ListResponse>() {
            @Override
            public void onNext(ListResponse value) {
                // Only bucket, key and size are filled in; every other summary field keeps its
                // default.
                List<S3ObjectSummary> summaries = new ArrayList<>();
                for (ObjectInfo info : value.getObjectsList()) {
                    S3ObjectSummary summary = new S3ObjectSummary();
                    summary.setBucketName(lister.getBucket());
                    summary.setKey(info.getKey());
                    summary.setSize(info.getSize());
                    summaries.add(summary);
                }
                // The page's next marker goes back to the lister; start always sends the lister's
                // current continuation token as the marker of its request.
                lister.onResult(summaries, value.getNextMarker());
            }

            @Override
            public void onError(Throwable t) {
                lister.onError(t);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
