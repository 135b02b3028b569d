package com.dranoren.clearpay.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.dranoren.clearpay.Constants;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.responses.operations.PaymentOperationResponse;

/**
 * A payment of a wallet, kept on the device as Horizon reported it.
 */
@Entity(tableName = "trxs", primaryKeys = {"accountingId", "did"})
public class Transaction {
    // the hash of the Stellar transaction that made the payment; a payment between two wallets on
    // the device is kept once for each wallet
    @NonNull
    public String accountingId;
    // the name of the wallet the payment belongs to
    @NonNull
    public String did;
    // the asset code; the native asset is XLM, or NATIVE in the Digital World wallet
    public String type;
    // the asset issuer, null for the native asset
    public String issuer;
    public String fromAccount;
    public String toAccount;
    // the amount as Horizon gives it, with up to seven decimals
    public String amount;
    public boolean successful;
    // when the payment was made, in UTC
    public LocalDateTime date;

    public Transaction() {
    }

    @Ignore
    public Transaction(String walletName, PaymentOperationResponse payment) {
        accountingId = payment.getTransactionHash();
        did = walletName;
        if (payment.getAsset() instanceof AssetTypeNative) {
            type = Constants.DIGITAL_WORLD_WALLET_NAME.equals(walletName)
                            ? Constants.DW_NATIVE_ASSET_CODE : Constants.NATIVE_ASSET_CODE;
        } else {
            type = payment.getAssetCode();
            issuer = payment.getAssetIssuer();
        }
        fromAccount = payment.getFrom();
        toAccount = payment.getTo();
        amount = payment.getAmount();
        successful = Boolean.TRUE.equals(payment.isTransactionSuccessful());
        date = LocalDateTime.ofInstant(Instant.parse(payment.getCreatedAt()), ZoneOffset.UTC);
    }

    public String getTransactionHash() { return accountingId; }
    public String getFrom() { return fromAccount; }
    public String getTo() { return toAccount; }
    public boolean isSuccessful() { return successful; }
    public String getAssetCode() { return type; }
    public String getAssetIssuer() { return issuer; }
    public Double getAmountValue() { return Double.parseDouble(amount); }

    /**
     * Null when the row has no asset code.
     */
    public Asset toAsset() {
        if (type == null) {
            return null;
        }
        return issuer == null ? new AssetTypeNative() : Asset.create(null, type, issuer);
    }

    public Instant getCreatedAt() { return date.toInstant(ZoneOffset.UTC); }

    public LocalDateTime getCreatedAtLocal() {
        return LocalDateTime.ofInstant(getCreatedAt(), ZoneId.systemDefault());
    }
}
