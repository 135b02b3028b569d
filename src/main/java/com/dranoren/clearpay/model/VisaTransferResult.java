/*
 * Read-only result of a Visa transfer, holding its status, amount, currency, memo, identifiers and
 * detail text; nothing in this class assigns the fields.
 */
package com.dranoren.clearpay.model;

public class VisaTransferResult {
    private boolean success;
    private long authDate;
    private VisaTransferStatus status;
    private String amount;
    private String currency;
    private String memo;
    private String transaction;
    private String publicId;
    private String detail;

    public String getCurrency() { return currency; }
    public long getAuthDate() { return authDate; }
    public boolean isSuccess() { return success; }
    public VisaTransferStatus getStatus() { return status; }

    /**
     * Parses the amount text on each call; "12.50" gives 12.5, a null amount throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    public Double getAmountValue() { return Double.parseDouble(amount); }
    public String getMemo() { return memo; }
    public String getAmount() { return amount; }
    public String getTransaction() { return transaction; }
    public String getPublicId() { return publicId; }
    public String getDetail() { return detail; }
}
