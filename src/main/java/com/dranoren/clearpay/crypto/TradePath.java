/*
 * Wraps a Stellar SDK PathResponse for a path payment and records whether it is a buy or a sell.
 * It exposes the source and destination assets, their codes, and amounts parsed to double. It also
 * provides a comparator and findCheapestPath for choosing the best offer among several paths.
 * Currency details and native checks are delegated to AssetList.
 */
package com.dranoren.clearpay.crypto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.responses.PathResponse;

public class TradePath {
    private boolean isBuy;
    private final PathResponse response;
    /**
     * return a low to high comparator that will sort trade paths
     */
    public static final Comparator<TradePath> tradePathComparator = (p1, p2) ->
            p1.isBuy() ? Double.compare(p1.getSourceAmount(), p2.getSourceAmount()) :
                    Double.compare(p1.getDestinationAmount(), p2.getDestinationAmount());

    public TradePath(PathResponse response, boolean isBuy) {
        this.isBuy = isBuy;
        this.response = response;
    }

    public OrgCurrency getStartingCurrency() {
        return AssetList.findAssetDetails(getStartingAsset());
    }

    public OrgCurrency getEndingCurrency() {
        return AssetList.findAssetDetails(getEndingAsset());
    }

    public boolean isStartingNative() {
        return AssetList.isAssetNative(getStartingAsset());
    }

    public boolean isEndingNative() {
        return AssetList.isAssetNative(getEndingAsset());
    }

    public Asset getStartingAsset() { return response.getSourceAsset(); }

    public boolean isBuy() { return isBuy; }

    /**
     * Returns null for the native asset, because only non-native assets can be cast to a credit
     * type.
     */
    public AssetTypeCreditAlphaNum getCustomEndingAsset() {
        if (isEndingNative()) {
            return null;
        }
        return (AssetTypeCreditAlphaNum)getEndingAsset();
    }

    public Asset getEndingAsset() {
        return response.getDestinationAsset();
    }

    public String getStartAssetCode(){
        return getAssetCode(getStartingAsset());
    }

    public String getEndingAssetCode(){
        return getAssetCode(getEndingAsset());
    }

    /**
     * The native asset has no code field, so it is shown as "XLM"; any other asset is cast to read
     * its code.
     */
    public static String getAssetCode(Asset asset) {
        return AssetList.isAssetNative(asset) ? "XLM" : ((AssetTypeCreditAlphaNum)asset).getCode();
    }

    public static TradePath findCheapestPath(List<TradePath> paths) {
        if (paths == null || paths.size() == 0) {
            return null;
        }

        // Sorting a stream over an array copy leaves the caller's list order untouched.
        TradePath[] pathArr = paths.toArray(new TradePath[0]);

        // Takes the first after sorting for a buy (least source amount) and the last for a sell
        // (greatest destination amount).
        List<TradePath> sorted = Stream.of(pathArr).sorted(tradePathComparator).collect(Collectors.toList());
        // For buys with source amounts 5, 3 and 4, the sorted order is 3, 4, 5 and the path
        // costing 3 is returned. For sells with destination amounts 7 and 9, the last element, 9,
        // is returned. The direction is read from the first sorted path.
        return sorted.get(0).isBuy() ? sorted.get(0) : sorted.get(sorted.size() - 1);
    }

    /**
     * Lists the full hop sequence, with the source first, the intermediate assets from the
     * response, and the destination last.
     */
    public List<Asset> getAssets() {
        List<Asset> assets = new ArrayList<>();
        assets.add(getStartingAsset());
        assets.addAll(response.getPath());
        assets.add(getEndingAsset());
        return assets;
    }

    /**
     * Parses the SDK's decimal string, so a non-numeric amount throws NumberFormatException.
     * Doubles can lose precision, which is why the string forms are kept for exact values.
     */
    public double getSourceAmount() { return Double.parseDouble(response.getSourceAmount()); }

    public String getSourceAmountString() { return response.getSourceAmount(); }

    public String getDestinationAmountString() { return response.getDestinationAmount(); }

    public double getDestinationAmount() { return Double.parseDouble(response.getDestinationAmount()); }

    public List<Asset> getOperationPath() { return response.getPath(); }
}
