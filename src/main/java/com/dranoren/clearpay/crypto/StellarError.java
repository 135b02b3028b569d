package com.dranoren.clearpay.crypto;

/**
 * Gson-mapped problem body of an error answer from a Horizon server.
 */
public class StellarError {
    /**
     * Gson fills these by name; a body without a status leaves it 0.
     */
    private int status;
    private String title;
    private String detail;

    public int getStatus() { return status; }
    public String getTitle() { return title; }
    public String getDetail() { return detail; }
}
