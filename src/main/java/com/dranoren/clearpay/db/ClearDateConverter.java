package com.dranoren.clearpay.db;

import androidx.room.TypeConverter;

import com.dranoren.clearpay.model.VisaTransferStatus;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Stores dates as epoch seconds in UTC, the unit the view models query by, and the transfer status
 * by its constant name.
 */
public class ClearDateConverter {
    @TypeConverter
    public static LocalDateTime fromEpochSeconds(Long value) {
        // Whole seconds only: a date saved at 12:00:00.750 reads back as 12:00:00.
        return value == null ? null : LocalDateTime.ofEpochSecond(value, 0, ZoneOffset.UTC);
    }

    @TypeConverter
    public static Long toEpochSeconds(LocalDateTime date) {
        return date == null ? null : date.toEpochSecond(ZoneOffset.UTC);
    }

    @TypeConverter
    public static String statusToString(VisaTransferStatus status) {
        return status == null ? null : status.name();
    }

    @TypeConverter
    public static VisaTransferStatus stringToStatus(String status) {
        // valueOf throws IllegalArgumentException on an unknown name, so renaming a constant
        // breaks reading stored rows.
        return status == null ? null : VisaTransferStatus.valueOf(status);
    }
}
