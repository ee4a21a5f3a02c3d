/*
 * Treats two presses less than a second apart as a request to add a user mark to the active log,
 * shows feedback, and always lets the touch event pass on.
 */
package com.solveVan.shadowdash;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solveVan.R;
import com.solveVan.files.log.LogManager;
import com.solveVan.logging.DataLogger;
import com.solveVan.logging.LogStateException;

final class MarkButtonTouchListener implements View.OnTouchListener {

    private final ShadowDashActivity activity;
    
    MarkButtonTouchListener(ShadowDashActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every touch event, not only presses, restarts the button fader timer.
        activity.buttonFader.resetTimer();
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            // Example: lastTouchTime 5000 and a press at 5600 give 600 < 1000, so a mark is added;
            // a press at 6200 would not add one.
            long touchUpTime = System.currentTimeMillis();
            // a second touch within one second adds a mark to the log
            if ((touchUpTime - activity.lastTouchTime) < 1000) {
                try {
                    // Marks are added only while ConnectionManager2 reports logging. LogManager
                    // takes them if it is logging, otherwise the DataLogger does; a
                    // LogStateException is silently dropped.
                    if (ConnectionManager2.getInstance().isLogging()) {
                        if (LogManager.getInstance().isLogging())
                            LogManager.getInstance().addMarker("User Mark.");
                        else
                            DataLogger.getInstance().addMarker("User Mark.");
                        activity.showToast("Mark Added");
                        activity.findViewById(R.id.markIndicator).setBackgroundColor(Color.BLUE);
                        // The mark indicator turns blue, and clearBackgroundRunnable runs 400 ms
                        // later.
                        activity.handler.postDelayed(activity.clearBackgroundRunnable, 400);
                    }
                } catch (LogStateException ex) {
                }
            }

            // Every press updates the stamp, so three quick presses add two marks.
            activity.lastTouchTime = System.currentTimeMillis();
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

}
