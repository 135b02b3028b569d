// Stand-in for the jfyg Etherscan client (KEtherscan), which no registry serves:
// holds the Etherscan API key that AccountsApi sends with each request.
package jfyg;

public class ApiKey {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private final ApiKey takeOff = new ApiKey();

        private Companion() {
        }

        public ApiKey getTakeOff() {
            return takeOff;
        }
    }

    private volatile String apiKey = "";

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
