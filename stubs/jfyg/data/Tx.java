// Stand-in for the jfyg Etherscan client (KEtherscan), which no registry serves:
// one normal transaction of an account, as the Etherscan account txlist action returns it.
package jfyg.data;

import com.google.gson.annotations.SerializedName;

public class Tx {

    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("hash")
    private String hash;
    @SerializedName("from")
    private String transactionFrom;
    @SerializedName("to")
    private String transactionTo;
    @SerializedName("value")
    private String value;
    @SerializedName("isError")
    private String isError;

    /** @return seconds since the epoch, as text */
    public String getTimeStamp() {
        return timeStamp;
    }

    public String getHash() {
        return hash;
    }

    public String getTransactionFrom() {
        return transactionFrom;
    }

    public String getTransactionTo() {
        return transactionTo;
    }

    /** @return the amount in wei, as text */
    public String getValue() {
        return value;
    }

    /** @return "0" for a successful transaction, "1" for a failed one */
    public String isError() {
        return isError;
    }
}
