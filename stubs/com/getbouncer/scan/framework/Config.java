// Stand-in for Bouncer CardScan (com.getbouncer:cardscan-ui), which no registry reachable here serves:
// scanner settings; displayLogo decides whether the scanner screen shows its name at the top.
package com.getbouncer.scan.framework;

public final class Config {

    private static volatile boolean displayLogo = true;

    private Config() {
    }

    public static void setDisplayLogo(boolean display) {
        displayLogo = display;
    }

    public static boolean getDisplayLogo() {
        return displayLogo;
    }
}
