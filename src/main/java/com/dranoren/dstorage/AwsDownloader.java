/*
 * Fetches one block object from an S3 bucket on a background thread and passes its bytes to the
 * StreamReader given at construction. start runs doInBackground, which builds an S3 client from
 * the credentials provider and reads the object under the key did/cid into memory. It then calls
 * reader.onStream with a byte stream and the length from the object's metadata. Any exception on
 * that path goes to reader.onError instead, so the reader always hears back once. The getters let
 * the reader tell which download reported.
 */
package com.dranoren.dstorage;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.util.IOUtils;

import java.io.ByteArrayInputStream;

/**
 * Downloads one block, the object "<did>/<cid>" of the bucket, from S3 and hands its content to
 * the stream reader.
 */
public class AwsDownloader extends AsyncTask<Void, Void, Void> implements Downloader {
    private static final String TAG = "AwsDownloader";
    private final String did;
    private final String cid;
    private final String bucket;
    private final AWSCredentialsProvider creds;
    private final StreamReader reader;
    private final int blockId;

    public AwsDownloader(String did, String cid, String bucket, AWSCredentialsProvider creds, StreamReader reader, int blockId) {
        this.did = did;
        this.cid = cid;
        this.bucket = bucket;
        this.creds = creds;
        this.reader = reader;
        this.blockId = blockId;
    }

    @Override
    public void start() {
        // THREAD_POOL_EXECUTOR lets several block downloads run at the same time, where plain
        // execute would queue every AsyncTask on one serial thread.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AmazonS3Client client = new AmazonS3Client(creds);
            S3Object object = client.getObject(bucket, String.format("%s/%s", did, cid));
            // The whole object is read first, so the block reader gets all of its bytes at once.
            byte[] content = IOUtils.toByteArray(object.getObjectContent());
            object.close();
            // The expected length comes from the object metadata rather than from content.length,
            // so the reader can compare the two and tell whether every byte arrived.
            reader.onStream(this, new ByteArrayInputStream(content), object.getObjectMetadata().getContentLength());
        } catch (Exception e) {
            Log.e(TAG, "Error downloading block " + getKey(), e);
            reader.onError(this, e);
        }
        return null;
    }

    @Override
    public int getBlockId() {
        return blockId;
    }

    @Override
    public String getKey() {
        // The key used in the error log is the cid and the block number joined by a slash, unlike
        // the did/cid key of the S3 object.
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
