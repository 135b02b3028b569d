package com.dranoren.clearpay.crypto;

/**
 * Gson-mapped entry of the server's asset list: an asset and how many accounts hold it.
 */
public class AssetCap {
    /**
     * Gson fills these from the JSON names, so renaming a field drops its value.
     */
    private String issuer;
    private String code;
    private long accounts;

    public String getIssuer() { return issuer; }
    public String getCode() { return code; }
    public long getAccounts() { return accounts; }
}
