/*
 * Read-only result of a KYC invite status lookup, with a success flag, the status value and an
 * error message.
 */
package com.dranoren.clearpay.model;

public class KycStatus {
    private boolean success;
    private KycInviteStatus status;
    private String error;

    public boolean isSuccess() { return success; }
    public KycInviteStatus getStatus() { return status; }
    public String getError() { return error; }
}
