/*
 * Runs one ListObjectsV2 request on a background thread for its AwsLister, using the lister's
 * credentials, bucket, prefix and continuation token. The result goes back through lister.onResult
 * with the page's object summaries and the next continuation token. Any exception goes to
 * lister.onError instead.
 */
package com.dranoren.dstorage;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;

/**
 * Lists one page of the lister's prefix in its S3 bucket.
 */
public class AwsIndexLister extends AsyncTask<Void, Void, Void> implements IndexLister {
    private final AwsLister lister;

    public AwsIndexLister(AwsLister lister) {
        this.lister = lister;
    }

    @Override
    public void start() {
        // The thread pool executor keeps this listing from waiting behind other AsyncTasks on the
        // serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AmazonS3Client client = new AmazonS3Client(lister.credentials);
            ListObjectsV2Request request = new ListObjectsV2Request()
                    .withBucketName(lister.getBucket())
                    .withPrefix(lister.getPrefix())
                    .withContinuationToken(lister.getContinuationToken());
            ListObjectsV2Result result = client.listObjectsV2(request);
            lister.onResult(result.getObjectSummaries(), result.getNextContinuationToken());
        } catch (Exception e) {
            lister.onError(e);
        }
        return null;
    }
}
