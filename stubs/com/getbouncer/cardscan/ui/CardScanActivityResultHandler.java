// Stand-in for Bouncer CardScan (com.getbouncer:cardscan-ui), which no registry reachable here serves:
// receives the outcome of a scan from CardScanActivity.parseScanResult; scanId names the scan.
package com.getbouncer.cardscan.ui;

public interface CardScanActivityResultHandler {

    void cardScanned(String scanId, CardScanActivityResult result);

    void enterManually(String scanId);

    void cameraError(String scanId);

    void analyzerFailure(String scanId);

    void userCanceled(String scanId);

    void canceledUnknown(String scanId);
}
