package com.dranoren.storage.provider;

import com.dranoren.dstorage.BlockHashFile;

import java.io.OutputStream;

/**
 * A downloaded file: its descriptor, null when the download failed, and the stream it was
 * written to.
 */
public class DecentralizedFile {
    private final BlockHashFile descriptor;
    private final OutputStream output;

    public DecentralizedFile(BlockHashFile descriptor, OutputStream output) {
        this.descriptor = descriptor;
        this.output = output;
    }

    /**
     * Null when the download failed; check it before reading the file's blocks.
     */
    public BlockHashFile getDescriptor() {
        return descriptor;
    }
}
