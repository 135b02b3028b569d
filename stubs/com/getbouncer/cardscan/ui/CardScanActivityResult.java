// Stand-in for Bouncer CardScan (com.getbouncer:cardscan-ui), which no registry reachable here serves:
// what a scan read from the card.
package com.getbouncer.cardscan.ui;

/**
 * No expiry or name.
 */
public class CardScanActivityResult {

    private final String pan;

    public CardScanActivityResult(String pan) {
        this.pan = pan;
    }

    /** @return the card number, digits only */
    public String getPan() {
        return pan;
    }
}
