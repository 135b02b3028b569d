// Stand-in for the Etherscan account API (api.etherscan.io/api), as the jfyg client calls it:
// module=account with action txlist (an address's transactions) or tokentx (its token transfers),
// within startblock and endblock, sorted by sort. The answers come from the Ethereum node
// stand-in's mined transactions; a token transfer is listed once it took place.
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.web3j.crypto.WalletUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Etherscan implements HttpHandler {
    private final EthereumNode ethereum;

    Etherscan(EthereumNode ethereum) {
        this.ethereum = ethereum;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The apikey, page and offset parameters are ignored, so every matching transaction comes
        // back in one list. The real API pages its results by page and offset.
        Map<String, String> query = Servers.query(exchange);
        String action = query.getOrDefault("action", "");
        String address = query.getOrDefault("address", "").toLowerCase(Locale.ROOT);
        if (!exchange.getRequestURI().getPath().equals("/api") || !"account".equals(query.get("module"))
                || !action.equals("txlist") && !action.equals("tokentx")) {
            Servers.json(exchange, 200, answer("0", "NOTOK", "Error! Missing Or invalid Module or Action name"));
            return;
        }
        if (!WalletUtils.isValidAddress(address)) {
            Servers.json(exchange, 200, answer("0", "NOTOK", "Error! Invalid address format"));
            return;
        }
        long startBlock = Long.parseLong(query.getOrDefault("startblock", "0"));
        long endBlock = Long.parseLong(query.getOrDefault("endblock", String.valueOf(Long.MAX_VALUE)));
        List<Map<String, String>> result = new ArrayList<>();
        for (EthereumNode.Mined mined : ethereum.mined()) {
            if (mined.block() < startBlock || mined.block() > endBlock) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            // Rows carry only these fields. The real API's rows also hold others, such as
            // blockHash, input and confirmations.
            row.put("blockNumber", String.valueOf(mined.block()));
            row.put("timeStamp", String.valueOf(mined.timeStamp()));
            row.put("hash", mined.hash());
            row.put("from", mined.from());
            if (action.equals("txlist") && (address.equals(mined.from()) || address.equals(mined.to()))) {
                row.put("to", mined.to());
                row.put("value", mined.value().toString());
                row.put("nonce", mined.nonce().toString());
                row.put("gas", mined.gas().toString());
                row.put("gasPrice", mined.gasPrice().toString());
                row.put("gasUsed", mined.gasUsed().toString());
                row.put("isError", mined.reverted() ? "1" : "0");
                row.put("txreceipt_status", mined.reverted() ? "0" : "1");
                result.add(row);
            } else if (action.equals("tokentx") && mined.tokenTo() != null
                    && (address.equals(mined.from()) || address.equals(mined.tokenTo()))) {
                EthereumNode.Token token = ethereum.tokens.get(mined.to());
                row.put("to", mined.tokenTo());
                row.put("value", mined.tokenValue().toString());
                row.put("contractAddress", mined.to());
                row.put("tokenSymbol", token.symbol);
                row.put("tokenDecimal", String.valueOf(token.decimals));
                result.add(row);
            }
        }
        if ("desc".equals(query.get("sort"))) {
            Collections.reverse(result);
        }
        Servers.json(exchange, 200, result.isEmpty() ? answer("0", "No transactions found", result) : answer("1", "OK", result));
    }

    private static Map<String, Object> answer(String status, String message, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("result", result);
        return answer;
    }
}
