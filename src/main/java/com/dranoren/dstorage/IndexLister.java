package com.dranoren.dstorage;

/**
 * Requests one page of object summaries for an AwsLister and hands it back through
 * AwsLister.onResult or AwsLister.onError.
 */
public interface IndexLister {
    /**
     * Returns nothing; the page or its error reaches the AwsLister through its callbacks.
     */
    void start();
}
