/*
 * Uses each order id as a boolean key in the purchase_data preferences; an id never recorded reads
 * the default false, so isOrderNotConfirmed is true for it. setOrderConfirmed writes with apply,
 * yet later reads in the same process see true at once.
 */
package com.dorrinex.purchasing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per order id, that the order was confirmed (acknowledged), in SharedPreferences.
 */
public class PurchaseData {
    private static final String PREFS_NAME = "purchase_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isOrderNotConfirmed(Context context, String orderId) {
        return !prefs(context).getBoolean(orderId, false);
    }

    public static void setOrderConfirmed(Context context, String orderId) {
        prefs(context).edit().putBoolean(orderId, true).apply();
    }
}
