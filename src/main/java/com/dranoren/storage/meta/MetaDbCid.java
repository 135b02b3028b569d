package com.dranoren.storage.meta;

/**
 * The cid of the latest metadata database backup and when it was made (epoch milliseconds).
 */
public class MetaDbCid {
    private String cid;
    /**
     * Epoch milliseconds, unlike the seconds in the gateway's signed requests.
     */
    private long timestamp;

    public MetaDbCid(String cid, long timestamp) {
        this.cid = cid;
        this.timestamp = timestamp;
    }

    public String getCid() {
        return cid;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
