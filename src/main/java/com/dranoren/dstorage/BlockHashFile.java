package com.dranoren.dstorage;

import android.os.Parcel;
import android.os.Parcelable;

import io.ipfs.multihash.Multihash;

/**
 * A file stored as blocks: the cid of its index block, the cids of its content blocks in order,
 * and its size in bytes. The encrypted index block is held in cipher until the writer stores it;
 * it is not passed through a parcel.
 */
public class BlockHashFile implements Parcelable {
    public Multihash cid;
    public String[] dag;
    public long size;
    public byte[] cipher;

    public BlockHashFile(Multihash cid, String[] dag, long size, byte[] cipher) {
        this.cid = cid;
        this.dag = dag;
        this.size = size;
        this.cipher = cipher;
    }

    /**
     * Reads in the order writeToParcel writes: cid as base58, dag, size. cipher stays null here.
     */
    protected BlockHashFile(Parcel in) {
        cid = Multihash.fromBase58(in.readString());
        dag = in.createStringArray();
        size = in.readLong();
    }

    public String getCid() {
        return cid.toBase58();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; cipher is left out.
        dest.writeString(cid.toBase58());
        dest.writeStringArray(dag);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a public static CREATOR, which onTransact uses to rebuild a
     * BlockHashFile.
     */
    public static final Creator<BlockHashFile> CREATOR = new Creator<BlockHashFile>() {
        @Override
        public BlockHashFile createFromParcel(Parcel in) {
            return new BlockHashFile(in);
        }

        @Override
        public BlockHashFile[] newArray(int size) {
            return new BlockHashFile[size];
        }
    };
}
