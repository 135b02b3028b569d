package com.dranoren.clearpay.model;

/**
 * One point of an asset's price history from CoinCap: the USD price as text and its time.
 */
public class CoinCapModel {
    /**
     * The price stays the text CoinCap sends; it has to be parsed where a number is needed.
     */
    private String priceUsd;
    private long time;

    public String getPriceUsd() { return priceUsd; }
    public void setPriceUsd(String priceUsd) { this.priceUsd = priceUsd; }
    public void setTime(long time) { this.time = time; }
}
