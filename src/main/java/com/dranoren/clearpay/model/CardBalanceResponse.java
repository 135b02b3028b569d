/*
 * Read-only response holding a success flag, an error message and a CardBalance payload; nothing
 * in this class assigns the fields.
 */
package com.dranoren.clearpay.model;

public class CardBalanceResponse {
    private boolean success;
    private String error;
    private CardBalance data;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public CardBalance getData() {
        return data;
    }
}
