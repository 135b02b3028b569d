/*
 * Downloads one object from an S3 bucket to a local file on an AsyncTask background thread, then
 * hands that file to a callback. The constructor fixes the bucket, key, credentials, callbacks and
 * target, and creates any missing parent directories. The timeout and retry setters tune the
 * client that doInBackground builds. doInBackground fetches the object and passes its stream and
 * content length to saveFile. saveFile copies the stream in chunks and checks the optional
 * CancellationSignal after each read. The progress it publishes reaches the progress handler
 * through onProgressUpdate.
 */
package com.dranoren.updates;

import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Download a file from a AWS S3 bucket that is public to anyone who can authenticate.
 */
public class AwsPublicDownloader extends AsyncTask<Void, Float, Void> {
    /**
     * Connection timeout in milliseconds given to the S3 client. This value and the retry count
     * are read only when doInBackground builds the client, so they take effect only if set before
     * execute.
     */
    private int httpRequestTimeout = 3000; // 3 seconds
    /**
     * Number of retries the S3 client makes after a failed request, passed through
     * setMaxErrorRetry.
     */
    private int maxRequestRetries = 2;
    private final String key;
    private final AWSCredentialsProvider creds;
    private final Function<Float, Void> progressHandler;
    private final Function<File, Void> doneCallback;
    private final String bucket;
    private final File outputTarget;
    /**
     * Optional. The shorter constructor leaves it null, and then the download cannot be cancelled.
     */
    private CancellationSignal signal;
    private static final String TAG = "AwsPublicDownloader";

    public AwsPublicDownloader(String bucket, String key,
                               AWSCredentialsProvider credentials,
                               Function<Float, Void> progressHandler,
                               File outputTarget, Function<File, Void> doneCallback) {
        this.key = key;
        this.bucket = bucket;
        this.creds = credentials;
        this.progressHandler = progressHandler;
        this.doneCallback = doneCallback;
        this.outputTarget = outputTarget;

        // Creating the directories here lets saveFile open the target later. If mkdirs fails
        // nothing is logged; opening the file then throws an IOException, which saveFile catches.
        File parentDirs = outputTarget.getParentFile();
        if (parentDirs != null && !parentDirs.exists()) {
            boolean success = parentDirs.mkdirs();
            if (success) {
                Log.i(TAG, "Made intermediate directories for " + outputTarget.getPath());
            }
        }
    }

    public AwsPublicDownloader(String bucket, String key,
                               AWSCredentialsProvider credentials,
                               Function<Float, Void> progressHandler,
                               File outputTarget, Function<File, Void> doneCallback,
                               CancellationSignal signal) {
        this(bucket, key, credentials, progressHandler, outputTarget, doneCallback);
        this.signal = signal;
    }

    public void setHttpRequestTimeout(int httpRequestTimeout) {
        this.httpRequestTimeout = httpRequestTimeout;
    }

    public int getHttpRequestTimeout() {
        return httpRequestTimeout;
    }

    public void setMaxRequestRetries(int maxRequestRetries) {
        this.maxRequestRetries = maxRequestRetries;
    }

    public int getMaxRequestRetries() {
        return maxRequestRetries;
    }

    private void setProgressListener(long total) {
        AtomicLong al = new AtomicLong();
        ProgressListener listener = progressEvent -> {
            al.addAndGet(progressEvent.getBytesTransferred());
            float completed = (float) (al.get() * 100.0 / total);
            Log.i(TAG, String.format("Completed: %.2f", completed));
            this.onProgressUpdate(completed);
        };
    }

    /**
     * Receives progress updates from the async task callback.
     *
     * @param progress progress values; the first one is passed to the progress handler.
     */
    @Override
    protected void onProgressUpdate(Float... progress) {
        super.onProgressUpdate(progress);
        // Runs on the main thread for each publishProgress call. Only the first value is
        // forwarded, and with a null handler the progress is dropped.
        if (progressHandler != null) {
            progressHandler.apply(progress[0]);
        }
    }

    private boolean cancellationOk() {
        // A missing signal counts as never cancelled.
        if (signal == null) {
            return true;
        }
        return !signal.isCanceled();
    }

    private void saveFile(InputStream inputStream, long total) {
        BufferedInputStream is = new BufferedInputStream(inputStream);
        try (FileOutputStream fos = new FileOutputStream(this.outputTarget)) {
            int len = 4096;
            // The chunk is 4096 bytes, or the whole length when that is smaller, e.g. 1000 for a
            // 1000-byte object. A zero length gives an empty buffer, and the loop below never
            // runs.
            int size = (int) Long.min(total, len);
            byte[] buf = new byte[size];
            long read = 0;
            int available = is.available();
            if (available < size) {
                Arrays.fill(buf, (byte) 0);
            }
            // The loop continues until the object's length is read, while each read returns data
            // and the cancellation signal has not fired. Otherwise it stops and leaves whatever was
            // written so far in the output file.
            while (read < total) {
                int r = is.read(buf, 0, size);
                if (r > 0 && this.cancellationOk()) {
                    // A short read writes only its first r bytes. For example, when each read
                    // fills what it can, a 10000-byte object arrives as 4096, 4096 and 1808 bytes,
                    // and the last chunk goes through copyOfRange.
                    if (r < size) {
                        fos.write(Arrays.copyOfRange(buf, 0, r));
                    } else {
                        fos.write(buf);
                    }
                    available = is.available();
                    read += r;
                    // Progress is published only when the running count lands exactly on a
                    // multiple of 1 MiB (1048576 bytes), e.g. after 256 full 4096-byte reads. A
                    // short read can step past a boundary, and then that update is skipped. The
                    // value sent is a fraction of the total, e.g. 0.5 after 1 MiB of a 2 MiB
                    // object.
                    if (Math.floorMod(read, 1024L * 1024) == 0) {
                        float completed = ((float) read / total);
                        publishProgress(completed);
                    }
                    if (available < size) {
                        Arrays.fill(buf, (byte) 0);
                    }
                    continue;
                }
                break;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading from AWS object stream", e);
            // A failed download leaves no file, so callers don't take part of it for the whole.
            this.outputTarget.delete();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(this.httpRequestTimeout);
        config.setMaxErrorRetry(this.maxRequestRetries);
        // A new client is built for each download from the configured timeout and retries. It is
        // fixed to the US West (Oregon) region whatever the bucket.
        AmazonS3Client client = new AmazonS3Client(this.creds, config);
        Region usRegion = Region.getRegion(Regions.US_WEST_2);
        client.setRegion(usRegion);
        S3Object obj = null;
        GetObjectRequest req = new GetObjectRequest(this.bucket, this.key);

        Log.i(TAG, String.format("Download %s from %s", this.key, this.bucket));
        try {
            obj = client.getObject(req);
            ObjectMetadata meta = obj.getObjectMetadata();
            S3ObjectInputStream objectInputStream = obj.getObjectContent();

            // The metadata's content length sets how many bytes saveFile expects; the stream is
            // read only up to that count.
            this.saveFile(objectInputStream, meta.getContentLength());
        } catch (Exception e) {
            Log.e(TAG, "Error trying to download file from S3.", e);
        } finally {
            // Closing the S3Object closes its content stream whether the copy finished, stopped
            // early or threw.
            try {
                if (obj != null) {
                    obj.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error closing the object stream from AWS.", e);
            }
        }
        // The callback runs whether or not the download succeeded. The file it receives is missing
        // after a read error, and may be partial if the stream ended early or the download was
        // cancelled; callers must check it themselves.
        doneCallback.apply(this.outputTarget);
        return null;
    }
}
