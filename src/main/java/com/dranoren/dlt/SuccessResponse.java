package com.dranoren.dlt;

/**
 * Generic JSON reply of the DID Auth server: {"success": true|false}.
 */
public class SuccessResponse {
    /**
     * Stays false unless the parsed reply sets it to true.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
