package com.dranoren.storage.provider;

import java.io.File;
import java.io.IOException;

/**
 * Callbacks for a store's local file results.
 */
public interface IApplicationStoreHandler {

    /**
     * This method is called after a file has been committed and saved onto a local file system.
     * This can happen for loaded file, which have been retrieved from an existing store or
     * for a file that has been newly created for a particular application and protocol.
     *
     * @param file The file object that points to a local file system file
     */
    void onFileSaved(File file);

    /**
     * This method is called after a file has been found and loaded.
     * This will map to an Android URI, which will be referenced by the application to open
     * the file and load it into memory.
     *
     * @param file The file object that points to a local file system file
     */
    void onFileLoaded(File file);
    /**
     * This method handles any errors that occurred in the process of working with files.
     *
     * @param e The exception to handle
     */
    void onIOError(IOException e);
}
