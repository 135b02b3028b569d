// Stand-in for the jfyg Etherscan client (KEtherscan), which no registry serves:
// one ERC-20 token transfer of an account, as the Etherscan account tokentx action returns it.
package jfyg.data;

import com.google.gson.annotations.SerializedName;

public class ERC20Token {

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
    @SerializedName("tokenSymbol")
    private String tokenSymbol;
    @SerializedName("tokenDecimal")
    private String tokenDecimal;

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

    /** @return the amount in the token's smallest unit, as text */
    public String getValue() {
        return value;
    }

    public String getTokenSymbol() {
        return tokenSymbol;
    }

    /** @return the number of decimals of the token's smallest unit, as text */
    public String getTokenDecimal() {
        return tokenDecimal;
    }
}
