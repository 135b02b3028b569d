package com.dranoren.clearpay.model;

/**
 * Visa card balance, as the server sends it: the amount and the same amount formatted for display.
 */
public class CardBalance {
    /**
     * Nothing in this class sets these fields; they only carry what was received.
     */
    private float amount;
    private String formattedAmount;

    public float getAmount() { return amount; }
    public String getFormattedAmount() { return formattedAmount; }
}
