package com.dranoren.clearpay.model;

/**
 * Invite states reported by the KYC status lookup.
 */
public enum KycInviteStatus {
    Undefined,      // Error lookup failed
    Pending,        // verification is in process (outcome is either success or denied)
    Used,           // invitation used, the did might already have done the kyc flow
    Expired,        // invitation expired
    Cancelled,      // invitation canceled
    ResentPending,  // verification is in process (second attempt due to a technical failure at the first attempt)
    New             // invitation created, not sent
}
