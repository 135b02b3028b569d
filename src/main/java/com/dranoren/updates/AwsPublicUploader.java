package com.dranoren.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Upload a file to a AWS S3 bucket that is public to anyone who can authenticate; the twin of
 * AwsPublicDownloader.
 */
public class AwsPublicUploader extends AsyncTask<Void, Float, Void> {
    private int httpRequestTimeout = 3000; // 3 seconds
    private int maxRequestRetries = 2;
    private final String key;
    private final AWSCredentialsProvider creds;
    private final Function<Float, Void> progressHandler;
    private final Function<Boolean, Void> doneCallback;
    private final String bucket;
    private final File inputFile;
    private static final String TAG = "AwsPublicUploader";

    public AwsPublicUploader(String bucket, String key,
                             AWSCredentialsProvider credentials,
                             Function<Float, Void> progressHandler,
                             File inputFile, Function<Boolean, Void> doneCallback) {
        this.key = key;
        this.bucket = bucket;
        this.creds = credentials;
        this.progressHandler = progressHandler;
        this.doneCallback = doneCallback;
        this.inputFile = inputFile;
    }

    /**
     * Receives progress updates from the async task callback.
     *
     * @param progress progress values; the first one is passed to the progress handler.
     */
    @Override
    protected void onProgressUpdate(Float... progress) {
        super.onProgressUpdate(progress);
        // The handler is optional. Only the first progress value is forwarded.
        if (progressHandler != null) {
            progressHandler.apply(progress[0]);
        }
    }

    /**
     * Reports the fraction of the file sent so far after each chunk that the client sends,
     * through the task, so that the handler runs on the main thread.
     */
    private ProgressListener progressListener(long total) {
        AtomicLong sent = new AtomicLong();
        return progressEvent -> {
            sent.addAndGet(progressEvent.getBytesTransferred());
            if (total > 0) {
                publishProgress((float) sent.get() / total);
            }
        };
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(this.httpRequestTimeout);
        config.setMaxErrorRetry(this.maxRequestRetries);
        AmazonS3Client client = new AmazonS3Client(this.creds, config);
        // Same region as AwsPublicDownloader.
        Region usRegion = Region.getRegion(Regions.US_WEST_2);
        client.setRegion(usRegion);
        PutObjectRequest req = new PutObjectRequest(this.bucket, this.key, this.inputFile);
        req.setGeneralProgressListener(progressListener(this.inputFile.length()));

        Log.i(TAG, String.format("Upload %s to %s", this.key, this.bucket));
        boolean success = false;
        try {
            client.putObject(req);
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Error trying to upload file to S3.", e);
        }
        // The callback runs whether or not the upload succeeded and says which.
        doneCallback.apply(success);
        return null;
    }
}
