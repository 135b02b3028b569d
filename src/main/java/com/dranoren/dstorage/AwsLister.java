/*
 * Lists the stored objects under the prefix did/encryptionContext page by page, through either an
 * AWS or a gateway index lister, and hands the collected summaries to one callback. query sets the
 * callback and prefix and starts the first request. Each page comes back through onResult, which
 * stores the next token and starts a fresh lister until paging ends; onError ends it early with
 * whatever was collected. The listers read the current prefix, token and bucket through the
 * getters.
 */
package com.dranoren.dstorage;

import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.SwtIndexLister;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class AwsLister {
    /**
     * Null for the first page; onResult sets it before each following request.
     */
    String continuationToken = null;
    String prefix;

    String bucket;
    AWSCredentialsProvider credentials;
    private Function<List<S3ObjectSummary>, Void> finalCallback = null;
    private int keyLimit;
    private List<S3ObjectSummary> objectList = new ArrayList<>();
    private String did;
    private SwtGateway gateway;
    private boolean isAWS;

    public AwsLister(String did, String bucket, int keyLimit, AWSCredentialsProvider creds) {
        this.did = did;
        this.bucket = bucket;
        this.credentials = creds;
        this.keyLimit = keyLimit;
        this.isAWS = true;
    }

    public AwsLister(String did, String bucket, int keyLimit, SwtGateway storage) {
        this.did = did;
        this.bucket = bucket;
        this.gateway =  storage;
        this.keyLimit = keyLimit;
        this.isAWS = false;
    }

    public String getContinuationToken() { return continuationToken; }
    public String getPrefix() { return prefix; }
    public String getDid() { return did; }
    public String getBucket() { return bucket; }
    public SwtGateway getGateway() { return gateway; }

    private IndexLister getLister() {
        return isAWS ? new AwsIndexLister(this) : new  SwtIndexLister(this);
    }

    public void onResult(List<S3ObjectSummary> results, String nextToken) {
        // Whole pages are added before the limit check, so the list can pass the limit: with
        // keyLimit 100 and pages of 60, paging stops after 120 entries.
        objectList.addAll(results);
        // A keyLimit of -1 means no limit. Paging continues while the lister returns a non-empty
        // next token, which is stored in continuationToken for the next request.
        if(nextToken != null && !nextToken.isEmpty() && (keyLimit == -1 || objectList.size() < keyLimit)) {
            // Next request.
            continuationToken = nextToken;
            getLister().start();
        } else {
            if(finalCallback !=null)
                finalCallback.apply(objectList);
        }
    }

    /**
     * Must be called before any results arrive, since the callback it stores is what delivers
     * them.
     */
    public void query(String encryptionContext, Function<List<S3ObjectSummary>, Void> callback) {
        finalCallback = callback;
        prefix = String.format("%s/%s", did, encryptionContext);
        getLister().start();
    }

    /**
     * An error ends paging and delivers the partial list rather than nothing.
     */
    public void onError(Throwable error) {
        Log.e("AWS-LIST", error.getMessage(), error);
        if(finalCallback !=null)
            finalCallback.apply(objectList);
    }

    // Format summary
    public static String humanReadableByteCountBin(long bytes) {
        // Math.abs overflows for Long.MIN_VALUE, so that value is mapped to Long.MAX_VALUE. Each
        // branch picks the unit from the magnitude but divides the signed value, so the sign is
        // kept. For example, 2048 passes the 1024 check and falls in the KiB range, giving 2048 /
        // 1024.0 = "2.0 KiB". The PiB and EiB branches shift away 10 or 20 bits first, so the
        // divisor stays at 1024 to the fourth.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024L)
            return bytes + " B";
        else if(absB <= 1048524L)
            return String.format("%.1f KiB", bytes / 1024.0D);
        else if(absB <= 1073689395L)
            return String.format("%.1f MiB", bytes / (1024.0D * 1024.0D));
        else if(absB <= 1099457940684L)
            return String.format("%.1f GiB", bytes / (1024.0D * 1024.0D * 1024.0D));
        else if(absB <= 1125844931261235L)
            return String.format("%.1f TiB", bytes / (1024.0D * 1024.0D * 1024.0D * 1024.0D));
        else if(absB <= 1152865209611504844L)
            return String.format("%.1f PiB", (bytes >> 10) / (1024.0D * 1024.0D * 1024.0D * 1024.0D));
        else
            return String.format("%.1f EiB", (bytes >> 20) / (1024.0D * 1024.0D * 1024.0D * 1024.0D));
    }
}
