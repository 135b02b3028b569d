/*
 * Application-wide constants: intent-extra and preference keys, asset codes, Stellar issuer
 * account ids, Ethereum token contract addresses, wallet type ids, network endpoints and request
 * codes. A static initializer runs once when the class loads and fills two lookup tables that map
 * Stellar payment and create-account result codes to string resource ids for user-facing error
 * messages. Preference and extra keys are matched by their string values, so changing a value
 * leaves data saved under the old key unreachable.
 */
package com.dranoren.clearpay;

import java.util.HashMap;
import java.util.Map;

import org.stellar.sdk.xdr.CreateAccountResultCode;
import org.stellar.sdk.xdr.PaymentResultCode;

/**
 * Contains application-wide constants and strings
 */
public class Constants {

    public static final String KYC_INFO_EXTRA = "kycInfo";
    public static final String CHALLENGE_EXTRA = "clearunited/challenge";
    public static final String ACCOUNT_EXTRA = "clearunited/account";
    public static final String REBIND_TOKENS_TASK = "crypto/rebind";

    /**
     * BaseApplication.onCreate reads this key and compares its value with the demo-server string
     * resource.
     */
    public static final String IS_DEMO_PREFS_KEY = "settings/value/server";
    public static final String KYC_STATUS_PREFS_KEY = "kyc/started";

    /**
     * Holds the same value as XLM_ASSET_CODE, so a comparison against either constant matches the
     * same asset code.
     */
    public static final String NATIVE_ASSET_CODE = "XLM";
    public static final String XRP_ASSET_CODE = "XRP";
    public static final String ETH_ASSET_CODE = "ETH";
    public static final String BTC_ASSET_CODE = "BTC";
    public static final String CLEAR_ASSET_CODE = "CLEAR";
    public static final String USDT_ASSET_CODE = "USDT";
    public static final String ADA_ASSET_CODE = "ADA";
    public static final String BCH_ASSET_CODE = "BCH";
    public static final String BNB_ASSET_CODE = "BNB";
    public static final String XLM_ASSET_CODE = "XLM";
    public static final String DOT_ASSET_CODE = "DOT";
    public static final String LINK_ASSET_CODE = "LINK";
    public static final String UNI_ASSET_CODE = "UNI";
    public static final String DOGE_ASSET_CODE = "DOGE";
    public static final String GALA_ASSET_CODE = "GALA";
    /**
     * Differs from CLEAR_ASSET_CODE and CLEAR_TOKEN_SYMBOL in that it includes a space, so string
     * comparisons must use the matching constant.
     */
    public static final String CLEAR_TOKEN_ASSET_CODE = "CLEAR Token";
    /**
     * Stellar public account ids in the 56-character, G-prefixed form.
     */
    public static final String CLEAR_MAINNET_ISSUER = "GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII";
    public static final String CLEAR_TRANSFER_ACCOUNT = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";

    public static final String CLEAR_TOKEN_CONTRACT_ADDRESS = "0x410af23334e26aa13c1f3e630bae006bdd313264";
    public static final String CLEAR_TOKEN_ROPSTEN_CONTRACT_ADDRESS = "0x281A173C4D8fB7724c271201c1E257227EF482Af";
    public static final String GALA_CONTRACT_ADDRESS = "0xd1d2Eb1B1e90B638588728b4130137D262C87cae";
    public static final String USDT_CONTRACT_ADDRESS = "0xdAC17F958D2ee523a2206206994597C13D831ec7";
    public static final String CLEAR_TOKEN_SYMBOL = "CLEAR";
    public static final String DIGITAL_WORLD_PASSPHRASE = "Digital World Network ; June 2021";
    /**
     * Mainnet and testnet issuers hold the same account id, so choosing either gives the same
     * issuer.
     */
    public static final String DW_MAINNET_ISSUER = "GAER3XPLI3ODLWCFFQJKKWM7PJ5FFJAWW6XEU2Y7E6K6VGSFTJCNJYQ2";
    public static final String DW_TESTNET_ISSUER = "GAER3XPLI3ODLWCFFQJKKWM7PJ5FFJAWW6XEU2Y7E6K6VGSFTJCNJYQ2";

    public static final String MAX_ASSET_LIMIT = "922337203685";
    public static final String MAX_CLEAR_EXIST = "102400000000";
    /**
     * Written with seven decimal places, the precision of Stellar amounts.
     */
    public static final String DEFAULT_ASSET_LIMIT = "100000000.0000000";

    /**
     * The stored key is the value ETH_BALANCE_TIME_PREF, not the constant's name, so renaming the
     * constant keeps saved data while changing the value does not.
     */
    public static final String SAVINGS_BALANCEs_TIME_PREF = "ETH_BALANCE_TIME_PREF";
    public static final int DEFAULT_MAX_LENGTH = 20;
    public static final String DIGITAL_LIFE_PACKAGE_NAME = "com.dranoren.digitallife";
    public static final String CLEAR_APPS_PACKAGE_NAME = "com.dranoren.marketplace";
    public static final String CLEAR_PAY_PACKAGE_NAME = "com.dranoren.clearpay";

    public static final String CLEAR_LIFE_PACKAGE_NAME = "com.dranoren.clearlife";
    public static final String DEFAULT_WALLET_NAME = "Default Wallet";
    public static final String DIGITAL_WORLD_WALLET_NAME = "Digital World Wallet";
    public static final String DW_NATIVE_ASSET_CODE = "NATIVE";

    /**
     * Distinct ids from 1 to 8, presumably saved or passed under KEY_WALLET_TYPE, so existing
     * values must not be renumbered.
     */
    public static final int WALLET_TYPE_DIGITAL_WORLD = 1;
    public static final int WALLET_TYPE_STELLAR = 2;
    public static final int WALLET_TYPE_ETHEREUM = 3;
    public static final int WALLET_TYPE_BITCOIN = 4;
    public static final int WALLET_TYPE_RIPPLE = 5;
    public static final int WALLET_TYPE_SOLANA = 6;
    public static final int WALLET_TYPE_CARDANO = 7;
    public static final int WALLET_TYPE_BNB = 8;

    /**
     * Five blocks of four sum to 20, the same as DEFAULT_MAX_LENGTH.
     */
    public static final int[] DEFAULT_BLOCK_LENGTHS = {4, 4, 4, 4, 4};

    public static final String MAINNET_INFURA_URI = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    public static final String GOERLI_INFURA_URI = "https://goerli.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    public static final String RINKEBY_INRFURA_URI = "https://rinkeby.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    /**
     * 5 is the Goerli network's chain id, used with GOERLI_INFURA_URI above.
     */
    public static final int GOERLI_CHAIN_ID = 5;

    public static final String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";
    public static final long BALANCE_UPDATE_TIME_INTERVAL = 15;

    public static final String STRING_REPO = "STRING_REPO";

    public static final String CLEAR_VISA_CARD = "CLEAR:VISA";
    public static final String CLEAR_VISA_CODE = "CLEARVISA";
    public static final char SEPARATOR = ' ';

    public static final String KEY_WALLET_TYPE = "key_wallet_type";

    public static final int CONTACT_LIST_REQUEST_CODE = 765;
    /**
     * Read from the decrypted push payload in BaseApplication.notifyTray and then copied under the
     * same names into the SplashActivity intent.
     */
    public static final String NOTIFICATION_KIND_EXTRA = "kind";
    public static final String NOTIFICATION_BODY_EXTRA = "body";
    /**
     * Keys for the fields of a charge request: requesting account, amount, asset code, issuer and
     * date.
     */
    public static final String REQUESTING_ACCOUNT_ID_KEY = "chargeRequestingAccountId";
    public static final String REQUEST_AMOUNT_KEY = "chargeRequestAmount";
    public static final String REQUEST_CODE_KEY = "chargeRequestAssetCode";
    public static final String REQUEST_ISSUER_KEY = "chargeRequestIssuer";
    public static final String REQUEST_DATE_KEY = "chargeRequestDate";
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 102;
    public static final String CLEARDID_CONTACTS_PACKAGE_NAME = "com.dranoren.clearnames";
    /**
     * An explicit component name in another package, so renaming that activity would stop intents
     * built from it from resolving.
     */
    public static final String CLEARDID_CONTACTS_PICKER_CLASS = "com.dranoren.clearnames.activities.InsertOrEditContactActivity";

    /**
     * Looking up a code that is not listed, such as a success code, returns null, so callers need
     * a fallback message.
     */
    public static final Map<PaymentResultCode, Integer> errorMessages = new HashMap<>();
    /**
     * Final with no initializer, so the static block must assign it exactly once before the class
     * finishes loading.
     */
    public static final Map<CreateAccountResultCode, Integer> createAccountErrorMessages;

    static {
        errorMessages.put(PaymentResultCode.PAYMENT_MALFORMED, R.string.paymentErrorMalformed);
        errorMessages.put(PaymentResultCode.PAYMENT_UNDERFUNDED, R.string.paymentErrorUnderfunded);
        errorMessages.put(PaymentResultCode.PAYMENT_SRC_NO_TRUST, R.string.paymentErrorSrcNoTrust);
        errorMessages.put(PaymentResultCode.PAYMENT_SRC_NOT_AUTHORIZED, R.string.paymentErrorSrcNoAuth);
        errorMessages.put(PaymentResultCode.PAYMENT_NO_DESTINATION, R.string.paymentErrorNoDest);
        errorMessages.put(PaymentResultCode.PAYMENT_NO_TRUST, R.string.paymentErrorNoTrust);
        errorMessages.put(PaymentResultCode.PAYMENT_NOT_AUTHORIZED, R.string.paymentErrorNoAuth);
        errorMessages.put(PaymentResultCode.PAYMENT_LINE_FULL, R.string.paymentErrorLineFull);
        errorMessages.put(PaymentResultCode.PAYMENT_NO_ISSUER, R.string.paymentErrorNoIssuer);

        createAccountErrorMessages = new HashMap<>();
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_MALFORMED, R.string.createAccountErrorMalformed);
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_UNDERFUNDED, R.string.createAccountErrorUnderfunded);
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_LOW_RESERVE, R.string.createAccountErrorLowReserve);
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_ALREADY_EXIST, R.string.createAccountErrorAlreadyExists);

    }


}
