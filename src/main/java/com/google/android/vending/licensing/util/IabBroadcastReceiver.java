package com.google.android.vending.licensing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Intent action broadcast when purchases have been updated.
     */
    public static final String a = "com.android.vending.billing.PURCHASES_UPDATED";

    /**
     * Stored from the constructor argument. onReceive never reads it.
     */
    private final c b;


    /**
     * Being private, the constructor is reachable only from this class.
     */
    private IabBroadcastReceiver(c helper) {
        this.b = helper;
    }


    // Intentionally does nothing.
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
