/*
 * Holds one block's progress in a transfer and carries it between components as a Parcelable. The
 * constructor fixes the block's identity, size, runtime and the file's block count. Blocks done,
 * start time and error are set later through setters and stay 0 or null until then. Parcel reading
 * and writing use the same field order.
 */
package com.dranoren.dstorage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of one block of a file transfer: which block it is, how many blocks of the file are
 * done, its timing and its error, if any.
 */
public class ProgressResult implements Parcelable {
    private String cid;
    private int blockId;
    private long size;
    private long runtime;
    private int totalBlocks;
    private int blocksDone;
    private long started;
    private String blockError;

    public ProgressResult(String cid, int blockId, long size, long runtime, int totalBlocks) {
        this.cid = cid;
        this.blockId = blockId;
        this.size = size;
        this.runtime = runtime;
        this.totalBlocks = totalBlocks;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other shifts every later value.
     */
    protected ProgressResult(Parcel in) {
        cid = in.readString();
        blockId = in.readInt();
        size = in.readLong();
        runtime = in.readLong();
        totalBlocks = in.readInt();
        blocksDone = in.readInt();
        started = in.readLong();
        blockError = in.readString();
    }

    public String getCid() {
        return cid;
    }

    /**
     * Boxes the int block id, so the result is never null.
     */
    public Integer getBlockIndex() {
        return blockId;
    }

    public void setBlocksDone(int blocksDone) {
        this.blocksDone = blocksDone;
    }

    public void setBlockError(Throwable error) {
        // Stores only text, which keeps the object parcelable; it uses the message, or toString
        // when the message is null.
        this.blockError = error.getMessage() != null ? error.getMessage() : error.toString();
    }

    public void setStarted(long started) {
        this.started = started;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    /**
     * Blocks done as a percentage of the file's blocks; 0 while the block count is unknown.
     */
    public float getTotalPercentDone() {
        // The 100f makes the division floating point: 3 of 8 blocks gives 37.5, where int
        // arithmetic would truncate to 37.
        return totalBlocks > 0 ? 100f * blocksDone / totalBlocks : 0f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeInt(blockId);
        dest.writeLong(size);
        dest.writeLong(runtime);
        dest.writeInt(totalBlocks);
        dest.writeInt(blocksDone);
        dest.writeLong(started);
        dest.writeString(blockError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProgressResult> CREATOR = new Creator<ProgressResult>() {
        @Override
        public ProgressResult createFromParcel(Parcel in) {
            return new ProgressResult(in);
        }

        @Override
        public ProgressResult[] newArray(int size) {
            return new ProgressResult[size];
        }
    };
}
