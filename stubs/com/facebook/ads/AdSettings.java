// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

/** Keeps the data-processing options that ad requests would carry. */
public class AdSettings {
    private static String[] sOptions;
    private static int sCountry;
    private static int sState;

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        sOptions = options.clone();
        sCountry = country;
        sState = state;
    }

    /** What the last call set, as {options, country, state}; for tests. */
    public static Object[] getDataProcessingOptions() {
        return new Object[]{sOptions, sCountry, sState};
    }
}
