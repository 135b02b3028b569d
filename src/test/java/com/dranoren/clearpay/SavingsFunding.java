package com.dranoren.clearpay;

import android.content.Context;

import com.dranoren.clearpay.crypto.BinanceSmartChain;
import com.dranoren.clearpay.crypto.BitcoinChain;
import com.dranoren.clearpay.crypto.ERC20Token;

import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.function.Consumer;

import local.Servers;

/**
 * Funds the app's savings wallets as someone paying a new wallet would: each chain stand-in pays
 * from its funding account, through its own transaction path, the amount a setting names
 * (funding.eth, funding.usdt, funding.gala, funding.clear, funding.bnb, funding.btc; pom.xml gives
 * the start's) to the app's own address, as the receive screen shows it. Call it once the key
 * service has made the app's keys; a setting left out pays nothing.
 */
public final class SavingsFunding {

    private SavingsFunding() {
    }

    public static void fund() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Servers servers = Servers.start();
        // One Ethereum address takes ether (null token) and the three tokens alike.
        String ethereum = new ERC20Token().getCredentials(context).getAddress();
        fund("funding.eth", amount -> servers.ethereum.fund(ethereum, null, amount));
        fund("funding.usdt", amount -> servers.ethereum.fund(ethereum, "USDT", amount));
        fund("funding.gala", amount -> servers.ethereum.fund(ethereum, "GALA", amount));
        fund("funding.clear", amount -> servers.ethereum.fund(ethereum, "CLEAR", amount));
        fund("funding.bnb", amount -> servers.bnbChain.fund(new BinanceSmartChain(context).getWallet(), null, amount));
        fund("funding.btc", amount -> servers.bitcoin.fund(BitcoinChain.getAddress(), amount));
    }

    private static void fund(String setting, Consumer<BigDecimal> pay) {
        String amount = System.getProperty(setting, "");
        // An empty, zero or negative setting pays nothing, so "0" or "-1" is skipped and "0.5"
        // pays 0.5; a value that is not a number throws NumberFormatException.
        if (!amount.isEmpty() && new BigDecimal(amount).signum() > 0) {
            pay.accept(new BigDecimal(amount));
        }
    }
}
