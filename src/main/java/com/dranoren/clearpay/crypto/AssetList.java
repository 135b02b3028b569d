/*
 * Keeps the app's catalogue of Stellar asset issuers and formats asset amounts. A singleton starts
 * loading the CLEAR issuer's data when created, while getAssetsList fills a static in-memory list
 * from, in order, the list already in memory, a per-network JSON file in the cache directory, or a
 * bundled raw resource on first run, and then refreshes it from the remote API when the server's
 * hash differs. The lookup helpers read that static state: CLEAR uses its directly loaded data,
 * other assets search a code:issuer map built from the cached list, and null comes back while no
 * list is loaded.
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.dlt.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.AssetTypeCreditAlphaNum12;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.Network;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.responses.AssetResponse;

public class AssetList {
  private static final transient String TAG = "AssetList";
  private static final transient String FIRST_ASSET_LOAD_PREFS_KEY = "firstAssetLoadTime";
  private static final String CLEAR_MAINNET_ISSUER = "GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII";
  private static final String CLEAR_TESTNET_ISSUER = "GANNEQVIVHUJSOFYQTXLCGSLPEWWWKRIHZPT4SDAHJ6UK5Q4L43UMIGL";
  /**
   * Chosen once, when the class loads, from the test-net setting; changing the setting later does
   * not change it, unlike isAssetCLEAR, which checks the setting on every call.
   */
  public static String CLEAR_ISSUER;

  /**
   * Uri values are converted through GsonUriAdapter; static fields such as the caches below are
   * skipped by Gson, so only instance state reaches the JSON.
   */
  private static final transient Gson gson = new GsonBuilder()
    .registerTypeHierarchyAdapter(Uri.class, new GsonUriAdapter())
    .create();

  private static transient StellarToml clear;
  /**
   * These instance fields are what Gson reads from the cache file or raw resource and writes back
   * when caching.
   */
  private float updated;
  private String hash;


  private List<StellarToml> assets;

  private static AssetList mInstance = null;

  /**
   * The constructor itself stores the first instance in mInstance, so the object created here does
   * not need to be kept.
   */
  public static synchronized AssetList getInstance() {
    if (mInstance == null) {
      new AssetList();
    }
    return mInstance;
  }

  // the first instance starts loading the CLEAR asset data into memory
  public AssetList() {
    // Gson also runs this no-argument constructor for every list it parses; because mInstance is
    // set by then, those copies neither replace the singleton nor start another CLEAR load.
    if (mInstance == null) {
      mInstance = this;

      BaseApplication.getInstance()
        .getApi()
        .getClearStellar(false, clearFile -> {
          clear = clearFile;

          // load CLEAR into memory
          if (clear != null) {
            clear.getAssetDetailsMap();
            Log.i(TAG, "Loaded CLEAR asset information directly from server.");
          } else {
            Log.w(TAG, "Direct load of CLEAR asset information failed.");
          }
          return null;
        });
    }
  }

  public static String autoFormatDecimals(String number) {
    if (number == null) {
      return "0.00";
    } else {
      // A string that is not a number makes parseDouble throw NumberFormatException.
      double num = Double.parseDouble(number);
      return autoFormatDecimals(num);
    }
  }

  public static String autoFormatDecimals(double num) {
    return autoFormatDecimals(num, 1);
  }

  /**
   * The decimal count aims at about six significant digits: digits is 5 minus the rounded base-10
   * logarithm, reset to 5 when negative, and the branches below pick a pattern from it. factor
   * scales the value only in the last branch.
   */
  public static String autoFormatDecimals(double num, double factor) {
    long digits = 5;

    // For 1234.5 log10 is about 3.09, so digits is 2; for 0.00123 it is about -2.91, so digits is
    // 8. Zero and negative numbers keep 5.
    if (num > 0) {
      digits = 5 - Math.round(Math.log10(num));
    }

    // Values from about 316,228 upward round to a logarithm of 6 or more and give a negative
    // count; they then take the num > 1 branch, which ignores digits.
    if (digits < 0) {
      digits = 5;
    }

    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
    String formatted;

    if (num == 0) {
      df.applyPattern("0.00");
      formatted = df.format(num);
    } else if (num < 1 && digits <= 5) {
      StringBuilder formatString = new StringBuilder("0.");
      for (int i = 0; i < digits; ++i) {
        formatString.append("0");
      }
      df.applyPattern(formatString.toString());
      formatted = df.format(num);
    } else if (num > 1) {
      df.applyPattern("#,###,###,###.00");
      formatted = df.format(num);
    } else {
      // increase decimal places for values less than 1
      String formatString = "%." + String.format(
        Locale.getDefault(),
        "%df",
        digits
      );
      // Reached by exactly 1 and by positive numbers below about 0.316, where digits exceeds 5:
      // 0.00123 builds "%.8f" and prints "0.00123000", and 1 prints "1.00000".
      formatted = String.format(Locale.getDefault(), formatString, num * factor);
    }

    return formatted;
  }

  // assetName:assetIssuer
  private static final transient Map<String, OrgCurrency> currencyMap = new HashMap<>();

  /**
   * The list handed out by tryCachedAssetGet; null until getAssetsList has loaded one, and shared
   * by every instance.
   */
  private static AssetList assetCache = null;

  public static final transient AssetTypeNative nativeAsset = new AssetTypeNative();

  static {

    // Reads the setting through BaseApplication, so the application instance must exist before
    // this class is first used.
    if(ValueSettingsActivity.isTestNet(BaseApplication.getInstance())){
      CLEAR_ISSUER = CLEAR_TESTNET_ISSUER;
    }else {
      CLEAR_ISSUER = CLEAR_MAINNET_ISSUER;
    }
  }

  /**
   * Static initialisers run in textual order, so this must stay below the block that sets
   * CLEAR_ISSUER; placed above it, it would see CLEAR_ISSUER still null.
   */
  public static final transient AssetTypeCreditAlphaNum12 clearAsset = new AssetTypeCreditAlphaNum12("CLEAR", CLEAR_ISSUER);


  /**
   * Expects "CODE:ISSUER", the form getAssetKey builds, and passes the parts on in swapped order;
   * a key without a colon, such as "XLM", makes assetData[1] throw ArrayIndexOutOfBoundsException.
   */
  public static OrgCurrency getAssetByAssetKey(String assetKey) {
    String[] assetData = assetKey.split(":");
    return findAssetDetails(assetData[1], assetData[0]);
  }

  /**
   * Adds the network flag, so ("CLEAR", "ISSUER", true) gives "CLEAR:ISSUER:true" and the same
   * asset gets a separate key per network.
   */
  public static String getNetAssetKey(String assetCode, String issuerAccountId, boolean isTestNet) {
    return String.format("%s:%s:%b", assetCode, issuerAccountId, isTestNet);
  }

  public static String getAssetKey(String assetCode, String issuerAccountId) {
    return String.format("%s:%s", assetCode, issuerAccountId);
  }

  /**
   * A null asset maps to "CLEARVISA" and the native asset to "XLM"; any other asset must be a
   * credit asset or the cast fails.
   */
  public static String getAssetCode(Asset asset){
    if(asset == null){
      return "CLEARVISA";
    }

    if(isAssetNative(asset)){
      return "XLM";
    }

    AssetTypeCreditAlphaNum creditAsset = (AssetTypeCreditAlphaNum) asset;

    return creditAsset.getCode();
  }

  /**
   * Returns "CODE:ISSUER" for credit assets, the form findAssetDetails looks up, but the bare
   * "XLM" for the native asset and "CLEAR:VISA" for null.
   */
  public static String getAssetKey(Asset asset) {
    if(asset == null){
      //should never be null but we better catch it
      return "CLEAR:VISA";
    }

    if(isAssetNative(asset)){
      return "XLM";
    }

    AssetTypeCreditAlphaNum creditAsset = (AssetTypeCreditAlphaNum) asset;

    return getAssetKey(
      creditAsset.getCode(),
      creditAsset.getIssuer()
    );
  }

  public static List<AccountResponse.Balance> filterClearBalances(AccountResponse.Balance[] balances) {
    return filterBalances(balances, CLEAR_ISSUER, "CLEAR");
  }

  public static List<AccountResponse.Balance> filterBalances(
    AccountResponse.Balance[] balances,
    String assetIssuer,
    String assetCode
  ) {
    // Keeps balances whose issuer is present and equal to assetIssuer and whose code equals
    // assetCode; balances with no issuer are dropped.
    return Stream.of(balances)
      .filter(balance -> balance.getAssetIssuer() != null && balance.getAssetIssuer().isPresent() &&
        balance.getAssetIssuer().get() != null &&
        balance.getAssetIssuer().get().equals(assetIssuer) &&
        balance.getAssetCode().get().equals(assetCode))
      .collect(Collectors.toList());
  }

  public float getUpdated() {
    return updated;
  }

  public List<StellarToml> getAssets() {
    return assets;
  }

  public String getHash() {
    return hash;
  }

  public static OrgCurrency findAssetDetails(AssetResponse assetDetail) {
    return findAssetDetails(assetDetail.getAssetIssuer(), assetDetail.getAssetCode());
  }

  /**
   * The native asset has no issuer, so this overload returns null for it without searching.
   */
  public static OrgCurrency findAssetDetails(Asset asset) {
    if (!isAssetNative(asset)) {
      AssetTypeCreditAlphaNum creditAsset = (AssetTypeCreditAlphaNum) asset;
      return findAssetDetails(creditAsset.getIssuer(), creditAsset.getCode());
    } else {
      return null;
    }
  }

  public static OrgCurrency findAssetDetails(String issuer, String code) {
    // CLEAR is answered from the separately loaded data as soon as that has arrived, even before
    // any asset list is cached; until then it falls through to the cache like any other asset.
    if (issuer.equals(CLEAR_ISSUER) && code.equals("CLEAR") && clear != null) {
      // clear is loaded early during app start up, before the assets cache has necessarily been built
      Log.d(TAG, "Request asset details for CLEAR.");
      return clear.findAssetDetails(issuer, code);
    }

    // try to get asset previously loaded
    AssetList list = getInstance().tryCachedAssetGet();

    if (list == null) {
      Log.w(TAG, "No in-memory cache of assets to search; returning null.");
      return null;
    }

    // currencyMap is filled only while empty, from every toml of the list cached at that moment,
    // so a list loaded later does not refill it; later tomls overwrite earlier ones for the same
    // key.
    if (currencyMap.size() == 0) {
      for (StellarToml toml : list.getAssets()) {
        currencyMap.putAll(toml.getAssetDetailsMap());
      }
    }

    Log.d(TAG, String.format("Currency map has been initialized with %d assets. Searching for %s:%s", currencyMap.size(), code, issuer));
    return currencyMap.getOrDefault(getAssetKey(code, issuer), null);
  }

  /**
   * Returns null, not an empty list, while nothing is cached; otherwise the tomls whose currencies
   * or documentation match query, in list order, at most limit of them. A negative limit makes
   * Stream.limit throw IllegalArgumentException.
   */
  public static List<StellarToml> searchAssets(String query, long limit) {
    AssetList list = getInstance().tryCachedAssetGet();

    if (list == null) {
      Log.w(TAG, "No in-memory cache of assets to search; returning null.");
      return null;
    } else {
      return list.getAssets()
        .stream()
        .filter(stellarToml ->
          stellarToml.searchCurrencies(query) ||
          stellarToml.searchDocumentation(query))
        .limit(limit)
        .collect(Collectors.toList());
    }
  }

  public AssetList tryCachedAssetGet() {
    return assetCache;
  }

  /**
   * True once saveAssetsFirstLoadDone has stored a positive time, which happens only after a
   * successful remote fetch.
   */
  private static boolean isAssetsFirstLoadDone(Context context) {
    return SharedPrefs.getInstance(context).getLong(FIRST_ASSET_LOAD_PREFS_KEY) > 0;
  }

  private static void saveAssetsFirstLoadDone(Context context) {
    SharedPrefs prefs = SharedPrefs.getInstance(context);

    // Records the first success only; later fetches keep the original time.
    if (prefs.getLong(FIRST_ASSET_LOAD_PREFS_KEY) == 0) {
      prefs.saveLong(FIRST_ASSET_LOAD_PREFS_KEY, Instant.now().toEpochMilli());
    }
  }

  /**
   * The callback runs at most once per call: with a list already held or read locally, or else
   * with the remote result, which is null on failure. A background refresh after a local hit
   * updates the caches without calling it again.
   */
  public void getAssetsList(Context context, Function<AssetList, Void> callback) {
    if (assetCache != null) {
      Log.d(TAG, "We have an in-memory cache of the assets to return.");
      callback.apply(assetCache);
      return;
    }

    // The network comes from the Stellar client, not the settings screen, and selects both the
    // cache file and the remote list.
    boolean isTestNet = StellarClient.getNetwork().equals(Network.TESTNET);
    File cacheFile = getAssetsCacheFile(context, isTestNet);
    Log.d(TAG, "Cached assets file target is " + cacheFile);
    boolean returnedOneCached = false;

    // A file that fails to read is deleted inside getCachedAssets and leaves assetCache null, so
    // the remote fetch below runs.
    if (cacheFile.exists()) {
      AssetList listFromCache = getCachedAssets(context, isTestNet);
      if (listFromCache != null) {
        returnedOneCached = true;
        Log.i(TAG, "Cached assets were available from file.");
        assetCache = listFromCache;
        callback.apply(listFromCache);
      }
    } else if (!isAssetsFirstLoadDone(context)) {
      Log.d(TAG, "Cached asset file does not exist and this is the first load.");

      try {
        byte[] resourceJson = BaseApplication.getResource(R.raw.stellar_orgs, context);
        String resourceJsonStr = new String(resourceJson, StandardCharsets.UTF_8);
        assetCache = gson.fromJson(resourceJsonStr, AssetList.class);
        returnedOneCached = true;
        callback.apply(assetCache);
      } catch (IOException ex) {
        Log.e(TAG, "Error loading RAW resources from JSON for first load.");
      }
    }

    // returnedOneCached is reassigned above, so it is copied into a final local the lambda below
    // may capture.
    boolean cachedReturnedAlready = returnedOneCached;

    if (assetCache != null) {
      BaseApplication.getInstance()
        .getApi()
        .getAssetsHash(isTestNet, assetsHash -> {
          // Refreshes only when the server reports a hash that differs from the loaded one;
          // assetCache is non-null here only if a local list was already handed to the callback,
          // so the refresh runs with cachedCalled true.
          if (assetsHash != null && !assetsHash.getHash().equals(assetCache.getHash())) {
            // there is either a cached asset list or RAW resources, so update it in the background
            updateAssetsList(context, isTestNet, cachedReturnedAlready, callback);
          }

          return null;
        });
    } else {
      // there is no cached asset list, so we have to retrieve one from the remote API and
      // the callback() is executed once the response arrives
      updateAssetsList(context, isTestNet, cachedReturnedAlready, callback);
    }
  }

  /**
   * cachedCalled tells whether getAssetsList already handed a list to the callback; if so, the
   * remote result only updates the cache file and memory.
   */
  private void updateAssetsList(
    Context context,
    boolean isTestNet,
    boolean cachedCalled,
    Function<AssetList, Void> callback
  ) {
    Log.i(TAG, "Retrieving assets from remote API.");

    BaseApplication
      .getInstance()
      .getApi()
      .getDigitalWorldAssetsList(isTestNet, assetList -> {
        if (assetList != null) {
          Log.i(TAG, String.format("Received valid asset list from remote API with %d assets. Caching it now.", assetList.getAssets().size()));
          cacheAssets(context, assetList, isTestNet);
          // Marks the first load done only after a list has been received, so a failed first fetch
          // leaves the raw resource available next time.
          saveAssetsFirstLoadDone(context);
        } else {
          Log.w(TAG, "Error retrieving asset list from remote API. callback(null)");
        }

        // Replaced only when a list arrived, so a failed refresh keeps a list loaded earlier.
        if (assetList != null) {
          assetCache = assetList;
        }

        if (!cachedCalled) {
          callback.apply(assetList);
        }

        return null;
      });
  }

  private static void cacheAssets(Context context, AssetList assets, boolean isTestNet) {
    File cacheFile = getAssetsCacheFile(context, isTestNet);

    try {
      String cachedAssetsJSON = gson.toJson(assets);
      // Overwrites the previous file for that network; a write failure is only logged and the
      // in-memory list stays in use.
      Files.write(cacheFile.toPath(), cachedAssetsJSON.getBytes(StandardCharsets.UTF_8));
    } catch (IOException ex) {
      Log.e(TAG, "Error caching assets to file as JSON", ex);
    }
  }

  /**
   * Returns null for a missing or unreadable file; an unreadable one is deleted so the next load
   * skips it.
   */
  private AssetList getCachedAssets(Context context, boolean isTestNet) {
    File cacheFile = getAssetsCacheFile(context, isTestNet);
    Log.d(TAG, "Cached assets file target is " + cacheFile);

    if (cacheFile.exists()) {
      String cachedAssetsJSON;
      try {
        cachedAssetsJSON = new String(
          Files.readAllBytes(cacheFile.toPath()),
          StandardCharsets.UTF_8
        );

        return gson.fromJson(cachedAssetsJSON, AssetList.class);
      } catch (IOException e) {
        Log.e(TAG, "Error reading cached Stellar assets file; deleting existing file and returning null.", e);

        boolean cacheDeleted = cacheFile.delete();

        if (!cacheDeleted) {
          Log.w(TAG, "Error deleting cached assets file after failed file read.");
        }

        return null;
      }
    } else {
      Log.d(TAG, "Cached asset file does not exist, returning null");
      return null;
    }
  }

  /**
   * Unlike CLEAR_ISSUER, the issuer here follows the test-net setting at call time. A null issuer
   * gives false, and the code must match "CLEAR" exactly, case included.
   */
  public static boolean isAssetCLEAR(
    Context context,
    AssetTypeCreditAlphaNum creditAsset
  ) {
    String issuer = ValueSettingsActivity.isTestNet(context) ? CLEAR_TESTNET_ISSUER : CLEAR_MAINNET_ISSUER;

    return creditAsset.getIssuer() != null &&
      creditAsset.getIssuer().equals(issuer) &&
      creditAsset.getCode().equals("CLEAR");
  }

  /**
   * Compares type strings with the shared native instance; a null asset throws
   * NullPointerException.
   */
  public static boolean isAssetNative(Asset asset) {
    return asset.getType().equals(nativeAsset.getType());
  }

  /**
   * Seven decimals with a dot separator whatever the asset, so 12.5 becomes "12.5000000".
   */
  public static String formatAssetBalance(Asset asset, double balance) {
    String pattern = "%.7f";

    return String.format(Locale.ENGLISH, pattern, balance);
  }

  /**
   * Uses the asset's display decimals when its details are found, so 2 turns 12.5 into "12.50"; a
   * null asset or unknown details fall back to seven decimals.
   */
  public static String formatAssetBalance(
    AssetTypeCreditAlphaNum creditAsset,
    double balance
  ) {
    OrgCurrency details = null;

    if (creditAsset != null) {
      details = AssetList.findAssetDetails(
        creditAsset.getIssuer(),
        creditAsset.getCode()
      );
    }

    String pattern = "%.7f";

    if (details != null) {
      pattern = "%." + String.format(
        Locale.ENGLISH,
        "%df",
        details.getDisplayDecimals()
      );
    }

    return String.format(Locale.ENGLISH, pattern, balance);
  }

  /**
   * Test and main net lists go to separate files in the app cache directory, so one network's
   * cache never serves the other; Android may clear that directory, which sends getAssetsList back
   * to the raw resource or remote API.
   */
  private static File getAssetsCacheFile(Context context, boolean isTestNet) {
    String fileName = "assets-" + (isTestNet ? "test.json" : "main.json");
    return new File(context.getCacheDir(), fileName);
  }

}
