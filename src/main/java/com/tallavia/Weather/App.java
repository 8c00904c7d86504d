package com.tallavia.Weather;

import android.app.Application;

/**
 * The app's Application. Billing is not rebuilt here: "ad-free" is a stand-in that answers
 * unpaid, and only a test's own call sets {@link #adFree}.
 */
public class App extends Application {
    /**
     * Static, so a value set in one test outlives it unless reset.
     */
    static boolean adFree;

    public static boolean isAdFree() {
        return adFree;
    }
}
