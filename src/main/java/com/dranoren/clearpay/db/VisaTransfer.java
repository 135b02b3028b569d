package com.dranoren.clearpay.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.dranoren.clearpay.model.VisaTransferResult;
import com.dranoren.clearpay.model.VisaTransferStatus;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Locale;

/**
 * A transfer of CLEAR to the Visa card, as the server confirmed it. The columns are those that
 * PayDatabase.MIGRATION_2_3 creates.
 */
@Entity(tableName = "visa")
public class VisaTransfer {
    // the server's id of the transfer
    @PrimaryKey
    @NonNull
    public String accountingId;
    @NonNull
    public String memo;
    @NonNull
    public String publicId;
    /**
     * A float keeps about seven significant digits. For example, 16777217 is stored as 16777216.
     */
    public float amount;
    @NonNull
    public String currency;
    @NonNull
    public VisaTransferStatus status;
    // the DID of the app that made the transfer
    @NonNull
    public String did;
    // when the transfer was authorised, in UTC
    @NonNull
    public LocalDateTime date;

    public VisaTransfer() {
    }

    @Ignore
    public VisaTransfer(String did, VisaTransferResult result) {
        this.did = did;
        accountingId = result.getTransaction();
        memo = result.getMemo();
        publicId = result.getPublicId();
        // Without an amount from the server, the amount stays 0.
        if (result.getAmount() != null) {
            amount = result.getAmountValue().floatValue();
        }
        currency = result.getCurrency();
        status = result.getStatus();
        // authDate is in epoch seconds, read as UTC with no nanoseconds.
        date = LocalDateTime.ofEpochSecond(result.getAuthDate(), 0, ZoneOffset.UTC);
    }

    public String getAccountingId() { return accountingId; }
    public String getPublicId() { return publicId; }
    public String getDid() { return did; }
    public String getMemo() { return memo; }
    public String getCurrency() { return currency; }
    public VisaTransferStatus getStatus() { return status; }

    public String getFormattedAmount() {
        // Rounds to two decimals with the device locale, so 3.456 can show as "3.46" or "3,46".
        return String.format(Locale.getDefault(), "%.2f", amount);
    }

    public LocalDateTime getCreatedAtLocal() {
        return LocalDateTime.ofInstant(date.toInstant(ZoneOffset.UTC), ZoneId.systemDefault());
    }
}
