package com.dranoren.clearpay.model;

/**
 * Lifecycle states of a Visa transfer.
 */
public enum VisaTransferStatus {
    Undefined,      // Error lookup failed
    Pending,        // transfer is in process (hold funds pending approval, then complete, failed, or canceled)
    Complete,       // transfer successful
    Failed,         // transfer failed due to network or destination error
    Canceled,       // transfer canceled
    Scheduled,      // transfer scheduled
    ReviewRequired, // transfer is in process (hold funds pending approval, then complete, failed, or canceled)
    Expired         // transfer offer is expired
}
